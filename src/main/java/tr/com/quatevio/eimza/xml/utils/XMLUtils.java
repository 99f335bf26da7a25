package tr.com.quatevio.eimza.xml.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.apache.xml.security.Init;
import org.apache.xml.security.c14n.Canonicalizer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.XMLDocument;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.validators.timestamp.XMLTimeStampProxy;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import tr.com.quatevio.security.util.CMSHelper;

/**
 * Yardımcı işlevlerin bulunduğu sınıf.
 *
 */
public class XMLUtils {
    
    private static SimpleNamespaceContext nsContext = new SimpleNamespaceContext();
    
    static {
        // Prefixes registered here are the ones XPath strings in this class can use, such as
        // ds:Signature.
        nsContext.add("http://www.w3.org/2000/09/xmldsig#","ds");
        nsContext.add("http://uri.etsi.org/01903/v1.3.2#","xades"); 
        nsContext.add("http://uri.etsi.org/01903/v1.4.1#","xades141"); 
        Init.init();
    }
    
    
    /**
     * Verilen dom Node nesnesini byte dizisine dönüştürür
     * 
     * @param node dom Node nesnesi
     * @param encoding karakter dönüşüm şeması
     * @return bytes
     */
    public static byte[] transformNodeToBytes(Node node, String encoding) {
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // A new transformer is made on every call. No XML declaration is written, and a
            // transform error returns null.
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, encoding);
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.transform(new DOMSource(node), new StreamResult(baos));
        } catch (TransformerException te) {
            System.out.println("nodeToString Transformer Exception");
            return null;
        }
        return baos.toByteArray();
    }

    
    /**
     * Xml de kullanılan Ets digest fonksiyonuna karşı, Java kütüphanesinde hangi isimle bulunduğunu döndürür.
     * 
     * @param xmlDigestNS
     * @return Xml de kullanılan Ets digest fonksiyonun İsmi
     * @throws Exception
     */
    public static String getSimpleDigestAlgorithmName(String xmlDigestNS) throws Exception {
    // Only three digest URIs are recognised. Any other URI throws, and a null URI throws
    // NullPointerException.
    if (xmlDigestNS.equals("http://www.w3.org/2000/09/xmldsig#sha1"))
            return "SHA-1";
        else if (xmlDigestNS.equals("http://www.w3.org/2001/04/xmlenc#sha256"))
            return "SHA-256";
        else if (xmlDigestNS.equals("http://www.w3.org/2001/04/xmldsig-more#sha384"))
            return "SHA-384";
        else
            throw new Exception("Unsupported Digest Name: "
                    + xmlDigestNS);
    }
    
    
    /**
     * Şifreleme algoritmasının javadaki ismi ve Digest Algoritmasnın gerekli paramtreleri göre hangi imzalama fonksiyonunun kullanılacağını döndürür.
     * 
     * @param encAlg
     * @param digAlg
     * @return  Kullanılacak olan imzalama algoritması ismi
     * @throws Exception
     */
    public static String getSignatureAlgorithm(String encAlg, String digAlg) throws Exception {
    if (encAlg.equals("RSA")) {
            // For RSA the digest name must carry a hyphen ("SHA-1", "SHA-256"), as returned by
            // getSimpleDigestAlgorithmName.
            if (digAlg.equals("SHA-1")) {
                return "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
            } else if (digAlg.equals("SHA-256")) {
                return "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
            } else {
                throw new Exception("Unsupported Encryption Alg: " + encAlg
                        + " and Digest Alg: " + digAlg);
            }
        } else if (encAlg.equals("DSA")) {
            // For DSA and HMAC the digest name must be "SHA1", with no hyphen. "SHA-1" is rejected
            // by these branches.
            if (digAlg.equals("SHA1")) {
                return "http://www.w3.org/2000/09/xmldsig#dsa-sha1";
            } else {
                throw new Exception("Unsupported Encryption Alg: " + encAlg
                        + " and Digest Alg: " + digAlg);
            }
        } else if (encAlg.equals("HMAC")) {
            if (digAlg.equals("SHA1")) {
                return "http://www.w3.org/2000/09/xmldsig#hmac-sha1";
            } else {
                throw new Exception("Unsupported Encryption Alg: " + encAlg
                        + " and Digest Alg: " + digAlg);
            }
        } else if (encAlg.equals("ECDSA")) {
            // ECDSA is mapped only together with SHA-384.
            if (digAlg.equals("SHA-384")) {
                return "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha384";
            } else {
                throw new Exception("Unsupported Encryption Alg: " + encAlg
                        + " and Digest Alg: " + digAlg);
            }
        } else {
            throw new Exception("Unsupported Encryption Alg: " + encAlg
                    + " and Digest Alg: " + digAlg);
        }

    }

    /**
     * Xml de kullanılan imzalama fonksiyonuyla ilgili algoritmanın İD numarası ile ilgilli ismini döndürür.
     * 
     * @param algOid imzalama fonksiyonunun ID si
     * @return xml de imzalama fonksiyonuyla ilgili kullanılan sabit URI sü
     * @throws Exception
     */ 
    public static String getSignatureMethod(String algOid) throws Exception {
        // Each OID is compared as an exact dotted string. Any other OID throws.
        if (algOid.equals("1.2.840.113549.1.1.5"))
            return "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
        if (algOid.equals("1.2.840.10040.4.3"))
            return "http://www.w3.org/2000/09/xmldsig#dsa-sha1";
        if (algOid.equals("1.2.840.113549.2.7"))
            return "http://www.w3.org/2000/09/xmldsig#hmac-sha1";
        else {
            throw new Exception("Unsupported Signature Algorithm: " + algOid);
        }
    }
    

    /**
     * Verilen algoritma ID sine göre, imza algoritması için asn1x509.AlgorithmIdentifier nesnesini döndürür.
     * @param algorithm imzalama fonksiyonu
     * @return imza algoritmasına göre asn1x509.AlgorithmIdentifier nesnesi
     */
    public static AlgorithmIdentifier getSignatureAlgorithmIdentifier(String algorithm) {
        // Only these URIs are recognised. Any other URI returns null, so callers must check the
        // result before using it.
        if (algorithm.equals("http://www.w3.org/2000/09/xmldsig#rsa-sha1")) {
            return new AlgorithmIdentifier(CMSHelper.INSTANCE.getSignatureAlgorithmOid("SHA1WITHRSA"));
        } else if (algorithm.equals("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256")) {
            return new AlgorithmIdentifier(CMSHelper.INSTANCE.getSignatureAlgorithmOid("SHA256WITHRSA"));
        } else if (algorithm.equals("http://www.w3.org/2001/04/xmldsig-more#rsa-sha384")) {
            return new AlgorithmIdentifier(CMSHelper.INSTANCE.getSignatureAlgorithmOid("SHA384WITHRSA"));
        } else if (algorithm.equals("http://www.w3.org/2001/04/xmldsig-more#rsa-sha512")) {
            return new AlgorithmIdentifier(CMSHelper.INSTANCE.getSignatureAlgorithmOid("SHA512WITHRSA"));
        } else if (algorithm.equals("http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha384")) {
                return new AlgorithmIdentifier(CMSHelper.INSTANCE.getSignatureAlgorithmOid("SHA384WITHECDSA"));
        }
        return null;
    }

    /**
     * Verilen algoritma ID sine göre, özet(digest) algoritması için asn1x509.AlgorithmIdentifier nesnesini döndürür.
     * 
     * @param algorithm özet algoritması
     * @return özet algoritmasına göre asn1x509.AlgorithmIdentifier nesnesi
     */
    public static AlgorithmIdentifier getDigestAlgorithmIdentifier(String algorithm) {
        // A digest URI outside these four returns null rather than throwing.
        if (algorithm.equals("http://www.w3.org/2000/09/xmldsig#sha1")) {
            return new AlgorithmIdentifier(CMSHelper.INSTANCE.getDigestAlgorithmOid("SHA1"));
        } else if (algorithm.equals("http://www.w3.org/2001/04/xmlenc#sha256")) {
            return new AlgorithmIdentifier(CMSHelper.INSTANCE.getDigestAlgorithmOid("SHA256"));
        } else if (algorithm.equals("http://www.w3.org/2001/04/xmldsig-more#sha384")) {
            return new AlgorithmIdentifier(CMSHelper.INSTANCE.getDigestAlgorithmOid("SHA384"));
        } else if (algorithm.equals("http://www.w3.org/2001/04/xmldsig-more#sha512")) {
            return new AlgorithmIdentifier(CMSHelper.INSTANCE.getDigestAlgorithmOid("SHA512"));
        }
        return null;
    }

    
    /**
     * Verilen node üzerinde xpath ifadesini çalıştırır ve eşleşen düğümleri döndürür.
     * 
     * @param node
     * @param xPathStr - xpath yapısı
     * @param nsContext - kullanılacak namespace
     * @return xpath yapısına uyan düğümler, hata oluşursa null
     */
    public static NodeList selectNodes(Node node, String xPathStr, NamespaceContext nsContext) {
        try {
            XPathFactory xPathFactory = XPathFactory.newInstance();
            XPath xPath = xPathFactory.newXPath();
            xPath.setNamespaceContext(nsContext);
            XPathExpression xPathExpression = xPath.compile(xPathStr);
            Object result = xPathExpression.evaluate(node, XPathConstants.NODESET);
            // The two overloads differ only in the type of context node. A compile or evaluate
            // error is printed and returns null instead of throwing.
            return (NodeList) result;
        } catch (Exception exp) {
            System.out.println("selectNodes exception");
            return null;
        }

    }
    
    /**
     * Verilen döküman üzerinde xpath ifadesini çalıştırır ve eşleşen düğümleri döndürür.
     *
     * @param document
     * @param xPathStr - xpath yapısı
     * @param nsContext - kullanılacak namespace
     * @return xpath yapısına uyan düğümler, hata oluşursa null
     */
    public static NodeList selectNodes(Document document, String xPathStr, NamespaceContext nsContext) {
        
        try {
            XPathFactory xPathFactory = XPathFactory.newInstance();
            XPath xPath = xPathFactory.newXPath();
            xPath.setNamespaceContext(nsContext);
            XPathExpression xPathExpression = xPath.compile(xPathStr);
            Object result = xPathExpression.evaluate(document, XPathConstants.NODESET);
            return (NodeList) result;
        } catch (Exception exp) {
            System.out.println("selectNodes exception");
            return null;
        }

    }
    
    /**
     * Xpath dönüşümlerinde Verilen xPath un karşılığı olan Node var mı yok mu 
     * @param node
     * @param xPathStr
     * @param nsContext namespace
     * @return karşılığı varsa true değilse false
     */
    public static boolean nodeExists(Node node, String xPathStr, NamespaceContext nsContext) {
        NodeList nl = selectNodes(node, xPathStr, nsContext);
        // A failed XPath (null list) counts the same as no match.
        boolean result = (nl != null && nl.getLength() >= 1);
        nl = null;
        return result;
    }

    

    
     /**
     * Xml kütüphanemizin şimdiki varsayılan namespacelerini döndürür
     * @return tanımlanmış sınıfdaki var olan namespace listesi
     */
    public static NamespaceContext getDefaultNamespaceContext() {
        return nsContext;
    }
    
    /**
     * Eşsiz(unique) bir string değer oluşturuyor.
     * 
     * @return Eşsiz(unique) bir string değer
     */
    public static String createGUID() {
        UUID uuid = java.util.UUID.randomUUID();
        return uuid.toString();
    }
    
    
    
    /***
     * Verilen root namespace ve root elementle yeni bir dom dökümanı oluşturuyor, ve döndürüyor.
     * 
     * @param rootNamespace - oluşturulacak olan xml dökümanının root namespace'ni
     * @param rootName  - oluşturulacak olan xml dökümanının root element ismini
     * @return - root,name alanlarına göre iskeleti oluşturulmuş bir dom dökümanı döndürür.
     * 
     */
    public static Document createNewDocument(String rootNamespace, String rootName) throws Exception {

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();        
        // Namespace awareness is needed for the createElementNS and XPath prefix lookups used
        // elsewhere in this class.
        dbf.setNamespaceAware(true);
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.newDocument();
        Element root = doc.createElementNS(rootNamespace, rootName);
        doc.appendChild(root);
        return doc;
    }
    /***
     * Verilen bytearray dizisinden yeni bir dom dökümanı oluşturuyor, ve döndürüyor.
     * 
     * @param xmlBytes - oluşturulacak olan xml dökümanı
     * @return Document döndürür.
     */
    public static Document createNewDocument(byte[] xmlBytes) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        // Dış varlıkların (external entity) yüklenmesi kapatılıyor
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        // Parameter entities and external DTD loading are also switched off, so parsing reads
        // nothing outside the given bytes.
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        return db.parse(new ByteArrayInputStream(xmlBytes));
    }
    
    /**
     * Verilen tarihi xsd:dateTime formatında metne dönüştürür.
     * 
     * @param date - çevrilecek tarih
     * @return - xsd:dateTime formatında dönüştürür
     */
    public static String formatDate(Date date) {
        try {
            GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
            cal.setTime(date);            
            
            // Any failure is printed and turns into a null return.
            XMLGregorianCalendar xmlCal 		= DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
            return xmlCal.toXMLFormat();
        } catch (Exception exp) {
            exp.printStackTrace();
            return null;
        }
    }
    
    /**
     * Xml den gelen formatlı tarihi Java'nın kullandığı date formatına çevirmek için kullanıyoruz. 
     * 
     * @param string alınacak olan xml den gelen tarihli formatlı data
     * @return java'nın kullandığı date formatı şeklinde dönüştürür
     */
    public static Date parseDate(String string){
    	// The configured class name decides how a date is parsed. This exact class name uses
    	// DatatypeFactory, and any other name uses a String constructor.
    	if (ApiAyarlari.xmlGregorianCalendarImplSinifiniAl().equals("com.sun.org.apache.xerces.internal.jaxp.datatype.XMLGregorianCalendarImpl"))
    		return parseDateStd(string);
    	else
    		return parseDateIBM(string);
    }

    /**
     * Tarihi DatatypeFactory ile çözer.
     */
    public static Date parseDateStd(String string) {        
        try {            
            XMLGregorianCalendar xmlGregCal	= DatatypeFactory.newInstance().newXMLGregorianCalendar(string);
            return xmlGregCal.toGregorianCalendar().getTime();
        } catch (Exception exp) {            
            exp.printStackTrace();
            return null;
        }
    }
    
    /**
     * Tarihi, ayarlı sınıfın String alan yapıcısı ile çözer.
     */
    public static Date parseDateIBM(String string) {
        try {        
            String className = ApiAyarlari.xmlGregorianCalendarImplSinifiniAl(); 
            Class c = Class.forName (className);            
            // Here the configured class must have a public constructor that takes a String.
            Constructor cons 						= c.getConstructor(String.class);		
            cons.setAccessible(true);            
            XMLGregorianCalendar xmlCal 		= (XMLGregorianCalendar)cons.newInstance(string);
            return xmlCal.toGregorianCalendar().getTime();
        } catch (Exception exp) {
            exp.printStackTrace();
            return null;
        }        
        
    }
    
    /**
     * Belirtilen veriyi, belirtilen özet algoritması yardımıyla özetler ve özeti döndürür.
     * @param dataToBeHashed - Özetlenecek byte dizisi
     * @param algorithm - Uygulanacak özetleme algoritmasını belirtir
     * @return Özet byte dizisi.
     */
    public static byte[] calculateHash(byte[] dataToBeHashed, String algorithm) throws Exception {
        
        /* Algoritma isminin string gösterimi bulunuyor. */
        String hashAlgorithm = "SHA-1";
        // Any URI other than the sha256 and sha384 ones, including an unknown URI, leaves the
        // default SHA-1 in place.
        if(algorithm.equals("http://www.w3.org/2001/04/xmlenc#sha256")){
            hashAlgorithm = "SHA-256";
        }else if(algorithm.equals("http://www.w3.org/2001/04/xmldsig-more#sha384")){
            hashAlgorithm = "SHA-384";
        }

        // The names used here are standard JCA digest names, which MessageDigest.getInstance
        // accepts.
        MessageDigest md = MessageDigest.getInstance(hashAlgorithm);
        md.update(dataToBeHashed);
        return md.digest();
    }
    
    /**
     * MD-5 özet alıyoruz.
     * @param dataToBeHashed
     * @return hex olarak özet
     * @throws Exception
     */
    public static String calculateMD5Hash(byte[] dataToBeHashed) throws Exception {
    	 // The result is the hex form of the 16-byte MD5 digest.
    	 MessageDigest md = MessageDigest.getInstance("MD5");
         md.update(dataToBeHashed);
         return Utilities.byteArrayToHexString(md.digest());    	
    }

    
    /**
     * Verilen node nesnesini standart dönüşümlerine uygun olarak, string aktarma işlemi yapıyor.
     * 
     * @param nodeToBeCanonicalized dönüstürülecek xml node
     * @param algName  - Hangi algoritma ile dönüştürme işlemi yapılacağını belirtir
     * @return byte dizisi olarak alındıktan sonra, encode işlemini alınan yere teslim ediyoruz.
     */
    public static byte[] canonicalizeNode(Node nodeToBeCanonicalized, String algName) throws Exception {

        // The algorithm name must be one that Canonicalizer.getInstance knows. The whole subtree
        // under the node is canonicalized.
        Canonicalizer canonicalizer = Canonicalizer.getInstance(algName);
        return canonicalizer.canonicalizeSubtree(nodeToBeCanonicalized);
    }
    
    /**
     * Verilen node listesini belirtilen algoritma ile kanonik hale getirir.
     * 
     * @param nodesToBeCanonicalized dönüştürülecek node listesi
     * @param algName - Hangi algoritma ile dönüştürme işlemi yapılacağını belirtir
     * @return kanonik byte dizisi
     */
    public static byte[] canonicalizeNodeList(NodeList nodesToBeCanonicalized, String algName) throws Exception {

        Canonicalizer canonicalizer = Canonicalizer.getInstance(algName);
        // Only the listed nodes are output, as an XPath node set, not their full subtrees.
        return canonicalizer.canonicalizeXPathNodeSet(nodesToBeCanonicalized);
    }
    
    /**
     * Verilen bir elementin altında, belirtilen secondlevel nodeadına göre, e böyle bir elemen tar mı ? diye kontol ediyor.
     * 
     * @param ownerDocument
     * @param parentElement
     * @param nodeName ikinci seviye node adı
     * @param nodeNamespace node namespace
     * @return  eğer varsa nodu döndürüyor, yoksa oluşturuyor.
     */
    public static Node getOrCreateNode(Document ownerDocument, Element parentElement, String nodeName, String nodeNamespace) {
        NamespaceContext nsContext = getDefaultNamespaceContext();
        // The prefix comes from the shared context, so nodeNamespace must be one of its registered
        // namespaces for the lookup to match.
        String xPath = "./" + nsContext.getPrefix(nodeNamespace) + ":" + nodeName;
        NodeList nodeList = selectNodes(parentElement, xPath, nsContext);
        if (nodeList != null && nodeList.getLength() > 0) {
            // Only direct children are searched ("./"), and the first match is reused instead of
            // adding a duplicate.
            return nodeList.item(0);
        }

        // The new element is created with the plain nodeName, so it has no prefix.
        Element newElement = ownerDocument.createElementNS(nodeNamespace, nodeName);
        parentElement.appendChild(newElement);
        return newElement;
    }

    
    /**
     * Verilen Node altına yeni node ekler
     * 
     * @param ownerDocument
     * @param parentNode
     * @param nodeName
     * @param nodeNamespace
     * @return eklenen node
     */
    public static Node createNode(Document ownerDocument, Node parentNode, String nodeName, String nodeNamespace) {
        Element newElement = ownerDocument.createElementNS(nodeNamespace, nodeName);
        parentNode.appendChild(newElement);
        return newElement;
    }

    
    /**
     * Verilen Node'dan sonra yeni bir node ekler.
     * 
     * @param ownerDocument
     * @param neighborNode
     * @param nodeName
     * @param nodeNamespace
     * @return eklenen node
     */
    public static Node insertAndGetNode(Document ownerDocument, Node neighborNode, String nodeName, String nodeNamespace) {
        Element newElement = ownerDocument.createElementNS(nodeNamespace, nodeName);
        // neighborNode must have a parent, or this call fails.
        Node parentNode = neighborNode.getParentNode();
        // When neighborNode is the last child, getNextSibling is null and insertBefore then
        // appends at the end.
        parentNode.insertBefore(newElement, neighborNode.getNextSibling());
        return newElement;
    }
    
    
    public static void main(String[] args) {
      
    }
    
    /**
     * Verilen Documentin bir tamamının kopyasını çıkartıyor
     * @param ownerDocument - xml dökümanı
     * @return copy
     * @throws Exception
     */
    public static Document cloneDocument(Document ownerDocument) throws Exception{
    	Document _clone = null;		
		TransformerFactory tfactory        = TransformerFactory.newInstance();
		Transformer        tx              = tfactory.newTransformer();
		DOMSource          source          = new DOMSource(ownerDocument); 
		DOMResult          result          = new DOMResult(); 
		// The identity transform into a DOMResult yields a new Document. Changes to it leave
		// ownerDocument untouched.
		tx.transform(source,result); 		
		_clone   = (Document)result.getNode();	
		
        return _clone;
    }
    
   /**
    * Sistemde izin verilen Digest algoritmaları içinde olup olmadığı kontrol ediliyor.
    * 
    * @param digestAlgorithm digest algoritması adı
    * @return içerisinde var ise true değilse false
    */
    public static boolean isValidDigestAlgorithm(String digestAlgorithm){
    	
    	// Null is rejected first. Only the SHA-1, SHA-256 and SHA-384 URIs are accepted.
    	if (digestAlgorithm == null) return false;
        if (!(
			digestAlgorithm.equals("http://www.w3.org/2000/09/xmldsig#sha1") 
		||	digestAlgorithm.equals("http://www.w3.org/2001/04/xmlenc#sha256") 
		||	digestAlgorithm.equals("http://www.w3.org/2001/04/xmldsig-more#sha384"))) 
            return false;
    	
    	return true;
    }
    

    
    /**
     * Verilen metni XPath ifadesinde kullanılabilecek bir metin sabitine dönüştürür.
     */
    private static String xpathLiteral(String value) {
        // A value with no single quote is wrapped in single quotes, and one with no double quote
        // in double quotes. XPath 1.0 string literals have no escape sequence, so these are the
        // only two plain forms.
        if (value.indexOf('\'') < 0) return "'" + value + "'";
        if (value.indexOf('"') < 0) return "\"" + value + "\"";
        // A value holding both quote kinds is split on single quotes and rejoined with concat.
        // Each part is single-quoted and a double-quoted "'" goes between parts. For example,
        // a'b"c becomes concat('a', "'", 'b"c').
        StringBuilder sb = new StringBuilder("concat(");
        // The limit of -1 keeps empty parts at the ends. A leading or trailing single quote then
        // still yields a "'" piece.
        String[] parts = value.split("'", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) sb.append(", \"'\", ");
            sb.append('\'').append(parts[i]).append('\'');
        }
        return sb.append(')').toString();
    }

    /**
     * Belirtilen Url ile ilişkili nodu bulur ve geri döndürür.
     * 
     * @param uri
     *          url
     * @return
     *          Document içerisinde bulunan NodeNesnesi, bulunamazsa null
     */
    public static Node findNodeFromUri(String uri, Document doc) {

        String xPath = "";
        // A null, empty or bare "#" reference means the whole document, so "/" is selected.
        if (uri == null || uri.equals("") || uri.equals("#")) {
            xPath = "/";
        } else {
            // substring(1) drops the first character, taken to be the leading '#' of a
            // same-document reference. For example, "#sig-1" looks up the id sig-1.
            String id = xpathLiteral(uri.substring(1));
            // Three attribute spellings are tried, Id, id and ID. The union is returned in
            // document order and only the first match is used.
            xPath = "//*[@Id= " + id
                    + "]|//*[@id= " + id
                    + "]|//*[@ID= " + id
                    + "]";
        }

        NodeList referencedNodeList = selectNodes(doc.getDocumentElement(),
                xPath, getDefaultNamespaceContext());
        if ((referencedNodeList == null)
                || (referencedNodeList.getLength() < 1)) {
            System.out.println("Referans edilmiş node bulunamadı: " + uri);
            return null;
        }
        return referencedNodeList.item(0);
    }
    
    /**
     * Belirtilen Namespace i kullanarak url ilişkili nodu bulur ve geri döndürür.
     * 
     * @param uri
     *          url
     * @param ns
     *          xml namespace
     * @return
     *          Document içerisinde bulunan NodeNesnesi, bulunamazsa null
     */
    public static Node findNodeFromUri(String uri, String ns, Document doc) {

        String xPath = "";
        SimpleNamespaceContext thisNSContext =
        	(SimpleNamespaceContext) getDefaultNamespaceContext();
        
        if (uri == null || uri.equals("") || uri.equals("#")) {
            xPath = "/";
        } else {
        	
        	// A non-empty ns requires the id attribute to be in that namespace, bound to the
        	// prefix "ns". An empty ns falls back to unqualified attributes.
        	if(!ns.equals("")){        		
        		String id = xpathLiteral(uri.substring(1));
        		xPath = "//*[@ns:Id= " + id
                    + "]|//*[@ns:id= " + id
                    + "]|//*[@ns:ID= " + id
                    + "]";
        		// This binding is added to the context returned by getDefaultNamespaceContext.
        		// That context is the static one shared by every caller, not a copy made for this
        		// call.
        		thisNSContext.add(ns,"ns");
        	}else{
        		String id = xpathLiteral(uri.substring(1));
        		xPath = "//*[@Id= " + id
                + "]|//*[@id= " + id
                + "]|//*[@ID= " + id
                + "]";
        	}
        }

        NodeList referencedNodeList = selectNodes(doc.getDocumentElement(),
                xPath, thisNSContext);
        if ((referencedNodeList == null)
                || (referencedNodeList.getLength() < 1)) {
            System.out.println("Referans edilmiş node bulunamadı: " + uri);
            return null;
        }
        return referencedNodeList.item(0);
    }
    
    
    /**    
     * Belirtilen Namespace i kullanarak url ilişkili nodu bulur ve geri döndürür.
     * 
     * @param uri
     *          url
     * @return
     *          Document içerisinde bulunan NodeNesnesi, bulunamazsa null
     */
    public static Node findNodeFromUriNS(String uri, String namespace, Document doc) {

        String xPath = "";
        if (uri == null || uri.equals("") || uri.equals("#")) {
            xPath = "/";
        } else {
            String id = xpathLiteral(uri.substring(1));
            xPath = "//*[@ns:Id= " + id
            + "]|//*[@ns:id= " + id
            + "]|//*[@ns:ID= " + id
            + "]";
        }


        // Here a fresh context is built that holds only the "ns" binding. The ds and xades
        // prefixes cannot be used in this lookup.
        SimpleNamespaceContext nsMgr = new SimpleNamespaceContext();
        nsMgr.add(namespace,"ns");
        NodeList referencedNodeList = selectNodes(doc.getDocumentElement(),
                xPath, nsMgr);
        if ((referencedNodeList == null)
                || (referencedNodeList.getLength() < 1)) {
            System.out.println("Referans edilmiş node bulunamadı: " + uri);
            return null;
        }
        return referencedNodeList.item(0);
    }

    
    /**
     * Verilen signatureId için Signature elementini bulup altına SignatureValue ve KeyInfo ekleyen metot
     * @param document - imza bloğunun var olduğu döküman
     * @param signatureId - imza bloğunun id si
     * @param signatureValue - imzanın değeri
     * @param certificate - Sertifika
     * @return
     * @throws Exception
     */
    public static XMLDocument buildXMLSignature(Document document, String signatureId, 
    		byte[] signatureValue, Sertifika certificate) throws Exception{
    	
    	// The Signature element is chosen by its Id attribute, and the first match in document
    	// order is used. No match ends the call with an exception, so nothing is added to the
    	// document.
    	NodeList signatureNodeList 			= selectNodes(document.getDocumentElement(),
                "//ds:Signature[@Id=" + xpathLiteral(signatureId) + "]", getDefaultNamespaceContext());
    	
    	if(signatureNodeList == null || signatureNodeList.getLength() < 1){
    		throw new Exception("Signature Nodu bulunamadı. " + signatureId);
    	}
    	
    	Element signatureElement			= (Element)signatureNodeList.item(0);    	
    	Element signatureValueElement 		= document.createElementNS("http://www.w3.org/2000/09/xmldsig#", "SignatureValue");
    	// The SignatureValue Id is derived from the signature id. For example, signature id "S1"
    	// gives "SignatureValue_S1".
    	signatureValueElement.setAttribute("Id", "SignatureValue_" + signatureId);
    	signatureValueElement.setTextContent(Utilities.base64Encode(signatureValue));
    	
    	/*SignedInfo Elementi bulunuyor*/    	
    	NodeList signedInfoNodeList 		= selectNodes(signatureElement,
                "./ds:SignedInfo", getDefaultNamespaceContext());
    	if(signedInfoNodeList == null || signedInfoNodeList.getLength() < 1){
    		throw new Exception("signedInfo Nodu bulunamadı.");
    	}
    	Element signedInfoElement 			= (Element)signedInfoNodeList.item(0);
    	// SignatureValue must directly follow SignedInfo. When SignedInfo is the last child, the
    	// new element is appended instead.
    	if(signedInfoElement.getNextSibling() != null)
    		signatureElement.insertBefore(signatureValueElement, signedInfoElement.getNextSibling());
    	else
    		signatureElement.appendChild(signatureValueElement);    	
    	    	
    	/*KeyInfo Elementi*/
    	Element keyInfoElement 				= document.createElementNS("http://www.w3.org/2000/09/xmldsig#", "KeyInfo");
    	Element x509DataElement 			= (Element)createNode(document, keyInfoElement, 
    			"X509Data", "http://www.w3.org/2000/09/xmldsig#");
    	Element x509Certificate				= (Element)createNode(document, x509DataElement,
    				"X509Certificate", "http://www.w3.org/2000/09/xmldsig#");    		
    	// The certificate's encoded bytes are stored base64-encoded as the only X509Certificate
    	// under X509Data.
    	x509Certificate.setTextContent(Utilities.base64Encode(certificate.getBytes()));
    	
    	// KeyInfo goes right after the SignatureValue just placed, which gives the order
    	// SignedInfo, SignatureValue, KeyInfo.
    	if(signatureValueElement.getNextSibling() != null)
    		signatureElement.insertBefore(keyInfoElement, signatureValueElement.getNextSibling());
    	else
    		signatureElement.appendChild(keyInfoElement);
    	XMLDocument xmlDocument				= new XMLDocument();
    	xmlDocument.setXMLDocument(document);
    	return xmlDocument;
    }

    
    
    /**
     * Paralel XML İmzalarını birleştiriyoruz.
     * @param signatureObjectArray - Paralel imza elemenları
     * @return ParalelSignatures
     * @throws Exception
     */
    public static Document buildParalelSignatures(XMLSignatureObject[] signatureObjectArray) throws Exception{
		String egaNS 				= "http://signature.example/xml/signature#";
		Document document			= XMLUtils.createNewDocument(egaNS, "envelope");
		document.setStrictErrorChecking(false);		
		// The empty "data" element is created before "signatures", so it is always the first child
		// of the envelope.
		XMLUtils.createNode(document, document.getDocumentElement(), "data", egaNS);
		Node signaturesNode		= XMLUtils.createNode(document, document.getDocumentElement(), "signatures", egaNS);
		int len 								= signatureObjectArray.length;
    	for (int i=0; i < len; i++) {
    		Node thisSignatureNode 						= signatureObjectArray[i].getXMLSignatureNode();    		    		
    		// Each signature node is deep-cloned, so the source objects keep their own nodes. The
    		// clones are appended in array order.
    		signaturesNode.appendChild(thisSignatureNode.cloneNode(true));
    	}    		    	
    	return document;
    }
    


	/**
	 * Dizi içindeki İmzadan en eski TS unun bulunması
	 * 
	 * @param tsProxies
	 * @return en eski ts objesi
	 */
	public static XMLTimeStampProxy getEarliestTSProxy(XMLTimeStampProxy[] tsProxies){
		// A null or empty array gives null. A single element is returned without comparing
		// anything.
		if(tsProxies == null || tsProxies.length < 1)
			return null;
		if(tsProxies.length == 1)
			return tsProxies[0];
		XMLTimeStampProxy firstTS = tsProxies[0];
		int len = tsProxies.length;
		for(int i = 1; i < len; i++){
			// before() is strict, so on equal times the entry with the lower index is kept. Every
			// element and its zamaniAl() must be non-null.
			if(tsProxies[i].zamaniAl().before(firstTS.zamaniAl()))
				firstTS = tsProxies[i];
		}
		return firstTS;
	}

	
	/**
	 * Dizi içindeki kontrol tarihinden sonraki en eski İmzayı döndürür.
	 * @param tsProxies - TS leri içeren dizi
	 * @param controlTime - kontrol tarihi
	 * @return kontrol tarihinden - dizi ilişkin en eski TS zamanı
	 */
	public static XMLTimeStampProxy getEarliestTSProxyAfter(XMLTimeStampProxy[] tsProxies,
			Date controlTime){

		if(tsProxies == null || tsProxies.length < 1)
			return null;

		XMLTimeStampProxy tsAfter = null;

		int len = tsProxies.length;
		for(int i = 0; i < len; i++){
			if(tsAfter == null){
				// Until a match is found, an entry is taken only if its time is strictly after
				// controlTime. An entry equal to controlTime is not taken.
				if(tsProxies[i].zamaniAl().after(controlTime))
					tsAfter = tsProxies[i];
			}else{
				// Once an entry is held, each later entry replaces it when it is earlier. This
				// comparison also requires the entry to be strictly after controlTime.
				if(tsProxies[i].zamaniAl().after(controlTime)
						&& tsAfter.zamaniAl().after(tsProxies[i].zamaniAl()))
					tsAfter = tsProxies[i];
			}
		}
		// The result is null when the array is null or empty, or when no entry is after
		// controlTime.
		return tsAfter;
	}
	
	
	/**
	 * Veriken düzenli ifade ile bir string içinden verilen kalıba uyan eşleşmeleri getirir
	 * @param pattern - Düzenli ifade yapısı
	 * @param input - içinde aranacak string
	 * @param group - eslesmis grup numarası (0,1,2, vb.)
	 * @return eşleşen grup, eşleşme yoksa boş string
	 */
	public static String regexExtract(String pattern, String input, int group){
	    // MULTILINE lets ^ and $ match at line breaks. Only the first match is used, and an empty
	    // string means no match.
	    Pattern p = Pattern.compile(pattern,Pattern.MULTILINE);
	    Matcher m = p.matcher(input);
	    if(m.find())
	    	return m.group(group);
	    else
	    	return "";
	}
	
	/**
	 * Veriken düzenli ifade ile bir string içinden verilen kalıba uyan tüm eşleşmeleri getirir
	 * @param pattern - Düzenli ifade yapısı
	 * @param input - içinde aranacak string
	 * @param group - eslesmis grup numarası (0,1,2, vb.)
	 * @return bulunan dizgiler dizisi
	 */
	public static String[] regexExtractMultiple(String pattern, String input, int group){
		List matchList = new ArrayList();
	    // DOTALL is added here, unlike in regexExtract, so "." also matches line breaks across all
	    // matches.
	    Pattern p = Pattern.compile(pattern,Pattern.DOTALL | Pattern.MULTILINE);
	    Matcher m = p.matcher(input);	    
	    while(m.find()){
	    	// A group that took no part in a match adds null to the list. A group number above the
	    	// pattern's group count throws.
	    	matchList.add(m.group(group));
	    }
	    String[] result = new String[matchList.size()];
	    result = (String[])matchList.toArray(result);
	    return result; 
	}
	
	
	/**
	 * Verilen dosyadan yeni bir dom dökümanı oluşturuyor, ve döndürüyor.
	 * @param filePath - oluşturulacak olan xml dökümanı
	 * @return - doscunun xml yapısından tanımlanmış bir dom dokumanı döndürüyor.
	 */
	public static Document createNewDocumentFromFile(String filePath) {
		FileInputStream fis = null;
	    try 
	    {
	      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();       
	      dbf.setNamespaceAware(true);
	      // Dış varlıkların (external entity) yüklenmesi kapatılıyor
	      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	      // These are the same parser features as in createNewDocument(byte[]). Any error,
	      // including a missing file, is printed and returns null.
	      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	      fis = new FileInputStream(filePath);
	      return dbf.newDocumentBuilder().parse(fis);
	    } 
	    catch (Exception exp) {	    	
	    	exp.printStackTrace();
		  return null;
	    }
	    finally {
	    	// The stream is closed whether parsing succeeds or fails. An error on close is only
	    	// printed.
	    	if(fis != null){
	    		try {
					fis.close();
				} catch (IOException e) {					
					e.printStackTrace();
				}
	    	}
	    }
	}    
}
