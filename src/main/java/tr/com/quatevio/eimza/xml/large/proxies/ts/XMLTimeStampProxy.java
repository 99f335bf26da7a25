package tr.com.quatevio.eimza.xml.large.proxies.ts;

import java.util.Arrays;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;
import tr.com.quatevio.security.asn1.x509.CertificateIdentifier;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;

/**
 * XAdES ve zaman damgası için kullanılır.Zaman damgasına ulaşılmasına ve
 * işlemlerin her durumda bir defada yapılmasına olanak sağlar.
 * 
 */
public class XMLTimeStampProxy {
	
	/* Zaman damgalarının tiplerini belirler */
	public static final int SIGNATURE_TS = 0;
	public static final int SIG_AND_REFS_TS = 1;
	public static final int REFS_ONLY_TS = 2;
	public static final int ARCHIVE_TS = 3;
	public static final int ALL_DATA_OBJECTS_TS = 4;
	
	/* Zaman damgasına ulaşmak için kullanılacak ağaç elemanını belirler */
	private Element timeStampElement;
	/* Zaman damgasının hangi tip olduğuduğunu belirler */
	private int timeStampType;	
	/* Zaman damgasının imzacı sertifikasını belirler */
	private Sertifika timeStampCertificate;
	/* Zaman damgasına kriptografik anlamda ulaşmak için kullanılacak nesne */
	private TimeStampToken timeStampToken;
	/* Zaman damgasının tarihini belirler */
	private Date timeStampDate;
	/* Kanonikalizasyon algoritmasını belirler */
	private String canonicalizationMethod;
	/* İşlem sırasında oluşan mesajları tutar */
	private Bilgi islemMesaj;
	
	/**
	 * The element is kept as given; the token, date, certificate and canonicalization method are
	 * read from it only on first use and then cached.
	 */
	public XMLTimeStampProxy(Element timeStampNode, int timeStampType) 
	{
		this.islemMesaj = new Bilgi();
		this.timeStampElement = timeStampNode;
		this.timeStampType = timeStampType;
	}
	
	public int getTimeStampType() {
		return timeStampType;
	}

