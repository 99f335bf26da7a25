/*
 * Assembles CMS SignedData structures around signature values computed elsewhere, so no private
 * key is used here and every method is static with no shared state. A caller first obtains the
 * bytes to sign (for example from buildDataToBeSigned or an ImzaOzet), signs them externally, then
 * passes the signature value back to build an attached or detached CMS structure or an ImzaliVeri.
 * Further methods turn a detached structure into an attached one, build counter-signatures and
 * hang them under an existing signature located by its value, and merge one document's first
 * signer into another as a parallel signature.
 */
package tr.com.quatevio.eimza.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.ImzaliBelge;
import tr.com.quatevio.eimza.api.ImzaliVeri;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.exceptions.EgaApiException;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1StreamParser;
import org.bouncycastle.asn1.BERConstructedOctetString;
import tr.com.quatevio.security.asn1.DERSequence;
import org.bouncycastle.asn1.DERSequenceParser;
import tr.com.quatevio.security.asn1.DERSet;
import org.bouncycastle.asn1.DERSetParser;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import tr.com.quatevio.security.asn1.cms.ContentInfo;
import tr.com.quatevio.security.asn1.cms.CounterSignature;
import tr.com.quatevio.security.asn1.cms.IssuerAndSerialNumber;
import tr.com.quatevio.security.asn1.cms.SignedData;
import tr.com.quatevio.security.asn1.cms.SignerIdentifier;
import tr.com.quatevio.security.asn1.cms.SignerInfo;
import tr.com.quatevio.security.asn1.cms.attributes.CMSContentType;
import tr.com.quatevio.security.asn1.cms.attributes.CMSMessageDigest;
import tr.com.quatevio.security.asn1.cms.attributes.CounterSignatureAttributeValue;
import tr.com.quatevio.security.asn1.ess.SigningCertificate;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.asn1.structures.Attribute;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;
import tr.com.quatevio.security.util.CMSHelper;

public class CMSToolkit {
	
	/**
	 * Selector values accepted by getSignatureAlgorithm; any other int makes it throw
	 * EgaApiException.
	 */
	public static final int IMZA_ALGORITMASI_SHA1WITHRSA = 0;
	public static final int IMZA_ALGORITMASI_SHA256WITHRSA = 1;
	public static final int IMZA_ALGORITMASI_SHA384WITHECDSA = 2;
	
	
	/**
	 * Defaults to SHA256withRSA (selector 1) for the signature algorithm identifier.
	 */
	public static ImzaliVeri imzaliVeriOlustur(byte[] signatureValue, ImzaOzet imzaOzet, Sertifika imzaciSertifikasi) throws EgaApiException {
		return imzaliVeriOlustur(signatureValue, imzaOzet, imzaciSertifikasi, IMZA_ALGORITMASI_SHA256WITHRSA);
	}
	
	/**
	 * Embeds unsignedData as the content and uses encAlgId exactly as given, unlike the detached
	 * variant, which derives it.
	 */
	public static byte[] buildAttachedSignature(Sertifika sertifika, AlgorithmIdentifier digestAlgId, AlgorithmIdentifier encAlgId, byte[] signedAttributes, byte[] signatureValue, byte[] unsignedData) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber(sertifika.signerCertificate);
		SignerInfo signerInfo = new SignerInfo(new SignerIdentifier(issuerAndSerialNumber), digestAlgId, null, encAlgId, null, null);
		signerInfo.setSignatureValue(signatureValue);
		// signedAttributes must be the DER encoding of a SET whose elements are SEQUENCEs;
		// anything else fails here or in the cast inside the loop. Attributes are added in their
		// encoded order, so the set the signature was computed over is reproduced.
		ASN1Set signedAttributesSet = (ASN1Set) new ASN1InputStream(signedAttributes).readObject();
		Attribute att = null;
		for (int i = 0; i < signedAttributesSet.size(); i++) {
			att = new Attribute((ASN1Sequence) signedAttributesSet.getObjectAt(i));
		    signerInfo.addSignedAttribute(att);
		}
		// Certificate, signer info and digest algorithm are added after the SignedData is created,
		// and the encoding is taken only once all three are in place.
		SignedData signedData = new SignedData(unsignedData, 0);
		signedData.addX509Certificate(sertifika.signerCertificate);
		signedData.addSignerInfo(signerInfo);
		signedData.addDigestAlgorithm(digestAlgId);
		ContentInfo contentInfo = new ContentInfo(signedData);
		
