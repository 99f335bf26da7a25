/*
 * Checks that the OCSP responses stored under an XML signature node correspond to its OCSP
 * references. A reference matches a response only when two tests pass. First, the hash of the
 * response's encoding, computed with the reference's digest algorithm, must equal the reference's
 * base64-decoded digest value. Second, the reference's responder identity must equal the responder
 * ID inside the response. match checks all stored responses and matchSingle checks one the caller
 * supplies; both build a fresh XMLSignatureComponentsParser, log to the Bilgi returned by bilgiAl,
 * and return 0 on success or 1 on any failure or exception.
 */
package tr.com.quatevio.eimza.xml.validators.matchers;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.utils.XMLSignatureComponentsParser;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import tr.com.quatevio.eimza.xml.utils.proxy.XMLOCSPReferenceProxy;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import tr.com.quatevio.security.asn1.ocsp.OCSPResponse;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.util.Arrays;

public class XMLOCSPValueAndReferenceMatcher {
	
	public XMLOCSPValueAndReferenceMatcher(XMLSignatureObject xmlSignatureObject){
		this.xmlSignatureObject = xmlSignatureObject;
	}

	private XMLSignatureObject xmlSignatureObject;
	private Bilgi islemMesaj = new Bilgi();

	/**
	 * Requires at least one reference, at least one value and equal counts before any hashing. For
	 * example, 2 references and 1 response return 1 at the count check.
	 */
	public int match(){
		this.islemMesaj.temizle();
		try{

			XMLSignatureComponentsParser xmlSignatureParser = new XMLSignatureComponentsParser();
			XMLOCSPReferenceProxy[] ocspRefs = xmlSignatureParser.GetOCSPReferences(xmlSignatureObject.getXMLSignatureNode());
			
			if (ocspRefs == null || ocspRefs.length < 1){
				islemMesaj.bilgiEkle("[x] OCSP referansı bulunamadı!");
				islemMesaj.bilgiEkle(xmlSignatureParser.bilgiAl());
				return 1;
			}
			
			islemMesaj.bilgiEkle("OCSP referanları alındı.");
			islemMesaj.bilgiEkle(xmlSignatureParser.bilgiAl());
			
			OCSPResponse[] ocspValues = xmlSignatureParser.GetOCSPValues(xmlSignatureObject.getXMLSignatureNode(), false);
			
			if(ocspValues == null || ocspValues.length < 1){
				islemMesaj.bilgiEkle("[x] OCSP değerleri bulunamadı!");
				islemMesaj.bilgiEkle(xmlSignatureParser.bilgiAl());
				return 1;
			}
			
			islemMesaj.bilgiEkle("OCSP değerleri alındı.");
			islemMesaj.bilgiEkle(xmlSignatureParser.bilgiAl());
			
			if(ocspRefs.length != ocspValues.length){
				islemMesaj.bilgiEkle("[x] OCSP değer ve referans sayıları eşit değil!");
				return 1;
			}
			
			islemMesaj.bilgiEkle("Sertifika değer ve referans sayıları eşit.");
			
			// The inner loop stops at the first reference that passes both tests. A reference
			// whose digest matches but whose responder differs only logs a "[!]" warning, and the
			// search goes on with the next reference.
			for (int i = 0; i < ocspValues.length; i++){
				OCSPResponse thisOCSPResponse = ocspValues[i];
				boolean refFound = false;
				
				for(int j = 0; j < ocspRefs.length; j++){
					XMLOCSPReferenceProxy thisOCSPRef = ocspRefs[j];
					byte[] calculatedHash = XMLUtils.calculateHash(thisOCSPResponse.getEncoded(), thisOCSPRef.getDigestAlgorithm());
					
					if(Arrays.areEqual(calculatedHash, Utilities.base64Decode(thisOCSPRef.getDigestValue()))){
						// Only a digest match reaches the cast below. A response of another type
						// makes the cast throw, and the check returns 1 through the catch.
						islemMesaj.bilgiEkle("OCSP değeri için aynı özet değere sahip referans bulundu.");
						// özet eşleşse de yanıtlayıcı kimliği (ByKey ya da ByName) ayrıca karşılaştırılır
						BasicOCSPResponse bResponse = (BasicOCSPResponse) thisOCSPResponse.getResponse();
						// A non-null ByKey decides the test alone: it is compared as a string with
						// the base64 encoding of the response's responder key hash. Otherwise
						// ByName must equal the responder name rendered by X509Name.toString with
						// reversed order and the default attribute symbols. A reference with
						// neither set throws and ends in the catch.
						if(thisOCSPRef.getByKey() != null){
							if(thisOCSPRef.getByKey().equals(Utilities.base64Encode(bResponse.getResponderID().getKeyHash()))){
								islemMesaj.bilgiEkle("OCSP değeri için referans bulundu.");
								refFound = true;
								break;
							}
							else{
								islemMesaj.bilgiEkle("[!] OCSP referansı içindeki ByKey Değeri uyuşmuyor.");
							}
						}
						else{
							if(thisOCSPRef.getByName().equals(bResponse.getResponderID().getName().toString(true, X509Name.DefaultSymbols))){
								islemMesaj.bilgiEkle("OCSP değeri için referans bulundu.");
								refFound = true;
								break;
							}
							else{
								islemMesaj.bilgiEkle("[!] OCSP referansı içindeki ByName Değeri uyuşmuyor.");
							}
						}
					}
				}
				
				// The first response with no passing reference returns 1, so later responses stay
				// unchecked.
				if(!refFound){
					islemMesaj.bilgiEkle("[x] " + (i + 1) +". OCSP değeri için referans bulunamadı!");
					return 1;
				}
				
				islemMesaj.bilgiEkle((i + 1) + ". OCSP değeri için referans bulundu.");
			}
			
			return 0;
		} catch (Exception exp){
			islemMesaj.bilgiEkle("[x] OCSP referans ve değer eşleştirme sırasında hata oluştu: " + exp.getMessage());
			islemMesaj.tamamlanamamaSebebiEkle("OCSP referans ve değer eşleştirme sırasında hata oluştu: " + exp.getMessage());
			return 1;
		}
	}
	
