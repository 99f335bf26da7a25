/*
 * Wraps one timestamp token from an XML signature together with the bytes it should cover, its
 * type code and a canonicalization algorithm name. cryptographicVerify checks the token against
 * those bytes and against its signer certificate. It records reasons in islemMesaj, which is
 * cleared at the start of each call and read through bilgiAl. kontrolZamaniAl looks among the
 * signature's other timestamps for the one whose generation time (from zamaniAl) should serve as
 * the checking time for this token's signer certificate. XMLTimeStampValidator calls
 * cryptographicVerify before reading bilgiAl, so the messages it copies belong to that run.
 */
package tr.com.quatevio.eimza.xml.validators.timestamp;

import java.security.MessageDigest;
import java.util.Date;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.security.SecurityProvider;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.utils.XMLSignatureComponentsParser;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import org.bouncycastle.asn1.tsp.MessageImprint;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import tr.com.quatevio.security.asn1.x509.CertificateIdentifier;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;
import org.bouncycastle.util.Arrays;

public class XMLTimeStampProxy {
	
	/**
	 * Type codes stored in timeStampType and switched on by kontrolZamaniAl; ALL_DATA_OBJECTS_TS
	 * has no case there, so for that type kontrolZamaniAl always returns null.
	 */
	public static final int SIGNATURE_TS = 0;
	public static final int SIG_AND_REFS_TS = 1;
	public static final int REFS_ONLY_TS = 2;
	public static final int ARCHIVE_TS = 3;
	public static final int ALL_DATA_OBJECTS_TS = 4;
	private TimeStampToken timeStampToken;
	private int timeStampType;
	private byte[] dataToBeTimestamped;
	private String canonicalizationAlgorithm;
	/**
	 * Messages from the latest cryptographicVerify call; bilgiAl hands out this same object, so a
	 * later call clears what an earlier caller received.
	 */
	private Bilgi islemMesaj = new Bilgi();
	
	public XMLTimeStampProxy(TimeStampToken timeStampToken, byte[] dataToBeTimeStamped, int timeStampType,
							 String canonicalizationAlgorithm) {
		
		this.timeStampToken = timeStampToken;
		this.timeStampType = timeStampType;
		this.dataToBeTimestamped = dataToBeTimeStamped;
		this.canonicalizationAlgorithm = canonicalizationAlgorithm;
	}
	
	public TimeStampToken getTimeStampToken() {
		return timeStampToken;
	}

	public void setTimeStampToken(TimeStampToken timeStampToken) {
		this.timeStampToken = timeStampToken;
	}

	public int getTimeStampType() {
		return timeStampType;
	}

	public void setTimeStampType(int timeStampType) {
		this.timeStampType = timeStampType;
	}

	public byte[] getDataToBeTimestamped() {
		return dataToBeTimestamped;
	}

	public void setDataToBeTimestamped(byte[] dataToBeTimestamped) {
		this.dataToBeTimestamped = dataToBeTimestamped;
	}

	public String getCanonicalizationAlgorithm() {
		return canonicalizationAlgorithm;
	}

	public void setCanonicalizationAlgorithm(String canonicalizationAlgorithm) {
		this.canonicalizationAlgorithm = canonicalizationAlgorithm;
	}
	
	/**
	 * Returns true only when three checks pass in order: the signer certificate is found in the
	 * token, the hash of dataToBeTimestamped under the imprint's algorithm equals the imprint, and
	 * the token's signature verifies with that certificate. The first failing check returns false,
	 * so the later checks are not run.
	 */
	public boolean cryptographicVerify(){
		
		// Clears messages from any earlier call so bilgiAl reflects only this run.
		islemMesaj.temizle();
		
		CertificateIdentifier certIdentifier = timeStampToken.getSignerInfo().getSignerIdentifier();
		
		// The signer certificate is looked up in the token's own signed data by the signer
		// identifier; without it there is nothing to verify the signature against.
		X509CertificateObject tsaCert = timeStampToken.getSignedData().getX509Certificate(certIdentifier);
		if(tsaCert == null){
			islemMesaj.bilgiEkle("[x]Zaman damgasının imzacı sertifikası bulunamadı");
			return false;
		}
		MessageImprint imprint = timeStampToken.getTSTInfo().getMessageImprint();
		AlgorithmIdentifier hashAlg = imprint.getHashAlgorithm();
		MessageDigest md=null;
		byte[] toBeTimeStamped = null;
		
		try{
			// Hashes with the algorithm named in the token itself, so the comparison below uses
			// the same digest the timestamp authority used.
			toBeTimeStamped = SecurityProvider.getSecurityProvider().getHash(hashAlg, dataToBeTimestamped);
			
		}
		catch(Exception e){
			islemMesaj.bilgiEkle("[x]Zaman damgası doğrulanırken hata oluştu (imza hash i alınırken): " + e.getMessage());
			islemMesaj.tamamlanamamaSebebiEkle("Zaman damgası doğrulanırken hata oluştu (imza hash i alınırken): " + e.getMessage());
			return false;
		}
		
		// A digest mismatch means the token covers data other than this signature part, and the
		// signature check is not attempted.
		if(Arrays.areEqual(toBeTimeStamped, imprint.getHashedMessage()) == false){
			islemMesaj.bilgiEkle("[x]Zaman damgası imzaya ait değil");
			return false;
		}
		// An exception here is recorded both as info and through tamamlanamamaSebebiEkle, while a
		// plain false result records only info.
		try{
			if(timeStampToken.verifyTimeStampToken(tsaCert) == true){
				return true;
			}
			else{
				islemMesaj.bilgiEkle("[x]Zaman damgasının imzası geçersiz.");
				return false;
			}
		}
		catch(Exception e){
			islemMesaj.bilgiEkle("[x]Zaman damgası doğrulanırken hata oluştu (imza hash i alınırken): " + e.getClass().getName());
			islemMesaj.tamamlanamamaSebebiEkle("Zaman damgası doğrulanırken hata oluştu (imza hash i alınırken): " + e.getMessage());
			return false;
		}
	}
	
