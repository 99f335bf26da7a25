package tr.com.quatevio.eimza.xml;

import java.util.Date;

import tr.com.quatevio.eimza.api.AkilliKart;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.ZamanDamgasiParametreleri;
import tr.com.quatevio.eimza.xml.utils.XmlCommitmentTypeIndication;
import tr.com.quatevio.eimza.xml.utils.XmlSignaturePolicy;
import tr.com.quatevio.eimza.xml.utils.XmlSignatureProductionPlace;
import tr.com.quatevio.eimza.xml.utils.XmlSignerRole;

/**
 * Bu sınıfta; XML formatındaki veri için imzalama işlemini gerçekleştirecek {@link XMLSigner} sınıfı için parametreler bulunuyor.
 */
public class XMLSignerParameters {
	
	/**
	 * Each entry is the URI of one Reference element in the signature. The array is stored as
	 * given, so later changes by the caller are seen here.
	 */
	private String refURIs [];
	/**
	 * Name of the element that will hold the signature. It is read together with
	 * envelopingNodeNamespace.
	 */
	private String envelopingNode;
	private AkilliKart smartCard;
	private Sertifika signingCertificate;
	
	/**
	 * Defaults to Canonical XML 1.0 without comments. A different value changes the signed bytes,
	 * so signer and verifier must agree on it.
	 */
	private String canonicalizationAlgorithm = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
	/**
	 * Starts as an empty string, not null, so a caller that sets only the node name still gets a
	 * non-null namespace.
	 */
	private String envelopingNodeNamespace = "";
	/**
	 * Default digest for the references. It is separate from signingCertificateDigestMethod, and
	 * the two may differ.
	 */
	private String digestAlgorithm = "http://www.w3.org/2000/09/xmldsig#sha1";
	
	
	/**
	 * Off by default. The SignedProperties fields below apply only when this is set to true.
	 */
	private boolean addSignedProperties = false;
	
	/* SignedProperties alanlara ait parametreler baslangic */
	
	/* SignedProperties > SignedSignatureProperties */
	private Date signingTime; // SigningTime
	/**
	 * Kept as an int, not text, and starts at 1.
	 */
	private int signatureDescription = 1; // Signature Description 
	
	// SignedProperties > SignedSignatureProperties > SigningCertificate > Cert
	private byte[] signingCertificateHash = null;
	/**
	 * Issuer name and serial number identify the certificate in the SigningCertificate Cert
	 * element, together with signingCertificateHash.
	 */
	private String signingCertificateIssuerName;
	private String signingCertificateSerialNumber;
	/**
	 * Digest method for the certificate hash. It starts as SHA-1, the same as digestAlgorithm, but
	 * is set on its own.
	 */
	private String signingCertificateDigestMethod = "http://www.w3.org/2000/09/xmldsig#sha1";
		
	// SignedProperties > SignedSignatureProperties > SignaturePolicyIdentifier
	private XmlSignaturePolicy signaturePolicy;
	
	// SignedProperties > SignedSignatureProperties > SignatureProductionPlace
	private XmlSignatureProductionPlace signatureProductionPlace;
	
	// SignedProperties > SignedSignatureProperties > SignerRole
	private XmlSignerRole signerRole;
	
	/* SignedProperties alanlara ait parametreler bitis */

	/* UnsignedProperties alanlara ait parametreler baslangic */
	private String parentSignatureId; // ParentSignatureId (CounterSignature)
	
	// UnsignedProperties > UnsignedSignatureProperties > SignatureTimeStamp
	private ZamanDamgasiParametreleri timeStampParameters;
	
	/**
	 * No initial value is given, so this starts as false.
	 */
	private boolean addAllDataObjectsTimeStamp;
	
	/* UnsignedProperties alanlara ait parametreler bitis */
	
	private XmlCommitmentTypeIndication commitmentTypeIndication;
	
	/* Object alanlara ait parametreler baslangic */
	
