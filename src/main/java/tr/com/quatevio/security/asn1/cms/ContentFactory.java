package tr.com.quatevio.security.asn1.cms;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.asn1.tsp.TSTInfo;

/**
 * Builds the content object for a content type from its encoding. Signed data and time stamp
 * info are parsed; any other type is kept as its octets.
 */
public class ContentFactory {

	/**
	 * Malformed bytes throw IOException. Bytes for a parsed type that do not encode a sequence
	 * throw ClassCastException.
	 */
	public static Content getContent(DERObjectIdentifier contentType, byte[] bytes) throws IOException {
		if (contentType.equals(CMSObjectIdentifiers.signedData)) {
			return new SignedData((ASN1Sequence) ASN1Object.fromByteArray(bytes));
		}
		if (contentType.equals(PKCSObjectIdentifiers.id_ct_TSTInfo)) {
			return new TSTInfo((ASN1Sequence) ASN1Object.fromByteArray(bytes));
		}
		// Every other type, plain data included, is kept as Data, so its octets are re-encoded
		// unchanged.
		return new Data(new DEROctetString(bytes));
	}
}
