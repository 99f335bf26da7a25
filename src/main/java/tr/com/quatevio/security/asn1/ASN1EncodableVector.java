package tr.com.quatevio.security.asn1;

import java.util.List;

import org.bouncycastle.asn1.DEREncodable;

/**
 * BouncyCastle's vector with bulk adds, in list or array order.
 */
public class ASN1EncodableVector extends org.bouncycastle.asn1.ASN1EncodableVector {

	/**
	 * Adds the elements in list order. Any element that is not a DEREncodable throws
	 * ClassCastException.
	 */
	public void addAll(List list) {
		for (int i = 0; i < list.size(); i++) {
			add((DEREncodable) list.get(i));
		}
	}

	public void addAll(DEREncodable[] objects) {
		for (int i = 0; i < objects.length; i++) {
			add(objects[i]);
		}
	}
}
