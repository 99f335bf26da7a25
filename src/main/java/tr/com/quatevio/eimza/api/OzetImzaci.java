/*
 * Static helpers for a two-step smart-card signing flow. First, a digest or an existing signature
 * value is turned into signed-attribute bytes by ImzaOzet. Those bytes are signed with the card's
 * key through SecurityProvider, and CMSToolkit wraps the result as a detached or counter
 * signature. A counter signature can then be attached to an ImzaliBelge. Six methods print
 * failures and return null; only the final one rethrows.
 */
package tr.com.quatevio.eimza.api;

import java.security.MessageDigest;
import java.security.Security;
import java.util.Date;

import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.security.SecurityProvider;
import tr.com.quatevio.eimza.utils.CMSToolkit;
import tr.com.quatevio.eimza.utils.ImzaOzet;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import tr.com.quatevio.security.jce.provider.EGAProvider;
import tr.com.quatevio.security.util.CMSHelper;

public class OzetImzaci {

	/**
	 * Passed as ozetAlgoritmasi below, where the same string reaches both
	 * MessageDigest.getInstance and CMSHelper, so it must be a name both accept.
	 */
	public static final String OZET_SHA1 = "SHA1";
	public static final String OZET_SHA256 = "SHA256";
	
	static {
		// Runs once at class load, before any method, so algorithm lookups can see EGAProvider;
		// addProvider does not add a second provider with the same name.
		Security.addProvider(new EGAProvider());
	}
	
