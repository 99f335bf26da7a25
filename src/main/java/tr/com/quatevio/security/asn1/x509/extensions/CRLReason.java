/*
 * CRL reason code extension holding one ENUMERATED value. It is built either from the encoded
 * extension value or from an already decoded enumeration, and it maps the code to a readable name
 * through a table indexed by the code.
 */
package tr.com.quatevio.security.asn1.x509.extensions;

import java.io.IOException;

import org.bouncycastle.asn1.DEREnumerated;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

public class CRLReason extends X509Extension {

    public static final DERObjectIdentifier oid = X509Extensions.ReasonCode;

    /**
     * Indexed by reason code: position 0 is code 0. Position 7 holds "unknown" so that codes 8 to
     * 10 keep their positions.
     */
    private static final String[] reasonCodeNames = {
        "unspecified", "keyCompromise", "cACompromise", "affiliationChanged", "superseded",
        "cessationOfOperation", "certificateHold", "unknown", "removeFromCRL", "privilegeWithdrawn",
        "aACompromise" };

    private DEREnumerated reason;

    /**
     * @param extnValue the extension value as an encoded OCTET STRING (X509Extension.getExtensionValue)
     */
    public CRLReason(byte[] extnValue) throws IOException {
        // Unwraps the outer OCTET STRING before reading the ENUMERATED value. Malformed input
        // throws IOException.
        this.reason = DEREnumerated.getInstance(X509ExtensionUtil.fromExtensionValue(extnValue));
    }

    public CRLReason(DEREnumerated reason) {
        this.reason = reason;
    }

    /**
     * The RFC 5280 name of the reason code, "unknown" for a code it does not define.
     */
    public String getReasonCodeName() {
        int code = reason.getValue().intValue();
        // Guards the table lookup. Code 9 gives "privilegeWithdrawn", while -1 or 11 give
        // "unknown" instead of an ArrayIndexOutOfBoundsException.
        if (code < 0 || code >= reasonCodeNames.length) {
            return "unknown";
        }
        return reasonCodeNames[code];
    }

    public DERObjectIdentifier getObjectIdentifier() {
        return oid;
    }

    public void init(DERObject obj) {
    }

    public DERObject toASN1Object() {
        return reason;
    }
}
