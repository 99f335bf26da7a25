/*
 * Holds one CMS SignerInfo. It can be built in three ways: from parts that are already known, from
 * a signer identifier, digest algorithm and private key before signing, or by parsing an ASN.1
 * sequence. toASN1Object writes the fields back in the same order the parser reads them. Signed
 * and unsigned attributes live in two mutable lists that the add, remove and lookup methods share.
 * Counter-signature attributes are linked back to this object whenever it is built from parts or
 * parsed. Verification hashes the content and, when signed attributes exist, checks that hash
 * against the messageDigest attribute before checking the signature over those attributes.
 */
package tr.com.quatevio.security.asn1.cms;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import tr.com.quatevio.eimza.security.SecurityProvider;
import org.bouncycastle.asn1.ASN1Encodable;
import tr.com.quatevio.security.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import tr.com.quatevio.security.asn1.DERSequence;
import tr.com.quatevio.security.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import tr.com.quatevio.security.asn1.cms.attributes.CMSMessageDigest;
import tr.com.quatevio.security.asn1.cms.attributes.CounterSignatureAttributeValue;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.asn1.structures.Attribute;
import tr.com.quatevio.security.asn1.structures.AttributeValue;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import tr.com.quatevio.security.asn1.x509.CertificateIdentifier;
import org.bouncycastle.util.Arrays;
import tr.com.quatevio.security.util.CMSHelper;
import tr.com.quatevio.security.util.CMSSignedHelper;

public abstract class SignerInfoBase extends ASN1Encodable {

	protected DERInteger 						version;
	protected SignerIdentifier 					sid;
	protected AlgorithmIdentifier				digestAlgorithm;
	/**
	 * Signed attributes in the order they are encoded. An empty list means the [0] field is left
	 * out of the encoding and verifySignature checks the signature over the raw content.
	 */
	protected List								authenticatedAttributes = new ArrayList();
	protected AlgorithmIdentifier				encryptionAlgorithm;
	protected ASN1OctetString 					encryptedDigest;
	/**
	 * Unsigned attributes, including counter signatures. An empty list means the [1] field is left
	 * out of the encoding.
	 */
	protected List								unauthenticatedAttributes=new ArrayList();

	/**
	 * Set only by the constructor that takes a key; it stays null for objects built from parts or
	 * parsed.
	 */
	protected PrivateKey 						privateKey;
	/**
	 * Back reference to the enclosing SignedData, set only through the package-private setter.
	 */
	protected SignedData						signedData;

	
	
/**
 * Signer info'yu verilen parametrelerden oluþturur.
 * @param sid
 * @param digestAlgorithm
 * @param authenticatedAttributes
 * @param encryptionAlgorithm
 * @param encryptedDigest
 * @param unauthenticatedAttributes
 */
	public SignerInfoBase(
			SignerIdentifier sid,
		
			AlgorithmIdentifier digestAlgorithm,
			List authenticatedAttributes,
			AlgorithmIdentifier encryptionAlgorithm,
			ASN1OctetString encryptedDigest,
			List unauthenticatedAttributes
			){
		

		// SubjectKeyIdentifier ise 3 deðilse 1 olarak belirlenir
		
		if (sid.getId() instanceof SubjectKeyIdentifier)
			version=new DERInteger(3);
		else
			version=new DERInteger(1);
		
		// Version is 3 only when the identifier is a SubjectKeyIdentifier, and 1 for any other
		// type.
		this.sid=sid;
		this.digestAlgorithm=digestAlgorithm;
		// A null list is replaced by an empty one so the size checks in the getters and in
		// toASN1Object can run.
		if (authenticatedAttributes==null) this.authenticatedAttributes=new ArrayList();
		else
			this.authenticatedAttributes=authenticatedAttributes;
		
		this.encryptionAlgorithm=encryptionAlgorithm;
		this.encryptedDigest=encryptedDigest;
		
		if (unauthenticatedAttributes==null) this.unauthenticatedAttributes=new ArrayList();
		else
			this.unauthenticatedAttributes=unauthenticatedAttributes;

		
		// Must run after unauthenticatedAttributes is assigned, because it walks that list to give
		// each counter signature a link to this signer.
		setCounterSignatureReferences();
		

	}
/**
 * Signer info'yu verilen parametrelerden oluþturur.
 */
	public SignerInfoBase(
		SignerIdentifier sid,
		AlgorithmIdentifier digestAlgorithm,
		PrivateKey privateKey
		){
		

		// Here the test is inverted: only an IssuerAndSerialNumber gets version 1, and any other
		// identifier type gets 3.
		if (sid.getId() instanceof IssuerAndSerialNumber)
			version=new DERInteger(1);
		else
			version=new DERInteger(3);
		
		this.sid=sid;
		
		// Signature algorithm is derived from the digest algorithm and the private key algorithm
		this.digestAlgorithm=digestAlgorithm;
		
		setPrivateKey(privateKey);
		
		// The key's algorithm name is mapped to an encryption OID with NULL parameters, then
		// merged with the digest algorithm into a signature algorithm; encryptedDigest stays null
		// until setSignatureValue is called.
		DERObjectIdentifier oid=CMSHelper.INSTANCE.getEncryptionAlgorithmOid(privateKey.getAlgorithm());
		AlgorithmIdentifier encrAlg=new AlgorithmIdentifier(oid,new DERNull());
		encryptionAlgorithm=CMSHelper.INSTANCE.getSignatureAlgorithm(digestAlgorithm,encrAlg);
	

	}

