/*
 * Checks that the certificate values stored under an XML signature node correspond to its
 * certificate references. Each certificate's bytes are hashed with a reference's digest method and
 * compared with that reference's base64-decoded digest value. match builds a fresh
 * XMLSignatureComponentsParser and reads the references, then the values, from the node given at
 * construction. It returns 0 only when the counts are equal and every certificate finds some
 * reference; any other outcome returns 1.
 */
package tr.com.quatevio.eimza.xml.validators.matchers;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.utils.XMLSignatureComponentsParser;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import tr.com.quatevio.eimza.xml.utils.proxy.XMLCertificateReferenceProxy;
import org.bouncycastle.util.Arrays;

public class XMLCertificateValueAndReferenceMatcher {

	public XMLCertificateValueAndReferenceMatcher(XMLSignatureObject xmlSignatureObject){
		this.xmlSignatureObject = xmlSignatureObject;
	}

	private XMLSignatureObject xmlSignatureObject;
	private Bilgi islemMesaj = new Bilgi();

	/**
	 * Failure paths record different things. A missing reference list is only logged. Missing
	 * values, unequal counts and an unmatched certificate also call gecersizlikSebebiBelirle. An
	 * exception calls tamamlanamamaSebebiEkle instead.
	 */
	public int match(){
		this.islemMesaj.temizle();

		try{
			XMLSignatureComponentsParser xmlSignatureParser = new XMLSignatureComponentsParser();
			XMLCertificateReferenceProxy[] certRefs = xmlSignatureParser.GetCertificateReferences(xmlSignatureObject.getXMLSignatureNode());
			
			if (certRefs == null || certRefs.length < 1){
				islemMesaj.bilgiEkle("[x] Sertifika referansı bulunamadı!");
				islemMesaj.bilgiEkle(xmlSignatureParser.bilgiAl());
				
				return 1;
			}
			
			islemMesaj.bilgiEkle("Sertifika Referansları Alındı.");
			islemMesaj.bilgiEkle(xmlSignatureParser.bilgiAl());

			Sertifika[] certValues = xmlSignatureParser.GetCertificateValues(xmlSignatureObject.getXMLSignatureNode());
			
			if(certValues == null || certValues.length < 1){
				islemMesaj.bilgiEkle("[x] Sertifika değerleri bulunamadı!");
				islemMesaj.bilgiEkle(xmlSignatureParser.bilgiAl());
				islemMesaj.gecersizlikSebebiBelirle("Sertifika değerleri bulunamadı!");
				return 1;
			}
			
			islemMesaj.bilgiEkle("Sertifika değerleri alındı.");
			islemMesaj.bilgiEkle(xmlSignatureParser.bilgiAl());
			
			// Counts are compared before hashing, so 4 references against 3 certificates return 1
			// with no digest computed.
			if(certRefs.length != certValues.length){
				islemMesaj.bilgiEkle("[x] Sertifika değer ve referans sayıları eşit değil!");
				islemMesaj.gecersizlikSebebiBelirle("Sertifika değer ve referans sayıları eşit değil!");
				return 1;
			}
			
			islemMesaj.bilgiEkle("Sertifika değer ve referans sayıları eşit.");
			
			// Each certificate is tried against every reference until a digest matches, and the
			// first certificate with no match stops the check. Messages name the certificate by
			// sahibiAl rather than by its index.
			for (int i = 0; i < certValues.length; i++){
				Sertifika thisCertificate = certValues[i];
				boolean refFound = false;
				
				for(int j = 0; j < certRefs.length; j++){
					XMLCertificateReferenceProxy thisCertRef = certRefs[j];
					byte[] calculatedHash = XMLUtils.calculateHash(thisCertificate.getBytes(), thisCertRef.getDigestMethod());
					
					if(Arrays.areEqual(calculatedHash, Utilities.base64Decode(thisCertRef.getDigestValue()))){
						refFound = true;
						break;
					}
				}
				
				if(!refFound){
					islemMesaj.bilgiEkle("[x] '" + thisCertificate.sahibiAl() + "' sertifikası için referans bulunamadı!");
					islemMesaj.gecersizlikSebebiBelirle("'" + thisCertificate.sahibiAl() + "' sertifikası için referans bulunamadı!");
					return 1;
				}
				
				islemMesaj.bilgiEkle("'"+ thisCertificate.sahibiAl() + "' sertifikası için referans bulundu.");
			}
			
			return 0;
		} catch (Exception exp){
			islemMesaj.bilgiEkle("[x] Sertifika referans ve değerleri eşleştirilirken hata oluştu: " + exp.getMessage());
			islemMesaj.tamamlanamamaSebebiEkle("Sertifika referans ve değerleri eşleştirilirken hata oluştu: " + exp.getMessage());
			return 1;
		}
	}

	/**
	 * Returns the same Bilgi that match fills; the next match call runs temizle on the object the
	 * caller holds.
	 */
	public Bilgi bilgiAl(){
		return this.islemMesaj;
	}
}
