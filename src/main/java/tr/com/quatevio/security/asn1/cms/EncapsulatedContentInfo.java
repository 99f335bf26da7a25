/*
 * EncapsulatedContentInfo of SignedData, where eContent is always an OCTET STRING under explicit
 * tag 0. Parsing passes those octets to ContentFactory. Encoding wraps getContentBytes in a new
 * octet string, so nested signed data or time stamp info travels as its DER bytes.
 */
package tr.com.quatevio.security.asn1.cms;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * EncapsulatedContentInfo of SignedData: the content travels as the octets of eContent.
 */
public class EncapsulatedContentInfo extends ContentInfo {

	public EncapsulatedContentInfo() {
	}

	public EncapsulatedContentInfo(Content content) {
		super(content);
	}

	public EncapsulatedContentInfo(ASN1Sequence seq) {
		contentType = (DERObjectIdentifier) seq.getObjectAt(0);
		if (seq.size() > 1) {
			// Explicit tag 0 holding an octet string; anything else makes getInstance fail.
			ASN1OctetString octets = ASN1OctetString.getInstance((ASN1TaggedObject) seq.getObjectAt(1), true);
			try {
				content = ContentFactory.getContent(contentType, octets.getOctets());
			} catch (IOException e) {
				throw new IllegalArgumentException("cannot read content: " + e.getMessage());
			}
		}
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(contentType);
		if (content != null) {
			try {
				// For Data this re-wraps the original octets; for parsed structures it wraps their
				// DER encoding.
				v.add(new DERTaggedObject(true, 0, new DEROctetString(getContentBytes())));
			} catch (IOException e) {
				// toASN1Object cannot throw checked exceptions, so the IOException becomes
				// unchecked.
				throw new IllegalStateException("cannot encode content: " + e.getMessage());
			}
		}
		return new DERSequence(v);
	}
}