	/**
	 * Casts each unsigned element to Attribute and, for every counterSignature one, gives the
	 * inner counter signature a back reference to this signer info.
	 */
	private void setCounterSignatureReferences(){
		Iterator it=unauthenticatedAttributes.iterator();
		while (it.hasNext()){
			Attribute attr=(Attribute)it.next();
			if (attr.getAttrType().equals(PKCSObjectIdentifiers.pkcs_9_at_counterSignature)){
				CounterSignatureAttributeValue csattr=(CounterSignatureAttributeValue)attr.getAttrValue();
				csattr.getCounterSignature().setSignedSignerInfo(this);
			}
		}
	}  
	
	
	/**
	 * Returns counter-signature values in list order, or null rather than an empty array when
	 * there are none.
	 */
	public CounterSignatureAttributeValue[] getCounterSignatures() {
		List list=new ArrayList();
		Iterator it=unauthenticatedAttributes.iterator();
		while (it.hasNext()){
			Attribute attr=(Attribute)it.next();
			if (attr.getAttrType().equals(PKCSObjectIdentifiers.pkcs_9_at_counterSignature))
				list.add(attr.getAttrValue());
		}
		if (list.size()==0) return null;
		CounterSignatureAttributeValue retObj[]=new CounterSignatureAttributeValue[list.size()];
		int i=0;
		for (Iterator it1 = list.iterator(); it1.hasNext();){
			CounterSignatureAttributeValue attr=(CounterSignatureAttributeValue)it1.next();
			retObj[i++]=attr;
		}
		return retObj;
		
		
	}
	private void setPrivateKey(PrivateKey privateKey) {
		this.privateKey=privateKey;
	}
	
	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public SignerIdentifier getSID(){
		return sid;
	}
	
	/**
	 * Signature yapanýn kimliðini dönecek.  CertificateIdentifier tipinde
	 * ya SubjectKeyIdentifier yada IssuerAndSerialNumber tipinde olur.
	 */
	public CertificateIdentifier getSignerIdentifier(){
		return sid.getId();
	}
	
	/**
	 * Returns null when no signed attribute carries either signing-certificate OID; the matching
	 * value is cast to CertificateIdentifier.
	 */
	public CertificateIdentifier getSigningCertificate(){
		Iterator it=authenticatedAttributes.iterator();
		while (it.hasNext()){
			Object obj=it.next();
			Attribute attr=(Attribute)obj;
			DERObjectIdentifier attrOid=attr.getAttrType();
			// Returns the first signed attribute of either signing-certificate type, whichever
			// comes first in the list.
			if (attrOid.equals(PKCSObjectIdentifiers.id_aa_signingCertificate) ||
					attrOid.equals(PKCSObjectIdentifiers.id_aa_signingCertificateV2)	)
			
			return (CertificateIdentifier)attr.getAttrValue();
		}
		return null;
	}
	
