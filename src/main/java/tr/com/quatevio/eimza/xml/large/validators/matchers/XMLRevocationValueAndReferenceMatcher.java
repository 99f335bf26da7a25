/*
 * Checks a signature's revocation data against its references by running the OCSP matcher and then
 * the CRL matcher, each only when that kind of value is present. It returns 0 when every present
 * kind matches and 1 otherwise. OCSP is checked first, and the first failing kind ends the check.
 * Each sub-matcher's messages are added to this object's own message list after its summary line,
 * so bilgiAl shows both levels.
 */
package tr.com.quatevio.eimza.xml.large.validators.matchers;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;

public class XMLRevocationValueAndReferenceMatcher {
	private XMLSignatureProxy xmlSignatureObject;
	private Bilgi islemMesaj = new Bilgi();
	
	public XMLRevocationValueAndReferenceMatcher(XMLSignatureProxy xmlSignatureObject){
		this.xmlSignatureObject = xmlSignatureObject;
	}
	
	/**
	 * <p>Bu metod XML içinden iptal verilerini alır. İptal Verisi değer ve referanslarını kontrol eder.</p>
	 * <p>Metot, başarılı bir eşleme gerçekleşmesi durumunda 0, başarısız bir eşleme, yani tahrifat durumunda 1 döndürür.</p>
	 * @return int
	 */
	public int match(){
		// Clearing first keeps messages from an earlier call out of this result.
		islemMesaj.temizle();
		try{
			boolean ocspValsExist = xmlSignatureObject.getQualifyingObject().getUnsignedPropertiesProxy().getRevocationValues().containsOCSPValues();
			boolean crlValsExist = xmlSignatureObject.getQualifyingObject().getUnsignedPropertiesProxy().getRevocationValues().containsCRLValues();
			// Having neither kind counts as a failure, while having only one kind is accepted with
			// a note.
			if(!ocspValsExist && !crlValsExist){
				islemMesaj.bilgiEkle("[x] İmza içerisinde OCSP ya da SİL değerleri bulunmuyor");
				return 1;
			}
			if(!ocspValsExist) islemMesaj.bilgiEkle("İmza içerisinde OCSP değerleri bulunmuyor");
			if(!crlValsExist) islemMesaj.bilgiEkle("İmza içerisinde SİL değerleri bulunmuyor");
			if(ocspValsExist){
				// A new matcher per call keeps its message list limited to this check.
				XMLOCSPValueAndReferenceMatcher ocspRefMatcher = new XMLOCSPValueAndReferenceMatcher(xmlSignatureObject);
				int ocspRefMatcherResult = ocspRefMatcher.match();
				// The sub-matchers' match methods return only 0 or 1, so any other value is never
				// seen here.
				if(ocspRefMatcherResult==1){
					islemMesaj.bilgiEkle("[x] İmza içerisindeki OCSP Değer ve Referansları Eşleştirilemedi");
					islemMesaj.bilgiEkle(ocspRefMatcher.bilgiAl());
					return 1;
				}
				islemMesaj.bilgiEkle("İmza içerisindeki OCSP Değer ve Referansları Eşleştirildi");
				islemMesaj.bilgiEkle(ocspRefMatcher.bilgiAl());
			}
			if(crlValsExist){
				XMLCRLValueAndReferenceMatcher crlRefMatcher = new XMLCRLValueAndReferenceMatcher(xmlSignatureObject);
				int crlRefMatcherResult = crlRefMatcher.match();
				if(crlRefMatcherResult==1){
					islemMesaj.bilgiEkle("[x] İmza içerisindeki SİL Değer ve Referansları Eşleştirilemedi");
					islemMesaj.bilgiEkle(crlRefMatcher.bilgiAl());
					return 1;
				}
				islemMesaj.bilgiEkle("İmza içerisindeki SİL Değer ve Referansları Eşleştirildi");
				islemMesaj.bilgiEkle(crlRefMatcher.bilgiAl());
			}
			// Reached only when each kind that exists has matched.
			return 0;
		}catch(Exception exp){
			islemMesaj.bilgiEkle("[x] İptal Verisi ve Referansları Kontrolü Sırasında Hata Oluştu");
			exp.printStackTrace();
			return 1;
		}
	}
	
	/**
	 * <p>Metodu çağrılan nesnenin anlık değerlerine göre üretilmiş işlem mesajlarını döndürür.</p>
	 * @return Bilgi
	 */
	public Bilgi bilgiAl(){
		return this.islemMesaj;
	}
}
