// Stand-in for the web page that drives the client: connects to wss://localhost:10001 trusting the shipped certificate,
// encrypts each command line as the page does (see README) and prints every reply and TRG_JS| event.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class PageClient extends WebSocketClient {

	public PageClient(URI uri) {
		super(uri);
	}

	/** The message the page sends: firmId##Base64(AES/CBC(clearText)). */
	public static String encrypt(String firmId, String salt, String iv, String clearText) throws Exception {
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
				.generateSecret(new PBEKeySpec(firmId.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 1000, 128)).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"),
				new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16)));
		return firmId + "##" + Base64.getEncoder().encodeToString(cipher.doFinal(clearText.getBytes(StandardCharsets.UTF_8)));
	}

	@Override
	public void onOpen(ServerHandshake handshake) {
		System.out.println("open");
	}

	@Override
	public void onMessage(String message) {
		System.out.println("< " + message);
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		System.out.println("closed " + code + " " + reason);
	}

	@Override
	public void onError(Exception ex) {
		System.out.println("error " + ex);
	}

	/**
	 * args: firmId salt iv [url]. Reads clear-text commands (e.g. DO_INIT|MINI##pJSError|hata) from standard input,
	 * one a line, and sends each encrypted; a line starting with "raw " is sent as it stands.
	 */
	public static void main(String[] args) throws Exception {
		PageClient client = new PageClient(new URI(args.length > 3 ? args[3] : "wss://localhost:10001"));
		KeyStore ks = KeyStore.getInstance("JKS");
		ks.load(PageClient.class.getResourceAsStream("/ixberen/ECS.keystore"), null);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
		tmf.init(ks);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, tmf.getTrustManagers(), null);
		client.setSocket(ssl.getSocketFactory().createSocket());
		if (!client.connectBlocking())
			throw new IllegalStateException("no connection");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (line.trim().isEmpty())
				continue;
			client.send(line.startsWith("raw ") ? line.substring(4) : encrypt(args[0], args[1], args[2], line));
			Thread.sleep(1000);
		}
		Thread.sleep(2000);
		client.closeBlocking();
	}
}
