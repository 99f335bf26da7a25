/*
 * Holds the signing API's process-wide settings in one static Properties table. The table is
 * loaded from a bundled resource when the class is first used, and typed get and set methods read
 * and write fixed string keys in it. Class loading also sets up the working directories, clearing
 * and recreating the root before creating the SIL and OCSP folders, and runs the root certificate
 * check, keeping any failure message. lisansKontroluYap loads and checks a licence, repeats the
 * root check, and copies the licence owner data into static fields.
 */
package tr.com.quatevio.eimza.ayarlar;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.ProtectionDomain;
import java.util.List;
import java.util.Properties;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.utils.Utilities;

/**
 * EgaApi calisma ortam ve davranisi ile ilgili nitelikleri belirleyen sinif
 *
 */

public class ApiAyarlari implements Serializable {

	private static final long serialVersionUID = 4629980079445274370L;
	/**
	 * Shared by every accessor below; setters change it only in memory, and nothing in this class
	 * writes it back to a file.
	 */
	private static Properties properties=null;
	/**
	 * Set only during class loading; setEgaRootDir changes the property but not this field, and
	 * getEgaRootDir reads the property.
	 */
	private static String egaRootDir=null;
	private static String silDir=null;
	private static String ocspDir=null;
	/**
	 * Empty until a root certificate check throws, then that exception's message; a later
	 * successful check does not clear it.
	 */
	private static String kokButunlukUyarisi="";
        private static String licenceOwnerName=null;
        private static String licenceOwnerId=null;
        private static String appRights=null;
	 /**
	  * Platform separator from the file.separator system property, used to build the default
	  * directory paths below.
	  */
	 public static String pathSeperator;
	static {
	    pathSeperator=System.getProperty("file.separator");
		properties=new Properties();
		try {
			// Loads the bundled values; if reading fails, the error is printed and loading
			// continues with whatever keys were read, so the defaults below fill the gaps.
			properties.load(ApiAyarlari.class.getResourceAsStream("/tr/com/quatevio/eimza/ayarlar/ApiAyarlari.properties"));
		} catch (IOException e) {
			System.out.println("api ayarları dosyası okunamadı!");
			e.printStackTrace();
		}
                
		// Without a configured root the default is user.home plus EgaApi, e.g. /home/u/EgaApi, and
		// it is written back so getEgaRootDir returns it.
		if (!properties.containsKey("egaRootDir")){
                   
			egaRootDir=System.getProperty("user.home")+pathSeperator+"EgaApi";
			properties.put("egaRootDir", egaRootDir);
		}else{
			egaRootDir=properties.getProperty("egaRootDir");
		}
		
		//temizle
		Utilities.deleteDir(new  File(egaRootDir));
		// Recreates the root after the clearing call above; mkdir creates only the last path
		// element and its boolean result is ignored, so a root whose parent is missing stays
		// absent.
		new File(egaRootDir).mkdir(); 		
		
		// SIL and OCSP folders default to subfolders of the root, e.g. root/SIL and root/OCSP; a
		// configured silDir or ocspDir is used exactly as given.
		if (!properties.containsKey("silDir")){
			silDir=egaRootDir+pathSeperator+"SIL";
			properties.put("silDir", silDir);
		}else{
			silDir=properties.getProperty("silDir");
		}
		new File(silDir).mkdir();
		
		if (!properties.containsKey("ocspDir")){
			 ocspDir=egaRootDir+pathSeperator+"OCSP";
			 properties.put("ocspDir", ocspDir);
		}else{
			ocspDir=properties.getProperty("ocspDir");
		}
		new File(ocspDir).mkdir();
		
                try{
                   // The root certificate check runs once at load; a failure does not stop class
                   // loading, it only records the message for kokButunlukUyarisiAl.
                   KokSertifikaImzaKontrolu.newInstance().kontrolEt();                    
                }catch(Exception e){
                    kokButunlukUyarisi=e.getMessage();
                    System.err.println(e.getMessage());
                }		
	}
        
