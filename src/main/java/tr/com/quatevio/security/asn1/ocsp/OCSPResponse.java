package tr.com.quatevio.security.asn1.ocsp;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.ocsp.OCSPResponseStatus;
import org.bouncycastle.asn1.ocsp.ResponseBytes;
import org.bouncycastle.ocsp.OCSPException;

/**
 * OCSP response: its status and, when successful, the response it carries.
 */
public class OCSPResponse extends ASN1Encodable {

	private static final String[] statusNames = { "successful", "malformedRequest", "internalError",
			"tryLater", "", "sigRequired", "unauthorized" };

	private org.bouncycastle.asn1.ocsp.OCSPResponse response;

	public OCSPResponse(byte[] encoded) throws IOException {
		try {
			this.response = org.bouncycastle.asn1.ocsp.OCSPResponse.getInstance(ASN1Object.fromByteArray(encoded));
		} catch (IllegalArgumentException e) {
			throw new IOException("malformed OCSP response: " + e.getMessage());
		} catch (ClassCastException e) {
			throw new IOException("malformed OCSP response: " + e.getMessage());
		}
	}

	private int getStatus() {
		return response.getResponseStatus().getValue().intValue();
	}

	public boolean isSuccessful() {
		return getStatus() == OCSPResponseStatus.SUCCESSFUL;
	}

	public String getResponseStatusName() {
		int status = getStatus();
		if (status < 0 || status >= statusNames.length || statusNames[status].length() == 0) {
			return "unknown(" + status + ")";
		}
		return statusNames[status];
	}

	/**
	 * A BasicOCSPResponse for the basic response type; null when the response has no body.
	 */
	public Object getResponse() throws OCSPException {
		ResponseBytes responseBytes = response.getResponseBytes();
		if (responseBytes == null) {
			return null;
		}
		if (!responseBytes.getResponseType().equals(BasicOCSPResponse.RESPONSE_TYPE)) {
			return responseBytes.getResponse();
		}
		try {
			return new BasicOCSPResponse((ASN1Sequence) ASN1Object.fromByteArray(responseBytes.getResponse().getOctets()));
		} catch (IOException e) {
			throw new OCSPException("malformed basic OCSP response: " + e.getMessage(), e);
		}
	}

	public DERObject toASN1Object() {
		return response.toASN1Object();
	}
}
