package tr.com.quatevio.security.asn1.structures;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSet;

/**
 * A CMS attribute whose (first) value is handed out as the AttributeValue class of its type.
 */
public class Attribute extends org.bouncycastle.asn1.cms.Attribute {

	private AttributeValue attrValue;

	/**
	 * The value becomes the single member of the value set, typed by the value's own attribute
	 * type.
	 */
	public Attribute(AttributeValue attrValue) {
		super(attrValue.getAttributeType(), new DERSet(attrValue));
		this.attrValue = attrValue;
	}

	/**
	 * Parsed attributes leave attrValue null until getAttrValue first builds it.
	 */
	public Attribute(ASN1Sequence seq) {
		super(seq);
	}

	/**
	 * Read once from the value set, so changes made to the returned value are kept.
	 */
	public AttributeValue getAttrValue() {
		if (attrValue == null) {
			attrValue = (AttributeValue) AttributeValueFactory.getAttributeValues(getAttrType(), getAttrValues()).get(0);
		}
		return attrValue;
	}
}
