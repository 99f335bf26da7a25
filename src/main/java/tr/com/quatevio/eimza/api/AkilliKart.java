package tr.com.quatevio.eimza.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.provider.EgaPKCS11Provider;
import tr.com.quatevio.eimza.security.EGAPKCS11SecurityProvider;
import tr.com.quatevio.eimza.security.SecurityProvider;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;

/**
 * Akıllı kart işlemlerini gercekleyen sınıf. 
 * Kart şifresi alınmasından yalnızca sertifika listesinin alınmasından sorumludur.
 * Kartlardan yalınızca imzalama kabiliyetine sahip (Digital Signature veya Non-Repudation) 
 * sertifikalar listelenir ve imzalamada istenilen sertifika üzerinden işlem yapılır.
 * Akıllı Karttan sertifikanın alınmasına yardımcı sınıfdır.
 *
 */

public class AkilliKart implements Serializable{

	/**
	 * Certificate and key chosen by oturumAc(Sertifika, char[]); both stay null until a match is
	 * found.
	 */
	public X509CertificateObject signerCertificate;
	protected KeyStore tokenKeyStore;
	public PrivateKey signatureKey;
        private static final long serialVersionUID = 3686160923543209823L;
	/**
	 * Default native PKCS#11 library, used when the constructor gets no library name.
	 */
	private String kutuphane =  "gclib.dll";//Güvenlik Sağlayıcının Temel Alacağı Kütüphane
	protected java.security.Provider pkcs11Provider;
	private boolean pinBlokeOldu = false;
	private boolean pinHatali = false;
	private boolean pinUzunluguHatasi = false;
	private String modulName;
        private Sertifika karttakiSertifikalar[] = null;
	Bilgi islemMesaj = null;

        /**
         * PKCS#11 tabanlı akıllı kart sınıfının oluşturucu metodu
         * @param modulName Akıllı kart ile ilgili olan cihaz modülünün!!! adı
         * @param slotID Akıllı Kart okutucunun slot numarası
         */
        AkilliKart(String modulName,String kartKutuphanesi, int slotID){
	 	/**
	 	 * PKCS#11 tabanlı kart kütüphanesi.
	 	 */
         	if (kartKutuphanesi!=null)
         		kutuphane = kartKutuphanesi;
                this.modulName=modulName.trim();
                islemMesaj = new Bilgi();
		java.util.Properties props = new java.util.Properties();
		/**
		 * PKCS#11 Native kütüphanesi
		 */
                props.put("PKCS11_NATIVE_MODULE",kutuphane);
		// Logs in to the keystore only when needed instead of at provider creation.
		props.put("LOGIN_KEYSTORE_SESSION_ON_DEMAND","true");        

		props.put("KEY_STORE_SUPPORT_PROVIDER","IAIK");//KeyStore Tipi
		props.put("SLOT_ID", String.valueOf(slotID));//Kart Okutucunun Slot Numarası
		props.put("MULTI_THREAD_INIT","false");//Multi Thread Uygulamalarda true olarak kullanılacak

                // PIN prompt dialog class that the provider uses when it needs a PIN.
                props.put("DEFAULT_PROMPT_DIALOG","tr.com.quatevio.eimza.iaik.PinDialog");

                // Only the "EGAProvider" setting is accepted; any other value or a missing one
                // throws NoClassDefFoundError carrying that name.
                String providerCesit=ApiAyarlari.providerAdiAl();
                if (providerCesit!=null)
                {
                    if (providerCesit.equals("EGAProvider"))
                            pkcs11Provider = new EgaPKCS11Provider(props);
                    else
                            throw new NoClassDefFoundError(providerCesit);
                }
                else
                {
                    //Eğer Ayar Dosyasında Herhangi Bir Provider Tipi Tanımlanmamışsa Hata Fırlat
                    throw new NoClassDefFoundError(providerCesit);
                }
	}