	/**
	 * Returns the generation time of a later timestamp of the same signature, to use as the
	 * checking time for this token's certificate. For SIGNATURE_TS it uses the earliest SigAndRefs
	 * timestamp, else RefsOnly, else archive. For both reference types it uses the earliest
	 * archive timestamp. For ARCHIVE_TS it uses an archive timestamp chosen relative to this
	 * token's own time. It returns null when nothing is found or the type has no case.
	 */
	public Date kontrolZamaniAl(XMLSignatureObject xmlSignatureObject){
		
		switch(timeStampType){
			case SIGNATURE_TS:
				XMLTimeStampProxy timeStampProxy = getParentTSForSignatureTS(xmlSignatureObject);
				if(timeStampProxy != null){
					return timeStampProxy.zamaniAl();
				}
				break;
			case REFS_ONLY_TS:
			case SIG_AND_REFS_TS:
				timeStampProxy = getParentTSForSigAnfRefsTS(xmlSignatureObject);
				if(timeStampProxy != null){
					return timeStampProxy.zamaniAl();
				}
				break;
			case ARCHIVE_TS:
				timeStampProxy = getParentTSForArchiveTS(xmlSignatureObject);
				if(timeStampProxy != null){
					return timeStampProxy.zamaniAl();
				}
				break;
		}
		return null;
	}
	
	/**
	 * Uses the same signer lookup as cryptographicVerify, so it finds a certificate in the same
	 * cases.
	 */
	public Sertifika sertifikayiAl(){
		
		CertificateIdentifier certIdentifier = timeStampToken.getSignerInfo().getSignerIdentifier();
		
		X509CertificateObject tsaCert = timeStampToken.getSignedData().getX509Certificate(certIdentifier);
		return new Sertifika(tsaCert);
	}
	
	public Date zamaniAl(){
		return timeStampToken.getTSTInfo().getGenTime();
	}
	
	public Bilgi bilgiAl(){
		return islemMesaj;
	}
	
	private XMLTimeStampProxy getParentTSForSignatureTS(XMLSignatureObject xmlSignatureObject){
		
		XMLSignatureComponentsParser parser = new XMLSignatureComponentsParser(); 
		// Each call builds a new parser and reparses the signature node; a later category is
		// consulted only when the earlier ones yield no proxy.
		XMLTimeStampProxy[] sigAndRefsTSProxies = parser.GetSigAndRefsTimeStampProxies(xmlSignatureObject.getXMLSignatureNode());
		XMLTimeStampProxy firstSigAndRefsTSProxy = XMLUtils.getEarliestTSProxy(sigAndRefsTSProxies);
		if(firstSigAndRefsTSProxy != null){
			return firstSigAndRefsTSProxy;
		}
		XMLTimeStampProxy[] refsOnlyTSProxies = parser.GetRefsOnlyTimeStampProxies(xmlSignatureObject.getXMLSignatureNode());
		XMLTimeStampProxy firstRefsOnlyTSProxy = XMLUtils.getEarliestTSProxy(refsOnlyTSProxies);
		if(firstRefsOnlyTSProxy != null){
			return firstRefsOnlyTSProxy;
		}
		XMLTimeStampProxy[] archiveTSProxies = parser.GetArchiveTimeStampProxies(xmlSignatureObject.getXMLSignatureNode());
		XMLTimeStampProxy firstArchiveTSProxy = XMLUtils.getEarliestTSProxy(archiveTSProxies);
		if(firstArchiveTSProxy != null){
			return firstArchiveTSProxy;
		}
		
		return null;
	}
	
	private XMLTimeStampProxy getParentTSForSigAnfRefsTS(XMLSignatureObject xmlSignatureObject){
		
		XMLSignatureComponentsParser parser = new XMLSignatureComponentsParser();
		
		XMLTimeStampProxy[] archiveTSProxies = parser.GetArchiveTimeStampProxies(xmlSignatureObject.getXMLSignatureNode());
		XMLTimeStampProxy firstArchiveTSProxy = XMLUtils.getEarliestTSProxy(archiveTSProxies);
		if(firstArchiveTSProxy != null){
			return firstArchiveTSProxy;
		}
		
		return null;
	}
	
	private XMLTimeStampProxy getParentTSForArchiveTS(XMLSignatureObject xmlSignatureObject){
		
		XMLSignatureComponentsParser parser = new XMLSignatureComponentsParser();
		
		XMLTimeStampProxy[] archiveTSProxies = parser.GetArchiveTimeStampProxies(xmlSignatureObject.getXMLSignatureNode());
		// Unlike the other lookups, this one passes this token's own generation time, because the
		// list searched is the same archive category this token belongs to.
		XMLTimeStampProxy firstArchiveTSProxy = XMLUtils.getEarliestTSProxyAfter(archiveTSProxies, zamaniAl());
		if(firstArchiveTSProxy != null){
			return firstArchiveTSProxy;
		}
		
		return null;
	}

}
