/*
 * Describes a signature policy by its id, the digest of its policy document, the digest algorithm
 * URI, a location URI and a description. An instance comes from one of three places. The built-in
 * policies read a classpath resource and hash it with SHA-256. createNewPolicy reads a file on
 * disk and uses an algorithm the caller chooses. The constructors take a digest that was already
 * computed. The first two paths both go through createPolicy, which hashes the bytes with
 * XMLUtils.calculateHash and wraps any failure.
 */
package tr.com.quatevio.eimza.xml.utils;

import java.io.File;

import tr.com.quatevio.eimza.utils.Utilities;

/**
 * Bu sınıf elektronik imza profillerini temsilen kullanılır.
 */
public class XmlSignaturePolicy {

	private static final int P1 = 1;
	
	public static final int P2 = 2; //Kısa dönemli ve SİL kontrollü e-imza politikası.
	public static final int P3 = 3; //Uzun dönemli ve SİL kontrollü e-imza politikası.
	public static final int P4 = 4; //Uzun dönemli ve ÇİSDuP kontrollü e-imza politikası.
	
	private static final String P1_ID = "";
	public static final String P2_ID = "2.16.792.1.61.0.1.5070.3.1.1";
	public static final String P3_ID = "2.16.792.1.61.0.1.5070.3.2.1";
	public static final String P4_ID = "2.16.792.1.61.0.1.5070.3.3.1";

	private static final String DIGEST_ALG = "http://www.w3.org/2001/04/xmlenc#sha256";

	private String id;
	private byte[] hash;
	private String algorithm;
	private String uri;
	private String description;

	/**
	 * Accepts only 2, 3 or 4, the P2 to P4 values. Any other number, including 1, throws before
	 * any resource is read.
	 */
	public static XmlSignaturePolicy getPredefinedPolicy(int policyName) throws Exception {

		String policyDosyaYolu = null;
		String policyId;
		String descr;
		String spuri;
		
		switch (policyName) {
		
		case 2:
			policyDosyaYolu = "/tr/com/quatevio/eimza/xml/utils/profiles/xades_2_16_792_1_61_0_1_5070_3_1_1.xml";
			policyId = "2.16.792.1.61.0.1.5070.3.1.1";
			spuri = "http://www.eimza.gov.tr/EimzaPolitikalari/XML_216792161015070311.xml";
			descr = "K\u0131sa Dönemli ve SİL Kontrollü Güvenli Elektronik imza Politikası";
			break;

		case 3:
			policyDosyaYolu = "/tr/com/quatevio/eimza/xml/utils/profiles/xades_2_16_792_1_61_0_1_5070_3_2_1.xml";
			policyId = "2.16.792.1.61.0.1.5070.3.2.1";
			spuri = "http://www.eimza.gov.tr/EimzaPolitikalari/XML_216792161015070321.xml";
			descr = "Uzun Dönemli ve SİL Kontrollü Güvenli Elektronik imza Politikası";
			break;

		case 4:
			policyDosyaYolu = "/tr/com/quatevio/eimza/xml/utils/profiles/xades_2_16_792_1_61_0_1_5070_3_3_1.xml";
			policyId = "2.16.792.1.61.0.1.5070.3.3.1";
			spuri = "http://www.eimza.gov.tr/EimzaPolitikalari/XML_216792161015070331.xml";
			descr = "Uzun Dönemli ve \u00c7\u0130SDup Kontrollü Güvenli Elektronik imza Politikası";
			break;

		default :
			throw new Exception("Ge\u00e7ersiz Profil Tan\u0131m\u0131");
		}
		
		//Policy PDF'i için:
		policyDosyaYolu = "/tr/com/quatevio/eimza/xml/utils/profiles/temp_profil.pdf";
		// The resource path and URI chosen in the switch are replaced here. All three predefined
		// policies therefore hash the same bundled PDF and report the same URI, while their id and
		// description still differ by case.
		spuri = "http://www.tk.gov.tr/bilgi_teknolojileri/elektronik_imza/dosyalar/Elektronik_Imza_Kullanim_Profilleri_Rehberi.pdf";
		
		byte[] policyBytes = Utilities.readBytesFromStream(XmlSignaturePolicy.class.getResourceAsStream(policyDosyaYolu));
		
		return createPolicy(policyId, policyBytes, DIGEST_ALG, spuri, descr);
	}

