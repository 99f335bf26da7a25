/*
 * CRL number extension: the integer is unwrapped from its OCTET STRING once in the constructor,
 * and that same DERInteger is both the value and the ASN.1 encoding.
 */
package tr.com.quatevio.security.asn1.x509.extensions;

import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

public class CRLNumber extends X509Extension {

    public static final DERObjectIdentifier oid = X509Extensions.CRLNumber;

    private DERInteger number;

    /**
     * @param extnValue the extension value as an encoded OCTET STRING (X509Extension.getExtensionValue)
     */
    public CRLNumber(byte[] extnValue) throws IOException {
        // Malformed input or a value that is not an INTEGER fails here, not later.
        this.number = DERInteger.getInstance(X509ExtensionUtil.fromExtensionValue(extnValue));
    }

    public BigInteger getCRLNumber() {
        // Reads the encoding as unsigned, so a value is never negative. A single byte 0xFF gives
        // 255, not -1.
        return number.getPositiveValue();
    }

    public DERObjectIdentifier getObjectIdentifier() {
        return oid;
    }

    public void init(DERObject obj) {
    }

    public DERObject toASN1Object() {
        return number;
    }
}
