/*
 * BouncyCastle user notice that can be created only through getInstance, which accepts an existing
 * instance or any ASN.1 sequence.
 */
package tr.com.quatevio.security.asn1.x509.extensions.structure;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;

public class UserNotice extends org.bouncycastle.asn1.x509.UserNotice {

    private UserNotice(ASN1Sequence seq) {
        super(seq);
    }

    public static UserNotice getInstance(DEREncodable obj) {
        // Null passes through as null, and an existing instance is returned as it is.
        if (obj == null || obj instanceof UserNotice) {
            return (UserNotice) obj;
        }
        return new UserNotice(ASN1Sequence.getInstance(obj));
    }
}