	/**
	 * Reads the fields in order: version, sid, digest algorithm, an optional signed-attribute set,
	 * the signature algorithm, the signature value, and an optional unsigned set. The signed set
	 * is detected only because it is a tagged object, and the field after it is then read as the
	 * signature algorithm.
	 */
	public SignerInfoBase(ASN1Sequence seq){

		Enumeration e = seq.getObjects();
		version = (DERInteger)e.nextElement();                      // version
		sid = SignerIdentifier.getInstance(e.nextElement());        // SubjectKeyIdentifier or IssuerAndSerialNumber
		digestAlgorithm = AlgorithmIdentifier.getInstance(e.nextElement());
		                                                            // SignedAttributes
		Object obj = e.nextElement();
		if( obj instanceof ASN1TaggedObject ) {
			// false selects implicit tagging, where the [0] tag replaces the SET tag; this matches
			// what toASN1Object writes.
			ASN1Set authenticatedAttributeSet = ASN1Set.getInstance((ASN1TaggedObject)obj, false);
			authenticatedAttributes = CMSSignedHelper.INSTANCE.getAttributesFromAsn1List(authenticatedAttributeSet); // SignedAttributes
			encryptionAlgorithm = AlgorithmIdentifier.getInstance(e.nextElement());    // SignatureAlgorithm
		}
		else
			encryptionAlgorithm = AlgorithmIdentifier.getInstance(obj);    // SignatureAlgorithm
		
		
		encryptedDigest = DEROctetString.getInstance(e.nextElement());
		                                                             // UnsignedAttributes
		if (e.hasMoreElements()){
			// Any element after the signature value is taken to be the implicitly tagged unsigned
			// set; a second trailing element is ignored.
			ASN1Set unauthenticatedAttributeSet = ASN1Set.getInstance((ASN1TaggedObject)e.nextElement(), false);
			unauthenticatedAttributes = CMSSignedHelper.INSTANCE.getAttributesFromAsn1List(unauthenticatedAttributeSet);		// UnsignedAttributes
		}
		// Links parsed counter signatures back to this signer in the same way the parts
		// constructor does.
		setCounterSignatureReferences();
	}
	
	
	/**
	 * Returns null instead of an empty array; verifySignature relies on that null to choose
	 * verification over the raw content.
	 */
	public Attribute[] getSignedAttributes(){
		if (authenticatedAttributes.size()==0) return null;
		Attribute retObj[]=new Attribute[authenticatedAttributes.size()];
		int i=0;
		for (Iterator it = authenticatedAttributes.iterator(); it.hasNext();){
			Attribute attr=(Attribute)it.next();
			retObj[i++]=attr;
		}
		return retObj;
	}
	
	/**
	 * Returns the first attribute with the OID, or null; later duplicates are not seen.
	 */
	public Attribute getSignedAttribute(DERObjectIdentifier oid){
		for (Iterator it = authenticatedAttributes.iterator(); it.hasNext();){
			Attribute attr=(Attribute)it.next();
			if (attr.getAttrType().equals(oid))
				return attr;
		}
		return null;
		
	}

	public AttributeValue getSignedAttributeValue(DERObjectIdentifier oid){
		Attribute attr=getSignedAttribute(oid);
		if (attr==null) return null;
		return getSignedAttribute(oid).getAttrValue();
		
	}
	
	/**
	 * Removes every signed attribute with that OID through the iterator, so the loop keeps going
	 * after each removal.
	 */
	public void removeSignedAttributes(DERObjectIdentifier oid){
		for (Iterator it = authenticatedAttributes.iterator(); it.hasNext();){
			Attribute attr=(Attribute)it.next();
			if (attr.getAttrType().equals(oid))
				it.remove();
		}
	}
	
	
	
	
	/**
	 * Subclasses decide which content and key path to use.
	 */
	public abstract boolean verifySignature(PublicKey key) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException, SignatureException, IOException, CMSException;
	
