/*
 * Certificate policies extension, kept as the raw decoded sequence. Each element is turned into a
 * PolicyInformation only when getPolicyInformation is called, and the same sequence serves as the
 * encoding.
 */
package tr.com.quatevio.security.asn1.x509.extensions;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.extension.X509ExtensionUtil;
import tr.com.quatevio.security.asn1.x509.extensions.structure.PolicyInformation;

public class CertificatePolicies extends X509Extension {

    public static final DERObjectIdentifier oid = X509Extensions.CertificatePolicies;

    private ASN1Sequence policies;

    /**
     * @param extnValue the extension value as an encoded OCTET STRING (X509Extension.getExtensionValue)
     */
    public CertificatePolicies(byte[] extnValue) throws IOException {
        // Only the outer SEQUENCE is checked here. Elements are checked later, when they are read.
        this.policies = ASN1Sequence.getInstance(X509ExtensionUtil.fromExtensionValue(extnValue));
    }

    public PolicyInformation[] getPolicyInformation() {
        // A new array on every call, in encoded order. An empty sequence gives an empty array.
        PolicyInformation[] result = new PolicyInformation[policies.size()];
        for (int i = 0; i < result.length; i++) {
            // An element that is not a PolicyInformation structure makes getInstance throw at this
            // point, not at construction.
            result[i] = new PolicyInformation(org.bouncycastle.asn1.x509.PolicyInformation.getInstance(policies.getObjectAt(i)));
        }
        return result;
    }

    public DERObjectIdentifier getObjectIdentifier() {
        return oid;
    }

    public void init(DERObject obj) {
    }

    public DERObject toASN1Object() {
        return policies;
    }
}
