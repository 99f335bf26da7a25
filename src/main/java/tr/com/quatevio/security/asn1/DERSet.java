package tr.com.quatevio.security.asn1;

import java.util.List;

import org.bouncycastle.asn1.DEREncodable;

/**
 * A DER set that can be filled after construction: the bulk adds keep the set in DER order,
 * addObjectNoSort keeps insertion order.
 */
public class DERSet extends org.bouncycastle.asn1.DERSet {

	public DERSet() {
		super();
	}

	public DERSet(org.bouncycastle.asn1.ASN1EncodableVector v) {
		super(v);
	}

	/**
	 * Copies the elements one by one and sorts only on request. With false, the given order is
	 * encoded as is.
	 */
	public DERSet(org.bouncycastle.asn1.ASN1EncodableVector v, boolean needsSorting) {
		super();
		for (int i = 0; i < v.size(); i++) {
			addObject(v.get(i));
		}
		if (needsSorting) {
			sort();
		}
	}

	public void addObjects(List objects) {
		for (int i = 0; i < objects.size(); i++) {
			addObject((DEREncodable) objects.get(i));
		}
		// Sorts after every bulk add, so earlier objects are reordered into DER order too.
		sort();
	}

	public void addObjects(DEREncodable[] objects) {
		for (int i = 0; i < objects.length; i++) {
			addObject(objects[i]);
		}
		sort();
	}

	/**
	 * Skips sorting, but a later bulk add will still sort these objects.
	 */
	public void addObjectNoSort(DEREncodable obj) {
		addObject(obj);
	}
}
