/*
 * Wraps a BouncyCastle PolicyInformation and hands out its policy OID and qualifiers. Encoding is
 * passed through to the wrapped object.
 */
package tr.com.quatevio.security.asn1.x509.extensions.structure;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.PolicyQualifierInfo;

public class PolicyInformation extends ASN1Encodable {

    private org.bouncycastle.asn1.x509.PolicyInformation policyInformation;

    public PolicyInformation(org.bouncycastle.asn1.x509.PolicyInformation policyInformation) {
        this.policyInformation = policyInformation;
    }

    public DERObjectIdentifier getPolicyIdentifier() {
        return policyInformation.getPolicyIdentifier();
    }

    /**
     * Null when the policy has no qualifiers.
     */
    public PolicyQualifierInfo[] getPolicyQualifiers() {
        ASN1Sequence qualifiers = policyInformation.getPolicyQualifiers();
        // Absent qualifiers give null, not an empty array, so callers must check for null.
        if (qualifiers == null) {
            return null;
        }
        // A new array in encoded order. An element that is not a policy qualifier structure makes
        // getInstance throw.
        PolicyQualifierInfo[] result = new PolicyQualifierInfo[qualifiers.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = PolicyQualifierInfo.getInstance(qualifiers.getObjectAt(i));
        }
        return result;
    }

    public DERObject toASN1Object() {
        return policyInformation.toASN1Object();
    }
}
