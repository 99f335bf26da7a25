/*
 * Checks that the CRL values stored under an XML signature node correspond to the CRL references
 * stored beside them. The check hashes each value's bytes with the digest algorithm named in a
 * reference and compares the result with that reference's base64-decoded digest value. Each public
 * check builds a fresh XMLSignatureComponentsParser and reads the references from the node held
 * since construction. It returns 0 for a full match, or 1 for missing data, a mismatch or an
 * exception, and it logs its steps to the one Bilgi shared with bilgiAl.
 */
package tr.com.quatevio.eimza.xml.validators.matchers;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.utils.XMLSignatureComponentsParser;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import tr.com.quatevio.eimza.xml.utils.proxy.XMLCRLReferenceProxy;
import org.bouncycastle.util.Arrays;

public class XMLCRLValueAndReferenceMatcher {
	
	public XMLCRLValueAndReferenceMatcher(XMLSignatureObject xmlSignatureObject) {
		this.xmlSignatureObject = xmlSignatureObject;
	}

	private XMLSignatureObject xmlSignatureObject;
	/**
	 * Log shared by all checks and bilgiAl. Each check starts by calling temizle on it, so it
	 * should be read before the next check runs.
	 */
	private Bilgi islemMesaj = new Bilgi();

	/**
	 * Compares every CRL value read from the signature with the references. Counts must be equal
	 * before any hashing, so 2 references and 3 values return 1 without computing a digest.
	 */
	public int match() {
		this.islemMesaj.temizle();

		try {

			XMLSignatureComponentsParser xmlSignatureParser = new XMLSignatureComponentsParser();
			XMLCRLReferenceProxy[] crlRefs = xmlSignatureParser.GetCRLReferences(xmlSignatureObject.getXMLSignatureNode());

			// A null or empty reference array ends the check with 1. The parser's own messages are
			// appended after this one.
			if (crlRefs == null || crlRefs.length < 1){
				islemMesaj.bilgiEkle("[x] SİL Referansı Bulunamadı!");
				islemMesaj.bilgiEkle(xmlSignatureParser.bilgiAl());
				
				return 1;
			}
			
			islemMesaj.bilgiEkle("SİL Referansları Alındı.");
			islemMesaj.bilgiEkle(xmlSignatureParser.bilgiAl());
			
			Sil[] crlValues = xmlSignatureParser.GetCRLValues(xmlSignatureObject.getXMLSignatureNode(), false);
			if(crlValues == null || crlValues.length < 1){
				islemMesaj.bilgiEkle("[x] SİL Değerleri Bulunamadı!");
				islemMesaj.bilgiEkle(xmlSignatureParser.bilgiAl());
				return 1;
			}
			
			islemMesaj.bilgiEkle("SİL Değerleri Alındı.");
			islemMesaj.bilgiEkle(xmlSignatureParser.bilgiAl());

			// Equal counts are required, but the pairing below is not positional: value i may
			// match any reference j.
			if(crlRefs.length != crlValues.length){
				
				islemMesaj.bilgiEkle("[x] SİL Değer ve Referans Sayıları Eşit Değil!");
				
				return 1;
			}
			
			islemMesaj.bilgiEkle("SİL Değer ve Referans Sayıları Eşit.");
			
			// Every reference is tried for each value until a digest matches. With 3 values and 3
			// references this is at most 9 digest computations. The first value with no match
			// returns 1, so later values are never checked.
			for (int i = 0; i < crlValues.length; i++){
				Sil thisCRL = crlValues[i];
				boolean refFound = false;
				for(int j = 0; j < crlRefs.length; j++){
					XMLCRLReferenceProxy thisCRLRef = crlRefs[j];
					// hash algoritması CRL referansından alınır
					byte[] calculatedHash = XMLUtils.calculateHash(thisCRL.byteArrayAl(), thisCRLRef.getDigestAlgorithm());
					if(Arrays.areEqual(calculatedHash, Utilities.base64Decode(thisCRLRef.getDigestValue()))){
						refFound = true;
						break;
					}
				}
				
				if(!refFound){
					islemMesaj.bilgiEkle("[x] " + (i + 1) +". SİL değeri için referans bulunamadı!");
					
					return 1;
				}
				
				islemMesaj.bilgiEkle((i + 1) + ". SİL değeri için referans bulundu.");
			}
						
			return 0;
		} catch (Exception exp){
			islemMesaj.bilgiEkle("[x] SİL referans ve değer eşleştirme sırasında hata oluştu: " + exp.getMessage());
			islemMesaj.tamamlanamamaSebebiEkle("SİL referans ve değer eşleştirme sırasında hata oluştu: " + exp.getMessage());
			return 1;
		}
	}
	
