/*
 * Supplies digests and signatures for the abstract SecurityProvider. Signing goes to the provider
 * registered as "EgaPKCS11Provider", while verifying and hashing go to the "EGA" provider, which
 * the static block registers when the class loads. setAkilliKart installs the provider taken from
 * a card object and dispose tears it down. Both work on one static field shared by every instance,
 * so a card change affects all signing done through this class.
 */
package tr.com.quatevio.eimza.security;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;

import tr.com.quatevio.eimza.api.AkilliKart;
import tr.com.quatevio.eimza.provider.EgaPKCS11Provider;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import tr.com.quatevio.security.jce.provider.EGAProvider;
import tr.com.quatevio.security.jce.provider.X509SignatureUtil;
import tr.com.quatevio.security.util.CMSHelper;

public class EGAPKCS11SecurityProvider extends SecurityProvider {

	static {
		// Runs at class load, so "EGA" lookups work once anything touches this class, including
		// SecurityProvider's default INSTANCE.
		Security.addProvider(new EGAProvider());
	}
	
	/**
	 * Static and null until setAkilliKart runs; dispose sets it back to null.
	 */
	protected static Provider iaikPkcs11Provider;

	@Override
	public MessageDigest getMessageDigest(AlgorithmIdentifier algorithm) throws NoSuchAlgorithmException,
			NoSuchProviderException {
		return CMSHelper.INSTANCE
				.getDigestInstance(algorithm.getObjectId().getId(), "EGA");
	}

	@Override
	public Signature getSignature(AlgorithmIdentifier algorithm, int mode, Key key) throws NoSuchProviderException,
			NoSuchAlgorithmException, InvalidKeyException, SignatureException {
		// The string overload sets ASN.1 NULL parameters first; this line then overwrites them
		// with the identifier's own encoded parameters.
		Signature sig = getSignature(CMSHelper.INSTANCE.getSignatureAlgorithmName(algorithm), mode, key);
		X509SignatureUtil.setSignatureParameters(sig, algorithm.getParameters());
		return sig;
	}

	@Override
	public Signature getSignature(String algorithm, int mode, Key key) throws NoSuchProviderException,
			NoSuchAlgorithmException, InvalidKeyException {
		Signature signature = null;
		// Any mode other than SIGNATURE_SIGN takes the verify path. A key of the wrong kind for
		// the chosen path fails the cast with ClassCastException.
		if (mode == SIGNATURE_SIGN) {
			signature = CMSHelper.INSTANCE.getSignatureInstance(algorithm, "EgaPKCS11Provider");
			signature.initSign((PrivateKey) key);
		} else {
			signature = CMSHelper.INSTANCE.getSignatureInstance(algorithm, "EGA");
			signature.initVerify((PublicKey) key);
		}
		try {
			// A failure here is only printed, so the already initialized Signature is still
			// returned.
			X509SignatureUtil.setSignatureParameters(signature, new DERNull());
		} catch (SignatureException e) {
			e.printStackTrace();
		}
		return signature;
	}

	@Override
	public MessageDigest getMessageDigest(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException {
		return CMSHelper.INSTANCE.getDigestInstance(algorithm, "EGA");

	}

	public static void setAkilliKart(AkilliKart kart) {
		// The old provider is removed first because Security.addProvider does nothing when a
		// provider with the same name is already installed.
		if (iaikPkcs11Provider != null) {
			try {
				Security.removeProvider(iaikPkcs11Provider.getName());
			} catch (Exception e) {
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// A null kart throws NullPointerException here, after any old provider has already been
		// removed.
		iaikPkcs11Provider = kart.getProvider();
		Security.addProvider(iaikPkcs11Provider);
	}

	public static void dispose() {
		if (iaikPkcs11Provider != null) {
			try {
				// Only an EgaPKCS11Provider gets its token manager finalized and disposed. Any
				// other type throws, and that exception is only printed.
				if (iaikPkcs11Provider instanceof EgaPKCS11Provider) {
					((EgaPKCS11Provider) iaikPkcs11Provider).getTokenManager().finalize();
					((EgaPKCS11Provider) iaikPkcs11Provider).dispose();
				} else {
					throw new Exception("Bu Provider desteklenmiyor");
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Removal and clearing run even if disposal failed, so a later setAkilliKart starts
			// from an empty slot.
			Security.removeProvider(iaikPkcs11Provider.getName());
			iaikPkcs11Provider = null;
		}
	}

}
