/*
 * Checks that Settings stores mail details so that a copy in properties format reloads to the same
 * values.
 */
package zenrovel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

import zenrovel.mail.MailBilgileri;

public class SettingsTest {

	@Test
	public void mailBilgileriSifreliKaydedilipGeriOkunur() throws Exception {
		MailBilgileri bilgi = new MailBilgileri();
		bilgi.setKullaniciAdi("ayse");
		bilgi.setPassword("gizliŞifre1");
		bilgi.setRecipientAddress("a@ornek.com;b@ornek.com");
		bilgi.setSenderAddress("ayse@ornek.com");
		bilgi.setSmtpPort("587");
		bilgi.setSmtpSunucusu("smtp.ornek.com");
		bilgi.setSubject("İmzalı belge");
		bilgi.setMailText("Ekte imzalı belge var.");
		bilgi.setSmtpAuthentication(true);

		Settings settings = new Settings();
		settings.mailBilgileriniKaydet(bilgi);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		settings.store(out, null);
		// store writes ISO-8859-1 properties text. Neither the plain key name "password" nor the
		// SMTP host may appear in it.
		String dosya = out.toString("ISO-8859-1");
		assertFalse(dosya.contains("password"));
		assertFalse(dosya.contains("smtp.ornek.com"));

		Settings okunan = new Settings();
		// A second Settings that loads only those bytes must give back every field, including the
		// non-ASCII password and subject.
		okunan.load(new ByteArrayInputStream(out.toByteArray()));
		MailBilgileri geri = okunan.mailBilgileriniOku();
		assertEquals("ayse", geri.getKullaniciAdi());
		assertEquals("gizliŞifre1", geri.getPassword());
		assertEquals("a@ornek.com;b@ornek.com", geri.getRecipientAddresses());
		assertEquals("ayse@ornek.com", geri.getSenderAddress());
		assertEquals("587", geri.getSmtpPort());
		assertEquals("smtp.ornek.com", geri.getSmtpSunucusu());
		assertEquals("İmzalı belge", geri.getSubject());
		assertEquals("Ekte imzalı belge var.", geri.getMailText());
		assertTrue(geri.isSmtpAuthentication());
	}
}