	/**
	 * Matches caller-supplied CRL values instead of values read from the signature, with no count
	 * comparison. An empty array skips the loop and returns 0 once at least one reference exists.
	 * A null array also yields 1.
	 */
	public int matchRange(Sil[] crlValues){
		this.islemMesaj.temizle();
		try{
			XMLSignatureComponentsParser xmlSignatureParser = new XMLSignatureComponentsParser();
			XMLCRLReferenceProxy[] crlRefs = xmlSignatureParser.GetCRLReferences(xmlSignatureObject.getXMLSignatureNode());

			if (crlRefs == null || crlRefs.length < 1)
			{
				islemMesaj.bilgiEkle("[x] SİL Referansı Bulunamadı");
				islemMesaj.bilgiEkle(xmlSignatureParser.bilgiAl());
				
				return 1;
			}
			
			islemMesaj.bilgiEkle("SİL Referansları Alındı");
			islemMesaj.bilgiEkle(xmlSignatureParser.bilgiAl());
			for (int i = 0; i < crlValues.length; i++)
			{
				Sil thisCRL = crlValues[i];
				boolean refFound = false;
				
				for (int j = 0; j < crlRefs.length; j++)
				{
					XMLCRLReferenceProxy thisCRLRef = crlRefs[j];
					// hash algoritması CRL referansından alınır
					byte[] calculatedHash = XMLUtils.calculateHash(thisCRL.byteArrayAl(), thisCRLRef.getDigestAlgorithm());
					
					if(Arrays.areEqual(calculatedHash, Utilities.base64Decode(thisCRLRef.getDigestValue()))){
						refFound = true;
						break;
					}
				}
				
				if(!refFound){
					islemMesaj.bilgiEkle("[x] " + (i + 1) +". SİL değeri için referans bulunamadı");
					return 1;
				}
				
				islemMesaj.bilgiEkle((i + 1) + ". SİL değeri için referans bulundu.");
			}

			return 0;
		} catch (Exception exp){
			islemMesaj.bilgiEkle("[x] SİL referans ve değer eşleştirme sırasında hata oluştu: " + exp.getMessage());
			islemMesaj.tamamlanamamaSebebiEkle("SİL referans ve değer eşleştirme sırasında hata oluştu: " + exp.getMessage());
			return 1;
		}
	}
	
	/**
	 * Checks one CRL. It returns 0 at the first reference whose digest equals the hash of the
	 * CRL's bytes, and 1 after all references fail. A null CRL also yields 1.
	 */
	public int matchSingle(Sil crl){
		islemMesaj.temizle();
		try{
			XMLSignatureComponentsParser xmlSignatureParser = new XMLSignatureComponentsParser();
			XMLCRLReferenceProxy[] crlRefs = xmlSignatureParser.GetCRLReferences(xmlSignatureObject.getXMLSignatureNode());

			if (crlRefs == null || crlRefs.length < 1)
			{
				islemMesaj.bilgiEkle("[x] SİL Referansı Bulunamadı");
				islemMesaj.bilgiEkle(xmlSignatureParser.bilgiAl());
				return 1;
			}
			islemMesaj.bilgiEkle("SİL Referanları Alındı");
			islemMesaj.bilgiEkle(xmlSignatureParser.bilgiAl());

			for (int j = 0; j < crlRefs.length; j++)
			{
				XMLCRLReferenceProxy thisCRLRef = crlRefs[j];
				// hash algoritması CRL referansından alınır
				byte[] calculatedHash = XMLUtils.calculateHash(crl.byteArrayAl(), thisCRLRef.getDigestAlgorithm());
				
				if(Arrays.areEqual(calculatedHash, Utilities.base64Decode(thisCRLRef.getDigestValue()))){
					islemMesaj.bilgiEkle("SİL Değeri için referans bulundu");
					return 0;
				}
			}
			
			islemMesaj.bilgiEkle("[x] SİL değeri için referans bulunamadı");

			return 1;
		} catch (Exception exp){
			islemMesaj.bilgiEkle("[x] SİL referans ve değer eşleştirme sırasında hata oluştu: " + exp.getMessage());
			islemMesaj.tamamlanamamaSebebiEkle("SİL referans ve değer eşleştirme sırasında hata oluştu: " + exp.getMessage());
			return 1;
		}
	}

	/**
	 * Returns the live log object itself, on which the next check calls temizle.
	 */
	public Bilgi bilgiAl(){
		return this.islemMesaj;
	}
}