	// Object > QualifyingProperties > SignedProperties > SignedDataObjectProperties > DataObjectFormat
	private boolean addDataObjectFormat = false;
	
	/**
	 * Stays null unless the caller sets it.
	 */
	private String defaultSignatureId = null;
	
	/**
	 * 
	 * @return İmzalama işlemini yapan akıllı kartı döndürür  
	 */
	public AkilliKart getSmartCard() {
		return smartCard;
	}
	
	/**
	 * İmzalamanın yapılacağı akıllı kartı atar.
	 * 
	 * @param smartCard İmzalamanın yapılacağı akıllı kart
	 */
	public void setSmartCard(AkilliKart smartCard) {
		this.smartCard = smartCard;
	}


	/**
	 * İmzalama işleminde kullanılacak sertifika
	 * 
	 * @return sertifika değerini döndürür
	 */
	public Sertifika getSigningCertificate() {
		return signingCertificate;
	}

	/**
	 *  İmzalamada kullanılacak sertifikayı ekle
	 * @param signingCertificate imzalamada kullanılacak sertifika
	 */
	public void setSigningCertificate(Sertifika signingCertificate) {
		this.signingCertificate = signingCertificate;
	}

	/**
	 * İmzalama işleminde uygulanan kanonikleştirme algoritmasını döndürür
	 * @return İmzalamada kullanılan kanonikleştirme algoritması
	 */
	public String getCanonicalizationAlgorithm() {
		return canonicalizationAlgorithm;
	}
	
	/**
	 * <pre>
	 * İmzalanacak xml içindeki reference etiketlerindeki uri id lerini belirler.
	 * Bu id veriyi referans gösterir.
	 * </pre>
	 * 
	 * @param refURIs referance URI bilgilerini içeren string değer.
	 */
	public void setRefURIs(String[] refURIs) {
		// The array reference is kept as is, not copied.
		this.refURIs = refURIs;
	}
	
	/**
	 * xml içindeki dataya referance eden id bilgisi
	 * @return verinin bulunduğu id bilgisini döndürür
	 */
	public String[] getRefURIs() {
		return refURIs;
	}
	
	/**
	 * <xmp>
	 * xml dokümanı içinde imzayı kapsayacak etiketi belirler.
	 * </xmp>
	 * @param envelopingNode etiket xml içinde imzayı kapsayan etiket adını belirtir
	 */
	public void setEnvelopingNode(String envelopingNode) {
		// The value is stored unchecked. Null or an empty name is passed on as given.
		this.envelopingNode = envelopingNode;
	}
	
	/**
	 * Etiket için namespace bilgisini belirler
	 * @param envelopingNodeNS
	 */
	public void setEnvelopingNodeNS(String envelopingNodeNS) {
		// Passing null here replaces the empty-string default with null.
		this.envelopingNodeNamespace = envelopingNodeNS;
	}
	
	/**
	 * <xmp>
	 * xml dokümanı içinde imzayı kapsayacak etiketi döndürür.
	 * </xmp>
	 * @return etiket adını döndürür
	 */
	public String getEnvelopingNode() {
		return envelopingNode;
	}
	
	/**
	 * 
	 * @return etiket adı için tanımlanmış namespace
	 */
	public String getEnvelopingNodeNS() {
		return envelopingNodeNamespace;
	}
	
	
	/**
	 * İmzalamada uygulanacak kanonikleştirme algoritmasını belirtir.
	 * @param canonicalizationAlgorithm örnek olarak; http://www.w3.org/TR/2001/REC-xml-c14n-20010315
	 */
	public void setCanonicalizationAlgorithm(String canonicalizationAlgorithm) {
		// Accepts any string. Nothing here checks that it names a known algorithm.
		this.canonicalizationAlgorithm = canonicalizationAlgorithm;
	}
	
