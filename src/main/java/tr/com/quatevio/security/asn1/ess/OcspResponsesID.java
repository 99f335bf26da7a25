/*
 * Identifies one OCSP response by an OcspIdentifier plus an optional hash of the response, encoded
 * as SEQUENCE { identifier, hash OPTIONAL }. An entry is either parsed from a sequence, where the
 * hash may be a bare octet string or a DigestInfo, or built from a BasicOCSPResponse by hashing
 * its DER encoding with a chosen algorithm, SHA-1 by default. getResponseHash and getHashAlgorithm
 * hide the two hash forms from callers. idenfiesOcspResponse uses both to check a candidate
 * response against the stored identifier and hash.
 */
package tr.com.quatevio.security.asn1.ess;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;

import tr.com.quatevio.eimza.security.SecurityProvider;
import org.bouncycastle.asn1.ASN1Encodable;
import tr.com.quatevio.security.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.DERSequence;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import tr.com.quatevio.security.asn1.x509.OCSPIdentifier;
import org.bouncycastle.util.Arrays;
import tr.com.quatevio.security.util.CMSHelper;

public class OcspResponsesID extends ASN1Encodable implements OCSPIdentifier
{
    private OcspIdentifier ocspIdentifier ;
    /**
     * This is null when the hash is absent; otherwise it is either an ASN1OctetString holding only
     * the digest or a DigestInfo carrying both the algorithm and the digest.
     */
    private ASN1Encodable otherHash ;
    
    
    public static OcspResponsesID getInstance( Object o )
    {
        if( o instanceof OcspResponsesID  )
        {
            return (OcspResponsesID)o ;
        }
        else if( o instanceof ASN1Sequence )
        {
            return new OcspResponsesID( (ASN1Sequence )o ) ;
        }
        throw new IllegalArgumentException( "Unknown class in OcspResponsesID getInstance():" + o.getClass( ).getName( ) ) ;
    }
    
    
    public OcspResponsesID( ) 
    {
        
    }
    public OcspResponsesID( ASN1Sequence seq )
    {
        DEREncodable dec = seq.getObjectAt( 0 ) ;
        ocspIdentifier = OcspIdentifier.getInstance( dec ) ;
        // The second element is optional, and its type decides the form: an OCTET STRING is kept
        // as is, and anything else is parsed as a DigestInfo.
        if( seq.size( ) > 1 )
        {
            if( seq.getObjectAt( 1 ) instanceof ASN1OctetString )
            {
                otherHash = ASN1OctetString.getInstance( seq.getObjectAt( 1 )  ) ;
            }
            else 
                otherHash = DigestInfo.getInstance( seq.getObjectAt( 1 ) ) ;
        }
      
    }
    
    public OcspResponsesID( BasicOCSPResponse resp ) throws NoSuchAlgorithmException, NoSuchProviderException, CertificateEncodingException, IOException
    {
        // Defaults to SHA-1 when no algorithm is given.
        setValues( resp,AlgorithmIdentifier.getInstance( new AlgorithmIdentifier( CMSHelper.INSTANCE.getDigestAlgorithmOid( "SHA1" ) ) ) ) ;
    }
    public OcspResponsesID( BasicOCSPResponse resp,String hashAlgorithm ) throws NoSuchAlgorithmException, NoSuchProviderException, CertificateEncodingException, IOException
    {
        setValues( resp,AlgorithmIdentifier.getInstance( CMSHelper.INSTANCE.getDigestAlgorithmOid( hashAlgorithm ) ) ) ;
    }
    public OcspResponsesID( BasicOCSPResponse resp,DERObjectIdentifier hashAlgorithm ) throws NoSuchAlgorithmException, NoSuchProviderException, CertificateEncodingException, IOException
    {
        setValues( resp,AlgorithmIdentifier.getInstance( hashAlgorithm ) ) ;
    }
    public OcspResponsesID( BasicOCSPResponse resp,AlgorithmIdentifier hashAlgorithm ) throws NoSuchAlgorithmException, NoSuchProviderException, CertificateEncodingException, IOException
    {
        setValues( resp,hashAlgorithm ) ;
    }
    
    private void setValues( BasicOCSPResponse response,AlgorithmIdentifier hashAlgorithm ) throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException, IOException
    {
        // Both arguments are required, and the check runs before any field is assigned, so a
        // failure leaves no partial state.
        if( response == null || hashAlgorithm == null )
            throw new NullPointerException( "parameteres can not be null" ) ;
        
        // The digest covers the whole DER encoding of the response and is stored with its
        // algorithm as a DigestInfo, so getHashAlgorithm can recover the algorithm later.
        byte[] hash  = SecurityProvider.getSecurityProvider( ).getHash( hashAlgorithm,response.getEncoded( ) ) ;
        
        otherHash = new DigestInfo( hashAlgorithm,hash ) ;        
        ocspIdentifier = new OcspIdentifier( response ) ;

    }
   
    public byte[] getResponseHash( )
    {
        if( otherHash == null )
            return null ;
        if( otherHash instanceof ASN1OctetString )
        {
            return ( (ASN1OctetString)otherHash ).getOctets( ) ;
        }
        return DigestInfo.getInstance( otherHash ).getDigest( ) ;
    }
    
    public AlgorithmIdentifier getHashAlgorithm( )
    {
        if( otherHash == null )
            return null ;
        if( otherHash instanceof ASN1OctetString )
        {
            // A bare octet string carries no algorithm, so SHA-1 is assumed for it.
            return new AlgorithmIdentifier( CMSHelper.INSTANCE.getDigestAlgorithmOid( "SHA1" ) ) ;
        }
         
        return ( (DigestInfo)otherHash ).getAlgorithmId( ) ;

    }
    
    /**
     * Check whether the given response is specified by this ocspResponseID
     * @param resp OCSP response
     * @return True if the given OCSP response satisfies this responseID
     */
    public boolean idenfiesOcspResponse(BasicOCSPResponse resp)
    {
        // The identifier must match first; the hash is checked only after that, and only if one is
        // stored.
        if ( !ocspIdentifier.idenfiesOcspResponse(resp) )
        {
            return false ;
        }
        
        byte[] responseHash = getResponseHash() ;
        if( responseHash != null )
        {

            byte[] hash = null ;
            
            try
            {
                // Recomputes the digest of the candidate's encoding with the stored algorithm; if
                // hashing throws, hash stays null and the comparison below returns false.
                hash = SecurityProvider.getSecurityProvider( ).getHash( getHashAlgorithm( ) ,resp.getEncoded( ) ) ;
            }
            catch( Exception e )
            {
                e.printStackTrace( ) ;
            }
            
            return  Arrays.areEqual(getResponseHash(),hash) ;
        }
        
        // With no stored hash, a matching identifier alone is enough.
        return true ;
    }
    
    public DERObject toASN1Object()
    {
        ASN1EncodableVector v =  new ASN1EncodableVector( ) ;
        v.add( ocspIdentifier ) ;
        // The hash is written only when present, so an entry parsed without one encodes back as a
        // one-element sequence.
        if( otherHash != null )
            v.add( otherHash ) ;        
        return new DERSequence( v ) ;
    }
    
    /**
     * @return Returns the ocspIdentifier.
     */
    public OcspIdentifier getOcspIdentifier( )
    {
        return ocspIdentifier ;
    }
}
