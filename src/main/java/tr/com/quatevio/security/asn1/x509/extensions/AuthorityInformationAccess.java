/*
 * Authority information access extension, decoded once in the constructor into BouncyCastle's
 * structure. Lookups scan its access descriptions and return them as this package's
 * AccessDescription, which can give a URI location as a string.
 */
package tr.com.quatevio.security.asn1.x509.extensions;

import java.io.IOException;

import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.extension.X509ExtensionUtil;
import tr.com.quatevio.security.asn1.x509.extensions.structure.AccessDescription;

public class AuthorityInformationAccess extends X509Extension {

    public static final DERObjectIdentifier oid = X509Extensions.AuthorityInfoAccess;

    private org.bouncycastle.asn1.x509.AuthorityInformationAccess value;

    /**
     * @param extnValue the extension value as an encoded OCTET STRING (X509Extension.getExtensionValue)
     */
    public AuthorityInformationAccess(byte[] extnValue) throws IOException {
        // fromExtensionValue strips the outer OCTET STRING before the structure is parsed.
        // Malformed input throws IOException.
        this.value = org.bouncycastle.asn1.x509.AuthorityInformationAccess.getInstance(
                X509ExtensionUtil.fromExtensionValue(extnValue));
    }

    /**
     * The first access description with the given method, or null.
     */
    public AccessDescription getAccessDescription(DERObjectIdentifier accessMethod) {
        org.bouncycastle.asn1.x509.AccessDescription[] descriptions = value.getAccessDescriptions();
        // A linear scan in encoded order, so with repeated methods the first entry wins. The
        // result is null when no entry matches, including when the list is empty.
        for (int i = 0; i < descriptions.length; i++) {
            if (descriptions[i].getAccessMethod().equals(accessMethod)) {
                // Method and location are put into a new subclass instance so the caller gets
                // getUriAccessLocation.
                return new AccessDescription(descriptions[i].getAccessMethod(), descriptions[i].getAccessLocation());
            }
        }
        return null;
    }

    public DERObjectIdentifier getObjectIdentifier() {
        return oid;
    }

    public void init(DERObject obj) {
    }

    public DERObject toASN1Object() {
        return value.toASN1Object();
    }
}
