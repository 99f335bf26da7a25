/*
 * CMS data content: wraps an octet string and reports the data content type.
 */
package tr.com.quatevio.security.asn1.cms;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;

/**
 * CMS data content: the octets themselves.
 */
public class Data extends ASN1Encodable implements Content {

	private ASN1OctetString octets;

	public Data(ASN1OctetString octets) {
		this.octets = octets;
	}

	public DERObjectIdentifier getContentType() {
		return CMSObjectIdentifiers.data;
	}

	public DERObject toASN1Object() {
		// Returns the octet string itself, which lets ContentInfo.getContentBytes cast it back and
		// read the raw octets.
		return octets;
	}
}
