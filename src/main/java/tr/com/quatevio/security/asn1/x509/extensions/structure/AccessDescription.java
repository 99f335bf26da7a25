/*
 * BouncyCastle access description with a helper that reads a URI location as a Java string.
 */
package tr.com.quatevio.security.asn1.x509.extensions.structure;

import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;

public class AccessDescription extends org.bouncycastle.asn1.x509.AccessDescription {

    public AccessDescription(DERObjectIdentifier accessMethod, GeneralName accessLocation) {
        super(accessMethod, accessLocation);
    }

    /**
     * The access location when it is a URI, otherwise null.
     */
    public String getUriAccessLocation() {
        GeneralName location = getAccessLocation();
        // Any other kind of general name, such as a directory name, gives null.
        if (location.getTagNo() != GeneralName.uniformResourceIdentifier) {
            return null;
        }
        // A URI general name is an IA5String, whose text is returned as it is.
        return DERIA5String.getInstance(location.getName()).getString();
    }
}
