/*
 * Turns an ASN.1 SEQUENCE OF certificate identifiers into a List of parsed objects, one per
 * element and in the same order. The three methods differ only in which identifier type each
 * element is parsed as, and all are reached through the shared INSTANCE.
 */
package tr.com.quatevio.security.asn1.ess;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ess.ESSCertID;

public class ESSHelper
 {
    /**
     * This is the only instance, since the constructor is private, and it holds no state.
     */
    static final ESSHelper INSTANCE = new ESSHelper();
    private ESSHelper()
    {
    }
    
    public List getESSCertIDsFromSequence( ASN1Sequence seq )
    {
        List list = new ArrayList();
        
        Enumeration en = seq.getObjects() ;
        while( en.hasMoreElements( ) )
        {
            // Each element must itself be a SEQUENCE, or the cast throws ClassCastException; an
            // empty input yields an empty list.
            ASN1Sequence certID = (ASN1Sequence)en.nextElement( ) ;
            list.add( ESSCertID.getInstance( certID ) ) ;
        }    
        return list ;    
    }
    
    public List getESSCertIDv2sFromSequence( ASN1Sequence seq )
    {
        List list = new ArrayList();
        
        Enumeration en = seq.getObjects() ;
        while( en.hasMoreElements( ) )
        {
            ASN1Sequence certID = (ASN1Sequence)en.nextElement( ) ;
            list.add( ESSCertIDv2.getInstance( certID ) ) ;
        }    
        return list ;    
    }
    
    public List getESSOtherCertIDsFromSequence( ASN1Sequence seq )
    {
        List list = new ArrayList();
        
        Enumeration en = seq.getObjects() ;
        while( en.hasMoreElements( ) )
        {
            ASN1Sequence certID = (ASN1Sequence)en.nextElement( ) ;
            list.add( OtherCertID.getInstance( certID ) ) ;
        }    
        return list ;            
    }
    
}
