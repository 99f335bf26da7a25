/*
 * Runs two SAX passes over one signed file. The first writes the canonical form of the element
 * whose id is istek to an output file. The second collects the signature into an
 * XMLSignatureProxy, which is then verified against the file name.
 */
package tr.com.quatevio.eimza.xml.exp;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Security;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import tr.com.quatevio.security.jce.provider.EGAProvider;

public class SignatureParserTest {

	public static void main(String[] args) {
		try {
			
			Security.addProvider(new EGAProvider());
			
			String fileName = "C:\\Users\\kullanici\\Desktop\\ISTEK.imz.xml";
			
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness gives SAXSignatureParser the xmldsig URI and the local names it
			// compares against.
			spf.setNamespaceAware(true);
			SAXParser saxParser = spf.newSAXParser();
			
			//input
			FileInputStream fis = new FileInputStream(fileName);
			InputSource is = new InputSource(fis);
			is.setEncoding("UTF-8");
			
			//canon
			FileOutputStream baos = new FileOutputStream("D:\\test\\out.xml");
			
			SAXIdCanonicalizer idCanon = new SAXIdCanonicalizer("istek"); 
			idCanon.canonicalize(saxParser.getXMLReader(), is, baos, false);
			
			idCanon = null;
			is = null;
			saxParser = null;
			// The output stream is closed here, before the second pass begins.
			baos.close();
						
			SAXSignatureParser sigParser = new SAXSignatureParser();
			
			XMLReader xmlReader = spf.newSAXParser().getXMLReader();

			xmlReader.setContentHandler(sigParser);			
			// The first InputSource's stream has already been consumed by the canonicalization pass
			// above, so the file is opened again as UTF-8.
			is = new InputSource(new FileInputStream(fileName));
			is.setEncoding("UTF-8");
			xmlReader.parse(is);
			XMLSignatureProxy signatureProxy = sigParser.getSignatureProxy();

			
			signatureProxy.cryptographicVerify(fileName);
			
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

}
