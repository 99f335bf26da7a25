/*
 * Parses and queries an RFC 6960 basic OCSP response, held as a Bouncy Castle BasicOCSPResponse.
 * Encoded bytes or streams are read into a sequence, and parse errors become OCSPException.
 * Readers pull the responder ID, the production time and the single responses out of the signed
 * response data. getSingleResponse picks the entry for a given certificate and issuer. The
 * no-argument verify finds the responder certificate among those sent by matching the responder
 * ID, then checks the signature over the encoded response data with that certificate's key.
 */
package tr.com.quatevio.security.asn1.ocsp;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.ocsp.ResponseData;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.ocsp.OCSPException;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;
import tr.com.quatevio.security.util.CMSHelper;

/**
 * Basic OCSP response (RFC 6960): the signed response data, its signature and the certificates
 * sent with it.
 */
public class BasicOCSPResponse extends ASN1Encodable {

	public static final DERObjectIdentifier RESPONSE_TYPE = OCSPObjectIdentifiers.id_pkix_ocsp_basic;

	private org.bouncycastle.asn1.ocsp.BasicOCSPResponse response;

	public BasicOCSPResponse(ASN1Sequence seq) {
		// The sequence is taken as the whole BasicOCSPResponse structure, not as the outer
		// OCSPResponse.
		this.response = org.bouncycastle.asn1.ocsp.BasicOCSPResponse.getInstance(seq);
	}

	public BasicOCSPResponse(byte[] encoded) throws OCSPException {
		// Only the first ASN.1 object in the input is read. Any bytes after it are ignored.
		this(read(new ASN1InputStream(encoded)));
	}

	public BasicOCSPResponse(InputStream in) throws OCSPException {
		this(read(new ASN1InputStream(in)));
	}

	/**
	 * Both constructors that take encoded input share this reader, so they report the same errors.
	 */
	private static ASN1Sequence read(ASN1InputStream in) throws OCSPException {
		try {
			return ASN1Sequence.getInstance(in.readObject());
		} catch (IOException e) {
			throw new OCSPException("malformed basic OCSP response: " + e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			// An input that is not a sequence is reported as the same checked OCSPException as a
			// read error.
			throw new OCSPException("malformed basic OCSP response: " + e.getMessage(), e);
		}
	}

	private ResponseData getData() {
		return response.getTbsResponseData();
	}

	public ResponderID getResponderID() {
		return new ResponderID(getData().getResponderID());
	}

	public Date getProducedAt() {
		// Converted with SingleResponse.toDate, so the response and its single responses share one
		// time conversion.
		return SingleResponse.toDate(getData().getProducedAt());
	}

	public SingleResponse[] getSingleResponses() {
		ASN1Sequence responses = getData().getResponses();
		SingleResponse[] result = new SingleResponse[responses.size()];
		for (int i = 0; i < result.length; i++) {
			// Each element is parsed and wrapped anew on every call, in the order of the response.
			result[i] = new SingleResponse(org.bouncycastle.asn1.ocsp.SingleResponse.getInstance(responses.getObjectAt(i)));
		}
		return result;
	}

	/**
	 * The single response about the certificate, or null.
	 */
	public SingleResponse getSingleResponse(X509Certificate cert, X509Certificate issuerCert) {
		SingleResponse[] responses = getSingleResponses();
		for (int i = 0; i < responses.length; i++) {
			// The first match in response order is returned, so a later entry for the same
			// certificate is never returned.
			if (responses[i].isResponseFor(cert, issuerCert)) {
				return responses[i];
			}
		}
		return null;
	}

	/**
	 * The certificates sent with the response; empty when there are none.
	 */
	public X509CertificateObject[] getCertificates() {
		ASN1Sequence certs = response.getCerts();
		if (certs == null) {
			// An empty array rather than null lets callers loop without a check, and lets
			// getResponderCertificate simply find nothing.
			return new X509CertificateObject[0];
		}
		X509CertificateObject[] result = new X509CertificateObject[certs.size()];
		for (int i = 0; i < result.length; i++) {
			try {
				result[i] = new X509CertificateObject(X509CertificateStructure.getInstance(certs.getObjectAt(i)));
			} catch (CertificateParsingException e) {
				// A certificate that cannot be parsed ends the whole call with an unchecked
				// exception, so no partial array is returned.
				throw new IllegalArgumentException("bad certificate in OCSP response: " + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * The certificate among those sent that the responder ID names, or null.
	 */
	public X509CertificateObject getResponderCertificate() {
		ResponderID responderID = getResponderID();
		X509CertificateObject[] certs = getCertificates();
		for (int i = 0; i < certs.length; i++) {
			// The first sent certificate that matches the responder ID, by name or by key hash, is
			// the one returned.
			if (responderID.identifiesCert(certs[i])) {
				return certs[i];
			}
		}
		return null;
	}

	public boolean verify(PublicKey publicKey) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, SignatureException, IOException {
		// The Java signature algorithm name comes from the algorithm identifier inside the
		// response.
		Signature signature = Signature.getInstance(
				CMSHelper.INSTANCE.getSignatureAlgorithmName(response.getSignatureAlgorithm()));
		signature.initVerify(publicKey);
		// The signature covers the DER encoding of the response data only, not the whole response.
		signature.update(getData().getDEREncoded());
		return signature.verify(response.getSignature().getBytes());
	}

	/**
	 * Verifies with the key of the responder certificate sent with the response.
	 */
	public boolean verify() throws OCSPException, InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, SignatureException {
		X509CertificateObject responderCertificate = getResponderCertificate();
		// Without a matching certificate there is no key, so this throws OCSPException rather than
		// returning false.
		if (responderCertificate == null) {
			throw new OCSPException("responder certificate not found in the response");
		}
		try {
			// The IOException from encoding the data is rewrapped, so this overload declares
			// OCSPException instead of IOException.
			return verify(responderCertificate.getPublicKey());
		} catch (IOException e) {
			throw new OCSPException("cannot encode response data: " + e.getMessage(), e);
		}
	}

	public DERObject toASN1Object() {
		return response.toASN1Object();
	}
}
