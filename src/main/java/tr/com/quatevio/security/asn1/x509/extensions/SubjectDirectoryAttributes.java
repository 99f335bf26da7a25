/*
 * Holds the subject directory attributes extension as a list of Attribute objects. The list is
 * filled from a caller array, or from a parsed sequence through a shared helper. getAttributes
 * reads the list as an array, and toASN1Object writes it back as one SEQUENCE in list order.
 */
package tr.com.quatevio.security.asn1.x509.extensions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.DERSequence;
import tr.com.quatevio.security.asn1.structures.Attribute;
import tr.com.quatevio.security.asn1.x509.X509Extensions;
import tr.com.quatevio.security.util.CMSSignedHelper;

public class SubjectDirectoryAttributes extends X509Extension {

    public static final DERObjectIdentifier oid = X509Extensions.SubjectDirectoryAttributes_2;
    
    /**
     * The sequence constructor replaces this initial list with whatever list the helper returns.
     */
    private List                            values = new ArrayList();
    
    public static SubjectDirectoryAttributes getInstance(
        Object obj) throws IOException {
        if (obj instanceof SubjectDirectoryAttributes || obj == null) {
            return (SubjectDirectoryAttributes)obj;
        } else if (obj instanceof ASN1Sequence) {
            return new SubjectDirectoryAttributes((ASN1Sequence)obj);
        }

        throw new IllegalArgumentException(
                 "unknown object in factory");
    }
    
    public SubjectDirectoryAttributes(Attribute[] attrs) {
        // The attributes are appended in array order, and a null array throws.
        for(int i=0; i<attrs.length; i++) {
            this.values.add(attrs[i]);
        }
    }
    
    public SubjectDirectoryAttributes(ASN1Sequence sequence) {
        // Conversion of the sequence into attributes is handled entirely by the helper instance.
        this.values = CMSSignedHelper.INSTANCE.getAttributesFromAsn1List(sequence);
    }
    
    public Attribute[] getAttributes() {
        // toArray casts each element to Attribute, so a non-Attribute entry would throw
        // ArrayStoreException here.
        return (Attribute[]) this.values.toArray(new Attribute[]{});
    }
    
    public DERObjectIdentifier getObjectIdentifier() {
        return oid;
    }

    public void init(DERObject obj) {
    }

    public DERObject toASN1Object() {
        DERSequence seq = new DERSequence();
        for (int i=0; i<values.size(); i++) {
            // Each value is passed through Attribute.getInstance before it is added to the
            // sequence.
            seq.addObject(Attribute.getInstance(values.get(i)));
        }
        return seq;
    }

}
