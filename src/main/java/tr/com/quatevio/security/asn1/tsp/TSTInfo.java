/*
 * Wraps a BouncyCastle TSTInfo built from an ASN.1 sequence and hands out its message imprint and
 * generation time, with encoding passed through to the wrapped object. As Content it always
 * reports the TSTInfo content type, so it can sit inside a signed time stamp token.
 */
package tr.com.quatevio.security.asn1.tsp;

import java.text.ParseException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.tsp.MessageImprint;
import tr.com.quatevio.security.asn1.cms.Content;

/**
 * Time stamp token info (RFC 3161) as the content of a time stamp token.
 */
public class TSTInfo extends ASN1Encodable implements Content {

	private org.bouncycastle.asn1.tsp.TSTInfo tstInfo;

	public TSTInfo(ASN1Sequence seq) {
		this.tstInfo = org.bouncycastle.asn1.tsp.TSTInfo.getInstance(seq);
	}

	public MessageImprint getMessageImprint() {
		return tstInfo.getMessageImprint();
	}

	public Date getGenTime() {
		try {
			// A genTime that cannot be parsed surfaces as an unchecked IllegalStateException, so
			// callers never handle ParseException.
			return tstInfo.getGenTime().getDate();
		} catch (ParseException e) {
			throw new IllegalStateException("bad genTime: " + e.getMessage());
		}
	}

	public DERObjectIdentifier getContentType() {
		return PKCSObjectIdentifiers.id_ct_TSTInfo;
	}

	public DERObject toASN1Object() {
		return tstInfo.toASN1Object();
	}
}