        /**
         * APi nin calistirilmasi icin gereken lisansi yukler ve kontrol eder.
         * @param lisansEga 
         * @return Lisans ve kok sertifika kontrolleri basariliysa true, degilse false.
         */
        public static boolean lisansKontroluYap(String lisansEga){
            // The current licence instance is closed before the new text is set and checked, so
            // the check runs against lisansEga; any exception in these three steps returns false
            // and leaves the stored owner data unchanged.
            try{
                Lisans.newInstance().closeInstance();
                Lisans.newInstance().setLicence(lisansEga);
                Lisans.newInstance().checkLicence();                    
            }catch(Exception e){
                e.printStackTrace();
                return false;
            }


            // The root check is repeated; a failure replaces kokButunlukUyarisi and returns false
            // even when the licence itself was valid.
            try{
                KokSertifikaImzaKontrolu.newInstance().kontrolEt();                    
            }catch(Exception e){
                kokButunlukUyarisi=e.getMessage();
                System.err.println(e.getMessage());            
                return false;
            }


            // Only after both checks pass are the owner id, name and rights copied from the
            // licence instance into this class's static fields.
            ApiAyarlari.setLicenceOwnerId(Lisans.newInstance().licenceOwnerId);
            ApiAyarlari.setLicenceOwnerName(Lisans.newInstance().licenceOwnerName);
            ApiAyarlari.setAppRights(Lisans.newInstance().appRights);

            return true;
        }

	/**
	 * Returns the value trimmed, e.g. "  sha256 " becomes "sha256", or null when the key is
	 * absent; callers use that null to pick their own default.
	 */
	private static String getPropery(String name){
		String result=properties.getProperty(name);
		if (result!=null){
			return result.trim();
		}
		
		return null;
	}
	
	/**
	 * Trims both key and value before storing; a null value makes trim throw NullPointerException,
	 * so a setter cannot clear a setting.
	 */
	private static void putProperty(String key,String value){
		properties.put(key.trim(),value.trim());
	}
	private static Properties getProperties(){
		return properties;
	}
	
	/**
	 * SIL lerin indirilme ve kontrol yontemini belirler.
	 * @param silIptalKontrolSekli
	 */
	static public void silIptalKontrolSekliBelirle(String silIptalKontrolSekli){
		putProperty("silIptalKontrolSekli", silIptalKontrolSekli);
	}
	
	/**
	 * SIL indirmek uzere kullanilacak yontemi dondurur.
	 */
	static public String silIptalKontrolSekliAl(){
		return getPropery("silIptalKontrolSekli");
	}
	
	static public void silServerUrlBelirle(String silServerUrl){
		putProperty("silServerUrl", silServerUrl);
	}
	
	static public String silServerUrlAl(){
		return getPropery("silServerUrl");
	}
	
	/**
	 *OCSP sunucu adreslerini belirlemek icin kullanilir.
	 *
	 */
	static public void ocspAdresiBelirle(Sertifika kokSertifikasi,String urls){
		// The key is OcspUrl followed by the first 15 hex characters of the SHA-1 digest of the
		// certificate's konuAl text, so each certificate gets one entry and a second call replaces
		// its URLs.
		byte[] digest= digest(kokSertifikasi.konuAl().getBytes());
		putProperty("OcspUrl"+Utilities.byteArrayToHexString(digest).substring(0, 15), urls);
	}
	
	static public void ocspAdresiniSil(Sertifika kokSertifikasi){
		// Removes the entry under the same digest-derived key; a key that is not present is simply
		// ignored.
		byte[] digest= digest(kokSertifikasi.konuAl().getBytes());
		properties.remove("OcspUrl"+Utilities.byteArrayToHexString(digest).substring(0, 15));
	}
	
	static public void ocspCevapKaynaklariBelirle(String ocspCevapKaynaklari){
		putProperty("ocspCevapKaynaklari", ocspCevapKaynaklari);
	}
	
	static public String ocspCevapKaynaklariAl(){
		return getPropery("ocspCevapKaynaklari");
	}
	
	static public void silIndiricileriBelirle(String silIndiriciler){
		putProperty("silIndiriciler", silIndiriciler);
	}
	
	static public String silIndiricileriAl(){
		return getPropery("silIndiriciler");
	}

	
	/**
	 *OCSP sunucu adreslerini almak icin kullanilir.
	 * <pre>
	 * {@code
	 *	String urls=ApiAyarlari.ocspAdresiAl(selectedChain[1]); // selectedChain[1] kok sertifikasi
	 * }
	 * </pre>
	 * 
	 *
	 */	
	static public String ocspAdresiAl(Sertifika sertifika){
		// The lookup key is OcspUrl plus the first 15 hex characters of the SHA-1 digest of the
		// certificate's ESHSDNAl text; null is returned when no entry has that key.
		byte[] digest= digest(sertifika.ESHSDNAl().getBytes());
		return getPropery("OcspUrl"+Utilities.byteArrayToHexString(digest).substring(0, 15));
	}
	
	
	static public boolean iptalVerileriSaklansinMi(){
		String deger=getPropery("iptalVerileriniSakla");
		if (deger==null){
			return true;
		}
		
		// Unset means true; otherwise any text containing true counts, e.g. "true" or "nottrue",
		// while "TRUE" gives false because the match is case-sensitive.
		if(deger.indexOf("true")>=0){
			return true;
		}
		
		return false;
	}
	/**
	 * OCSP dan alinan veya indirilen CRL lerin saklanip saklanmayacagini belirler.
	 */
	static public void iptalVerileriniSakla(boolean yes){
	   putProperty("iptalVerileriniSakla", yes==true?"true":"false");
	}
	
