/*
 * Base type for every extension wrapper. It adds a criticality flag to ASN1Encodable and requires
 * each subclass to supply its object identifier and DER form. Equality combines the encoded form
 * with the flag.
 */
package tr.com.quatevio.security.asn1.x509.extensions;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;

public abstract class X509Extension extends ASN1Encodable {
    /**
     * Defaults to false until setCritical is called.
     */
    protected boolean critical;
    /**
     * @return Returns the critical.
     */
    public boolean isCritical() {
        return critical;
    }

    public int hashCode() {
        // A constant hash keeps hashCode consistent with equals below: any two equal extensions
        // share the value 0.
        return 0;
    }

    public abstract void init(DERObject obj);

    public abstract DERObjectIdentifier getObjectIdentifier();

    public abstract DERObject toASN1Object();

    public X509Extension setCritical(boolean critical) {
        this.critical = critical;
        // Returns this object so that a call can be chained after construction.
        return this;
    }
    
    public boolean equals(Object obj) {
        if (!(obj instanceof X509Extension)) {
            return false;
        }
        X509Extension oth = (X509Extension) obj;
        // ASN1Encodable.equals compares the DER objects, so two extensions are equal only when
        // their encodings match and their critical flags match.
        if (super.equals(oth) && oth.isCritical() == this.isCritical()) {
            return true;
        }
        return false;
    }
}
