/*
 * Keeps lookup tables between algorithm names and object identifiers for digests, key (encryption)
 * algorithms and signature algorithms. The tables are filled once in the private constructor of
 * the shared instance and only read afterwards. Each kind has a name-to-OID map keyed by
 * upper-case names without hyphens and an OID-string-to-name map, so either a name or a dotted OID
 * string can be resolved. Signature identifiers are built from a digest and key identifier, or
 * passed through when the key identifier already names a signature or RSA-PSS. Digest names are
 * turned into JCA names before MessageDigest instances are requested.
 */
package tr.com.quatevio.security.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.RSASSAPSSparams;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

/**
 * Names and object identifiers of the digest, key and signature algorithms, and their JCA
 * instances. Digest names are accepted with or without the hyphen (SHA1, SHA-256).
 */
public class CMSHelper {

	/**
	 * Single shared instance; its maps are filled in the constructor and no method changes them
	 * afterwards.
	 */
	public static final CMSHelper INSTANCE = new CMSHelper();

	/**
	 * Name-keyed maps use canonical names such as SHA256 or SHA256WITHRSA; each paired *Names map
	 * is keyed by the dotted OID string.
	 */
	private final Map digestOids = new HashMap();
	private final Map digestNames = new HashMap();
	private final Map encryptionOids = new HashMap();
	private final Map encryptionNames = new HashMap();
	private final Map signatureOids = new HashMap();
	private final Map signatureNames = new HashMap();

	private CMSHelper() {
		addDigest("MD5", PKCSObjectIdentifiers.md5);
		addDigest("SHA1", OIWObjectIdentifiers.idSHA1);
		addDigest("SHA224", NISTObjectIdentifiers.id_sha224);
		addDigest("SHA256", NISTObjectIdentifiers.id_sha256);
		addDigest("SHA384", NISTObjectIdentifiers.id_sha384);
		addDigest("SHA512", NISTObjectIdentifiers.id_sha512);

		addEncryption("RSA", PKCSObjectIdentifiers.rsaEncryption);
		addEncryption("RSA/PSS", PKCSObjectIdentifiers.id_RSASSA_PSS);
		addEncryption("ECDSA", X9ObjectIdentifiers.id_ecPublicKey);
		addEncryption("DSA", X9ObjectIdentifiers.id_dsa);
		// EC goes only into the name-to-OID map, so the EC public key OID still maps back to the
		// name ECDSA.
		encryptionOids.put("EC", X9ObjectIdentifiers.id_ecPublicKey);

		addSignature("MD5WITHRSA", PKCSObjectIdentifiers.md5WithRSAEncryption);
		addSignature("SHA1WITHRSA", PKCSObjectIdentifiers.sha1WithRSAEncryption);
		addSignature("SHA224WITHRSA", PKCSObjectIdentifiers.sha224WithRSAEncryption);
		addSignature("SHA256WITHRSA", PKCSObjectIdentifiers.sha256WithRSAEncryption);
		addSignature("SHA384WITHRSA", PKCSObjectIdentifiers.sha384WithRSAEncryption);
		addSignature("SHA512WITHRSA", PKCSObjectIdentifiers.sha512WithRSAEncryption);
		addSignature("SHA1WITHECDSA", X9ObjectIdentifiers.ecdsa_with_SHA1);
		addSignature("SHA224WITHECDSA", X9ObjectIdentifiers.ecdsa_with_SHA224);
		addSignature("SHA256WITHECDSA", X9ObjectIdentifiers.ecdsa_with_SHA256);
		addSignature("SHA384WITHECDSA", X9ObjectIdentifiers.ecdsa_with_SHA384);
		addSignature("SHA512WITHECDSA", X9ObjectIdentifiers.ecdsa_with_SHA512);
		addSignature("SHA1WITHDSA", X9ObjectIdentifiers.id_dsa_with_sha1);
		addSignature("SHA224WITHDSA", NISTObjectIdentifiers.dsa_with_sha224);
		addSignature("SHA256WITHDSA", NISTObjectIdentifiers.dsa_with_sha256);
	}

	private void addDigest(String name, DERObjectIdentifier oid) {
		digestOids.put(name, oid);
		digestNames.put(oid.getId(), name);
	}

	private void addEncryption(String name, DERObjectIdentifier oid) {
		encryptionOids.put(name, oid);
		encryptionNames.put(oid.getId(), name);
	}

	private void addSignature(String name, DERObjectIdentifier oid) {
		signatureOids.put(name, oid);
		signatureNames.put(oid.getId(), name);
	}

	/**
	 * Canonical key form: SHA-256, sha256 and Sha-256 all become SHA256.
	 */
	private static String normalize(String name) {
		return name.toUpperCase().replace("-", "");
	}

	/**
	 * Digest name for a name or an OID; an unknown OID is returned as given.
	 */
	public String getDigestAlgName(String digestAlg) {
		// The argument is tried first as a dotted OID string, then as a name. E.g. sha-256 is not
		// an OID key, normalizes to SHA256, which is a known name, so SHA256 is returned; an
		// unlisted OID string comes back unchanged.
		String name = (String) digestNames.get(digestAlg);
		if (name != null) {
			return name;
		}
		if (digestOids.containsKey(normalize(digestAlg))) {
			return normalize(digestAlg);
		}
		return digestAlg;
	}

