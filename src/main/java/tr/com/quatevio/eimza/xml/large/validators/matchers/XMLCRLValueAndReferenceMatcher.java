package tr.com.quatevio.eimza.xml.large.validators.matchers;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.large.proxies.XMLCRLRefProxy;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import org.bouncycastle.util.Arrays;

/**
 * <p>Bu sınıf kendisine yüklenene bir XML imzaya ait İptal Listeleri değer ve referanslarını eşleştirmektedir.</p>
 */
public class XMLCRLValueAndReferenceMatcher {
	private XMLSignatureProxy xmlSignatureObject;
	private Bilgi islemMesaj = new Bilgi();
	
	public XMLCRLValueAndReferenceMatcher(XMLSignatureProxy xmlSignatureObject){
		this.xmlSignatureObject = xmlSignatureObject;
	}
	
	/**
	 * <p>Bu metod XMLSignatureProxy sınıfı içinde bulunan İptal Verilerinin değer ve referanslarını eşleştirir.<br>
	 * E&ccedil;le&#351;me gerçekleşirse 0, e&ccedil;le&#351;me ba&#351;ar&#305;s&#305;z ise 1 döndürür.<br>
	 * İşlem mesajlarına bilgiAl metodu ile erişebilirsiniz. </p>
	 * @return int
	 */
	public int match(){
		// Clearing first means bilgiAl only ever reports the latest call; a matcher reused for
		// another signature keeps no old messages.
		islemMesaj.temizle();
		// Any exception, including a null from the proxy chain when a node is absent, ends in the
		// catch and yields 1, so callers never see it thrown.
		try {
			//Girilen dokümandan tüm CRL Referanslarını al.
			XMLCRLRefProxy[] crlRefs = this.xmlSignatureObject.getQualifyingObject().getUnsignedPropertiesProxy().getCompleteRevocationRefs().getCRLRefs();
			// A null and an empty array are treated alike: both fail the match.
			if(crlRefs==null || crlRefs.length < 1){
				islemMesaj.bilgiEkle("[x] SİL Referansı Bulunamadı!");
				return 1;
			}else
				islemMesaj.bilgiEkle("SİL Referansları Alındı.");
			//Girilen dokümandan tüm CRL Değerlerini al.
			Sil[] crlValues = this.xmlSignatureObject.getQualifyingObject().getUnsignedPropertiesProxy().getRevocationValues().getCRLValues();
			if(crlValues==null || crlValues.length < 1){
				islemMesaj.bilgiEkle("[x] SİL Değerleri Bulunamadı!");
				return 1;
			}else
				islemMesaj.bilgiEkle("SİL Değerleri Alındı.");
			//CRL Referans sayısı, CRL Değer sayısına eşit mi kontrol et.
			if(crlRefs.length!=crlValues.length){
				islemMesaj.bilgiEkle("[x] SİL Değer ve Referans Sayıları Eşit Değil!");
				return 1;
			}else
				islemMesaj.bilgiEkle("SİL Değer ve Referans Sayıları Eşit.");
			//Her bir CRL'yi tüm referans nodlar karşısında kontrol et.
			for(int i=0; i<crlValues.length; i++){
				Sil thisCRL = crlValues[i];
				boolean refFound = false;
				for(int j=0 ; j<crlRefs.length ; j++){
					XMLCRLRefProxy thisCRLRef = crlRefs[j];
					// The digest algorithm comes from each reference, so the same CRL bytes are
					// hashed again for every reference tried.
					byte[] calculatedHash = XMLUtils.calculateHash(thisCRL.byteArrayAl(), thisCRLRef.getDigestMethod());
					// The stored digest is Base64 text and is decoded before a byte-for-byte
					// comparison with the computed hash.
					if(Arrays.areEqual(calculatedHash, Utilities.base64Decode(thisCRLRef.getDigestValue()))){
						refFound = true;
						break;
					}
				}
				// The first value with no matching reference stops the loop, so later values are
				// not reported.
				if(!refFound){
					islemMesaj.bilgiEkle("[x] "+(i+1)+". SİL değeri için referans bulunamadı!");
					return 1;
				}
				islemMesaj.bilgiEkle((i+1)+". SİL değeri için referans bulundu.");
			}
			return 0;
		}catch(Exception exp){
			exp.printStackTrace();
			return 1;
		}
	}
	
