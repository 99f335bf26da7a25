/*
 * Holds the X.509 name constraints extension as two ordered lists of general subtrees, one
 * permitted and one excluded. Both lists are filled either by parsing a sequence of context-tagged
 * entries or from two caller arrays. Encoding writes each non-empty list back under its own
 * implicit tag, [0] for permitted and [1] for excluded. The getters return fresh arrays built from
 * the lists, so callers cannot reorder the stored lists.
 */
package tr.com.quatevio.security.asn1.x509.extensions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import tr.com.quatevio.security.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.GeneralSubtree;

public class NameConstraints
    extends X509Extension
{
    public static final DERObjectIdentifier oid = X509Extensions.NameConstraints_2;

    /**
     * Both lists start empty and are never null, so the getters and the encoder need no null
     * checks.
     */
    private List                   permitted = new ArrayList();
    private List                   excluded = new ArrayList();

    public static NameConstraints getInstance(
        Object obj) throws IOException {

        // A null input returns null instead of throwing.
        if (obj instanceof NameConstraints || obj == null) {
            return (NameConstraints)obj;
        }
        if (obj instanceof ASN1Sequence) {
            return new NameConstraints((ASN1Sequence)obj);
        }

        throw new IllegalArgumentException(
         "unknown object in factory");
    }

    /**
     * Each element must be a tagged object. Tag 0 fills the permitted list and tag 1 fills the
     * excluded list, and any other tag number is skipped. If a tag appears twice, its subtrees are
     * appended after the earlier ones.
     */
    public NameConstraints(
        ASN1Sequence  seq)
    {
        Enumeration e = seq.getObjects();
        
        while (e.hasMoreElements())
        {
            ASN1TaggedObject o = ASN1TaggedObject.getInstance(e.nextElement());

            switch (o.getTagNo())
            {
            case 0:
                // The tags are implicit, so the sequence is read directly from the tagged object
                // with explicit set to false.
                addSubtrees(permitted, ASN1Sequence.getInstance(o, false));
                break;
            case 1:
                addSubtrees(excluded, ASN1Sequence.getInstance(o, false));
                break;
            }
        }
    }

    /**
     * Appends each element in encoded order, converting it through GeneralSubtree.getInstance.
     */
    private static void addSubtrees(List list, ASN1Sequence subtrees)
    {
        Enumeration s = subtrees.getObjects();
        while (s.hasMoreElements())
        {
            list.add(GeneralSubtree.getInstance(s.nextElement()));
        }
    }

    /**
     * A null array leaves its list empty, which has the same effect as an absent field when
     * parsing.
     */
    public NameConstraints(
        GeneralSubtree[]  permitted,
        GeneralSubtree[]  excluded)
    {
        if (permitted != null)
        {
            for (int i = 0; i < permitted.length; i++)
                this.permitted.add(permitted[i]);
        }
        if (excluded != null)
        {
            for (int i = 0; i < excluded.length; i++)
                this.excluded.add(excluded[i]);
        }
    }

    public GeneralSubtree[] getPermittedSubtrees() {
        // The array is sized from the list and filled in list order, so an empty list yields a
        // zero-length array, never null.
        GeneralSubtree[] ps = new GeneralSubtree[this.permitted.size()];
        for (int i = 0; i != this.permitted.size(); i++) {
            ps[i] = (GeneralSubtree)this.permitted.get(i);
        }
        return ps;
    }
    
    public GeneralSubtree[] getExcludedSubtrees() {
        GeneralSubtree[] es = new GeneralSubtree[this.excluded.size()];
        for (int i = 0; i != this.excluded.size(); i++) {
            es[i] = (GeneralSubtree)this.excluded.get(i);
        }
        return es;
    }

    /**
     * <pre>
     *  NameConstraints ::= SEQUENCE {
     *       permittedSubtrees       [0]     GeneralSubtrees OPTIONAL,
     *       excludedSubtrees        [1]     GeneralSubtrees OPTIONAL }
     *
     *   GeneralSubtrees ::= SEQUENCE SIZE (1..MAX) OF GeneralSubtree
     *
     *  GeneralSubtree ::= SEQUENCE {
     *       base                    GeneralName,
     *       minimum         [0]     BaseDistance DEFAULT 0,
     *       maximum         [1]     BaseDistance OPTIONAL }
     *
     *  BaseDistance ::= INTEGER (0..MAX)
     * </pre>
     */
    public DERObject toASN1Object() {
        DERSequence seq = new DERSequence();
        // An empty list writes no tagged field at all, because GeneralSubtrees needs at least one
        // element. If both lists are empty, the result is an empty SEQUENCE.
        if (permitted.size() > 0) {
            DERSequence permittedSequence = new DERSequence();
            for (int i=0; i<permitted.size(); i++) {
                permittedSequence.addObject(GeneralSubtree.getInstance(permitted.get(i)));
            }
            // Passing false makes tag [0] implicit, which mirrors the getInstance(o, false) call
            // used when parsing.
            seq.addObject(new DERTaggedObject(false, 0, permittedSequence));
        }
        if (excluded.size() > 0) {
            DERSequence excludedSequence = new DERSequence();
            for (int i=0; i<excluded.size(); i++) {
                excludedSequence.addObject(GeneralSubtree.getInstance(excluded.get(i)));
            }
            seq.addObject(new DERTaggedObject(false, 1, excludedSequence));
        }
        return seq;
    }
    public DERObjectIdentifier getObjectIdentifier() {
        return oid;
    }

    public void init(DERObject obj) {
    }
    
}