	/**
	 * Requires a messageDigest signed attribute, because the lookup result is used without a null
	 * check.
	 */
	protected boolean verifyFromSignedAttributes(
			byte[] signedContent,
			PublicKey publicKey)
	throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, IOException{

		
		CMSMessageDigest signedDigestValue=(CMSMessageDigest)getSignedAttribute(PKCSObjectIdentifiers.pkcs_9_at_messageDigest).getAttrValue();
		byte[] realDigest=signedDigestValue.getMessageDigest();
		byte [] hashedContent=SecurityProvider.getSecurityProvider().getHash(digestAlgorithm,signedContent);

		// A mismatch between the content hash and the messageDigest value fails at once, before
		// any signature check.
		if (!Arrays.areEqual(realDigest,hashedContent)) return false;

		
		// The attributes are re-encoded as a plain DER SET, not in the [0] tagged form used by
		// toASN1Object, and those bytes are what the signature covers.
		DERSet derSet=new DERSet();
		derSet.addObjects(authenticatedAttributes);
		byte[] encodedBytes=derSet.getEncoded();
		return SecurityProvider.getSecurityProvider().verifySignature(
				encryptionAlgorithm, digestAlgorithm, 
				publicKey, 
				encodedBytes, this.encryptedDigest.getOctets());
	}
	
	/**
	 * With no signed attributes the signature is checked directly over signedContent; otherwise
	 * verifyFromSignedAttributes does both the digest check and the signature check.
	 */
	public boolean verifySignature(byte[] signedContent,PublicKey publicKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, IOException{
		if (getSignedAttributes()==null){
	    	return SecurityProvider.getSecurityProvider().verifySignature(
	    			getEncryptionAlgorithm(),
	    			getDigestAlgorithm(),
					publicKey, 
					signedContent, 
					getEncryptedDigest());
			
		}
		else
			return verifyFromSignedAttributes(signedContent,publicKey);
			
	}
	public AlgorithmIdentifier getDigestAlgorithm(){
		return digestAlgorithm;
	}
	
	/**
	 * Returns null before a signature value is set, for example right after the private-key
	 * constructor.
	 */
	public byte[] getEncryptedDigest() {
		if (encryptedDigest==null) return null;
		return encryptedDigest.getOctets();
	}
	
	public AlgorithmIdentifier getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}
	
	public Attribute[] getUnsignedAttributes(){
		if (unauthenticatedAttributes.size()==0) return null;
		Attribute retObj[]=new Attribute[unauthenticatedAttributes.size()];
		int i=0;
		for (Iterator it = unauthenticatedAttributes.iterator(); it.hasNext();){
			Attribute attr=(Attribute)it.next();
			retObj[i++]=attr;
		}
		return retObj;
	}
	
	/**
	 * Returns null both when the list is empty and when no attribute matches the OID.
	 */
	public Attribute[] getUnsignedAttributes(DERObjectIdentifier oid) {
		
		if (unauthenticatedAttributes.size()==0) return null;
		List temp=new ArrayList();
		for (Iterator it = unauthenticatedAttributes.iterator(); it.hasNext();){
			Attribute attr=(Attribute)it.next();
			if (attr.getAttrType().equals(oid))
					temp.add(attr);
					
		}
		if (temp.size()==0) return null;

		Attribute retObj[]=new Attribute[temp.size()];
		int i=0;
		for (Iterator it = temp.iterator(); it.hasNext();){
			Attribute attr=(Attribute)it.next();
			retObj[i++]=attr;
		}
		return retObj;
		
	}
	
	public Attribute getUnsignedAttribute(DERObjectIdentifier oid){
		for (Iterator it = unauthenticatedAttributes.iterator(); it.hasNext();){
			Attribute attr=(Attribute)it.next();
			if (attr.getAttrType().equals(oid))
				return attr;
		}
		return null;

		
	}
	
