/*
 * Verifies SOAP-signed documents with the XMLVerifier logic, switching off the certificate
 * reference check during verification. Each XML-DSig Signature element found is wrapped as an
 * XMLSOAPSignatureObject.
 */
package tr.com.quatevio.eimza.xml.soap;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.XMLVerifier;

public class XMLSOAPVerifier extends XMLVerifier
{
	@Override
	public int verifyDocument()
	{
		// Sertifika referans kontrolü doğrulama süresince kapatılır, sonra önceki ayar geri yüklenir.
		boolean sertifikaReferansKontrolu = ApiAyarlari.sertifikaReferansiKontroluYapiliyormu();
		// If super.verifyDocument throws, the restore below is skipped.
		ApiAyarlari.sertifikaReferansiKontroluYapilsin(false);	
		int result = super.verifyDocument();
		ApiAyarlari.sertifikaReferansiKontroluYapilsin(sertifikaReferansKontrolu);	
		return result;
	}
	
	@Override
	public List<XMLSignatureObject> getXmlSignatures()
	{
		try
		{
		// Checks if signature is cached
		if(xmlSignatures==null)
		{
		// Collects every XML-DSig Signature element in the whole document, in document order. When
		// none is found the cache stays null, so the next call searches again.
		NodeList signatureNodeList = xmlDocument.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#","Signature");
			if((signatureNodeList==null) || (signatureNodeList.getLength()==0))
			{
				System.out.println("Signature nodu bulunamadı");
				return null;
			}
			xmlSignatures = new ArrayList<XMLSignatureObject>();
			for(int i =0;i<signatureNodeList.getLength();i++)
			{
				XMLSOAPSignatureObject xmlSignatureObject = new XMLSOAPSignatureObject(xmlDocument,signatureNodeList.item(i));
				xmlSignatures.add(xmlSignatureObject);
			}
		}
		return xmlSignatures;
		}
		catch(Exception exp)
		{
			// The cache is cleared, so a list left half-built by the failure is not returned by
			// later calls.
			xmlSignatures = null;
			exp.printStackTrace();
			return null;
		}
	}
}
