/*
 * One policy mapping pair with two constructors. The public one builds a pair from two policy ids.
 * The private one, reached through getInstance, reads a two-element sequence. toASN1Object writes
 * the two OIDs back in the same order, so decoding and encoding round-trip.
 */
package tr.com.quatevio.security.asn1.x509.extensions.structure;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import tr.com.quatevio.security.asn1.x509.CertPolicyId;

/**
 * One entry of the policy mappings extension: an issuer domain policy and the subject domain
 * policy it maps to.
 */
public class PolicyMapping extends ASN1Encodable {

    private DERObjectIdentifier issuerDomainPolicy;

    private DERObjectIdentifier subjectDomainPolicy;

    /**
     * Both arguments are stored in DERObjectIdentifier fields, so a CertPolicyId is used here as
     * an OID.
     */
    public PolicyMapping(CertPolicyId issuerDomainPolicy, CertPolicyId subjectDomainPolicy) {
        this.issuerDomainPolicy = issuerDomainPolicy;
        this.subjectDomainPolicy = subjectDomainPolicy;
    }

    private PolicyMapping(ASN1Sequence seq) {
        // Position 0 is the issuer domain policy and position 1 the subject domain policy. A
        // sequence with fewer than two elements fails, and extra elements are dropped.
        this.issuerDomainPolicy = DERObjectIdentifier.getInstance(seq.getObjectAt(0));
        this.subjectDomainPolicy = DERObjectIdentifier.getInstance(seq.getObjectAt(1));
    }

    public static PolicyMapping getInstance(Object obj) {
        // Null and existing instances are returned unchanged. Any other object must convert to an
        // ASN1Sequence or getInstance throws.
        if (obj == null || obj instanceof PolicyMapping) {
            return (PolicyMapping) obj;
        }
        return new PolicyMapping(ASN1Sequence.getInstance(obj));
    }

    public DERObject toASN1Object() {
        // Encodes issuer first, then subject, matching the order the private constructor reads.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(issuerDomainPolicy);
        v.add(subjectDomainPolicy);
        return new DERSequence(v);
    }
}