    /**
     * Each call gets its own SHA-1 MessageDigest, so calls share no digest state; only the OCSP
     * address key methods use it.
     */
    private static byte[] digest(byte[] veri){
        MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("sha1");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
        md.update(veri);
        byte [] digest = md.digest();  
        return digest;
    }
    
    
    static public void TKIbaresiKontroluYapilsin(boolean yes){
	   putProperty("TK", yes==true?"true":"false");
	}
	
	/**
	 * Unset means true, and like the ETSI flag, any stored text containing true counts as enabled.
	 */
	static public boolean TKIbaresiKontroluYapiliyorMu(){
		String value= getPropery("TK");
		if (value==null)return true;
		
		return value.indexOf("true")>=0;
	}
	
	static public void ETSIIbaresiKontroluYapilsin(boolean yes){
	   putProperty("ETSI", yes==true?"true":"false");	   
	}
	
	static public boolean ETSIIbaresiKontroluYapiliyorMu(){
		String value= getPropery("ETSI");
		if (value==null)return true;
		
		return value.indexOf("true")>=0;
	}
	
	static public String zamanDamgasiAlmaSekliAl(){
		return getPropery("zamanDamgasiAlmaSekli");
	}
	
	static public void zamanDamgasiAlmaSekliBelirle(String yol){
		putProperty("zamanDamgasiAlmaSekli",yol);
	}
	
	static public String zamanDamgasiOzetAlgoritmasiAl(){
		return getPropery("zamanDamgasiOzetAlgoritmasi");
	}
	
	static public void zamanDamgasiOzetAlgoritmasiBelirle(String sha){
		putProperty("zamanDamgasiOzetAlgoritmasi",sha);
	}
	
	/**
	 * Kok sertifikadan itibaren iptal kontrol yapilip yapilmamasini belirler
	 * @param yes
	 */
	static public void kokIptalKontroluYap(boolean yes){
		putProperty("kokIptalKontrolu", yes?"true":"false");
	}
	
	/**
	 * Reads the property, so after setEgaRootDir it returns the new path even though that
	 * directory is not created and the SIL and OCSP defaults set at load stay unchanged.
	 */
	static public String getEgaRootDir() {
		return getPropery("egaRootDir");
	}

	static public void setEgaRootDir(String egaRootDir) {
		putProperty("egaRootDir", egaRootDir);
	}

	static public String getOcspDir() {
		return getPropery("ocspDir");
	}

	static public void setOcspDir(String ocspDir) {
		putProperty("ocspDir", ocspDir);
	}

	static public String getSilDir() {
		return getPropery("silDir");
	}

	static public void setSilDir(String silDir) {
		putProperty("silDir", silDir);
	}

	static public String getSilServerUrl() {
		return getPropery("silServerUrl");
	}

	static public void setSilServerUrl(String silServerUrl) {
	    putProperty("silServerUrl", silServerUrl);
	}

	static public String getSilProxyServerUrl() {
		return getPropery("silProxyServerUrl");
	}

	static public void setSilProxyServerUrl(String silProxyServerUrl) {
		putProperty("silProxyServerUrl",silProxyServerUrl);
	}
	
	/**
	 * Unset means true; set values are tested with endsWith after trimming, so "istrue" passes and
	 * "TRUE" fails.
	 */
	static public boolean kokIptalKontrolu(){
	   String value=getPropery("kokIptalKontrolu");
	   if(value==null)return true;
	   return value.endsWith("true");
	}
	
	static public String providerAdiAl(){
		return getPropery("providerName");
	}
	
	static public String nitelikliIptalKontrolSekliAl(){
		return getPropery("nitelikliSertifikaIptalKontrolleri");
	}
	
	static public void nitelikliIptalKontrolSekliBelirle(String yol){
		putProperty("nitelikliSertifikaIptalKontrolleri", yol);
	}
	
