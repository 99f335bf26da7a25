/*
 * Wraps a GeneralNames value as the subject alternative name extension. It can be built directly,
 * from a sequence, or through getInstance. Encoding and getGeneralNames both hand back that single
 * wrapped value.
 */
package tr.com.quatevio.security.asn1.x509.extensions;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.GeneralNames;

public class SubjectAltName extends X509Extension {

    private GeneralNames generalNames;

    public static final DERObjectIdentifier oid = X509Extensions.SubjectAlternativeName;

    public static SubjectAltName getInstance(
        Object  obj) {

        // A null input returns null, and an existing instance is returned as it is.
        if (obj == null || obj instanceof SubjectAltName) {
            return (SubjectAltName)obj;
        } else if (obj instanceof GeneralNames) {
            return new SubjectAltName((GeneralNames)obj);
        } else if (obj instanceof ASN1Sequence) {
            return new SubjectAltName((ASN1Sequence)obj);
        }
        // The exception message includes the rejected class name. The null case never reaches this
        // line because the first branch returns it.
        throw new IllegalArgumentException("illegal object in getInstance: "
        + obj.getClass().getName());
    }

    public SubjectAltName(
        GeneralNames  name) {
            
        // The caller's object is stored as given and is later returned by getGeneralNames.
        this.generalNames = name;
    }

    public SubjectAltName(ASN1Sequence sequence) {
        // Parsing is left to GeneralNames.getInstance, which decides whether the sequence is
        // valid.
        this.generalNames = GeneralNames.getInstance(sequence);
    }
    
    public DERObjectIdentifier getObjectIdentifier() {
        return oid;
    }

    public void init(DERObject obj) {
    }

    public DERObject toASN1Object() {
        // The encoding is exactly the wrapped GeneralNames encoding, with no extra wrapper.
        return this.generalNames.toASN1Object();
    }

    public GeneralNames getGeneralNames() {
        return this.generalNames;
    }
}
