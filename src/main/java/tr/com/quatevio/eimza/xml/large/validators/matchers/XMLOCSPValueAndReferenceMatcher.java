package tr.com.quatevio.eimza.xml.large.validators.matchers;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.large.proxies.XMLOCSPRefProxy;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import tr.com.quatevio.security.asn1.ocsp.OCSPResponse;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.util.Arrays;

/**
 * <p>Bu sınıf kendisine yüklenene bir XML imzaya ait OCSP değer ve referanslarını eşleştirmektedir.</p>
 */
public class XMLOCSPValueAndReferenceMatcher {
	private XMLSignatureProxy xmlSignatureObject;
	private Bilgi islemMesaj = new Bilgi();
	
	public XMLOCSPValueAndReferenceMatcher(XMLSignatureProxy xmlSignatureObject){
		this.xmlSignatureObject = xmlSignatureObject;
	}
	
	/**
	 * <p>Bu metot XMLSignatureProxy sınıfı içinde bulunan OCSP değer ve referanslarını eşleşitirir.<br>
	 * Eşleşme gerçekleşirse 0, eşleşme gerçekleşmezse 1 döndürür.<br>
	 * İşlem mesajlarına bilgiAl metodu ile erişebilirsiniz. </p>
	 * @return int
	 */
	public int match(){
		islemMesaj.temizle();
		try {
			if(this.xmlSignatureObject.getQualifyingObject().containsUnsignedProperties()){
				if(this.xmlSignatureObject.getQualifyingObject().getUnsignedPropertiesProxy().containsCompleteRevocationRefs()){
					//Girilen dokümandan tüm OCSP Referanslarını al.
					XMLOCSPRefProxy[] ocspRefs = this.xmlSignatureObject.getQualifyingObject().getUnsignedPropertiesProxy().getCompleteRevocationRefs().getOCSPRefs();
					if(ocspRefs==null || ocspRefs.length < 1){
						islemMesaj.bilgiEkle("[x] OCSP referansı bulunamadı!");
						return 1;
					}else
						islemMesaj.bilgiEkle("OCSP referanları alındı.");
					//Girilen dokümandan tüm OCSP değerlerini al.
					OCSPResponse[] ocspValues = this.xmlSignatureObject.getQualifyingObject().getUnsignedPropertiesProxy().getRevocationValues().getOCSPValues();
					if(ocspValues==null || ocspValues.length < 1){
						islemMesaj.bilgiEkle("[x] OCSP değerleri bulunamadı!");
						return 1;
					}else
						islemMesaj.bilgiEkle("OCSP değerleri alındı.");
					//Referans sayısı, OCSP değer sayısına eşit mi kontrol et.
					if(ocspRefs.length!=ocspValues.length){
						islemMesaj.bilgiEkle("[x] OCSP değer ve referans sayıları eşit değil!");
						return 1;
					}else
						islemMesaj.bilgiEkle("Sertifika değer ve referans sayıları eşit.");
					//Her bir ocspı tüm referans nodlar karşısında kontrol et.
					for(int i=0 ; i<ocspValues.length ; i++){
						OCSPResponse thisOCSPResponse = ocspValues[i];
						boolean refFound = false;
						for(int j=0 ; j<ocspRefs.length ; j++){
							XMLOCSPRefProxy thisOCSPRef = ocspRefs[j];
							// The hash covers the whole encoded OCSPResponse, not only its inner
							// basic response.
							byte[] calculatedHash = XMLUtils.calculateHash(thisOCSPResponse.getEncoded(), thisOCSPRef.getDigestMethod());
							if(Arrays.areEqual(calculatedHash, Utilities.base64Decode(thisOCSPRef.getDigestValue()))){
								refFound = true;
								break;
							}
						}
						if(!refFound){
							islemMesaj.bilgiEkle("[x] "+(i+1)+". OCSP değeri için referans bulunamadı!");
							return 1;
						}
						islemMesaj.bilgiEkle((i+1)+". OCSP değeri için referans bulundu.");
					}
					return 0;
				}else{
					islemMesaj.bilgiEkle("[x] CompleteRevocationRefs Nodu Bulunamadı!");
					return 1;
				}
			}else{
				islemMesaj.bilgiEkle("[x] UnsignedProperties Nodu Bulunamadı!");
				return 1;
			}
		}catch(Exception exp){
			exp.printStackTrace();
			return 1;
		}
	}
	
