/*
 * Extended key usage extension, kept as the decoded sequence of key purpose OIDs. The purposes can
 * be listed or tested one at a time, and two commonly checked purposes are offered as constants.
 */
package tr.com.quatevio.security.asn1.x509.extensions;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

public class ExtendedKeyUsage extends X509Extension {

    public static final DERObjectIdentifier oid = X509Extensions.ExtendedKeyUsage;

    /**
     * Constants for the OCSP signing and time stamping purposes, to pass to hasKeyPurposeId.
     */
    public static final DERObjectIdentifier id_kp_OCSPSigning = KeyPurposeId.id_kp_OCSPSigning;

    public static final DERObjectIdentifier id_kp_timeStamping = KeyPurposeId.id_kp_timeStamping;

    private ASN1Sequence usages;

    /**
     * @param extnValue the extension value as an encoded OCTET STRING (X509Extension.getExtensionValue)
     */
    public ExtendedKeyUsage(byte[] extnValue) throws IOException {
        // Unwraps the OCTET STRING and checks that the value is a SEQUENCE. The elements are not
        // checked yet.
        this.usages = ASN1Sequence.getInstance(X509ExtensionUtil.fromExtensionValue(extnValue));
    }

    public DERObjectIdentifier[] getUsages() {
        // A new array on each call, in encoded order. An element that is not an OID fails here.
        DERObjectIdentifier[] result = new DERObjectIdentifier[usages.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = DERObjectIdentifier.getInstance(usages.getObjectAt(i));
        }
        return result;
    }

    public boolean hasKeyPurposeId(DERObjectIdentifier keyPurposeId) {
        // Goes through getUsages, so every test rebuilds the whole array.
        DERObjectIdentifier[] ids = getUsages();
        for (int i = 0; i < ids.length; i++) {
            // Compares OIDs by value. An empty usage list always gives false.
            if (ids[i].equals(keyPurposeId)) {
                return true;
            }
        }
        return false;
    }

    public DERObjectIdentifier getObjectIdentifier() {
        return oid;
    }

    public void init(DERObject obj) {
    }

    public DERObject toASN1Object() {
        return usages;
    }
}
