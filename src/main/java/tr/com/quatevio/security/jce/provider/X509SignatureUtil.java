/*
 * Applies the parameters of a signature algorithm identifier to a JCA Signature before it is used.
 * The parameters are DER-encoded and loaded into an AlgorithmParameters object from the same
 * provider and algorithm name as the signature. They are converted to a PSSParameterSpec and set
 * on the signature only when the algorithm name ends in MGF1, the ending CMSHelper gives RSA-PSS
 * names.
 */
package tr.com.quatevio.security.jce.provider;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.PSSParameterSpec;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERNull;

/**
 * Passes the parameters of a signature algorithm identifier (RSA-PSS) to a JCA signature.
 */
public class X509SignatureUtil {

	/**
	 * Absent or NULL parameters leave the signature unchanged.
	 */
	public static void setSignatureParameters(Signature signature, DEREncodable params)
			throws NoSuchAlgorithmException, SignatureException, InvalidKeyException {
		if (params == null || params.getDERObject() instanceof DERNull) {
			return;
		}
		// Looked up under the signature's own algorithm name and provider, so a provider without
		// AlgorithmParameters for that name throws NoSuchAlgorithmException here.
		AlgorithmParameters sigParams = AlgorithmParameters.getInstance(signature.getAlgorithm(), signature.getProvider());
		try {
			sigParams.init(params.getDERObject().getDEREncoded());
		} catch (IOException e) {
			throw new SignatureException("IOException decoding parameters: " + e.getMessage());
		}
		// For other names the parameters are still decoded, so a malformed encoding fails, but
		// nothing is applied to the signature.
		if (signature.getAlgorithm().endsWith("MGF1")) {
			try {
				signature.setParameter(sigParams.getParameterSpec(PSSParameterSpec.class));
			} catch (GeneralSecurityException e) {
				throw new SignatureException("Exception extracting parameters: " + e.getMessage());
			}
		}
	}
}