	/**
	 * Hashes the whole input in one update; an unknown algorithm name yields null, so callers must
	 * check before passing the result on.
	 */
	public static byte[] imzalanacakOzetDegeriHazirla (byte[] hamVeri, String ozetAlgoritmasi) {
		try {
			MessageDigest digestEngine = MessageDigest.getInstance(ozetAlgoritmasi);
			digestEngine.update(hamVeri);
			// The result length follows the algorithm, for example 20 bytes for SHA1 and 32 for
			// SHA256.
			return digestEngine.digest();
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return null;
	}
	
	public static byte[] imzalanacakDegeriHazirla(byte[] ozetDegeri, Date imzaZamani, Sertifika sertifika, 
			String ozetAlgoritmasi) {
		try {
			ApiAyarlari.beyanTarihiEkleAyarAl();
			ImzaOzet imzaOzet = new ImzaOzet();
			// These variants receive an already computed digest and pass false below, whereas the
			// seri variants hand raw signature bytes to setData and pass true.
			imzaOzet.setMessageDigest(ozetDegeri);
			imzaOzet.setDigestAlgorithm(ozetAlgoritmasi);
			imzaOzet.setSigningTime(imzaZamani);
			imzaOzet.setCertificate(sertifika.getBytes());
			return imzaOzet.getSignedAttributesBytes(false);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Identical to imzalanacakDegeriHazirla except that a profile, looked up by the fixed
	 * identifier, is set before the certificate.
	 */
	public static byte[] imzalanacakDegeriHazirlaP4(byte[] ozetDegeri, Date imzaZamani, Sertifika sertifika, 
			String ozetAlgoritmasi) {
		try {
			ApiAyarlari.beyanTarihiEkleAyarAl();
			ImzaOzet imzaOzet = new ImzaOzet();
			imzaOzet.setMessageDigest(ozetDegeri);
			imzaOzet.setDigestAlgorithm(ozetAlgoritmasi);
			imzaOzet.setSigningTime(imzaZamani);
			ImzaProfili imzaProfili = ImzaProfili.tanimliImzaProfiliAl("2.16.792.1.61.0.1.5070.3.3.1");
			imzaOzet.setImzaProfili(imzaProfili);
			imzaOzet.setCertificate(sertifika.getBytes());
			return imzaOzet.getSignedAttributesBytes(false);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return null;
	}
	
	/**
	 * imzalanacakDeger should be the bytes returned by one of the Hazirla methods; the encryption
	 * algorithm is derived from the card key's own algorithm.
	 */
	public static byte[] ayrikImzaOlustur(byte[] imzalanacakDeger, String ozetAlgoritmasi, AkilliKart akilliKart, 
			Sertifika sertifika ) {
		try {
			AlgorithmIdentifier encryptionAlg = new AlgorithmIdentifier(CMSHelper.INSTANCE
					.getEncryptionAlgorithmOid(akilliKart.getSignatureKey().getAlgorithm()));
			AlgorithmIdentifier digestAlg = CMSHelper.INSTANCE.getDigestAlgorithmIdentifier(ozetAlgoritmasi);
			byte[] signatureValue = SecurityProvider.getSecurityProvider().calculateSignature(encryptionAlg,
					digestAlg, akilliKart.getSignatureKey(), imzalanacakDeger);
			// Both the signed bytes and the signature value are handed over so the CMS structure
			// can carry them together with the certificate.
			return CMSToolkit.buildDetachedSignature(sertifika, digestAlg, encryptionAlg, imzalanacakDeger, signatureValue);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return null;
	}
	
	/**
	 * This overload takes the value from the given Imza; the byte[] overload below does the same
	 * with bytes the caller supplies.
	 */
	public static byte[] seriImzalanacakDegeriHazirla(Imza imza, Date imzaZamani, Sertifika sertifika, 
			String ozetAlgoritmasi) {
		try {
			ImzaOzet imzaOzet = new ImzaOzet();
			imzaOzet.setData(imza.imzaDegeriAl());
			imzaOzet.setDigestAlgorithm(ozetAlgoritmasi);
			imzaOzet.setSigningTime(imzaZamani);
			imzaOzet.setCertificate(sertifika.getBytes());
			return imzaOzet.getSignedAttributesBytes(true);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return null;
	}
	
	public static byte[] seriImzalanacakDegeriHazirla(byte[] imzadegeri, Date imzaZamani, Sertifika sertifika, 
			String ozetAlgoritmasi) {
		try {
			ImzaOzet imzaOzet = new ImzaOzet();
			imzaOzet.setData(imzadegeri);
			imzaOzet.setDigestAlgorithm(ozetAlgoritmasi);
			imzaOzet.setSigningTime(imzaZamani);
			imzaOzet.setCertificate(sertifika.getBytes());
			return imzaOzet.getSignedAttributesBytes(true);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return null;
	}
	
	public static byte[] ayrikSeriImzaOlustur(byte[] imzalanacakDeger, String ozetAlgoritmasi, 
			AkilliKart akilliKart, Sertifika sertifika) {
		try {
			AlgorithmIdentifier encryptionAlg = new AlgorithmIdentifier(CMSHelper.INSTANCE
					.getEncryptionAlgorithmOid(akilliKart.getSignatureKey().getAlgorithm()));
			AlgorithmIdentifier digestAlg = CMSHelper.INSTANCE.getDigestAlgorithmIdentifier(ozetAlgoritmasi);
			// Unlike ayrikImzaOlustur, the counter path passes a combined signature algorithm
			// built from the digest and encryption identifiers.
			AlgorithmIdentifier signatureAlg = CMSHelper.INSTANCE.getSignatureAlgorithm(digestAlg, encryptionAlg);
			byte[] signatureValue = SecurityProvider.getSecurityProvider().calculateSignature(encryptionAlg,
					digestAlg, akilliKart.getSignatureKey(), imzalanacakDeger);
			return CMSToolkit.buildCounterSignature(signatureValue, imzalanacakDeger, digestAlg, 
					signatureAlg, sertifika);
		} catch (Exception exp ) {
			exp.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Failures are printed and passed on, so the caller knows the counter signature was not added.
	 */
	public static void seriImzayiImzayaEkle(ImzaliBelge imzaliBelge, Imza seriImzalanacakImza, 
			byte[] seriImzaDegeri, Sertifika sertifika) throws Exception {
		try {
			// The target signature is identified by its value bytes, so seriImzalanacakImza must
			// belong to imzaliBelge.
			CMSToolkit.addCounterSignature(imzaliBelge, seriImzalanacakImza.imzaDegeriAl(), seriImzaDegeri, sertifika);
		} catch (Exception exp) {
			exp.printStackTrace();
			throw exp;
		}
	}
	
}