	/**
	 * Any exception from hashing or construction is rethrown as a plain Exception with the
	 * original as its cause, so callers see a single failure type.
	 */
	private static XmlSignaturePolicy createPolicy(String profilId, byte[] profileBytes, String profilHashAlgorithm, String spuri, String descr) throws Exception {

		try {
			byte[] ozetBytes = XMLUtils.calculateHash(profileBytes, profilHashAlgorithm);
			return new XmlSignaturePolicy(profilId, profilHashAlgorithm, ozetBytes, spuri, descr);

		} catch (Exception exp) {

			throw new Exception("\u00f6zet de\u011feri Hesaplanamad\u0131", exp);
		}

	}

	/**
	 * Reads the whole file into memory and hashes it with the given algorithm URI. If
	 * XMLUtils.calculateHash cannot use that URI, the failure arrives wrapped by createPolicy.
	 */
	public static XmlSignaturePolicy createNewPolicy(String profilId, String profilYolu, String profilOzetAlgoritmasi, String spuri,  String descr) throws Exception {

		byte[] profileBytes = Utilities.getBytesFromFile(new File(profilYolu));
		return createPolicy(profilId, profileBytes, profilOzetAlgoritmasi, spuri, descr);
	}

	/**
	 * Behaves like the five-argument form with a null description.
	 */
	public static XmlSignaturePolicy createNewPolicy(String profilId, String profilYolu, String profilOzetAlgoritmasi, String spuri) throws Exception {
		return createNewPolicy(profilId, profilYolu, profilOzetAlgoritmasi, spuri, null);
	}
	
	/**
	 * Does no hashing: the given digest is stored as supplied, and the URI and description are
	 * null.
	 */
	public XmlSignaturePolicy(String id, String ozetAlgoritmasi, byte[] ozetDegeri) {
		this(id, ozetAlgoritmasi, ozetDegeri, null, null);
	}

	public XmlSignaturePolicy(String id, String ozetAlgoritmasi, byte[] ozetDegeri, String spuri) {
		this(id, ozetAlgoritmasi, ozetDegeri, spuri, null);
	}
	/**
	 * Yeni bir imza politikasi olusturur
	 * @param id policy id
	 * @param ozetAlgoritmasi policy özet algoritmasi
	 * @param ozetDegeri policy özet degeri
	 * @param spuri policy adresi
	 * @param descr policy açıklaması
	 */
	public XmlSignaturePolicy(String id, String ozetAlgoritmasi, byte[] ozetDegeri, String spuri, String descr) {
		// The digest array is kept by reference, so later changes to the caller's array show
		// through getHash.
		this.id = id;
		this.algorithm = ozetAlgoritmasi;
		this.hash = ozetDegeri;
		this.uri = spuri;
		this.description = descr;
	}

	public String getId() {
		return id;
	}

	public byte[] getHash() {
		return hash;
	}

	public String getHashAlgorithm() {
		return algorithm;
	}

	public String getSPuri() {
		return this.uri;
	}

	/**
	 * Compares the id exactly against the three predefined ids. A null id throws
	 * NullPointerException.
	 */
	public boolean isPolicyPredefined() {
		if (id.equals(P2_ID) || id.equals(P3_ID) || id.equals(P4_ID)) {
			return true;
		}

		return false;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns null for any id other than the three predefined ones, and also when reading the
	 * resource fails. As in getPredefinedPolicy, the chosen path is replaced by the shared PDF
	 * path before reading.
	 */
	public static byte[] getPredefinedPolicyFile(String id) {
		String policyFilePath = "";
		
		if (id.equals(P2_ID)) {
			policyFilePath = "/tr/com/quatevio/eimza/xml/utils/profiles/xades_2_16_792_1_61_0_1_5070_3_1_1.xml";
		} else if (id.equals(P3_ID)) {
			policyFilePath = "/tr/com/quatevio/eimza/xml/utils/profiles/xades_2_16_792_1_61_0_1_5070_3_2_1.xml";
		} else if (id.equals(P4_ID)) {
			policyFilePath = "/tr/com/quatevio/eimza/xml/utils/profiles/xades_2_16_792_1_61_0_1_5070_3_3_1.xml";
		} else {
			return null;
		}
		
		//Policy PDF için:
		policyFilePath = "/tr/com/quatevio/eimza/xml/utils/profiles/temp_profil.pdf";
		
		try {
			return Utilities.readBytesFromStream(XmlSignaturePolicy.class.getResourceAsStream(policyFilePath));
		} catch (Exception exp) {
			// The failure is only printed, not rethrown, so a null result is the caller's only
			// signal.
			exp.printStackTrace();
			return null;
		}
	}
}
