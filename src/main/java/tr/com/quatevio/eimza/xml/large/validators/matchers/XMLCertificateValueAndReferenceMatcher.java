package tr.com.quatevio.eimza.xml.large.validators.matchers;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.large.proxies.XMLCertProxy;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import org.bouncycastle.util.Arrays;

/**
 * <p>Bu sınıf kendisine yüklenene bir XML imzaya ait sertifika değer ve referanlarını eşleştirmektedir.</p>
 */
public class XMLCertificateValueAndReferenceMatcher {
	private XMLSignatureProxy xmlSignatureObject;
	private Bilgi islemMesaj = new Bilgi();
	
	public XMLCertificateValueAndReferenceMatcher(XMLSignatureProxy xmlSignatureObject){
		this.xmlSignatureObject = xmlSignatureObject;
	}
	
	/**
	 * <p>Bu metot XMLSignatureProxy sınıfı içinde bulunan sertifika değer ve referanslarını eşleşitirir.<br>
	 * Eşleşme gerçekleşirse 0, eşleşme gerçekleşmezse 1 döndürür.<br>
	 * İşlem mesajlarına bilgiAl metodu ile erişebilirsiniz. </p>
	 * @return int
	 */
	public int match(){
		islemMesaj.temizle();
		try {
			//Girilen dokümandan tüm Sertifika Referanslarını al.
			XMLCertProxy[] certRefs = this.xmlSignatureObject.getQualifyingObject().getUnsignedPropertiesProxy().getCompleteCertificateRefs().getCertRefs();
			if(certRefs==null || certRefs.length < 1){
				islemMesaj.bilgiEkle("[x] Sertifika referansı bulunamadı!");
				return 1;
			}else
				islemMesaj.bilgiEkle("Sertifika Referansları Alındı.");
			//Girilen dokümandan tüm sertifika değerlerini al.
			Sertifika[] certValues = this.xmlSignatureObject.getQualifyingObject().getUnsignedPropertiesProxy().getCertificateValues();
			if(certValues==null || certValues.length < 1){
				islemMesaj.bilgiEkle("[x] Sertifika değerleri bulunamadı!");
				islemMesaj.gecersizlikSebebiBelirle("Sertifika değerleri bulunamadı!");
				return 1;
			}else
				islemMesaj.bilgiEkle("Sertifika değerleri alındı.");
			//Referans sayısı, sertifika değer sayısına eşit mi kontrol et.
			if(certRefs.length!=certValues.length){
				islemMesaj.bilgiEkle("[x] Sertifika değer ve referans sayıları eşit değil!");
				islemMesaj.gecersizlikSebebiBelirle("Sertifika değer ve referans sayıları eşit değil!");
				return 1;
			}else
				islemMesaj.bilgiEkle("Sertifika değer ve referans sayıları eşit.");
			//Her bir sertifikayı tüm referans nodlar karşısında kontrol et.
			for(int i=0 ; i<certValues.length ; i++){
				Sertifika thisCertificate = certValues[i];
				boolean refFound = false;
				for(int j=0 ; j<certRefs.length ; j++){
					XMLCertProxy thisCertRef = certRefs[j];
					// The hash is taken over the certificate's encoded bytes with the algorithm
					// named by the reference being tried.
					byte[] calculatedHash = XMLUtils.calculateHash(thisCertificate.getBytes(), thisCertRef.getDigestMethod());
					if(Arrays.areEqual(calculatedHash, Utilities.base64Decode(thisCertRef.getDigestValue()))){
						refFound = true;
						break;
					}
				}
				if(!refFound){
					// Messages name the certificate by its owner, so the failing certificate can
					// be told apart in the output.
					islemMesaj.bilgiEkle("[x] '"+ thisCertificate.sahibiAl() +"' sertifikası için referans bulunamadı!");
					islemMesaj.gecersizlikSebebiBelirle("'"+ thisCertificate.sahibiAl() +"' sertifikası için referans bulunamadı!");
					return 1;
				}
				islemMesaj.bilgiEkle("'"+ thisCertificate.sahibiAl() +"' sertifikası için referans bulundu.");
			}
			return 0;
		}catch(Exception exp){
			// The exception message is recorded only in bilgiEkle; no invalidity reason is set on
			// this path.
			islemMesaj.bilgiEkle("[x] Sertifika referans ve değerleri eşleştirilirken hata oluştu!");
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
