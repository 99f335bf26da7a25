/*
 * Encodes the inherited tag number and value as an explicitly tagged DER object.
 */
package tr.com.quatevio.security.asn1.crmf;

import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERTaggedObject;

public class ProofOfPossessionKamuSM extends ProofOfPossession {
	
	@Override
	public DERObject toASN1Object() {
		return new DERTaggedObject(true,tagNo,obj);
		
	}
	
	
	
}