	/**
	 * İmzalama işlemi uygulanacak digest algoritmasını döndürür
	 * 
	 * @return digest algoritmasını döndürür
	 */
	public String getDigestAlgorithm(){
		return digestAlgorithm;
	}
	

	/**
	 *  İmzalanacak veri için hash algoritmasını belittir
	 *  
	 * örneğin: http://www.w3.org/2000/09/xmldsig#sha1 
	 * @param digestAlgorithm imzalama işleminde istene hash algoritmasını belirtir
	 */
	public void setDigestAlgorithm(String digestAlgorithm){
		// Accepts any string. Changing it affects only the references, not the certificate digest.
		this.digestAlgorithm = digestAlgorithm;
	}
	
	/**
	 * İmza üzerinde ek signed alanların eklenip eklenmeyeceğini döndürür.
	 *  
	 *  
	 * @return signed alanların imza üzerine yazılıp yazılmayacakğını döndürür
	 */
	public boolean getAddSignedProperties() {
		return addSignedProperties;
	}
	
	/**
	 * imza üzerine signed bilgilerinin eklenip eklenmeyeceğini belirtir.
	 * 
	 * @param addSignedProperties signed nodu altına eklenecek alanlar için bilgiyi içerir
	 */
	public void setAddSignedProperties(boolean addSignedProperties) {
		// Must be true for signingTime, the certificate fields, the policy, the production place
		// and the signer role to be used.
		this.addSignedProperties = addSignedProperties;
	}
	
	/**
	 * 
	 * @return imza üzerinde bu alana yerleştirilen zaman bilgisini döndürür
	 */
	public Date getSigningTime() {
		return signingTime;
	}

	/**
	 * İmza üzerine yerleştirilecek olan zaman bilgisi
	 * 
	 * @param signingTime imzalama esnasında dataya eklenecek zaman bilgisi
	 */
	public void setSigningTime(Date signingTime) {
		// The Date is stored by reference, so changing it afterwards also changes this value.
		this.signingTime = signingTime;
	}
	
	/**
	 * İmza üzerinin açıklaması dataya bağlanabilir.
	 * 
	 * @param signatureDescription bu alana atanacak açıklama bilgisi
	 */
	public void setSignatureDescription(int signatureDescription) {
		this.signatureDescription = signatureDescription;
	}
	
	/**
	 * İmza üzerine eklenecek olan açıklama bilgisinin değerini döndürür.
	 * @return açıklama değeri
	 */
	public int getSignatureDescription() {
		return signatureDescription;
	}

	/**
	 * imzalanacak sertifikaya ait digest değeri
	 * 
	 * @return sertifikanın digest değerini döndürür
	 */
	public byte[] getSigningCertificateHash() {
		return signingCertificateHash;
	}

	/**
	 * Diğer bir şekilde imzalamaya bağlanacak olan sertifikayaya ait digest değeri 
	 * @param signingCertificateHash
	 */
	public void setSigningCertificateHash(byte[] signingCertificateHash) {
		// The byte array is kept as given, not copied.
		this.signingCertificateHash = signingCertificateHash;
	}
	
	/**
	 * Sertifikaya ait issuer değeri
	 * 
	 * @return imza ve imzalamaya bağlanacak sertifikanın issuer değerini döndürür
	 */
	public String getSigningCertificateIssuerName() {
		return signingCertificateIssuerName;
	}

	/**
	 * imza için signed alanında kullanılacak sertifika için issuerName değeri
	 * @param signingCertificateIssuerName imzalamaya bağlanacak sertifika issuer değeri
	 */
	public void setSigningCertificateIssuerName(String signingCertificateIssuerName) {
		this.signingCertificateIssuerName = signingCertificateIssuerName;
	}

	/**
	 * imzalanacak sertifikanın serial değerini döndürür.
	 * @return imzalamar için kullanılacak sertifikanın serial değeri
	 */
	public String getSigningCertificateSerialNumber() {
		return signingCertificateSerialNumber;
	}

