/*
 * Holds an ordered list of OcspResponsesID entries and converts it to and from the ASN.1 form
 * SEQUENCE { SEQUENCE OF OcspResponsesID }. An instance is either built empty and filled through
 * the addOcspResponsesID overloads, some of which hash a BasicOCSPResponse into a new entry, or
 * parsed from an ASN1Sequence or explicitly tagged object. Parsing unwraps the outer sequence and
 * decodes each inner element, and toASN1Object writes the same two-level shape back out. The
 * insertEmpty flag records that an empty inner sequence was parsed or requested, and nothing in
 * this class clears it.
 */
package tr.com.quatevio.security.asn1.ess;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERObject;
import tr.com.quatevio.security.asn1.DERSequence;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * OcspList hold a vector of OCSPResponses
 *  <p>
 *
 *       OcspListID ::=  SEQUENCE {
 *           OcspResponses  SEQUENCE OF  OcspResponseID
 *       }  
 * 
 * A type to hold a sequence of OcspResponsesIDs
 */
public class OcspListID extends ASN1Encodable
{
    /**
     * OcspResponses
     */
    private List/*<OcspResponsesID>*/ ocspResponsesIDs = new ArrayList/*<OcspResponsesID>*/() ;
    /**
     * If the ocspResponsesIDs has no element this is used to mark that this sequence contains an empty sequence
     */
    private boolean insertEmpty = false ;
    /**
     * @param obj
     * @return OcspListID object
     */
    public static OcspListID getInstance( Object obj )
    {
        // Returns the same object when it is already an OcspListID, and otherwise decodes a
        // sequence or tagged object; any other type throws IllegalArgumentException.
        if( obj instanceof OcspListID )
        {
            return (OcspListID)obj;
        }
        else if( obj instanceof ASN1Sequence )
        {
            return new OcspListID( (ASN1Sequence)obj ) ;
        }
        else if( obj instanceof ASN1TaggedObject )
        {
            return new OcspListID( (ASN1TaggedObject)obj ) ;           
        }
        throw new IllegalArgumentException( "Unknown class in OcspListID getInstance ():"+obj.getClass().getName());
    }
    
    public OcspListID ( )
    {
        
    }
    
    
    public OcspListID( ASN1Sequence seq )
    {
        addOcspResponsesIDsFromSequence( seq ) ;        
    }
    
    
    public OcspListID( ASN1TaggedObject obj )
    {
        // The tag is treated as explicit, so the wrapped content must be the full outer SEQUENCE.
        this( ASN1Sequence.getInstance( obj,true ) ) ;
    }
  

    public OcspResponsesID[] getOcspResponsesIDs( )  
    {
        int size = ocspResponsesIDs.size( ) ;
        // An empty list is reported as null rather than as a zero-length array, so callers must
        // check for null.
        if( size == 0 )
            return null ;
        
        OcspResponsesID[] list =  new OcspResponsesID[ size ] ;
        int i = 0 ;
        for( Iterator iter = ocspResponsesIDs.iterator( ); iter.hasNext( ) ; )
        {
            OcspResponsesID type = ( OcspResponsesID )iter.next( ) ;
            list[ i++ ] = type ;
        }
        return list ;
    }
    
    public void addOcspResponsesID( BasicOCSPResponse resp ) throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException, IOException
    {
        addOcspResponsesID( new OcspResponsesID( resp ) ) ;
    }
    public void addOcspResponsesID( BasicOCSPResponse resp,AlgorithmIdentifier hashAlgorithm ) throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException, IOException
    {
        addOcspResponsesID( new OcspResponsesID( resp,hashAlgorithm ) ) ;
    }
    public void addOcspResponsesID( BasicOCSPResponse resp,String hashAlgorithm ) throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException, IOException
    {
        addOcspResponsesID( new OcspResponsesID( resp,hashAlgorithm ) ) ;
    }
    
    
    public void addOcspResponsesIDs(  OcspResponsesID[] ids )
    {
        // Entries are appended in array order after any already held; a null array throws
        // NullPointerException.
        for( int i =0 ;i < ids.length ; i++ )
        {
            addOcspResponsesID( ids[ i ] ) ;
        }            
    }
    
    
    
    public void addOcspResponsesID( OcspResponsesID id ) 
    {
        // There is no duplicate or null check, so the same ID can be added twice and each copy is
        // encoded.
        ocspResponsesIDs.add( id ) ;
    }
    
    public int size( )
    {
        return ocspResponsesIDs.size( ) ;
    }
    
    public DERObject toASN1Object( )
    {
        // The outer sequence gets exactly one element, the inner sequence of IDs, which matches
        // what addOcspResponsesIDsFromSequence reads at index 0.
        DERSequence seqm = new DERSequence( );
        DERSequence seq = new DERSequence( );
        seq.addObjects( ocspResponsesIDs) ;
        seqm.addObject( seq );
        return seqm ;
    }
    
    /**
     * Add OcspResponsesIDs from the sequance to the ocspResponsesIDs vector
     * @param seq ASN1Sequence containing ocspResponsesIDs
     */
    private void addOcspResponsesIDsFromSequence( ASN1Sequence seq )
    {
        // Only the first element of the outer sequence is read. It must be a SEQUENCE, or the cast
        // throws ClassCastException, and an empty outer sequence fails at getObjectAt.
        seq = (ASN1Sequence)seq.getObjectAt( 0 ) ;
        
        // An empty inner list is recorded through insertEmpty and leaves ocspResponsesIDs empty.
        if( seq.size( ) == 0 )
        {
            insertEmpty = true ;
            return ;
        }
        
        Enumeration en = seq.getObjects() ;
        while( en.hasMoreElements( ) )
        {
            ASN1Sequence id = (ASN1Sequence)en.nextElement( ) ;
            ocspResponsesIDs.add( OcspResponsesID.getInstance( id ) ) ;
        }    
    }
    
    /**
     * Adds OcspResponsesIDs from a sequence whose elements are themselves sequences of OcspResponsesIDs
     * @param seq
     */
    private void addOcspResponsesIDsFromSequence2( ASN1Sequence seq )
    {
        // Flattens two levels: for example, two inner sequences holding two and three IDs add five
        // entries, in that order.
        Enumeration en = seq.getObjects() ;
        while( en.hasMoreElements( ) )
        {
            ASN1Sequence id = (ASN1Sequence)en.nextElement( ) ;
            Enumeration en2 = id.getObjects( ) ;
            while( en2.hasMoreElements( ) )
            {
                id = (ASN1Sequence)en2.nextElement( ) ;
                ocspResponsesIDs.add( OcspResponsesID.getInstance( id ) ) ;
            }    
            
        }           
    }

    
    /**
     * @return Returns the insertEmpty.
     */
    public boolean getInsertEmpty( )
    {
        return insertEmpty ;
    }
    /**
     *
     * If the ocspResponsesIDs has no element this is used to mark that this sequence contains an empty sequence
     */
    public void addEmptyResponseID( )
    {
        // Only sets the flag; the list of IDs is left unchanged.
        insertEmpty = true ;
    }
}
