/*
 * Carries an extension whose id has no dedicated class, keeping the id and the already decoded DER
 * object exactly as they were given.
 */
package tr.com.quatevio.security.asn1.x509.extensions;

import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;

public class UnknownExtension extends X509Extension {

    private DERObjectIdentifier oid;

    private DERObject           object;

    /**
     * Both values are stored as given. toASN1Object returns the same object, so its encoding is
     * passed through unchanged.
     */
    public UnknownExtension(DERObjectIdentifier oid, DERObject object) {
        this.object = object;
        this.oid = oid;
    }

    public DERObjectIdentifier getObjectIdentifier() {
        return oid;
    }

    public int hashCode() {
        return 0;
    }

    public DERObject toASN1Object() {
        return object;
    }

    public void init(DERObject obj) {
    }

}
