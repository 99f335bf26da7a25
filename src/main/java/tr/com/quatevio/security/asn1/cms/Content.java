package tr.com.quatevio.security.asn1.cms;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObjectIdentifier;

/**
 * A value that can be carried as the content of a ContentInfo.
 */
public interface Content extends DEREncodable {

	/**
	 * The OID that an enclosing ContentInfo writes as its contentType; setContent copies it from
	 * here.
	 */
	DERObjectIdentifier getContentType();
}