	/**
	 * Akıllı kart oturumu aç
	 * @param parola Kart şifresi
	 * @return 0 işlem başarılı<br>1001 Akıllı kart takılı degil veya provider desteklenmiyor, 1010 Kart şifresi kilitli, 1005 Kart şifresi hatalı, 1011 Geçersiz kart şifresi uzunluğu, 10 Akıllı karta ulaşılamadı
	 */
	private int oturumAc(char[] parola){
            // Registers this card with the shared security provider before every login; the cast
            // fails if that provider is another type.
            EGAPKCS11SecurityProvider internalSecurityProvider = (EGAPKCS11SecurityProvider)SecurityProvider.getSecurityProvider();
            internalSecurityProvider.setAkilliKart(this);
            islemMesaj.temizle();
            
            if (pkcs11Provider instanceof EgaPKCS11Provider)
            {
                // A null keystore is taken to mean no card is inserted.
                tokenKeyStore = ((EgaPKCS11Provider)pkcs11Provider).getTokenManager().getKeyStore();
                if (tokenKeyStore==null)
                {
                    islemMesaj.temizle();
                    islemMesaj.bilgiEkle("Sistemde Takılı bir Akıllı Kart Bulunamadı.");
                    return 1001;
                }
            }
            else
            {
                islemMesaj.temizle();
                islemMesaj.bilgiEkle("Bu provider'ı Desteklemiyor!");
                return 1001;
            }
	    // A null stream loads the token itself, with the PIN as the password.
	    try{ 
	    	tokenKeyStore.load(null,parola);
	    }catch(Exception e){
	    	// PIN errors are found by searching the exception text for the PKCS#11 name or hex
	    	// code, so a wording change in the provider sends them to the generic 10 result.
	    	pinBlokeOldu = e.toString().indexOf("CKR_PIN_LOCK")>=0||e.toString().indexOf("0x000000A4")>=0;
	    	pinHatali = e.toString().indexOf("CKR_PIN_INCORRECT")>=0||e.toString().indexOf("0x000000A0")>=0;
	    	pinUzunluguHatasi = e.toString().indexOf("CKR_PIN_LEN_RANGE")>=0||e.toString().indexOf("0x000000A2")>=0;
	    	if (pinBlokeOldu){
                    islemMesaj.temizle();
                    islemMesaj.bilgiEkle("Kart Şifresi Kilitli!");
                    return 1010;
	    	}	    	
	    	if (pinHatali){
                    islemMesaj.temizle();
	            islemMesaj.bilgiEkle("Kart Şifresi Hatalı, Şifrenizi Kontrol Ediniz!");
	            return 1005;
	    	}

		if (pinUzunluguHatasi){
                    islemMesaj.temizle();
	            islemMesaj.bilgiEkle("Geçersiz Kart Şifresi Uzunluğu, Şifrenizi Kontrol Ediniz!");
	            return 1011;

	    	}
	    	islemMesaj.temizle();
	        islemMesaj.bilgiEkle("Akıllı Karta Ulaşılamadı Kartınızın Takılı Olduğundan Emin Olun!");
                e.printStackTrace();		
	        // Generic result 10 for any other load failure.
	        return 0X0000000A;
	    }	    	
		
	    return 0;
    }

    /**
     * Istenilen bir sertifika için Akıllı Karta oturum açar.
     * @param sertifika Akıllı Karttan elde edilen sertifika bilgileri.
     * @param parola kart şifresi
     * @return 0 işlem başarılı
     */
    public int oturumAc(Sertifika sertifika, char[] parola){
	    // Private login first; on failure the session is closed and its code passed through
	    // unchanged.
	    int sonuc = oturumAc(parola);
    	if (sonuc!=0){
	    	oturumKapat();
    		return sonuc;
    	}	
    	Enumeration aliases=null;
		try{
			aliases=tokenKeyStore.aliases();
            }catch(Exception e){
                    e.printStackTrace();
                    oturumKapat();
                    // Returns 1006 when the aliases cannot be listed.
                    return 0x000003EE;
            }		
    	this.signatureKey = null;
    	this.signerCertificate = null;
    	while(aliases.hasMoreElements()){
		String alias=aliases.nextElement().toString();
		Key key=null;
		try{		
			// Any key read error ends the search with result 10.
			key=tokenKeyStore.getKey(alias,parola);
		}catch(Exception e){
                    oturumKapat();
                    return 0X0000000A;
		}
		if(key instanceof PrivateKey){
		    java.security.cert.Certificate[] certificatetemp = null;
		    try{
		    	certificatetemp=tokenKeyStore.getCertificateChain(alias);
		    }catch(Exception e){
                    oturumKapat();
                    return 0x000003EE;
		    }
		    X509CertificateObject co = null;
		    try{
		    	// Only the first chain element, the end-entity certificate, is compared with the
		    	// requested one.
		    	co=new X509CertificateObject(certificatetemp[0].getEncoded());
		    }catch(Exception e){
		    	e.printStackTrace();
                    oturumKapat();
                    return 0X0000000A;
		    }
		    // A matching certificate is still skipped unless key usage allows digitalSignature or
		    // nonRepudiation.
		    if (!co.equals(sertifika.signerCertificate)) continue;
		    boolean[] keyUsage=co.getKeyUsage();	     
		    if (keyUsage!=null&& (keyUsage[0]||keyUsage[1])){
		       // On success the session stays open so the key can be used; the caller must call
		       // oturumKapat afterwards.
		       this.signatureKey = (PrivateKey)key;
		       this.signerCertificate = co;
		       return 0;
		    }
		}
	}	
	//Belirtilen sertifika kart üzerinde bulunamadı
	if (signatureKey==null){
            islemMesaj.bilgiEkle("Akıllı Kart Üzerinde Sertifika Bulunamadı.");
	    oturumKapat();        	
	    return 0X000007D9;
	}	    	
	return 0;
    }
    
	/**
	 * Akıllı karttan sertifikaları almakta kullanılan metod
	 * @return Sertifika listesini döner. 
	 */
	public Sertifika[] sertifikalariAl()
	{
		// A null PIN leaves PIN entry to the provider, which may show the prompt dialog.
		return sertifikalariAl(null);		
	}
	