	static public String kokIptalKontrolSekliAl(){
		return getPropery("kokSertifikaIptalKontrolleri");
	}
	
	static public void kokIptalKontrolSekliBelirle(String yol){
		putProperty("kokSertifikaIptalKontrolleri", yol);
	}	
	
	static public void providerAdiBelirle(String provider){
		putProperty("providerName", provider);
	}
	
	static public String getDigestAlgorithm() {
		return getPropery("digestAlgorithm");
	}
	
	static public void setDigestAlgorithm(String digestAlgorithm) {
		putProperty("digestAlgorithm", digestAlgorithm);
	}
	/**
	 * Imza atma islemlerinde alinan oturumun imzadan sonra kapatilip kapatilmamasina dair parametre
	 * @param kapat true oturum kapatilacak
	 */
	
	static public void imzaSonrasiOturumuKapat(boolean kapat){
		putProperty("imzaSonrasiOturumuKapat", kapat?"true":"false");
	}
	
	static public boolean imzaSonrasiOturumKapatilsinMi(){
		String value=getPropery("imzaSonrasiOturumuKapat");
		if (value==null){
			return true;
		}
		
		return value.endsWith("true");
	}
	
	static public void sertifikaReferansiKontroluYapilsin(boolean yapils){
		putProperty("sertifikaReferansiKontrolu", yapils?"true":"false");
	}
	
	static public boolean sertifikaReferansiKontroluYapiliyormu(){
		String value=getPropery("sertifikaReferansiKontrolu");
		if(value==null){
			return true;
		}
		
		return value.endsWith("true");
	}
	
	
	/**
	 * Negative values are clamped before storing, e.g. -30 is saved as "0"; no unit is fixed here.
	 */
	static public void ocspGracePeriodBelirle(long gracePeriod){
		if(gracePeriod <0){
			gracePeriod=0;
		}
		
		putProperty("ocspGracePeriod", String.valueOf(gracePeriod));
	}
        
        /**
         * Reads the licenceOwner property, which is separate from the licenceOwnerName field that
         * lisansKontroluYap fills.
         */
        static public String lisansSahibiAl(){
            return getPropery("licenceOwner");
        }
	
	/**
	 * Returns 0 when unset; stored text that is not a whole number makes Long.valueOf throw
	 * NumberFormatException.
	 */
	static public long ocspGracePeriodAl(){
		String value=getPropery("ocspGracePeriod");
		if (value==null){
			return 0;
		}
		return Long.valueOf(value);
	}
	
	static public void jniLibraryPathBelirle(String libPath){
		putProperty("jniLibraryPath", libPath);
	}
	
