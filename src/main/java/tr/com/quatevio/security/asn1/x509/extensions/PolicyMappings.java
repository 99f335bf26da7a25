/*
 * Represents the X.509 policy mappings extension as an ordered list of PolicyMapping entries. The
 * list can be filled by parsing a sequence, built from a table of issuer-to-subject policy id
 * strings, or extended later with addMapping. Encoding writes the list, in order, as one SEQUENCE,
 * and getMappings copies it into an array.
 */
package tr.com.quatevio.security.asn1.x509.extensions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import tr.com.quatevio.security.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.DERSequence;
import tr.com.quatevio.security.asn1.x509.CertPolicyId;
import tr.com.quatevio.security.asn1.x509.X509Extensions;
import tr.com.quatevio.security.asn1.x509.extensions.structure.PolicyMapping;

public class PolicyMappings extends X509Extension {

    public static final DERObjectIdentifier oid = X509Extensions.PolicyMappings_2;

    /**
     * Holds PolicyMapping objects in insertion order. Both toASN1Object and getMappings read this
     * list.
     */
    private List                           values = new ArrayList();

    public static PolicyMappings getInstance(
        Object obj) throws IOException {

        // A null input returns null.
        if (obj instanceof PolicyMappings || obj == null) {
            return (PolicyMappings)obj;
        }
        // The Hashtable check comes before the sequence check, and any other type throws.
        if (obj instanceof Hashtable) {
            return new PolicyMappings((Hashtable)obj);
        } else if (obj instanceof ASN1Sequence) {
            return new PolicyMappings((ASN1Sequence)obj);
        }
        throw new IllegalArgumentException(
         "unknown object in factory");
    }

    public PolicyMappings(
        ASN1Sequence  seq)
    {
        for (int i = 0; i < seq.size(); i++)
        {
            // Each element is converted by PolicyMapping.getInstance, so the list order follows
            // the encoded order.
            values.add(PolicyMapping.getInstance(seq.getObjectAt(i)));
        }
    }

    /**
     * Creates a new <code>PolicyMappings</code> instance.
     * @param p2p a <code>Hashtable</code> mapping issuer domain policy ids to subject domain policy ids
     */
    public PolicyMappings(Hashtable p2p)
    {
        ASN1EncodableVector  vec = new ASN1EncodableVector();
        // Keys and values must be Strings, or the casts throw. The mapping order follows Hashtable
        // enumeration rather than insertion order.
        Enumeration e = p2p.keys();
        while (e.hasMoreElements())
        {
            String idp = ((String)e.nextElement());
            String sdp = ((String)p2p.get(idp));
            this.values.add(new PolicyMapping(new CertPolicyId(idp), new CertPolicyId(sdp)));
        }
    }

    public DERObjectIdentifier getObjectIdentifier() {
        return oid;
    }
    public void init(DERObject obj) {
    }
    public DERObject toASN1Object() {
        DERSequence seq = new DERSequence();
        for (int i=0; i<values.size(); i++) {
            // Each stored entry is passed through PolicyMapping.getInstance before it is added,
            // and the order of the list is kept.
            seq.addObject(PolicyMapping.getInstance(values.get(i)));
        }
        return seq;
    }

    public PolicyMapping[] getMappings() {
        // Returns a fresh array each time. Its length equals the list size, and it is empty if no
        // mappings are present.
        PolicyMapping[] map = new PolicyMapping[this.values.size()];
        for (int i = 0; i != this.values.size(); i++) {
            map[i] = (PolicyMapping)this.values.get(i); 
        }
        return map;
    }
    
    public void addMapping(PolicyMapping policy) {
        // The entry is appended without a duplicate check, and it appears in every later encoding
        // and getMappings result.
        this.values.add(policy);
    }
}
