package testsupport;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.java_websocket.WebSocket;

import ixberen.SocketServer;

/**
 * The applets' SocketServer, never started: what the applets send to the page (sendToAll) is kept
 * here, and komut hands a page's command, encrypted as the page does, to onMessage and returns the reply.
 */
public class SayfaSunucusu extends SocketServer {

	public final LinkedBlockingQueue<String> gonderilenler = new LinkedBlockingQueue<String>();

	public SayfaSunucusu() {
		super(new InetSocketAddress("localhost", 0));
	}

	@Override
	public void sendToAll(String text) {
		gonderilenler.add(text);
	}

	/** The next message sent to the page, or null after the time-out. */
	public String bekle(int saniye) throws InterruptedException {
		return gonderilenler.poll(saniye, TimeUnit.SECONDS);
	}

	public String komut(String firmId, String acikKomut) throws Exception {
		final String[] cevap = new String[1];
		WebSocket baglanti = (WebSocket) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { WebSocket.class }, (proxy, method, args) -> {
					if (method.getName().equals("send") && args[0] instanceof String)
						cevap[0] = (String) args[0];
					return method.getName().equals("toString") ? "sayfa" : null;
				});
		onMessage(baglanti, firmId + "##" + sifrele(firmId, acikKomut));
		return cevap[0];
	}

	/** As the page encrypts a command (see the README). */
	private static String sifrele(String firmId, String acikKomut) throws Exception {
		SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		byte[] anahtar = f.generateSecret(new PBEKeySpec(firmId.toCharArray(),
				"AES_SALT_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), 1000, 128)).getEncoded();
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(anahtar, "AES"),
				new IvParameterSpec(Arrays.copyOf("AES_IV_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), 16)));
		return Base64.getEncoder().encodeToString(c.doFinal(acikKomut.getBytes(StandardCharsets.UTF_8)));
	}
}