	/**
	 * imzalama için kullanılacak sertifikanın serial değeri
	 * @param signingCertificateSerialNumber
	 */
	public void setSigningCertificateSerialNumber(
			String signingCertificateSerialNumber) {
		this.signingCertificateSerialNumber = signingCertificateSerialNumber;
	}

	/**
	 * Sertifika için hesaplanacak olan digest algoritması
	 * @return digest algoritması
	 */
	public String getSigningCertificateDigestMethod() {
		return signingCertificateDigestMethod;
	}

	/**
	 * Belittilen algoritma ile sertifikanın digest alma algoritmasını ayarlar.
	 * 
	 * örneğin; http://www.w3.org/2000/09/xmldsig#sha1
	 * @param signingCertificateDigestMethod
	 */
	public void setSigningCertificateDigestMethod(
			String signingCertificateDigestMethod) {
		// Set this to match the algorithm actually used to compute signingCertificateHash.
		this.signingCertificateDigestMethod = signingCertificateDigestMethod;
	}

	/**
	 * İmzalama için uygulanacak imza politikasını döndürür
	 * @return imza politikasını döndürür
	 */
	public XmlSignaturePolicy getSignaturePolicy() {
		return signaturePolicy;
	}
	
	
	/**
	 * İmzalama için kullanılacak imza politikasını aktarmaktadır.
	 * 
	 * @param signaturePolicy imza politikasını içeren yapı
	 */
	public void setSignaturePolicy(XmlSignaturePolicy signaturePolicy) {
		this.signaturePolicy = signaturePolicy;
	}
	
	public XmlSignatureProductionPlace getSignatureProductionPlace() {
		return signatureProductionPlace;
	}
	public void setSignatureProductionPlace(
			XmlSignatureProductionPlace signatureProductionPlace) {
		this.signatureProductionPlace = signatureProductionPlace;
	}
	public XmlSignerRole getSignerRole() {
		return signerRole;
	}
	public void setSignerRole(XmlSignerRole signerRole) {
		this.signerRole = signerRole;
	}
	public String getParentSignatureId() {
		return parentSignatureId;
	}
	public void setParentSignatureId(String parentSignatureId) {
		// Setting this marks the signature as a counter-signature of the signature with this Id.
		this.parentSignatureId = parentSignatureId;
	}
	public ZamanDamgasiParametreleri getTimeStampParameters() {
		return timeStampParameters;
	}
	public void setTimeStampParameters(ZamanDamgasiParametreleri timeStampParameters) {
		// Parameters for the SignatureTimeStamp. Null means no timestamp parameters are given.
		this.timeStampParameters = timeStampParameters;
	}
	public boolean getAddAllDataObjectTimeStamp() {
		return addAllDataObjectsTimeStamp;
	}
	public void setAddAllDataObjectTimeStamp(boolean addAllDataObjectsTimeStamp) {
		// The getter and setter are named DataObject, singular, while the field is DataObjects,
		// plural.
		this.addAllDataObjectsTimeStamp = addAllDataObjectsTimeStamp;
	}
	public XmlCommitmentTypeIndication getCommitmentTypeIndication() {
		return commitmentTypeIndication;
	}
	public void setCommitmentTypeIndication(
			XmlCommitmentTypeIndication commitmentTypeIndication) {
		this.commitmentTypeIndication = commitmentTypeIndication;
	}
	public boolean getAddDataObjectFormat() {
		return addDataObjectFormat;
	}
	public void setAddDataObjectFormat(boolean addDataObjectFormat) {
		// Controls the DataObjectFormat element under SignedDataObjectProperties.
		this.addDataObjectFormat = addDataObjectFormat;
	}

	public void setDefaultSignatureId(String defaultSignatureId) {
		this.defaultSignatureId = defaultSignatureId;
	}
	
	public String getDefaultSignatureId() {
		return defaultSignatureId;
	}
}