	/**
	 * Decodes the base64 text of the first EncapsulatedTimeStamp in the XAdES 1.3.2 namespace,
	 * once only. If decoding fails, the trace is printed and an IllegalStateException is thrown,
	 * so callers never receive a null token.
	 */
	private TimeStampToken getTimeStampToken() 
	{
		if (timeStampToken == null) 
		{
			 NodeList encapsulatedTimeStampNodeList = timeStampElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "EncapsulatedTimeStamp");
			 Element encapsulatedTimeStampElement = (Element) encapsulatedTimeStampNodeList.item(0);
			 try {
				this.timeStampToken = new TimeStampToken(Utilities.base64Decode(encapsulatedTimeStampElement.getTextContent()));
			} catch (Exception exp) {
				exp.printStackTrace();
				throw new IllegalStateException("Zaman damgası çözümlenemedi", exp);
			}
		}
		return this.timeStampToken;
	}
	
	public Date getTimeStampDate() 
	{
		if (this.timeStampDate == null) 
		{
			// The generation time comes from the token's TSTInfo, so it reflects the time stamping
			// authority's clock rather than any value in the XML.
			this.timeStampDate = getTimeStampToken().getTSTInfo().getGenTime();
		}
		return this.timeStampDate;
	}
	
	public Sertifika getTimeStampingCertificate() 
	{
		/* Bekleyen işlemler var iken ağaca işlem yaptığımız için sertifika
		 * nesnesini yaratıp saklıyoruz */
		if (timeStampCertificate == null) 
		{			
			// The signer's certificate is looked up among the certificates embedded in the token's
			// SignedData. A null result is wrapped as-is.
			CertificateIdentifier certIdentifier = getTimeStampToken().getSignerInfo().getSignerIdentifier();
			X509CertificateObject tsaCert = timeStampToken.getSignedData().getX509Certificate(certIdentifier);
			timeStampCertificate = new Sertifika(tsaCert);			
		}
		return timeStampCertificate;
	}
	
	public String getCanonicalizationMethod() 
	{
		if (canonicalizationMethod == null) 
		{
			NodeList canonicalizationMethodNodeList = timeStampElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "CanonicalizationMethod");
			// If no ds:CanonicalizationMethod is found under the time stamp element, inclusive
			// C14N without comments is assumed.
			if(canonicalizationMethodNodeList == null || canonicalizationMethodNodeList.getLength() < 1)
			{
				canonicalizationMethod = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315"; 
			}
			else
			{
				Element canonicalizationMethodElement = (Element) canonicalizationMethodNodeList.item(0);
				canonicalizationMethod = canonicalizationMethodElement.getAttribute("Algorithm");
			}			
		}
		return canonicalizationMethod;
	}
	
	public String getDigestAlgorithm() 
	{
		// Only SHA-256 (OID 2.16.840.1.101.3.4.2.1) is recognized. Every other message imprint
		// algorithm is reported as SHA-1.
		String algId = getTimeStampToken().getTSTInfo().getMessageImprint().getHashAlgorithm().getAlgorithm().getId();
		if (algId.equals("2.16.840.1.101.3.4.2.1")) 
		{
			return "http://www.w3.org/2001/04/xmlenc#sha256";
		} 
		else 
		{
			return "http://www.w3.org/2000/09/xmldsig#sha1";
		}
	}
	
	/**
	 * Clears earlier messages first, so bilgiAl() only reports the outcome of the latest call. The
	 * hashCanonBytes argument is compared with the token's message imprint.
	 */
	public boolean cryptographicVerify(byte[] hashCanonBytes) 
	{
		islemMesaj.temizle();

		// A missing signer certificate is reported as a message and false, not as an exception.
		CertificateIdentifier certIdentifier = getTimeStampToken().getSignerInfo().getSignerIdentifier();
		X509CertificateObject tsaCert = getTimeStampToken().getSignedData().getX509Certificate(certIdentifier);
		
		if(tsaCert == null)
		{
			this.islemMesaj.bilgiEkle("[x]Zaman damgasının imzacı sertifikası bulunamadı");
			return false;
		}
		if (!Arrays.equals(hashCanonBytes, this.timeStampToken.getTSTInfo().getMessageImprint().getHashedMessage()))
		{
			this.islemMesaj.bilgiEkle("[x]Zaman damgasının mesaj özeti verilen veri ile uyuşmuyor.");
			return false;
		}

		try 
		{
			// Any exception during verification is also turned into false plus a message holding
			// only the exception's class name.
			if (!timeStampToken.verifyTimeStampToken(tsaCert)) 
			{
				islemMesaj.bilgiEkle("[x]Zaman damgasının imzası geçersiz.");
				return false;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			islemMesaj.bilgiEkle("[x]Zaman damgası doğrulanırken hata oluştu (imza hash i alınırken): " + e.getClass().getName());
			return false;
		}
		return true;
	}
	
	public Bilgi bilgiAl() 
	{
		return islemMesaj;
	}

	/**
	 * Bu zaman damgasının tipine göre, onu kapsayan üst zaman damgasının
	 * tarihini döner.
	 * 
	 * @param sigObject Zaman damgasının ait olduğu imza
	 * @return Üst zaman damgasının tarihi. Üst zaman damgası bulunamazsa
	 * null döner
	 */
	public Date getControlTime(XMLSignatureProxy sigObject) 
	{
		XMLTimeStampProxy parentTSProxy = null;
		// A type without a case, such as ALL_DATA_OBJECTS_TS, has no parent, so null is returned.
		switch(timeStampType) 
		{
			case ARCHIVE_TS :
				parentTSProxy = getParentTSForArchiveTS(sigObject);
				break;
				
			case SIGNATURE_TS :
				parentTSProxy = getParentTSForSignatureTS(sigObject);
				break;
				
			case SIG_AND_REFS_TS :
			case REFS_ONLY_TS :
				parentTSProxy = getParentTSForSigAnfRefsTS(sigObject);
				break;
		}
		if (parentTSProxy != null) 
		{
			return parentTSProxy.getTimeStampDate();
		} 
		else 
		{
			return null;
		}
	}
		   	    	
	/**
	 * Parent lookup order for a signature time stamp: SigAndRefs first, then RefsOnly, then
	 * Archive. The first one present wins, even if a later one is older.
	 */
	private XMLTimeStampProxy getParentTSForSignatureTS(XMLSignatureProxy xmlSignatureObject) 
	{
		/* Önce SigAndRefs ya da RefsOnly zaman damgasına bakılıyor */
		XMLTimeStampProxy[] sigAndRefsTSProxies = new XMLTimeStampProxy[1];
		// Each array holds exactly one possibly-null entry. getEarliestTSProxy returns that entry
		// unchanged, so a null entry means "absent".
		sigAndRefsTSProxies[0] = xmlSignatureObject.getQualifyingObject().getUnsignedPropertiesProxy().getSigAndRefsTimeStamp();
		XMLTimeStampProxy firstSigAndRefsTSProxy = getEarliestTSProxy(sigAndRefsTSProxies);
		if (firstSigAndRefsTSProxy != null) 
		{
			return firstSigAndRefsTSProxy;
		}
		
		XMLTimeStampProxy[] refsOnlyTSProxies = new XMLTimeStampProxy[1];
		refsOnlyTSProxies[0] = xmlSignatureObject.getQualifyingObject().getUnsignedPropertiesProxy().getRefsOnlyTimeStamp();
		XMLTimeStampProxy firstRefsOnlyTSProxy = getEarliestTSProxy(refsOnlyTSProxies);
		if (firstRefsOnlyTSProxy != null) 
		{
			return firstRefsOnlyTSProxy;
		}
		
		/* Eğer bu zaman damgalarından hiç biri yok ise, arşiv zaman damgasına bakılıyor */
		XMLTimeStampProxy[] archiveTSProxies = new XMLTimeStampProxy[1];
		archiveTSProxies[0] = xmlSignatureObject.getQualifyingObject().getUnsignedPropertiesProxy().getArchiveTimeStamp();
		XMLTimeStampProxy firstArchiveTSProxy = getEarliestTSProxy(archiveTSProxies);
		if (firstArchiveTSProxy != null) 
		{
			return firstArchiveTSProxy;
		}
		
		return null;
	}
	
	private XMLTimeStampProxy getParentTSForSigAnfRefsTS(XMLSignatureProxy xmlSignatureObject) 
	{
		XMLTimeStampProxy[] archiveTSProxies = new XMLTimeStampProxy[1];
		archiveTSProxies[0] = xmlSignatureObject.getQualifyingObject().
				getUnsignedPropertiesProxy().getArchiveTimeStamp();
		XMLTimeStampProxy firstArchiveTSProxy = 
			getEarliestTSProxy(archiveTSProxies);
		if (firstArchiveTSProxy != null) 
		{
			return firstArchiveTSProxy;
		}
		else
		{
			return null;
		}
	}

	private XMLTimeStampProxy getParentTSForArchiveTS(
			XMLSignatureProxy xmlSignatureObject) 
	{
		XMLTimeStampProxy[] archiveTSProxies = new XMLTimeStampProxy[1];
		archiveTSProxies[0] = xmlSignatureObject.getQualifyingObject().
			getUnsignedPropertiesProxy().getArchiveTimeStamp();
		XMLTimeStampProxy firstArchiveTSProxy = 
			getEarliestTSProxyAfter(archiveTSProxies, getTimeStampDate());
		if (firstArchiveTSProxy != null) 
		{
			return firstArchiveTSProxy;
		}
		else
		{
			return null;
		}		
	}

	/**
	 * Verilen zaman damgaları içinden en yakın (en eski) zaman damgasını döner.
	 * 
	 * @param tsProxies Zaman damgası dizisi
	 * @return En eski zaman damgası
	 */
	private XMLTimeStampProxy getEarliestTSProxy(
			XMLTimeStampProxy[] tsProxies) 
	{
		XMLTimeStampProxy firstTS = null;
		if (tsProxies == null || tsProxies.length < 1) 
		{
			return null;
		}
		// A single entry is returned without reading its date, so a null entry or an unparsable
		// token does not fail here.
		if (tsProxies.length == 1) 
		{
			return tsProxies[0];
		}
		int len = tsProxies.length;
		firstTS = tsProxies[0];
		for(int i = 1; i < len; i++) 
		{
			// Ties keep the earlier array position, because before() is strict.
			if (tsProxies[i].getTimeStampDate().before(firstTS.
					getTimeStampDate())) 
			{
				firstTS = tsProxies[i];
			}
		}
		return firstTS;
	}

	private XMLTimeStampProxy getEarliestTSProxyAfter(
			XMLTimeStampProxy[] tsProxies, Date controlTime) 
	{
		if (tsProxies == null || tsProxies.length < 1) 
		{
			return null;
		} else {
			int len = tsProxies.length;
			XMLTimeStampProxy tsAfter = null;
			
			for(int i = 0; i < len; i++) 
			{
				// Until a candidate is found, an entry must be strictly after controlTime. For
				// example, with controlTime 10:00, an entry at 09:00 is skipped and an entry at
				// 11:00 becomes the candidate.
				if (tsAfter == null) 
				{
					/* Karşılaştırma yapılacak bir öge yok, tsProxies içine 
					 * bakılarak atama yapılıyor */
					if (tsProxies[i].getTimeStampDate().after(controlTime)) 
					{
						/* Daha sonra tarihsel karşılaştırma yapmak üzere
						 * tsAfter atanıyor */
						tsAfter = tsProxies[i];
					}
				} 
				else 
				{
					// Once a candidate exists, a later entry replaces it when it is earlier and
					// still strictly after controlTime.
					if (tsProxies[i].getTimeStampDate().after(controlTime)
							&& tsAfter.getTimeStampDate().
							after(tsProxies[i].getTimeStampDate())) 
					{
						/* Bir önceki zaman damgasından daha eski ise, tsAfter'i
						 * değiştiriyor */
						tsAfter = tsProxies[i];
					}
				}
			}
			return tsAfter;
		}
	}
}