		return contentInfo.getEncoded();
	}
	
	
	/**
	 * Produces the same structure as buildAttachedSignature but without the content, so a verifier
	 * must supply the signed data separately.
	 */
	public static byte[] buildDetachedSignature(Sertifika sertifika, AlgorithmIdentifier digestAlgId, AlgorithmIdentifier encAlgId, byte[] signedAttributes, byte[] signatureValue) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		
		// The signature algorithm identifier written into the SignerInfo is replaced by the one
		// CMSHelper derives from the digest and encryption algorithm pair.
		encAlgId = CMSHelper.INSTANCE.getSignatureAlgorithm(digestAlgId, encAlgId);
		IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber(sertifika.signerCertificate);
		SignerInfo signerInfo = new SignerInfo(new SignerIdentifier(issuerAndSerialNumber), digestAlgId, null, encAlgId, null, null);
		signerInfo.setSignatureValue(signatureValue);
		// Same parsing rule as the attached variant: a DER SET of attribute SEQUENCEs.
		ASN1Set signedAttributesSet = (ASN1Set) new ASN1InputStream(signedAttributes).readObject();
		Attribute att = null;
		
		for (int i = 0; i < signedAttributesSet.size(); i++) {
			att = new Attribute((ASN1Sequence) signedAttributesSet.getObjectAt(i));
		    signerInfo.addSignedAttribute(att);
		}
		
		byte[] content = null;
		// Content is always null on this path and is passed with mode 1, where the attached path
		// passes the data with mode 0.
		SignedData signedData = new SignedData(content, 1);
		signedData.addX509Certificate(sertifika.signerCertificate);
		signedData.addSignerInfo(signerInfo);
		signedData.addDigestAlgorithm(digestAlgId);
		ContentInfo contentInfo = new ContentInfo(signedData);

		return contentInfo.getEncoded();
	}
	
	/**
	 * Builds the signature from an ImzaOzet, which supplies the digest algorithm name, the signed
	 * attributes and the content, and wraps the encoded ContentInfo in an ImzaliBelge.
	 */
	public static ImzaliVeri imzaliVeriOlustur(byte[] signatureValue, ImzaOzet imzaOzet, Sertifika imzaciSertifikasi, int imzaAlgoritmasi) throws EgaApiException {
		IssuerAndSerialNumber issuerAndSerialNo = new IssuerAndSerialNumber(imzaciSertifikasi.signerCertificate);
		SignerIdentifier sid = new SignerIdentifier(issuerAndSerialNo);
		
		// The digest name must be exactly "SHA1" or "SHA256", and imzaAlgoritmasi must be 0, 1 or
		// 2; otherwise EgaApiException is thrown before anything is built.
		SignerInfo si = new SignerInfo(sid, getDigestAlgorithm(imzaOzet.getDigestAlgorithm()), 
				null, getSignatureAlgorithm(imzaAlgoritmasi), null, null);
		si.setSignatureValue(signatureValue);
		// These must be the same attributes the signature value was computed over, because they
		// are embedded unchanged.
		si.addSignedAttributes(imzaOzet.getSignedAttributes());

		
		// The ImzaOzet data becomes the embedded content, so the result is an attached signature.
		SignedData signedData = new SignedData(imzaOzet.getData(), 0);
		signedData.addX509Certificates(new X509Certificate[] {imzaciSertifikasi.signerCertificate});
		// Every checked exception from addSignerInfo is wrapped in EgaApiException, so callers
		// handle a single exception type.
		try {
			signedData.addSignerInfo(si);
		} catch (NoSuchAlgorithmException e) {
			throw new EgaApiException(e);
		} catch (InvalidKeyException e) {
			throw new EgaApiException(e);
		} catch (NoSuchProviderException e) {
			throw new EgaApiException(e);
		} catch (SignatureException e) {
			throw new EgaApiException(e);
		} catch (IOException e) {
			throw new EgaApiException(e);
		}
		ContentInfo ci = new ContentInfo(signedData);
		ImzaliVeri imzaliVeri = new ImzaliBelge();
		try {
			imzaliVeri.imzaliVeriBelirle(ci.getEncoded());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imzaliVeri;
	}
	
	/**
	 * Maps a selector constant to an algorithm identifier; for example 2 yields ecdsa-with-SHA384
	 * and 5 throws with the number appended to the message.
	 */
	private static AlgorithmIdentifier getSignatureAlgorithm(int algorithm) throws EgaApiException {
		switch(algorithm) {
		case IMZA_ALGORITMASI_SHA1WITHRSA: return new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1WithRSAEncryption);
		case IMZA_ALGORITMASI_SHA256WITHRSA: return new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption);
		case IMZA_ALGORITMASI_SHA384WITHECDSA: return new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA384);
		default: throw new EgaApiException("imza algoritması henüz desteklenmiyor" + algorithm);
		}
	}
	
	/**
	 * Matching is case-sensitive: "sha256" or "SHA-256" falls through to the exception, and a null
	 * name fails on equals.
	 */
	private static AlgorithmIdentifier getDigestAlgorithm(String algorithm) throws EgaApiException {
		//eger sha1 metodu ile imza atilmis ise;
		if (algorithm.equals("SHA1")) {
			return new AlgorithmIdentifier(X509ObjectIdentifiers.id_SHA1);
		} 
		//eger sha256 metodu ile imza atilmis ise;
		else if (algorithm.equals("SHA256")) {
			// The dotted OID of SHA-256, given as a string rather than a named constant.
			return new AlgorithmIdentifier("2.16.840.1.101.3.4.2.1");
		} 
		
		throw new EgaApiException ("digest algoritması henüz desteklenmiyor" + algorithm);
	}
	
	/**
	 * Rebuilds a detached CMS structure as an attached one by copying its certificates and signer
	 * infos into a new SignedData that carries content.
	 */
	public static ImzaliVeri attachedImzaliVeriOlustur(byte[] detachedCMSBytes, byte[] content) {
		ByteArrayInputStream byteinput = new ByteArrayInputStream(detachedCMSBytes);
		try {
			ContentInfo ci = new ContentInfo(byteinput);
			// Input that is not a SignedData falls through to the final return and yields null.
			if(ci.getContentType().equals(CMSObjectIdentifiers.signedData)) {

				SignedData signedData = (SignedData)ci.getContent();
				// The signer infos are reused as they are, so content must be the exact bytes
				// originally signed or the copied signatures will not verify against it.
				SignedData signedDataReturn = new SignedData(content, 0);
				signedDataReturn.addX509Certificates(signedData.getX509Certificates());
				SignerInfo[] signerInfos = signedData.getSignerInfos();
				// The original digest algorithm set is not copied; only certificates and signer
				// infos are transferred.
				for (int i = 0; i < signerInfos.length; i++) {
					SignerInfo gsi = signerInfos[i];
					signedDataReturn.addSignerInfo(gsi);
				}
				ContentInfo ciReturn = new ContentInfo(signedDataReturn);
				
				ImzaliVeri imzaliVeri = new ImzaliBelge();
				imzaliVeri.imzaliVeriBelirle( ciReturn.getEncoded());
				return imzaliVeri;
			}
		}catch(Exception e){
			// Any parsing or encoding failure is reported only as a null result.
			return null;
		}
		return null;
	}
	
	
	/**
	 * Builds the signed attribute set (content type data, message digest of the given hash,
	 * signing certificate) and returns the SHA-1 digest of its DER encoding, which is the value
	 * the external signer signs.
	 */
	public static byte[] buildDataToBeSigned(byte[] hash, byte[] signerCert) throws Exception{
		Attribute[] attributes = new Attribute[3];
		attributes[0] = new Attribute(new CMSContentType(PKCSObjectIdentifiers.data));
		attributes[1] = new Attribute(new CMSMessageDigest(hash));
		// signerCert must be an encoded X.509 certificate; it is parsed into a certificate object
		// here.
		attributes[2] = new Attribute(new SigningCertificate(new X509CertificateObject(signerCert)));
		DERSet set = new DERSet();
		set.addObjects(attributes);
		byte[] signedAttributes = set.getEncoded();
		
		// The digest over the attributes is always SHA-1, whatever algorithm produced hash.
		return MessageDigest.getInstance("SHA-1").digest(signedAttributes);
	}
	
	/**
	 * Depth-first search through the signatures and, recursively, the signatures returned by each
	 * one's imzalariAl, comparing base64 signature values; the first match in pre-order wins, and
	 * null means no match or a null array.
	 */
	private static Imza imzaBul(Imza[] imzalar, String base64SignatureValue) {
		Imza im = null;
		
		if( imzalar != null ) {
			for (int i=0; i< imzalar.length; i++) {
				// Comparing base64 strings rather than raw arrays gives value equality, since
				// arrays compare by reference.
				if(Utilities.base64Encode(imzalar[i].imzaDegeriAl()).equals(base64SignatureValue)) {
					return imzalar[i];
				}
				// Nested signatures are searched before the next sibling, so a match deep under
				// signature 0 is found before one at index 1.
				im = imzaBul(imzalar[i].imzalariAl(), base64SignatureValue);
				if (im != null) {
					return im;
				}
			}
		} else {
			return null;
		}
		return null;
	}
	
	/**
	 * Builds a counter-signature from an externally computed signature value and returns only the
	 * encoded attribute value, ready to be attached to a signature later.
	 */
	public static byte[] buildCounterSignature(
			byte[] counterSignatureValue,
			byte[] counterSignedBytes, //DER kodlu imzali oznitelik kumesi
			AlgorithmIdentifier digestAlgorithm,
			AlgorithmIdentifier signatureAlgorithm,
			Sertifika imzaciSertifika) throws EgaApiException, IOException {
		
		X509CertificateObject signerCertificate = imzaciSertifika.signerCertificate;
		IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber(signerCertificate);
		SignerIdentifier sid = new SignerIdentifier(issuerAndSerialNumber);
		// The raw signature bytes become the encrypted digest field of the counter-signature.
		ASN1OctetString encryptedDigest = new BERConstructedOctetString(counterSignatureValue);
		// counterSignedBytes must encode a SET, or the cast to DERSetParser fails; each element
		// must be an attribute SEQUENCE.
		DERSetParser setParser = (DERSetParser) new ASN1StreamParser(counterSignedBytes).readObject();
		ASN1Set attrSet = (ASN1Set) setParser.getDERObject();
		List authenticatedAttributes = new ArrayList();
		for (int i = 0; i < attrSet.size(); i++) {
			authenticatedAttributes.add(new Attribute((ASN1Sequence) attrSet.getObjectAt(i)));
		}
		// No unsigned attributes are attached to the counter-signature itself.
		CounterSignature	counterSignature = new CounterSignature(
				sid,
				digestAlgorithm,
				authenticatedAttributes,
				signatureAlgorithm,
				encryptedDigest,
				null // unsigned attributes
		);
		
		CounterSignatureAttributeValue counterSignatureAttribute = new CounterSignatureAttributeValue(counterSignature);
		return counterSignatureAttribute.getEncoded();
		
	}
	
	
	

	/**
	 * Attaches a counter-signature directly to the given Imza, taking the digest algorithm and
	 * signed attributes from the ImzaOzet.
	 */
	public static void addCounterSignature(
			Imza imza, 
			byte[] counterSignatureValue,
			ImzaOzet imzaOzet, 
			AlgorithmIdentifier signatureAlgorithm,
			Sertifika imzaciSertifika) throws EgaApiException, IOException {
		
		X509CertificateObject signerCertificate = imzaciSertifika.signerCertificate;
		IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber(signerCertificate);
		SignerIdentifier sid = new SignerIdentifier(issuerAndSerialNumber);
		// The digest name from ImzaOzet is resolved to an OID by CMSHelper rather than by
		// getDigestAlgorithm, so the accepted names are those CMSHelper handles.
		AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier(CMSHelper.INSTANCE.getDigestAlgorithmOid(imzaOzet.getDigestAlgorithm()));
		ASN1OctetString encryptedDigest = new BERConstructedOctetString(counterSignatureValue);
		Attribute[] attributes = imzaOzet.getSignedAttributes();
		List authenticatedAttributes = new ArrayList();
		for (int i = 0; i < attributes.length; i++) {
			authenticatedAttributes.add(attributes[i]);
		}
		CounterSignature	counterSignature = new CounterSignature(
				sid,
				digestAlgorithm,
				authenticatedAttributes,
				signatureAlgorithm,
				encryptedDigest,
				null // unsigned attributes
		);
		
		CounterSignatureAttributeValue counterSignatureAttribute = new CounterSignatureAttributeValue(counterSignature);
		// The certificate is passed along with the attribute so seriImzaEkle receives the
		// counter-signer's certificate.
		imza.seriImzaEkle(counterSignatureAttribute, imzaciSertifika);
	}
	
	/**
	 * Accepts DER bytes of a counter-signature attribute, the kind of value buildCounterSignature
	 * encodes, and attaches it under the signature of iv1 whose value equals signatureValue.
	 */
	public static void addCounterSignature(
			ImzaliVeri iv1,
			byte[] signatureValue,
			byte[] counterSignatureValue, //DER kodlu seri imza ozniteligi
			Sertifika imzaciSertifika) throws IOException {
		
		// The bytes must start with a SEQUENCE, or the cast to DERSequenceParser fails.
		DERSequenceParser sequenceParser = (DERSequenceParser) new ASN1StreamParser(counterSignatureValue).readObject();
		ASN1Sequence attrSeq = (ASN1Sequence) sequenceParser.getDERObject();
		CounterSignatureAttributeValue counterSignatureAttribute = new CounterSignatureAttributeValue(attrSeq);
		
		// signatureValue must match a signature somewhere in iv1, including nested ones; otherwise
		// imzaBul returns null and the next call fails with a NullPointerException.
		Imza imzalanacakImza = imzaBul(iv1.imzalariAl(), Utilities.base64Encode(signatureValue));
		imzalanacakImza.seriImzaEkle(counterSignatureAttribute, imzaciSertifika);
		
	}

	
	/**
	 * Like the overload below, but the signature algorithm comes from the digEncAlgMethod string
	 * instead of the signer certificate's key.
	 */
	public static void addCounterSignature(
			ImzaliVeri iv1,
			byte[] signatureValue,
			byte[] counterSignatureValue,
			ImzaOzet imzaOzet, 
			Sertifika imzaciSertifikasi,
			String digEncAlgMethod
			) throws EgaApiException, IOException {
		
		X509CertificateObject signerCertificate = imzaciSertifikasi.signerCertificate;
		IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber(signerCertificate);
		Attribute[] attributes = imzaOzet.getSignedAttributes();
		SignerIdentifier sid = new SignerIdentifier(issuerAndSerialNumber);
		AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier(CMSHelper.INSTANCE.getDigestAlgorithmOid(imzaOzet.getDigestAlgorithm()));
		ASN1OctetString encryptedDigest = new BERConstructedOctetString(counterSignatureValue);
		
		AlgorithmIdentifier digEncryptionAlgorithm = null;
		// Only "sha1" in any letter case selects SHA1withRSA; every other value, including
		// "SHA384", selects SHA256withRSA, and a null string fails here.
		if (digEncAlgMethod.equalsIgnoreCase("sha1")) {
			digEncryptionAlgorithm = getSignatureAlgorithm(IMZA_ALGORITMASI_SHA1WITHRSA);
		} else {
			digEncryptionAlgorithm = getSignatureAlgorithm(IMZA_ALGORITMASI_SHA256WITHRSA);
		}
		
		List authenticatedAttributes = new ArrayList();
		for (int i = 0; i < attributes.length; i++) {
			authenticatedAttributes.add(attributes[i]);
		}
		
		CounterSignature counterSignature = new CounterSignature(
				sid,
				digestAlgorithm,
				authenticatedAttributes,
				digEncryptionAlgorithm,
				encryptedDigest,
				null // unsigned attributes
				);
		
		CounterSignatureAttributeValue counterSignatureAttribute = new CounterSignatureAttributeValue(counterSignature);
		// Locates the target by signature value exactly as in the byte-based overload, with the
		// same requirement that a match exists.
		Imza imzalanacakImza = imzaBul(iv1.imzalariAl(), Utilities.base64Encode(signatureValue));
		imzalanacakImza.seriImzaEkle(counterSignatureAttribute, imzaciSertifikasi);
	}
	
	
	/**
	 * Derives the signature algorithm from the digest OID and the public key algorithm of the
	 * counter-signer's certificate, so it suits key types other than RSA.
	 */
	public static void addCounterSignature(
			ImzaliVeri iv1,
			byte[] signatureValue,
			byte[] counterSignatureValue,
			ImzaOzet imzaOzet, 
			Sertifika imzaciSertifikasi) throws EgaApiException, IOException {
		
		X509CertificateObject signerCertificate = imzaciSertifikasi.signerCertificate;
		IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber(signerCertificate);
		Attribute[] attributes = imzaOzet.getSignedAttributes();
		SignerIdentifier sid = new SignerIdentifier(issuerAndSerialNumber);
		AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier(CMSHelper.INSTANCE.getDigestAlgorithmOid(imzaOzet.getDigestAlgorithm()));
		ASN1OctetString encryptedDigest = new BERConstructedOctetString(counterSignatureValue);
		
		// The key algorithm name (for example "RSA") is first mapped to an encryption OID, then
		// combined with the digest identifier into a single signature algorithm identifier.
		AlgorithmIdentifier digEncryptionAlgorithm = CMSHelper.INSTANCE.getSignatureAlgorithm(digestAlgorithm,
				new AlgorithmIdentifier(CMSHelper.INSTANCE.getEncryptionAlgorithmOid(signerCertificate.getPublicKey().getAlgorithm())));
		
		List authenticatedAttributes = new ArrayList();
		for (int i = 0; i < attributes.length; i++) {
			authenticatedAttributes.add(attributes[i]);
		}
		
		CounterSignature counterSignature = new CounterSignature(
				sid,
				digestAlgorithm,
				authenticatedAttributes,
				digEncryptionAlgorithm,
				encryptedDigest,
				null // unsigned attributes
				);
		
		CounterSignatureAttributeValue counterSignatureAttribute = new CounterSignatureAttributeValue(counterSignature);
		Imza imzalanacakImza = imzaBul(iv1.imzalariAl(), Utilities.base64Encode(signatureValue));
		imzalanacakImza.seriImzaEkle(counterSignatureAttribute, imzaciSertifikasi);
	}
	
	
	/*
	 * iv2'nin ilk imzaci bilgisini ve ilk sertifikasini iv1'e paralel imza olarak ekler.
	 */
	public static void addParallelSignature( ImzaliVeri iv1, ImzaliVeri iv2) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		// Both inputs must encode SignedData ContentInfo structures, or the casts below fail.
		ContentInfo ci1 = new ContentInfo(iv1.imzaliVeriyiAl());
		ContentInfo ci2 = new ContentInfo(iv2.imzaliVeriyiAl());
		SignedData sd1 = (SignedData) ci1.getContent();
		SignedData sd2 = (SignedData) ci2.getContent();
		
		// Only index 0 is taken, so further signers and certificates in iv2 are ignored, and empty
		// arrays throw ArrayIndexOutOfBoundsException.
		sd1.addSignerInfo( sd2.getSignerInfos()[0] );
		// The first certificate of iv2 is assumed to belong to its first signer; nothing here
		// checks that they match.
		sd1.addX509Certificate( sd2.getX509Certificates()[0] );
		// iv1 is updated in place by re-encoding after both additions; the parsed sd1 is the
		// object that was changed.
		iv1.imzaliVeriBelirle(ci1.getEncoded());
	}
}
