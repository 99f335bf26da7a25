/*
 * Turns the set of values carried by a signed or unsigned attribute into a list of typed value
 * objects, choosing the decoder by comparing the attribute OID against each known class's OID
 * constant in turn. A match on a known OID hands elements to that class's getInstance. Signing
 * time and signature policy decode every element of the set, while every other known OID decodes
 * only element 0. An OID matching none of them yields one UnknownAttributeValue per element,
 * keeping the raw ASN.1 object. The result is always a new list.
 */
package tr.com.quatevio.security.asn1.structures;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.cms.attributes.CMSContentType;
import tr.com.quatevio.security.asn1.cms.attributes.CMSMessageDigest;
import tr.com.quatevio.security.asn1.cms.attributes.CounterSignatureAttributeValue;
import tr.com.quatevio.security.asn1.cms.attributes.SignaturePolicyIdentifierAttr;
import tr.com.quatevio.security.asn1.cms.attributes.SigningTime;
import tr.com.quatevio.security.asn1.esf.attributes.CommitmentTypeIndicationAttr;
import tr.com.quatevio.security.asn1.esf.attributes.SignerLocationAttr;
import tr.com.quatevio.security.asn1.ess.ArchiveTimeStamp;
import tr.com.quatevio.security.asn1.ess.ArchiveTimeStampV2;
import tr.com.quatevio.security.asn1.ess.CertCrlTimeStamp;
import tr.com.quatevio.security.asn1.ess.CertificateValues;
import tr.com.quatevio.security.asn1.ess.CompleteCertificateRefs;
import tr.com.quatevio.security.asn1.ess.CompleteRevocationRefs;
import tr.com.quatevio.security.asn1.ess.ContentHintsAttr;
import tr.com.quatevio.security.asn1.ess.ESCTimeStamp;
import tr.com.quatevio.security.asn1.ess.OtherSigningCertificate;
import tr.com.quatevio.security.asn1.ess.RevocationValues;
import tr.com.quatevio.security.asn1.ess.SigningCertificate;
import tr.com.quatevio.security.asn1.ess.SigningCertificateV2;
import tr.com.quatevio.security.asn1.smime.attributes.ContentTimeStampAttr;
import tr.com.quatevio.security.asn1.smime.attributes.SignatureTimeStampToken;

public class AttributeValueFactory {