	/**
	 * Null-safe form of getUnsignedAttribute that returns only the value.
	 */
	public AttributeValue getUnsignedAttributeValue(DERObjectIdentifier oid){
		Attribute attr=getUnsignedAttribute(oid);
		if (attr==null) return null;
		return attr.getAttrValue();
		
	}
	
	/**
	 * Walks backwards so that removing index i does not shift the elements still to be visited.
	 */
	public void removeUnsignedAttributes(DERObjectIdentifier oid){
		for (int i=unauthenticatedAttributes.size()-1; i>=0;i--){
			Attribute attr=(Attribute)unauthenticatedAttributes.get(i);
			if (attr.getAttrType().equals(oid))
				unauthenticatedAttributes.remove(i);
		}
	}
	
	
	public void removeUnsignedAttribute(Attribute attribute){
		unauthenticatedAttributes.remove(attribute);
	}
	
	/**
	 * Relies on List.remove using equals: a stored attribute is removed only if it equals a new
	 * Attribute wrapping counSign.
	 */
	public void removeCounterSignature(CounterSignatureAttributeValue counSign){

		removeUnsignedAttribute(new Attribute(counSign));
	}
	
	public void addSignedAttribute(Attribute attrib){
		authenticatedAttributes.add(attrib);
	}

	/**
	 * index follows List.add rules, so it must lie between 0 and the current size.
	 */
	public void addSignedAttribute(Attribute attrib,int index){
		authenticatedAttributes.add(index,attrib);
	}


	public void addSignedAttributes(Attribute[] attribs){
		for (int i=0; i<attribs.length;i++)
			addSignedAttribute(attribs[i]);
		
	}
	
	public void setSignatureValue(byte [] value){
		setSignatureValue(new DEROctetString(value));
	}
	/**
	 * Replaces any earlier value; this is how a signature made outside this class is attached.
	 */
	public void setSignatureValue(ASN1OctetString value){
		encryptedDigest = value;
	}
	
	public void addUnsignedAttribute(Attribute attrib,int index){
		unauthenticatedAttributes.add(index,attrib);
	}

	public void addUnsignedAttribute(Attribute attrib){
		unauthenticatedAttributes.add(attrib);
	}
	
	public void addUnsignedAttributes(Attribute[] attribs){
		for (int i=0; i<attribs.length;i++)
			addUnsignedAttribute(attribs[i]);
		
	}
	
	public int getVersion() {
		return version.getValue().intValue();
	}

	/**
	 * Field order matches the sequence constructor. Each attribute set is written as an implicitly
	 * tagged SET, [0] for signed and [1] for unsigned, and only when its list is non-empty.
	 */
	public DERObject toASN1Object() {
	    ASN1EncodableVector v = new ASN1EncodableVector();
	    v.add(version);
	    v.add(sid);
	    v.add(digestAlgorithm);
	    if( authenticatedAttributes.size() > 0 ) {
		    ASN1EncodableVector vector = new ASN1EncodableVector();
		    vector.addAll(authenticatedAttributes);
	        DERSet signedAttr = new DERSet(vector);
	        v.add(new DERTaggedObject(false, 0, signedAttr));
	    }
	    v.add(encryptionAlgorithm);
	    v.add(encryptedDigest);
	    if( unauthenticatedAttributes.size() > 0 ) {
		    ASN1EncodableVector vector1 = new ASN1EncodableVector();
		    vector1.addAll(unauthenticatedAttributes);
	        // Unlike the signed set, this DERSet is built with the extra false argument.
	        DERSet unsignedAttr1 = new DERSet(vector1, false);
	        v.add(new DERTaggedObject(false, 1, unsignedAttr1));
	    }
	    return new DERSequence(v);
	}
	/**
	 * Package-private access to the owning SignedData; it is null until setSignedData is called.
	 */
	SignedData getSignedData() {
		return signedData;
	}
	void setSignedData(SignedData signedData) {
		this.signedData = signedData;
		
	}

}