	/**
	 * <p>Bu metod XMLSignatureProxy sınıfı içinde bulunan İptal Verilerinden istenenlerin değer ve referanslarını eşleştirir.<br>
	 * E&ccedil;le&#351;me gerçekleşirse 0, e&ccedil;le&#351;me ba&#351;ar&#305;s&#305;z ise 1 döndürür.<br>
	 * İşlem mesajlarına bilgiAl metodu ile erişebilirsiniz. </p>
	 * @param crlValues Eşleştirilecek CRL listesi
	 * @return int
	 */
	public int matchRange(Sil[] crlValues){
		islemMesaj.temizle();
		try {
			//Girilen dokümandan tüm CRL Referanslarını al.
			XMLCRLRefProxy[] crlRefs = this.xmlSignatureObject.getQualifyingObject().getUnsignedPropertiesProxy().getCompleteRevocationRefs().getCRLRefs();
			if(crlRefs==null || crlRefs.length < 1){
				islemMesaj.bilgiEkle("[x] SİL Referansı Bulunamadı!");
				return 1;
			}else
				islemMesaj.bilgiEkle("SİL Referansları Alındı");
			//Her bir CRL'yi tüm referans nodlar karşısında kontrol et.
			for(int i=0; i<crlValues.length; i++){
				Sil thisCRL = crlValues[i];
				boolean refFound = false;
				for(int j=0 ; j<crlRefs.length ; j++){
					XMLCRLRefProxy thisCRLRef = crlRefs[j];
					byte[] calculatedHash = XMLUtils.calculateHash(thisCRL.byteArrayAl(), thisCRLRef.getDigestMethod());
					if(Arrays.areEqual(calculatedHash, Utilities.base64Decode(thisCRLRef.getDigestValue()))){
						refFound = true;
						break;
					}
				}
				if(!refFound){
					islemMesaj.bilgiEkle("[x] "+(i+1)+". SİL değeri için referans bulunamadı");
					return 1;
				}
				islemMesaj.bilgiEkle((i+1)+". SİL değeri için referans bulundu.");
			}
			return 0;
		}catch(Exception exp){
			exp.printStackTrace();
			return 1;
		}
	}
	
	/**
	 * <p>Bu metod XMLSignatureProxy sınıfı içinde istenenin Referansını bulmatı dener.<br>
	 * E&ccedil;le&#351;me gerçekleşirse 0, e&ccedil;le&#351;me ba&#351;ar&#305;s&#305;z ise 1 döndürür.<br>
	 * İşlem mesajlarına bilgiAl metodu ile erişebilirsiniz. </p>
	 * @param crl
	 * @return int
	 */
	public int matchSingle(Sil crl){
		islemMesaj.temizle();
		try {
			//Girilen dokümandan tüm CRL Referanslarını al.
			XMLCRLRefProxy[] crlRefs = this.xmlSignatureObject.getQualifyingObject().getUnsignedPropertiesProxy().getCompleteRevocationRefs().getCRLRefs();
			if(crlRefs==null || crlRefs.length < 1){
				islemMesaj.bilgiEkle("[x] SİL Referansı Bulunamadı");
				return 1;
			}else
				islemMesaj.bilgiEkle("SİL Referanları Alındı");
			//Her bir CRL'yi tüm referans nodlar karşısında kontrol et.
			for(int j=0 ; j<crlRefs.length ; j++){
				XMLCRLRefProxy thisCRLRef = crlRefs[j];
				byte[] calculatedHash = XMLUtils.calculateHash(crl.byteArrayAl(), thisCRLRef.getDigestMethod());
				if(Arrays.areEqual(calculatedHash, Utilities.base64Decode(thisCRLRef.getDigestValue()))){
					islemMesaj.bilgiEkle("SİL Değeri için referans bulundu");
					return 0;
				}
			}
			islemMesaj.bilgiEkle("[x] SİL değeri için referans bulunamadı");
			return 1;
		}catch(Exception exp){
			exp.printStackTrace();
			return 1;
		}
	}
	
	/**
	 * <p>Bu metot XML işleme sürecinde oluşan tüm sonuç, hata ve uyarı mesajlarını döndürür.</p>
	 * @return Bilgi
	 */
	public Bilgi bilgiAl(){
		return this.islemMesaj;
	}
}
