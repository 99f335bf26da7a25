/*
 * Holds the qualified-certificate statements extension as an ordered list of QCStatement objects.
 * The list is filled from a parsed sequence or from a caller array. Encoding writes the list back
 * as one SEQUENCE. getQCStatement looks up a statement by its id through the same array copy that
 * getQCStatements returns.
 */
package tr.com.quatevio.security.asn1.x509.extensions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.DERSequence;
import tr.com.quatevio.security.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.qualified.QCStatement;

public class QCStatements extends X509Extension {

    public static final DERObjectIdentifier oid = X509Extensions.QCStatements_2;
    
    /**
     * This field has package access, so other classes in this package can change it directly.
     */
    List values = new ArrayList();
    
    public static QCStatements getInstance(Object obj) throws IOException {
        // A null input returns null. Any type other than this class or a sequence throws.
        if (obj instanceof QCStatements || obj == null) {
            return (QCStatements)obj;
        }
        if (obj instanceof ASN1Sequence) {
            return new QCStatements((ASN1Sequence)obj);
        }
        throw new IllegalArgumentException(
         "unknown object in factory");
    }
    
    public QCStatements(ASN1Sequence seq) {
        for(int i=0; i<seq.size(); i++) {
            // Each element is converted in order; if an element cannot be read as a QCStatement,
            // getInstance fails.
            values.add(QCStatement.getInstance(seq.getObjectAt(i)));
        }
    }
    public QCStatements(QCStatement[] qcStatements) {
        // The array must not be null, and each element is appended in array order.
        for (int i=0; i<qcStatements.length; i++) {
            this.values.add(qcStatements[i]);
        }
    }
    
    public DERObjectIdentifier getObjectIdentifier() {
        return oid;
    }

    public void init(DERObject obj) {
    }

    public DERObject toASN1Object() {
        DERSequence seq = new DERSequence();
        for(int i=0; i<values.size(); i++) {
            // Each list element is passed through QCStatement.getInstance before it is added to
            // the sequence.
            seq.addObject(QCStatement.getInstance(values.get(i)));
        }
        return seq;
    }

    public QCStatement[] getQCStatements() {
        QCStatement[] temp = new QCStatement[this.values.size()];
        for (int i=0; i<this.values.size(); i++) {
            temp[i] = QCStatement.getInstance(this.values.get(i)); 
        }
        return temp;
    }
    /**
     * A linear scan that returns the first statement whose id equals the argument, or null if none
     * matches. The parameter hides the static oid field inside this method.
     */
    public QCStatement getQCStatement(DERObjectIdentifier oid) {
        QCStatement[] temp = getQCStatements();
        for (int i=0; i<temp.length; i++) {
            if (temp[i].getStatementId().equals(oid))
                return temp[i];
        }
        return null;
    }
}