	static public String jniLibraryPathAl(){

		// A configured jniLibraryPath is returned as is; only when it is unset is a path derived
		// from where the running code was loaded.
		String value=getPropery("jniLibraryPath");

		if(value==null){
		    // Fallback base folder if locating the code source fails: the absolute current working
		    // directory.
		    String userdir = Paths.get("").toAbsolutePath().toString();
                    
                    try{
                        ProtectionDomain protDomain;
                        CodeSource codeSource;                        
                        URL jarUrl;
                        Path path;

                        // The code source location becomes a file path, the EgaClientSigner.jar
                        // name is cut out to leave its folder, and the result is URL-decoded, e.g.
                        // /opt/app/EgaClientSigner.jar gives /opt/app/; an exception keeps
                        // whatever value userdir had reached.
                        protDomain = ApiAyarlari.class.getProtectionDomain();
                        codeSource = protDomain.getCodeSource();
                        jarUrl = codeSource.getLocation();
                        path=Paths.get(jarUrl.toURI());
                        userdir=path.toString();
                        userdir=userdir.replace("EgaClientSigner.jar","");

                        userdir = URLDecoder.decode(userdir, "UTF-8");
                    }
                    catch(Exception e){
                        System.out.println("HATAAAAA "+e.getMessage());
                        e.printStackTrace();
                    }

                    
                    // A folder containing ystem32 is replaced by user.home plus \EgaClientSigner
                    // before the platform checks.
                    if (userdir.contains("ystem32")) {
                        userdir = System.getProperty("user.home") + "\\EgaClientSigner";
                    }
                    System.out.println("Path ile alınana path="+ userdir);
                    // The platform comes from os.name and the word size from sun.arch.data.model;
                    // Windows picks a 64-bit or 32-bit DLL name, and any os.name other than
                    // Windows, Linux or Mac falls through and returns null.
                    if((System.getProperty("os.name")).indexOf("Windows")> -1)
                    {
                        if((System.getProperty("sun.arch.data.model")).equals("64")){
                            System.out.println("jniLibPath :" + userdir + "EgaClientSigner_lib\\pkcs11wrapper.dll");
                            return userdir + "\\EgaClientSigner_lib\\pkcs11wrapper.dll";
                        }
                        else{
                            System.out.println("jniLibPath :" + userdir + "EgaClientSigner_lib\\pkcs11wrapper_32.dll");
                            return userdir + "\\EgaClientSigner_lib\\pkcs11wrapper_32.dll";
                        }
                    }
                    else if((System.getProperty("os.name")).indexOf("Linux")> -1)
                    {
                        if((System.getProperty("sun.arch.data.model")).equals("64")){
                            System.out.println("jniLibPath :" + userdir + "EgaClientSigner_lib/libpkcs11wrapper.so");
                            // Linux paths get a leading slash; the 32-bit branch adds an
                            // EgaClientSigner folder before EgaClientSigner_lib.
                            return "/"+ userdir + "EgaClientSigner_lib/libpkcs11wrapper.so";
                        }
                        else{
                            System.out.println("jniLibPath :EgaClientSigner_lib/libpkcs11wrapper.so");
                            return "/" + userdir + "EgaClientSigner/EgaClientSigner_lib/libpkcs11wrapper.so";
                        }
                    }
                    else if((System.getProperty("os.name")).indexOf("Mac")> -1)
                    {
                        //MacOs file path
                        String userdirmacos ="";

                        // On Mac a non-empty first line from ReadPathFile becomes the base folder;
                        // otherwise the derived folder is used with a leading slash.
                        userdirmacos = ReadPathFile();
                        System.out.println("userdirmacos:"+ userdirmacos);

                        if(!userdirmacos.equals("")){
                            userdir = userdirmacos;
                            System.out.println("jniLibPath :" + userdir + "/EgaClientSigner/EgaClientSigner_lib/libpkcs11wrapper.jnilib");
                            return userdir + "/EgaClientSigner/EgaClientSigner_lib/libpkcs11wrapper.jnilib";
                        }else{
                            System.out.println("jniLibPath :" + "/" + userdir + "EgaClientSigner_lib/libpkcs11wrapper.jnilib");
                            return "/" + userdir + "EgaClientSigner_lib/libpkcs11wrapper.jnilib";
                        }
                    }
		}

		return value;
	}
        
        /**
         * Reads the file named path relative to the current working directory and returns its
         * first line; an IOException, such as a missing file, yields an empty string.
         */
        private static String ReadPathFile(){
            String filePath= "path";
            
            try {
                List<String> lines = Files.readAllLines(Paths.get(filePath));
                return lines.get(0);
            }catch (IOException e){
                return "";
            }
        }
	
	static public void silGracePeriodBelirle(long gracePeriod){
		// Same clamping as the OCSP grace period: negatives are stored as 0.
		if(gracePeriod <0){
			gracePeriod=0;
		}
		
		putProperty("silGracePeriod", String.valueOf(gracePeriod));
	}
	
	static public long silGracePeriodAl(){
		String value=getPropery("silGracePeriod");
		if (value==null){
			return 0;
		}
		return Long.valueOf(value);
	}
	
	
	static public void silOnbellekBoyutuBelirle(int boyut){
	    if(boyut<0){
	        boyut=0;
	    }
	    putProperty("silOnBellekBoyutu", String.valueOf(boyut));
	}
	
	/**
	 * Unset gives 40; because the setter clamps negatives to 0, a stored 0 is possible and is
	 * returned unchanged.
	 */
	static public int silOnbellekBoyutuAl(){
	    String value=getPropery("silOnBellekBoyutu");
	    if(value==null){
	        return 40;
	    }
	    return Integer.valueOf(value).intValue();
	}
	
	static public void ocspOnbellekBoyutuBelirle(int boyut){
	    if(boyut<0){
	        boyut=0;
	    }
	    // Stored under ocpsOnBellekBoyutu, the same key ocspOnbellekBoyutuAl reads, so setter and
	    // getter stay paired.
	    putProperty("ocpsOnBellekBoyutu", String.valueOf(boyut));
	}
	
	static public int ocspOnbellekBoyutuAl(){
                String value=getPropery("ocpsOnBellekBoyutu");
	    if(value==null){
	        return 40;
	    }
	    return Integer.valueOf(value).intValue();
        }

	static public String crlWebServiceUrlAl(){
            String value=getPropery("crlWebService");
            return value;
	}
	