	/**
	 * <p>Bu metod XMLSignatureProxy sınıfı içinde istenenin Referansını bulmatı dener.<br>
	 * E&ccedil;le&#351;me gerçekleşirse 0, e&ccedil;le&#351;me ba&#351;ar&#305;s&#305;z ise 1 döndürür.<br>
	 * İşlem mesajlarına bilgiAl metodu ile erişebilirsiniz. </p>
	 * @param ocspResponse
	 * @return int
	 */
	public int matchSingle(OCSPResponse ocspResponse){
		islemMesaj.temizle();
		try {
			if(this.xmlSignatureObject.getQualifyingObject().containsUnsignedProperties()){
				if(this.xmlSignatureObject.getQualifyingObject().getUnsignedPropertiesProxy().containsCompleteRevocationRefs()){
					//Girilen dokümandan tüm OCSP Referanslarını al.
					XMLOCSPRefProxy[] ocspRefs = this.xmlSignatureObject.getQualifyingObject().getUnsignedPropertiesProxy().getCompleteRevocationRefs().getOCSPRefs();
					if(ocspRefs==null || ocspRefs.length < 1){
						islemMesaj.bilgiEkle("[x] OCSP referansı bulunamadı!");
						return 1;
					}else
						islemMesaj.bilgiEkle("OCSP referanları alındı");
					//Her bir ocspı tüm referans nodlar karşısında kontrol et.
					for(int j=0 ; j<ocspRefs.length ; j++){
						XMLOCSPRefProxy thisOCSPRef = ocspRefs[j];
						byte[] calculatedHash = XMLUtils.calculateHash(ocspResponse.getEncoded(), thisOCSPRef.getDigestMethod());
						if(Arrays.areEqual(calculatedHash, Utilities.base64Decode(thisOCSPRef.getDigestValue()))){
							islemMesaj.bilgiEkle("OCSP değeri için aynı özet değere sahip referans bulundu.");
							// The cast assumes a basic OCSP response; any other response type
							// throws and the method returns 1 through the catch.
							BasicOCSPResponse bResponse = (BasicOCSPResponse)(ocspResponse.getResponse());
							// When ByKey is present it alone is compared, against the Base64 text
							// of the responder key hash; otherwise ByName is used.
							if(thisOCSPRef.getByKey()!=null){
								if(thisOCSPRef.getByKey().equals(Utilities.base64Encode(bResponse.getResponderID().getKeyHash()))){
									islemMesaj.bilgiEkle("OCSP değeri için referans bulundu.");
									return 0;
								}else
									islemMesaj.bilgiEkle("[!] OCSP referansı içindeki ByKey Değeri uyuşmuyor.");
							}else{
								// The responder name is rendered in reversed order with
								// DefaultSymbols and compared as plain text, so the stored ByName
								// must use exactly the same string form.
								if(thisOCSPRef.getByName().equals(bResponse.getResponderID().getName().toString(true,X509Name.DefaultSymbols))){
									islemMesaj.bilgiEkle("OCSP değeri için referans bulundu.");
									return 0;
								}else
									islemMesaj.bilgiEkle("[!] OCSP referansı içindeki ByName Değeri uyuşmuyor.");
							}
						}
					}
					// Reached when no reference matched on both digest and responder identity.
					islemMesaj.bilgiEkle("[x] OCSP değeri için referans bulunamadı!");
					return 1;
				}else{
					islemMesaj.bilgiEkle("[x] CompleteRevocationRefs Nodu Bulunamadı!");
					return 1;
				}
			}else{
				islemMesaj.bilgiEkle("[x] UnsignedProperties Nodu Bulunamadı!");
				return 1;
			}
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
