package tr.com.quatevio.eimza.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.api.Bilgi;

/**
 * XML imzalı yapıda yer alan imza bilgilerini doğrulamak için gerekli olan metotları içerir
 *
 */
public class XMLVerifier 
{	
	/**
	 * Collects the messages and the reasons for failure. It is cleared at the start of each
	 * verifyDocument call.
	 */
	protected Bilgi islemMesaj = null;
	protected Document xmlDocument;
	/**
	 * Filled on first use by getXmlSignatures, then reused until it is reset.
	 */
	protected List<XMLSignatureObject> xmlSignatures = null;
	/**
	 * Nesneyi oluşturur
	 */
	public XMLVerifier()
	{
		islemMesaj = new Bilgi();
	}
	
	/**
	 * İmzalı dosyanın bulunduğu lokal dosya yolundan XML belge dosyasını alır ve ayarlar
	 * 
	 * @param filePath Dosyanın lokal yolu, ör. C:\Dosya.xml
	 * @return Dosya yolundan yükleme başarıyla tamamlanır ise true, değil ise false değeri döndürülür
	 */
	public boolean setXmlFile(String filePath)
	{
		try
		{		
		    // The stream opened here is handed to the InputStream overload.
		    FileInputStream fis = new FileInputStream(new File(filePath));
		    return setXmlFile(fis);
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			// Any failure, such as a missing file, is reported as false rather than thrown.
			return false;
		}
	}
	/**
	 * 
	 * @param fileBytes İmzalı dosyanın XML belge verisini içeren baytlar
	 * @return XML dosyası okumayı başarıyla tamamladı ise true, değil ise false değeri döndürülür
	 */
	public boolean setXmlFile(byte[]fileBytes)
	{
		//XML veriyi fileBytes dizisinden oluşturmak gerekiyor.
		try
		{
            // Wraps the bytes so they follow the same parse path as a stream. A null array ends up
            // returning false.
            ByteArrayInputStream bais = new ByteArrayInputStream(fileBytes);
            return setXmlFile(bais); 
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			return false;
		}
	}
	/**
	 * XML veriyi Inputstream'den yükler ve dahili DOM belge yapısını oluşturur.
	 * 
	 * @param stream XML belge verisini içerin InputStream nesnesi
	 * @return İşlem tamamlanmış ise true, değil ise false değeri döndürülür
	 */
	public boolean setXmlFile(InputStream stream)
	{
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed so that getElementsByTagNameNS can find the xmldsig
			// Signature elements.
			dbf.setNamespaceAware(true);
			// Whitespace-only text between elements is dropped while parsing.
			dbf.setIgnoringElementContentWhitespace(true);
			// Harici varlık ve DTD yüklemesini engelle
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// External general and parameter entities and external DTDs are turned off, so parsing
			// does not fetch outside content.
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = dbf.newDocumentBuilder();
			// A new document replaces the old one, and xmlSignatures is cleared so the list is
			// built again from the new document.
			xmlDocument = builder.parse(stream);
			xmlSignatures = null;
			return true;
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			return false;
		}
	}	
	/**
	 * XML belgedeki imzalı bilgileri doğrular.
	 * 
	 * @return Tüm imzalar geçerli ise 0, geçersiz bir imza bulunur veya hata oluşur ise 1,
	 * doğrulama tamamlanamaz ise diğer değerler döndürülür
	 */
	public int verifyDocument()
	{
		try
		{
			// If the list is empty, the loop never runs and the result stays 0, meaning all
			// signatures are valid.
			int gecerlilikSonucu = 0;	
			int i;
			islemMesaj.temizle();
			
			islemMesaj.bilgiEkle("XML Belge \u0130mza Do\u011frulamas\u0131 ba\u015fl\u0131yor.");
			xmlSignatures = this.getXmlSignatures();
			// Null covers both "no Signature element" and "lookup failed", and both are reported
			// as invalid.
			if(xmlSignatures == null)
			{
				islemMesaj.gecersizlikSebebiBelirle("[x] Dosyada Signature Eleman\u0131 bulunamad\u0131");
				return 1;
			}
			for(i=0;i<xmlSignatures.size();i++)
			{
				XMLSignatureObject xmlSignatureObject = xmlSignatures.get(i);
				// The first signature with a result other than 0 stops the loop. Its result
				// becomes the result for the whole document.
				gecerlilikSonucu = xmlSignatureObject.verifyArchiveSignature();
				islemMesaj.bilgiEkle(xmlSignatureObject.bilgiAl());
				if(gecerlilikSonucu == 0)
					continue;
				else if (gecerlilikSonucu == 1)
					islemMesaj.gecersizlikSebebiBelirle(xmlSignatureObject.bilgiAl().gecersizlikSebebiAl());
				else
					islemMesaj.tamamlanamamaSebebiEkle(xmlSignatureObject.bilgiAl().tamamlanamamaSebepleriAl());
				break;
			}
			// Any result other than 0 or 1 is labelled TAMAMLANAMADI, meaning incomplete.
			String sonucMesaj = "TAMAMLANAMADI";
			switch(gecerlilikSonucu)
			{
				case 0: 
					sonucMesaj = "OLUMLU";
					break;
				case 1:
					sonucMesaj = "GE\u00c7ERS\u0130Z";
					break;
			}
			islemMesaj.bilgiEkle("XML Belge \u0130mza Do\u011frulamas\u0131 Tamamland\u0131. Sonu\u00e7: " + sonucMesaj);
			return gecerlilikSonucu;
		}
		catch(Exception exp)
		{
			islemMesaj.gecersizlikSebebiBelirle("Hata Olu\u015ftu: " + exp.getMessage());
			islemMesaj.bilgiEkle("[x] Hata Olu\u015ftu");
			// An unexpected exception is counted as invalid (1), not as incomplete.
			return 1;
		}
	}
	/**
	 * DOM yapısından imza üyelerini alır
	 * @return Belgedeki imza nesnelerinin listesi; imza bulunamaz veya hata oluşur ise null
	 */
	public List<XMLSignatureObject> getXmlSignatures()
	{
		try
		{
			// Birden fazla imza olabileceği düşünüldüğü zaman
			// xmlSignatures alanında, imza kökü <Signature> 
			// elemanlarını tutmak daha mantıklı olacak
			if(xmlSignatures == null)
			{
				// Finds Signature elements in the xmldsig namespace at any depth, including nested
				// or counter signatures.
				NodeList signatureNodeList = xmlDocument.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature");
				if(signatureNodeList == null || signatureNodeList.getLength() == 0)
				{
					System.out.println("Signature nodu bulunamad\u0131");
					return null;
				}
				xmlSignatures = new ArrayList<XMLSignatureObject>();
				int i;
				for(i=0;i<signatureNodeList.getLength();i++)
				{
					XMLSignatureObject xmlSignatureObject = new XMLSignatureObject(xmlDocument, signatureNodeList.item(i));
					xmlSignatures.add(xmlSignatureObject);
				}
			}
			return xmlSignatures;
		}
		catch(Exception exp)
		{
			// Clears the cache on failure so the next call tries again.
			xmlSignatures = null;
			return null;
		}
	}

	/**
	 * Doğrulama işlemi sonunda oluşan mesajları döndürür
	 * @return bilgi nesnesi
	 */
	public Bilgi bilgiAl()
	{
		return islemMesaj;
	}
}
