/*
 * Signs SOAP 1.1 and 1.2 envelopes with the shared test token and checks them with
 * XMLSOAPVerifier. imzala loads the message bytes, runs signSOAP with the parameters and the local
 * TSA, and returns the written message as a UTF-8 string. dogrula feeds such a string back and
 * returns the verifier's code: 0 for accepted and 1 for rejected in these tests. hazirla must run
 * before the token is used.
 */
package tr.com.quatevio.eimza.xml.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import tr.com.quatevio.eimza.xml.XMLSignerParameters;
import tr.com.quatevio.eimza.xml.XmlTestOrtami;

/**
 * A SOAP message's Body is signed with the token (XMLSOAPSigner.signSOAP: signature in the Header,
 * then its time stamp from the stand-in TSA) and XMLSOAPVerifier accepts it.
 */
public class XmlSoapImzaTest {

	@BeforeClass
	public static void hazirla() throws Exception {
		XmlTestOrtami.hazirla();
	}

	/**
	 * A SOAP 1.1 envelope with an empty Header; Tutar is the value the tampering test alters.
	 */
	private static final String SOAP_11 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Header/>"
			+ "<soapenv:Body><m:BelgeGonder xmlns:m=\"urn:test:belge\"><m:BelgeNo>2026-17</m:BelgeNo>"
			+ "<m:Tutar>125</m:Tutar></m:BelgeGonder></soapenv:Body></soapenv:Envelope>";

	/**
	 * A SOAP 1.2 envelope with no Header at all, so the signer has to supply one for the
	 * signature.
	 */
	private static final String SOAP_12 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\">"
			+ "<env:Body><m:BelgeGonder xmlns:m=\"urn:test:belge\"><m:BelgeNo>2026-18</m:BelgeNo>"
			+ "</m:BelgeGonder></env:Body></env:Envelope>";

	private static XMLSignerParameters parametreler() {
		XMLSignerParameters xsp = new XMLSignerParameters();
		xsp.setSigningCertificate(XmlTestOrtami.sertifika());
		xsp.setSmartCard(XmlTestOrtami.kart());
		xsp.setCanonicalizationAlgorithm("http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
		// Unlike the XAdES tests, SHA-256 is set here regardless of the API digest setting.
		xsp.setDigestAlgorithm("http://www.w3.org/2001/04/xmlenc#sha256");
		xsp.setAddSignedProperties(true);
		return xsp;
	}

	private static String imzala(String mesaj) throws Exception {
		XMLSOAPSigner signer = new XMLSOAPSigner();
		assertTrue(signer.setXmlFile(mesaj.getBytes("UTF-8")));
		assertTrue(signer.signSOAP(parametreler(), XmlTestOrtami.zdp()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(signer.getXmlFile(out));
		return out.toString("UTF-8");
	}

	private static int dogrula(String imzali) throws Exception {
		XMLSOAPVerifier verifier = new XMLSOAPVerifier();
		assertTrue(verifier.setXmlFile(imzali.getBytes("UTF-8")));
		return verifier.verifyDocument();
	}

	@Test
	public void soap11() throws Exception {
		String imzali = imzala(SOAP_11);
		// The signature's time stamp must appear in the output.
		assertTrue(imzali.contains("SignatureTimeStamp"));
		assertEquals(0, dogrula(imzali));
	}

	@Test
	public void soap12HeaderOlmadan() throws Exception {
		assertEquals(0, dogrula(imzala(SOAP_12)));
	}

	@Test
	public void eklenenHeaderGovdeninOnunde() throws Exception {
		String imzali = imzala(SOAP_12);
		assertTrue(imzali.indexOf("<Header") < imzali.indexOf("<env:Body"));
	}

	@Test
	public void degisenGovdeReddedilir() throws Exception {
		String imzali = imzala(SOAP_11);
		// Changing 125 to 925 inside the signed Body makes verification return 1.
		assertEquals(1, dogrula(imzali.replace("<m:Tutar>125</m:Tutar>", "<m:Tutar>925</m:Tutar>")));
	}

	@Test
	public void zarfOlmayanMesajImzalanamaz() throws Exception {
		XMLSOAPSigner signer = new XMLSOAPSigner();
		// The non-envelope message still loads; signSOAP is the step that refuses it.
		assertTrue(signer.setXmlFile("<Mesaj><Govde/></Mesaj>".getBytes("UTF-8")));
		assertFalse(signer.signSOAP(parametreler(), XmlTestOrtami.zdp()));
	}
}
