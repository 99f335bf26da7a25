/*
 * Subject key identifier extension: an OCTET STRING that is unwrapped once from its encoded outer
 * OCTET STRING and then kept as both the value and the encoding.
 */
package tr.com.quatevio.security.asn1.x509.extensions;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

public class SubjectKeyIdentifier extends X509Extension {

    public static final DERObjectIdentifier oid = X509Extensions.SubjectKeyIdentifier;

    private ASN1OctetString keyIdentifier;

    /**
     * @param extnValue the extension value as an encoded OCTET STRING (X509Extension.getExtensionValue)
     */
    public SubjectKeyIdentifier(byte[] extnValue) throws IOException {
        // Two OCTET STRING layers are involved. fromExtensionValue removes the outer one, and
        // getInstance reads the inner one that holds the identifier.
        this.keyIdentifier = ASN1OctetString.getInstance(X509ExtensionUtil.fromExtensionValue(extnValue));
    }

    public byte[] getKeyIdentifier() {
        // Gives the identifier bytes held by the inner OCTET STRING.
        return keyIdentifier.getOctets();
    }

    public DERObjectIdentifier getObjectIdentifier() {
        return oid;
    }

    public void init(DERObject obj) {
    }

    public DERObject toASN1Object() {
        return keyIdentifier;
    }
}