	/**
	 * Applies the same two tests to a single caller-supplied response, with no count comparison.
	 * It returns 0 at the first reference that passes both tests and 1 after all references fail.
	 * A null response also yields 1.
	 */
	public int matchSingle(OCSPResponse ocspResponse){
		this.islemMesaj.temizle();
		try{
			XMLSignatureComponentsParser xmlSignatureParser = new XMLSignatureComponentsParser();
			XMLOCSPReferenceProxy[] ocspRefs = xmlSignatureParser.GetOCSPReferences(xmlSignatureObject.getXMLSignatureNode());

			if (ocspRefs == null || ocspRefs.length < 1){
				islemMesaj.bilgiEkle("[x] OCSP referansı bulunamadı!");
				islemMesaj.bilgiEkle(xmlSignatureParser.bilgiAl());

				return 1;
			}
			
			islemMesaj.bilgiEkle("OCSP referanları alındı");
			islemMesaj.bilgiEkle(xmlSignatureParser.bilgiAl());
			for (int j = 0; j < ocspRefs.length; j++){
				XMLOCSPReferenceProxy thisOCSPRef = ocspRefs[j];
				byte[] calculatedHash = XMLUtils.calculateHash(ocspResponse.getEncoded(), thisOCSPRef.getDigestAlgorithm());
				if(Arrays.areEqual(calculatedHash, Utilities.base64Decode(thisOCSPRef.getDigestValue()))){
					islemMesaj.bilgiEkle("OCSP değeri için aynı özet değere sahip referans bulundu.");
					// özet eşleşse de yanıtlayıcı kimliği (ByKey ya da ByName) ayrıca karşılaştırılır
					BasicOCSPResponse bResponse = (BasicOCSPResponse) ocspResponse.getResponse();
					if(thisOCSPRef.getByKey() != null){
						if(thisOCSPRef.getByKey().equals(Utilities.base64Encode(bResponse.getResponderID().getKeyHash()))){
							islemMesaj.bilgiEkle("OCSP değeri için referans bulundu.");
							return 0;
						}
						else{
							islemMesaj.bilgiEkle("[!] OCSP referansı içindeki ByKey Değeri uyuşmuyor.");
						}
					}
					else{
						if(thisOCSPRef.getByName().equals(bResponse.getResponderID().getName().toString(true, X509Name.DefaultSymbols))){
							islemMesaj.bilgiEkle("OCSP değeri için referans bulundu.");
							return 0;
						}
						else{
							islemMesaj.bilgiEkle("[!] OCSP referansı içindeki ByName Değeri uyuşmuyor.");
						}
					}
				}
			}
			
			islemMesaj.bilgiEkle("[x] OCSP değeri için referans bulunamadı!");
			
			return 1;
		} catch (Exception exp){
			islemMesaj.bilgiEkle("[x] OCSP referans ve değer eşleştirme sırasında hata oluştu: " + exp.getMessage());
			islemMesaj.tamamlanamamaSebebiEkle("OCSP referans ve değer eşleştirme sırasında hata oluştu: " + exp.getMessage());
			return 1;
		}
	}
	
	/**
	 * Returns the same Bilgi that the checks fill; the next check runs temizle on the object the
	 * caller holds.
	 */
	public Bilgi bilgiAl(){
		return this.islemMesaj;
	}
}
