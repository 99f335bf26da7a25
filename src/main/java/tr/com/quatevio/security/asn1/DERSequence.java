/*
 * DER sequence that callers can append to after construction, one element at a time or a list in
 * order.
 */
package tr.com.quatevio.security.asn1;

import java.util.List;

import org.bouncycastle.asn1.DEREncodable;

/**
 * A DER sequence that can be filled after construction.
 */
public class DERSequence extends org.bouncycastle.asn1.DERSequence {

	public DERSequence() {
		super();
	}

	public DERSequence(org.bouncycastle.asn1.ASN1EncodableVector v) {
		super(v);
	}

	public void addObject(DEREncodable obj) {
		super.addObject(obj);
	}

	public void addObjects(List objects) {
		for (int i = 0; i < objects.size(); i++) {
			// A list entry that is not DEREncodable throws ClassCastException, and the entries
			// before it stay added.
			addObject((DEREncodable) objects.get(i));
		}
	}
}