	  /**
	   * Akıllı karttan sertifikaları almakta kullanılan metod
	   * @param parola Kart şifresi
	   * @return Sertifika listesini döner. 
	   */
	public Sertifika[] sertifikalariAl(char[] parola)
	{
		islemMesaj.temizle();
		int sonuc = oturumAc(parola);
		if (sonuc!=0){
			oturumKapat();
			return null;
		}	
		try{
		    if (tokenKeyStore==null)
		    {
		    	oturumKapat();
		    	return null;
		    }
		    ArrayList list = new ArrayList();
		    Enumeration aliases = tokenKeyStore.aliases();
		    while(aliases.hasMoreElements())
		    {
		    	String alias = aliases.nextElement().toString();
		    	
		    	// Only certificate entries are listed; key entries are not read here.
		    	if (tokenKeyStore.isCertificateEntry(alias))
		    	{
		    		X509Certificate certificateTemp = (X509Certificate)tokenKeyStore.getCertificate(alias);
		    		if (certificateTemp==null) continue;

		    		boolean[] keyUsage = certificateTemp.getKeyUsage();
		    		// Keeps only certificates usable for signing, that is with digitalSignature or
		    		// nonRepudiation set.
		    		if (keyUsage!=null&& (keyUsage[0]||keyUsage[1])){
		    			Sertifika sertifika = new Sertifika(new X509CertificateObject(certificateTemp.getEncoded()));
		    			list.add(sertifika);
		    		}//if (keyUsage!=null&... 
		    	}//if (tokenKeyStore.isCertificateEntry(alias))
			}//while(aliases.hasMoreElements())			
			// An empty result gives null, not an empty array, just like any failure.
			if (list.size()==0)
			{
				islemMesaj.bilgiEkle("İmzalama İşlemi İçin Uygun Sertifika Bulunamadı");
				oturumKapat();
				return null;
			}
			int i=0;
			karttakiSertifikalar = new Sertifika[list.size()];
			for (Iterator it=list.iterator();it.hasNext();i++)
			{
				karttakiSertifikalar[i] = (Sertifika)it.next();
			}				
			// The session is closed before returning, so signing needs a new login through
			// oturumAc(Sertifika, char[]).
			oturumKapat();
			return karttakiSertifikalar;
		}catch(Exception e){
			islemMesaj.bilgiEkle("Akıllı Kart İşlem Hatası Oluştu");
			e.printStackTrace();
			oturumKapat();
			return null;
		}		
	}

    /**
     * Akıllı kart nesnesinin internal işlem mesajlarının tutulduğğu Bilgi objesini döner.
     * @return Bilgi objesi, akıllı karttan alınan veya islenen mesajlar.
     */
	public Bilgi bilgiAl()
	{
		return islemMesaj;
	}
	
	public PrivateKey getSignatureKey() {
        return signatureKey;
	    }
	
    /**
     * Akıllı kart ile yapılan işlemin sonlandığı ve çıkış yapmak için çağrılan metod
     */
    public void oturumKapat()
    {
    	try{
            	// Errors while logging out, including an unsupported provider, are silently
            	// ignored so this can always be called in cleanup.
            	if (pkcs11Provider instanceof EgaPKCS11Provider)
            	{
            		((EgaPKCS11Provider)pkcs11Provider).getTokenManager().getKeyStore().logout();//Kart damgası silinir.
            	}
            	else
            	{//Eğer provider nesnesi EgaPKCS11Provider değilse
                    throw new Exception("Bu Provider desteklenmiyor");
            	}
    	}
    	catch(java.lang.Throwable e)
    	{
    	} 
    }

    public java.security.Provider getProvider()
    {
    	return pkcs11Provider;
    }

	public String toString() {
		return modulName;
		}
	
	/**
	 * Kartı Temizle
	 * @param password Kart şifresi
	 */
	public void kartTemizle(char[] password) throws IOException, iaik.pkcs.pkcs11.TokenException
	{            
            ((EgaPKCS11Provider)pkcs11Provider).getTokenManager().getKeyStoreSpi().kartiTemizle(password);
            
	}
	
    public KeyPair anahtarCiftiUret(char[] sifre, long anahtarUzunluk) {
        KeyPair keyPair = null;
        
        keyPair = ((EgaPKCS11Provider)pkcs11Provider).getTokenManager().getKeyStoreSpi().generateKeyPair(sifre, anahtarUzunluk);
        return keyPair;
    }	
    
	public void sertifikayiKartaYaz(char[] sifre, InputStream inputStream) throws CertificateException, NoSuchProviderException, NoSuchAlgorithmException, IOException, iaik.pkcs.pkcs11.TokenException {

		((EgaPKCS11Provider) pkcs11Provider).getTokenManager().getKeyStoreSpi()
				.importCertificate(sifre, inputStream);
	}
    
    public void sonlandir()
    {
		((EgaPKCS11Provider) pkcs11Provider).dispose();;
    }
}
