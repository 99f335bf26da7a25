/*
 * Wraps the OCTET STRING key identifier that names a signer's certificate in CMS. The value can
 * come from existing ASN.1 data or from a certificate's SubjectKeyIdentifier extension. Otherwise
 * it is computed as the SHA-1 hash of the public key bits inside the key's SubjectPublicKeyInfo.
 * identifiesCert compares against a certificate's extension when one is found, and otherwise
 * hashes the certificate's public key the same way.
 */
package tr.com.quatevio.security.asn1.cms;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import tr.com.quatevio.eimza.security.SecurityProvider;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import tr.com.quatevio.security.asn1.x509.CertificateIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import tr.com.quatevio.security.asn1.x509.X509Extensions;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;
import org.bouncycastle.util.Arrays;

/**
 * The SubjectKeyIdentifier object.
 * <pre>
 *     SubjectKeyIdentifier ::= OCTET STRING
 * </pre>
 */
public class SubjectKeyIdentifier
    extends ASN1Encodable implements CertificateIdentifier
{
    /**
     * Returned as is by toASN1Object, so it is the whole encoded form of this object.
     */
    ASN1OctetString	identifier;
    

    /**
     * Accepts an existing instance, a bare octet string, or a tagged object read with implicit
     * tagging; anything else throws IllegalArgumentException.
     */
    public static SubjectKeyIdentifier getInstance(
        Object  obj)
    {
        if (obj instanceof SubjectKeyIdentifier)
        {
            return (SubjectKeyIdentifier)obj;
        }

        if (obj instanceof ASN1OctetString)
        {
            return new SubjectKeyIdentifier((ASN1OctetString)obj);
        }
        
        if (obj instanceof ASN1TaggedObject)
        {
            return new SubjectKeyIdentifier((ASN1TaggedObject)obj);
        }

        throw new IllegalArgumentException("Illegal object in SubjectKeyIdentifier: " +
                obj.getClass().getName());
    }

    /**
     * Unlike the static getInstance, this is an instance method, and it does not read this
     * object's state.
     */
    public SubjectKeyIdentifier getInstance(
        ASN1TaggedObject obj,
        boolean             explicit)
    {
        return new SubjectKeyIdentifier(
                        ASN1OctetString.getInstance(obj, explicit));
    }

    public SubjectKeyIdentifier(
        ASN1OctetString  identifier)
    {
        this.identifier = identifier;
    }

    public SubjectKeyIdentifier(
        ASN1TaggedObject  obj,
        boolean             explicit)
    {
        this.identifier = ASN1OctetString.getInstance(obj, explicit);
    }
    
    /**
     * Defaults to implicit tagging, matching the tagged branch of getInstance.
     */
    public SubjectKeyIdentifier(
            ASN1TaggedObject  obj )
        {
            this(ASN1OctetString.getInstance(obj, false));
        }

    public SubjectKeyIdentifier(
    		PublicKey key) throws CMSException {
    	setIdentifier(key);
    }
    private void setIdentifier(PublicKey key) throws CMSException {
    	identifier=new DEROctetString(calculateIdentifier(key));
    }
    
    /**
     * Parses the key's encoding as SubjectPublicKeyInfo and hashes only the key bit-string
     * contents, not the algorithm identifier, with SHA-1; any failure is wrapped in CMSException.
     */
    private byte[] calculateIdentifier(PublicKey publicKey) throws CMSException{
        try{
        	ByteArrayInputStream in=new ByteArrayInputStream(publicKey.getEncoded());
        	ASN1InputStream asn1=new ASN1InputStream(in);
        	DERObject derObj=asn1.readObject();
        	SubjectPublicKeyInfo spki=SubjectPublicKeyInfo.getInstance(derObj);
        	return SecurityProvider.getSecurityProvider().getHash("SHA1", spki.getPublicKeyData().getBytes());
        }
        catch (Exception ex){
        	throw new CMSException("Can not generate SubjectKeyIdentifier:",ex);
        }
    }
        
    public SubjectKeyIdentifier(
    		X509CertificateObject cer) throws CMSException {
    	// The extension value is used when present. Otherwise the identifier is computed from the
    	// public key.
    	tr.com.quatevio.security.asn1.x509.extensions.SubjectKeyIdentifier  subjKeyIdentifier= cer.getExtensions()==null ? null :
    		(tr.com.quatevio.security.asn1.x509.extensions.SubjectKeyIdentifier)cer.getExtensions().getExtension(X509Extensions.SubjectKeyIdentifier_2);
    	// The parsed extension is turned back into its octet string, so the stored identifier
    	// matches the certificate's own value.
    	if (subjKeyIdentifier!=null)
    		identifier=ASN1OctetString.getInstance(subjKeyIdentifier.toASN1Object());
    	else
    		setIdentifier(cer.getPublicKey());
   }

    public DERObject toASN1Object()
    {
        return identifier;
    }

	public boolean identifiesCert(X509Certificate cert) {

		// For an X509CertificateObject the parsed extension is used. Other X509Certificate
		// implementations are checked through their encoded extension value below.
		tr.com.quatevio.security.asn1.x509.extensions.SubjectKeyIdentifier  subjKeyIdentifier=
			(cert instanceof X509CertificateObject && ((X509CertificateObject)cert).getExtensions()!=null) ?
			(tr.com.quatevio.security.asn1.x509.extensions.SubjectKeyIdentifier)((X509CertificateObject)cert).getExtensions().getExtension(X509Extensions.SubjectKeyIdentifier_2) : null;

		if (subjKeyIdentifier!=null){
			return identifier.equals(subjKeyIdentifier.toASN1Object());
		}
		try{
			if (!(cert instanceof X509CertificateObject)){
				byte[] ext=cert.getExtensionValue("2.5.29.14");
				if (ext!=null){
					ASN1OctetString outer=(ASN1OctetString)new ASN1InputStream(ext).readObject();
					return identifier.equals(new ASN1InputStream(outer.getOctets()).readObject());
				}
			}
			return Arrays.areEqual(identifier.getOctets(),calculateIdentifier(cert.getPublicKey())); 
	    }
	    catch (Exception ex){
	    	// Any parsing or hashing error counts as no match after the stack trace is printed.
	    	ex.printStackTrace();
	    	return false;
	    }
	}
	
	
	
}
