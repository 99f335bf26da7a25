package tr.com.quatevio.security.asn1;

/**
 * Builds DER sets from a vector, sorted into DER order when asked.
 */
public class DERFactory {

	/**
	 * Pass false when the vector's order must be kept exactly as given.
	 */
	public static DERSet createSet(ASN1EncodableVector v, boolean needsSorting) {
		return new DERSet(v, needsSorting);
	}
}