	static public void crlWebServiceUrlBelirle(String endpoint){
            putProperty("crlWebService", endpoint);
	}
        
	static public void kamuSMTestAyarBelirle(boolean kapat){
		putProperty("forKSMTest", kapat?"true":"false");
	}
	
	/**
	 * Unset means false here, as for the two SIL future-date settings and eypHakki, unlike most
	 * flags above.
	 */
	static public boolean kamuSMTestAyarAl(){
		String value=getPropery("forKSMTest");
		if (value==null){
			return false;
		}
		
		return value.endsWith("true");
	}	
	
	static public void silIleriTarihKabulEt(boolean kapat){
		putProperty("SilIleriTarihKabulEt", kapat?"true":"false");
	}
	
	static public boolean silIleriTarihKabulEtAyarAl(){
		String value=getPropery("SilIleriTarihKabulEt");
		if (value==null){
			return false;
		}
		
		return value.endsWith("true");
	}
	
	static public void bitenSertifikaIcinSilIleriTarihKabulEt(boolean deger){
		putProperty("BitenSertifikaIcinSilIleriTarihKabulEt", deger?"true":"false");
	}
	
	static public boolean bitenSertifikaIcinSilIleriTarihKabulEtAyarAl(){
		String value=getPropery("BitenSertifikaIcinSilIleriTarihKabulEt");
		if (value==null){
			return false;
		}
		
		return value.endsWith("true");
	}

	
	/**
	 * No method in this class writes eypIzin, so its value can come only from the loaded resource.
	 */
	static public boolean eypHakki(){
		String value=getPropery("eypIzin");
		if (value==null)return false;
		return value.endsWith("true");
	}
	
	/**
	 * xML de tarih islemlerini yapmak icin kullanilan XMLGregorianCalendarImpl sinifini belirler.
	 * @param className varsayilan deger: com.sun.org.apache.xerces.internal.jaxp.datatype.XMLGregorianCalendarImpl
	 */
	
	static public void xmlGregorianCalendarImplSinifiniBelirle(String className){
		putProperty("xmlGregorianCalendarImplName", className);
	}
	
	static public String xmlGregorianCalendarImplSinifiniAl(){
		String value=getPropery("xmlGregorianCalendarImplName");
		
		// An unset value, or one that is empty after trimming, falls back to the JDK-internal
		// Xerces class name.
		if (value==null || value.equals("")){
			return "com.sun.org.apache.xerces.internal.jaxp.datatype.XMLGregorianCalendarImpl";
		}
		
		return value;
	}
	
	/**
	 * Returns the empty string when no root check has failed since class loading.
	 */
	static public String kokButunlukUyarisiAl(){
		return kokButunlukUyarisi;
	}
	
	static public boolean beyanTarihiKontroluZorunluMu(){
	    // Unset means the check is required; a set value counts only if it ends with true.
	    String value=getPropery("zorunluBeyanTarihiKontrolu");
	    if(value==null)
	    {
	        return true;
	    }
	    else
	        return value.endsWith("true");
	}
	
	static public void beyanTarihiKontroluZorunluOlsunMu(boolean zorunluBeyanTarihiKontrolu){
		putProperty("zorunluBeyanTarihiKontrolu", zorunluBeyanTarihiKontrolu?"true":"false");            
	}

	static public void beyanTarihiEkle(boolean beyanTarihiEklensinmi){
		putProperty("BeyanTarihEklensinmi", beyanTarihiEklensinmi?"true":"false");
	}
	
	static public boolean beyanTarihiEkleAyarAl(){
		// Unset means the date is added by default.
		String value=getPropery("BeyanTarihEklensinmi");
		if (value==null){
			return true;
		}
		
		return value.endsWith("true");
	}			
        
        /**
         * The three licence fields stay null until lisansKontroluYap succeeds or a setter is
         * called; they are not kept in the properties table.
         */
        public static String getLicenceOwnerName() {
            return licenceOwnerName;
        }

        public static void setLicenceOwnerName(String licenceOwnerName) {
            ApiAyarlari.licenceOwnerName = licenceOwnerName;
        }

        public static String getLicenceOwnerId() {
            return licenceOwnerId;
        }

        public static void setLicenceOwnerId(String licenceOwnerId) {
            ApiAyarlari.licenceOwnerId = licenceOwnerId;
        }

        public static String getAppRights() {
            return appRights;
        }

        public static void setAppRights(String appRights) {
            ApiAyarlari.appRights = appRights;
        }
}
