/*
 * Starts the application in-process and talks to its secure WebSocket server the way a web page
 * would. Page trusts the bundled keystore, waits for the CONNECTION|OK greeting and sends commands
 * encrypted for FIRMA1. The run checks that an unencrypted message does not stop later commands,
 * that each component answers its init command, that license errors reach the page as TRG_JS
 * callbacks, and that a second connection works after the first has closed.
 */
package ixberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;

import standin.PageClient;

public class OpenAppletTest {

	static class Page extends PageClient {
		final List<String> received = new CopyOnWriteArrayList<String>();

		Page() throws Exception {
			super(new URI("wss://localhost:10001"));
			KeyStore ks = KeyStore.getInstance("JKS");
			// Loading with a null password skips the keystore's integrity check. The store serves
			// as the trust store, so the server certificate it holds is accepted.
			ks.load(OpenApplet.class.getResourceAsStream("/ixberen/ECS.keystore"), null);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
			tmf.init(ks);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(null, tmf.getTrustManagers(), null);
			setSocket(ssl.getSocketFactory().createSocket());
		}

		@Override
		public void onMessage(String message) {
			received.add(message);
		}

		Page open() throws Exception {
			connect();
			// Polls up to 100 times at 100 ms, about 10 seconds, for the greeting.
			for (int i = 0; i < 100 && !received.contains("CONNECTION|OK"); i++)
				Thread.sleep(100);
			assertTrue(received.contains("CONNECTION|OK"));
			return this;
		}

		String command(String clearText) throws Exception {
			// Encrypts the command text for firm FIRMA1 with fixed key parameters before sending
			// it; commands are a name and arguments joined by '|', with extra name|value pairs
			// joined by '##'.
			return raw(encrypt("FIRMA1", "AES_SALT_PLACEHOLDER", "AES_IV_PLACEHOLDER", clearText));
		}

		/** Sends a message and waits for the first reply that is not an event. */
		String raw(String message) throws Exception {
			// Only messages that arrive after this index count. TRG_JS events and CONNECTION
			// notices are skipped and stay in received, while the reply is removed so later calls
			// do not see it again. Waits up to 300 times 100 ms, about 30 seconds, and returns
			// null on timeout.
			int before = received.size();
			send(message);
			for (int i = 0; i < 300; i++) {
				for (int j = before; j < received.size(); j++)
					if (!received.get(j).startsWith("TRG_JS|") && !received.get(j).startsWith("CONNECTION|"))
						return received.remove(j);
				Thread.sleep(100);
			}
			return null;
		}
	}

	@Test
	public void pageReachesEachAppletThroughTheEncryptedSocket() throws Exception {
		OpenApplet.main(new String[0]);
		Page page = new Page().open();

		// Sent as is, not encrypted; the command after it must still get its reply.
		page.send("FIRMA1##bozuk-mesaj");
		assertEquals("FAIL", page.command("DO_SAD|BIG"));
		assertEquals("Mini Init Done", page.command("DO_INIT|MINI##pJSError|hataGoster##vLanguage|tr"));
		// The MINI init sends a license error, code 100, to the page through the hataGoster
		// callback named in pJSError.
		assertTrue(page.received.contains("TRG_JS|hataGoster(100, \"Lisans Hatası\", \"\")"));
		page.received.clear();
		assertEquals("Ozet Init Done", page.command("DO_INIT|OZET##pJSError|hataGoster"));
		assertEquals("EKK Init Done", page.command("DO_INIT|EKK##pJSError|hataGoster"));
		assertEquals("Big Init Done", page.command("DO_INIT|BIG##pJSError|hataGoster"));
		// The list was cleared after the MINI check, so this counts one license-error event from
		// each of the three later inits.
		assertEquals(3, page.received.stream().filter(m -> m.startsWith("TRG_JS|hataGoster(100,")).count());
		assertEquals("FAIL", page.command("DO_UAD|BIG"));
		page.closeBlocking();

		// A new connection after the first has closed must get its own greeting and replies.
		Page next = new Page().open();
		assertEquals("RESP_SHOW|FAIL", next.command("SHOW|MINI"));
		next.closeBlocking();
	}
}
