/*
 * Represents one signer within a CMS SignedData, built either by parsing a sequence or from a
 * signer identifier, digest algorithm and private key that SignedData.addSignerInfo later uses to
 * sign. Signature checks with only a public key read the signed bytes through the SignedData this
 * signer is linked to.
 */
package tr.com.quatevio.security.asn1.cms;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.util.List;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class SignerInfo extends SignerInfoBase {

	
	public SignerInfo(ASN1Sequence seq) {
		super(seq);		
	}
	
		
	/**
	 * Takes every field directly, including an encryptedDigest that may already hold the
	 * signature.
	 */
	public SignerInfo(SignerIdentifier sid,
			AlgorithmIdentifier digestAlgorithm,
			List authenticatedAttributes,
			AlgorithmIdentifier digEncryptionAlgorithm,
			ASN1OctetString encryptedDigest,
			List unauthenticatedAttributes)
		{
		super(sid, digestAlgorithm, authenticatedAttributes, 
        digEncryptionAlgorithm, encryptedDigest, unauthenticatedAttributes);
	}
	
	/**
	 * Leaves the signature empty. SignedData.addSignerInfo computes it with this private key.
	 */
	public SignerInfo(SignerIdentifier signerIdentifier, AlgorithmIdentifier digestAlgorithm,
			PrivateKey privateKey) {
		super(signerIdentifier, digestAlgorithm, privateKey);
	}
	
	/**
	 * Returns null for null and the argument itself for a SignerInfo, and parses an ASN1Sequence.
	 * Anything else throws IllegalArgumentException.
	 */
	public static SignerInfo getInstance(Object obj) throws IllegalArgumentException {
		if(obj == null || obj instanceof SignerInfo) {
			return (SignerInfo)obj;
		}else if(obj instanceof ASN1Sequence) {
			return new SignerInfo((ASN1Sequence) obj);
		}else {
			throw new IllegalArgumentException("unknown object in factory: " + obj.getClass().getName());
		}
	}


	@Override
	public boolean verifySignature(PublicKey publicKey)
			throws NoSuchAlgorithmException, NoSuchProviderException,
			InvalidKeyException, SignatureException, IOException {
		// Requires the signer to be linked to a SignedData first, through addSignerInfo or
		// parsing, because the content bytes come from that object.
		return verifySignature(this.signedData.getEncapContentInfo().getContentBytes(), publicKey);
	}
}
