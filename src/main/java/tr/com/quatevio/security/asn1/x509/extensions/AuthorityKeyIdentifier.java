/*
 * Authority key identifier extension, decoded once from its encoded OCTET STRING form into
 * BouncyCastle's structure. It exposes the key identifier and re-encodes through that structure.
 */
package tr.com.quatevio.security.asn1.x509.extensions;

import java.io.IOException;

import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

public class AuthorityKeyIdentifier extends X509Extension {

    public static final DERObjectIdentifier oid = X509Extensions.AuthorityKeyIdentifier;

    private org.bouncycastle.asn1.x509.AuthorityKeyIdentifier value;

    /**
     * @param extnValue the extension value as an encoded OCTET STRING (X509Extension.getExtensionValue)
     */
    public AuthorityKeyIdentifier(byte[] extnValue) throws IOException {
        // Unwraps the outer OCTET STRING, then parses the AuthorityKeyIdentifier sequence.
        // Malformed input throws IOException.
        this.value = org.bouncycastle.asn1.x509.AuthorityKeyIdentifier.getInstance(
                X509ExtensionUtil.fromExtensionValue(extnValue));
    }

    /**
     * Null when the extension holds only the issuer and serial number.
     */
    public byte[] getKeyIdentifier() {
        // Gives the bytes of the optional keyIdentifier field as BouncyCastle's structure holds
        // them.
        return value.getKeyIdentifier();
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
