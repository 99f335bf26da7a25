/*
 * Keeps mail settings as Properties entries whose keys and values are both encrypted by a
 * DesEncrypter built from a fixed passphrase. mailBilgileriniKaydet writes each non-null
 * MailBilgileri field through the encrypting put. mailBilgileriniOku rebuilds a MailBilgileri
 * through get, which encrypts the key to find the entry and then decrypts its value.
 */
package zenrovel.utils;

import zenrovel.mail.MailBilgileri;

import java.util.Properties;

public class Settings extends Properties {

	private static final long serialVersionUID = 1L;
	private static String passPhrase = "CHANGE_ME_PASSPHRASE";

	private DesEncrypter desEncrypter = new DesEncrypter(passPhrase);

	public Settings() {
		super();
	}

	public Settings(Properties defaults) {
		super(defaults);
	}

	public void mailBilgileriniKaydet(MailBilgileri mailBilgileri) {
		if(mailBilgileri.getKullaniciAdi()!=null)
			this.put("kullaniciAdi", mailBilgileri.getKullaniciAdi());
		if(mailBilgileri.getPassword()!=null)
			this.put("password", mailBilgileri.getPassword());
		if(mailBilgileri.getRecipientAddresses()!=null)
			this.put("recipientAddress", mailBilgileri.getRecipientAddresses());
		if(mailBilgileri.getSenderAddress()!=null)
			this.put("senderAddress", mailBilgileri.getSenderAddress());
		if(mailBilgileri.getSmtpPort()!=null)
			this.put("smtpPort", mailBilgileri.getSmtpPort());
		if(mailBilgileri.getSmtpSunucusu()!=null)
			this.put("smtpSunucusu", mailBilgileri.getSmtpSunucusu());
		if(mailBilgileri.getSubject()!=null)
			this.put("subject", mailBilgileri.getSubject());
		if(mailBilgileri.getMailText()!=null)
			this.put("mailText", mailBilgileri.getMailText());
		// Written on every save as "true" or "false", even when other fields are skipped for being
		// null.
		this.put("smtpAuthentication",((mailBilgileri.isSmtpAuthentication())?"true":"false"));
		
	}

	public MailBilgileri mailBilgileriniOku() {
		MailBilgileri mailBilgileri = new MailBilgileri();
		mailBilgileri.setKullaniciAdi(this.get("kullaniciAdi"));
		mailBilgileri.setPassword(this.get("password"));
		mailBilgileri.setRecipientAddress(this.get("recipientAddress"));
		mailBilgileri.setSenderAddress(this.get("senderAddress"));
		mailBilgileri.setSmtpPort(this.get("smtpPort"));
		mailBilgileri.setSmtpSunucusu(this.get("smtpSunucusu"));
		mailBilgileri.setSubject(this.get("subject"));
		String smtpAuthentication=this.get("smtpAuthentication");
		// Only the suffix is checked: "true" gives true, "false" gives false, and a missing entry
		// also gives false.
		if(smtpAuthentication != null)
			mailBilgileri.setSmtpAuthentication(this.get("smtpAuthentication").endsWith("rue"));
		else
			mailBilgileri.setSmtpAuthentication(false);
		mailBilgileri.setMailText(this.get("mailText"));
		return mailBilgileri;
	}
	
	private String encrypt(String value) {
		return desEncrypter.encrypt(value);
	}

	private String decrypt(String value) {
		return desEncrypter.decrypt(value);
	}
	
	/**
	 * Overloads Hashtable.put(Object,Object) rather than overriding it, so only calls with two
	 * String arguments go through encryption.
	 */
	public void put(String key,String value){
		super.put(encrypt(key), encrypt(value));
	}
		
	/**
	 * The stored key is the encrypted key, so a lookup matches only if encrypting the same key
	 * yields the same string every time.
	 */
	public String get(String key){
		return decrypt((String) super.get(encrypt(key)));
	}

}