	/**
	 * The list is raw, so adding elements would raise unchecked warnings; the annotation silences
	 * them.
	 */
	@SuppressWarnings("unchecked")
	public static List getAttributeValues(DERObjectIdentifier oid, DEREncodable values){
		// Both arguments are checked before the set type, so a null argument produces this message
		// rather than the type message below.
		if(oid == null || values == null)
			throw new IllegalArgumentException("parameters can not be null");
		
		List attributeValues = new ArrayList();
		
		// Attribute values must arrive wrapped in an ASN.1 SET. A bare element, even a valid one,
		// is rejected.
		if(!(values instanceof ASN1Set))
			throw new IllegalArgumentException("unknown object in factory: " +
	       		 values.getClass().getName());		
		
		ASN1Set set = (ASN1Set)values;
		
		// Multi-valued branch: a set holding two signing-time values yields a list of two
		// SigningTime objects, in set order.
		if(oid.equals(SigningTime.OID)){						
			int setSayi =  set.size();
			for(int sSayi=0; sSayi<setSayi; sSayi++){
				attributeValues.add(SigningTime.getInstance((set.getObjectAt(sSayi))));
			}
			return attributeValues;
		
		}else if(oid.equals(CounterSignatureAttributeValue.OID)){						
			// Single-valued branch: for a set of three elements, only element 0 is decoded and the
			// list has size 1. An empty set has no element 0, so the lookup fails instead of
			// returning an empty list.
			attributeValues.add(CounterSignatureAttributeValue.getInstance(set.getObjectAt(0)));
			return attributeValues;
		
		}else if(oid.equals(CMSMessageDigest.OID)){						
			attributeValues.add(CMSMessageDigest.getInstance(set.getObjectAt(0)));
			return attributeValues;	
			
		}else if(oid.equals(CMSContentType.OID)){						
			attributeValues.add(CMSContentType.getInstance(set.getObjectAt(0)));
			return attributeValues;	
			
		}else if(oid.equals(SigningCertificate.OID)){						
			attributeValues.add(SigningCertificate.getInstance((set.getObjectAt(0))));
			return attributeValues;
			
		}else if(oid.equals(SigningCertificateV2.OID)){						
			attributeValues.add(SigningCertificateV2.getInstance((set.getObjectAt(0))));
			return attributeValues;
			
		}else if(oid.equals(OtherSigningCertificate.OID)){							
			attributeValues.add(OtherSigningCertificate.getInstance((set.getObjectAt(0))));
			return attributeValues;			
		
		}else if(oid.equals(SignatureTimeStampToken.OID)){
			attributeValues.add(SignatureTimeStampToken.getInstance(set.getObjectAt(0)));
			return attributeValues;		
			
		}else if(oid.equals(ESCTimeStamp.OID)){
			attributeValues.add(ESCTimeStamp.getInstance(set.getObjectAt(0)));
			return attributeValues;			
		
		}else if(oid.equals(ArchiveTimeStamp.OID)){
			attributeValues.add(ArchiveTimeStamp.getInstance(set.getObjectAt(0)));
			return attributeValues;
			
		}else if(oid.equals(ArchiveTimeStampV2.OID)){
			attributeValues.add(ArchiveTimeStampV2.getInstance(set.getObjectAt(0)));
			return attributeValues;
			
		}else if(oid.equals(CertCrlTimeStamp.OID)){
			attributeValues.add(CertCrlTimeStamp.getInstance(set.getObjectAt(0)));
			return attributeValues;
			
		}else if(oid.equals(CompleteCertificateRefs.OID)){
			attributeValues.add(CompleteCertificateRefs.getInstance(set.getObjectAt(0)));
			return attributeValues;		
		
		}else if(oid.equals(CompleteRevocationRefs.OID)){
			attributeValues.add(CompleteRevocationRefs.getInstance(set.getObjectAt(0)));
			return attributeValues;			
		
		}else if(oid.equals(CertificateValues.OID)){
			attributeValues.add(CertificateValues.getInstance(set.getObjectAt(0)));
			return attributeValues;				
		
		}else if(oid.equals(RevocationValues.OID)){
			attributeValues.add(RevocationValues.getInstance(set.getObjectAt(0)));
			return attributeValues;
			
		}else if(oid.equals(ContentTimeStampAttr.OID)){
			attributeValues.add(ContentTimeStampAttr.getInstance(set.getObjectAt(0)));
			return attributeValues;
			
		}else if(oid.equals(SignaturePolicyIdentifierAttr.OID)){						
			// Like signing time, every element is decoded, so the list size equals the set size.
			int setSayi =  set.size();
			for(int sSayi=0; sSayi<setSayi; sSayi++){
				attributeValues.add(SignaturePolicyIdentifierAttr.getInstance((set.getObjectAt(sSayi))));
			}
			return attributeValues;		
		
		}else if(oid.equals(CommitmentTypeIndicationAttr.OID)){						
			attributeValues.add(CommitmentTypeIndicationAttr.getInstance((set.getObjectAt(0))));
			return attributeValues;		
		
		}else if(oid.equals(SignerLocationAttr.OID)){						
			attributeValues.add(SignerLocationAttr.getInstance((set.getObjectAt(0))));
			return attributeValues;		
			
		}else if(oid.equals(ContentHintsAttr.OID)){						
			attributeValues.add(ContentHintsAttr.getInstance((set.getObjectAt(0))));
			return attributeValues;		
			
		}else{
			// The fallback keeps every element undecoded. Three raw values under an unrecognised
			// OID give three UnknownAttributeValue entries sharing that OID, and an empty set
			// gives an empty list.
			Enumeration en = set.getObjects();
			while(en.hasMoreElements()){
				// Each element must be a DERObject, or this cast throws ClassCastException.
				DERObject object = (DERObject)en.nextElement();
				attributeValues.add(new UnknownAttributeValue(oid, object));	
			}
			return attributeValues;
		}	
	}	
}