	public String getDigestAlgName(DERObjectIdentifier digestAlgOid) {
		return getDigestAlgName(digestAlgOid.getId());
	}

	public DERObjectIdentifier getDigestAlgorithmOid(String digestName) {
		// Resolving the name first lets both an OID string and a name work; the result is null for
		// an unknown digest.
		return (DERObjectIdentifier) digestOids.get(normalize(getDigestAlgName(digestName)));
	}

	public AlgorithmIdentifier getDigestAlgorithmIdentifier(String digestName) {
		// Digest identifiers built here always carry an explicit NULL parameter.
		return new AlgorithmIdentifier(getDigestAlgorithmOid(digestName), DERNull.INSTANCE);
	}

	public DERObjectIdentifier getEncryptionAlgorithmOid(String keyAlgorithm) {
		// Key names are only upper-cased, not stripped of hyphens, so RSA/PSS must be given with
		// its slash.
		return (DERObjectIdentifier) encryptionOids.get(keyAlgorithm.toUpperCase());
	}

	public DERObjectIdentifier getSignatureAlgorithmOid(String signatureName) {
		return (DERObjectIdentifier) signatureOids.get(normalize(signatureName));
	}

	/**
	 * The signature algorithm of a digest and a key algorithm. A signature algorithm or RSA-PSS
	 * given as the key algorithm is returned as it is.
	 */
	public AlgorithmIdentifier getSignatureAlgorithm(AlgorithmIdentifier digestAlgorithm,
			AlgorithmIdentifier encryptionAlgorithm) {
		String encOid = encryptionAlgorithm.getAlgorithm().getId();
		// A key identifier that is already a signature OID, or RSA-PSS whose parameters name the
		// digest, is returned with its parameters untouched.
		if (signatureNames.containsKey(encOid) || encOid.equals(PKCSObjectIdentifiers.id_RSASSA_PSS.getId())) {
			return encryptionAlgorithm;
		}
		// Otherwise the name is built and looked up, e.g. a SHA256 digest with rsaEncryption gives
		// SHA256WITHRSA; a combination not in the table yields a null OID inside the identifier.
		DERObjectIdentifier oid = getSignatureAlgorithmOid(getSignatureAlgorithmName(digestAlgorithm, encryptionAlgorithm));
		// Only RSA signatures get an explicit NULL parameter; ECDSA and DSA identifiers are
		// created with parameters absent.
		if (encOid.equals(PKCSObjectIdentifiers.rsaEncryption.getId())) {
			return new AlgorithmIdentifier(oid, DERNull.INSTANCE);
		}
		return new AlgorithmIdentifier(oid);
	}

	/**
	 * JCA name of a signature algorithm, e.g. SHA256WITHRSA, or SHA256WITHRSAANDMGF1 for RSA-PSS.
	 */
	public String getSignatureAlgorithmName(AlgorithmIdentifier signatureAlgorithm) {
		String oid = signatureAlgorithm.getAlgorithm().getId();
		if (oid.equals(PKCSObjectIdentifiers.id_RSASSA_PSS.getId())) {
			// For RSA-PSS the digest comes from the hash algorithm inside the parameters, e.g. a
			// SHA256 hash gives SHA256WITHRSAANDMGF1, the ending X509SignatureUtil checks for.
			RSASSAPSSparams params = RSASSAPSSparams.getInstance(signatureAlgorithm.getParameters());
			return getDigestAlgName(params.getHashAlgorithm().getAlgorithm()) + "WITHRSAANDMGF1";
		}
		String name = (String) signatureNames.get(oid);
		// An unknown OID is returned as its dotted string.
		return name != null ? name : oid;
	}

	public String getSignatureAlgorithmName(AlgorithmIdentifier digestAlgorithm, AlgorithmIdentifier encryptionAlgorithm) {
		// E.g. a SHA1 digest with an EC public key identifier gives SHA1 + WITH + ECDSA =
		// SHA1WITHECDSA; an unlisted key OID is appended as its dotted string.
		String encOid = encryptionAlgorithm.getAlgorithm().getId();
		if (signatureNames.containsKey(encOid)) {
			return (String) signatureNames.get(encOid);
		}
		String digest = getDigestAlgName(digestAlgorithm.getAlgorithm());
		if (encOid.equals(PKCSObjectIdentifiers.id_RSASSA_PSS.getId())) {
			return digest + "WITHRSAANDMGF1";
		}
		String key = (String) encryptionNames.get(encOid);
		return digest + "WITH" + (key != null ? key : encOid);
	}

	private String getDigestJcaName(String digestAlg) {
		String name = getDigestAlgName(digestAlg);
		// Adds the hyphen JCA names use: SHA256 becomes SHA-256 and SHA1 becomes SHA-1, MD5 stays
		// MD5, and an unlisted OID string passes through as it is.
		return name.startsWith("SHA") ? "SHA-" + name.substring(3) : name;
	}

	public MessageDigest getDigestInstance(String digestAlg) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance(getDigestJcaName(digestAlg));
	}

	public MessageDigest getDigestInstance(String digestAlg, String provider) throws NoSuchAlgorithmException,
			NoSuchProviderException {
		return MessageDigest.getInstance(getDigestJcaName(digestAlg), provider);
	}

	public Signature getSignatureInstance(String signatureName, String provider) throws NoSuchAlgorithmException,
			NoSuchProviderException {
		return Signature.getInstance(signatureName, provider);
	}
}
