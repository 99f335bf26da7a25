/*
 * Holds a CAdES signer-location attribute value as a Bouncy Castle SignerLocation. The value is
 * either built from plain Java strings or parsed from an encoded value through getInstance. The
 * getters turn the stored ASN.1 strings back into Java strings. toASN1Object hands out the wrapped
 * structure's encoding, so building and reading both go through the one field.
 */
package tr.com.quatevio.security.asn1.esf.attributes;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.esf.SignerLocation;
import org.bouncycastle.asn1.x500.DirectoryString;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.asn1.structures.AttributeValue;

/**
 * Signer location attribute (ETSI CAdES): country, locality and postal address lines, each
 * optional.
 */
public class SignerLocationAttr extends AttributeValue {

	public static final DERObjectIdentifier OID = PKCSObjectIdentifiers.id_aa_ets_signerLocation;

	private SignerLocation signerLocation;

	public SignerLocationAttr(String countryName, String localityName, String[] postalAddress) {
		// A null postalAddress leaves the address out. An empty array still gives an empty
		// sequence, and each line becomes a UTF8String in the given order.
		ASN1Sequence address = null;
		if (postalAddress != null) {
			DERUTF8String[] lines = new DERUTF8String[postalAddress.length];
			for (int i = 0; i < postalAddress.length; i++) {
				lines[i] = new DERUTF8String(postalAddress[i]);
			}
			address = new DERSequence(lines);
		}
		// A null country or locality is passed as null, so that field is left out of the encoding.
		this.signerLocation = new SignerLocation(
				countryName == null ? null : new DERUTF8String(countryName),
				localityName == null ? null : new DERUTF8String(localityName),
				address);
	}

	private SignerLocationAttr(SignerLocation signerLocation) {
		this.signerLocation = signerLocation;
	}

	public static SignerLocationAttr getInstance(DEREncodable obj) {
		if (obj instanceof SignerLocationAttr) {
			return (SignerLocationAttr) obj;
		}
		// Any other encodable is parsed as a SignerLocation. An instance of this class is returned
		// unchanged.
		return new SignerLocationAttr(SignerLocation.getInstance(obj));
	}

	public String getCountryName() {
		// Null when the country is absent.
		return signerLocation.getCountryName() == null ? null : signerLocation.getCountryName().getString();
	}

	public String getLocalityName() {
		return signerLocation.getLocalityName() == null ? null : signerLocation.getLocalityName().getString();
	}

	public String[] getPostalAddress() {
		ASN1Sequence address = signerLocation.getPostalAddress();
		if (address == null) {
			return null;
		}
		String[] lines = new String[address.size()];
		for (int i = 0; i < lines.length; i++) {
			// Each line is read through DirectoryString, so a line encoded as any directory string
			// choice is turned back into a Java string.
			lines[i] = DirectoryString.getInstance(address.getObjectAt(i)).getString();
		}
		return lines;
	}

	public DERObjectIdentifier getAttributeType() {
		return OID;
	}

	public String getName() {
		return "SignerLocation";
	}

	public boolean multipleAllowed() {
		return false;
	}

	public String toString() {
		return getName();
	}

	public DERObject toASN1Object() {
		return signerLocation.toASN1Object();
	}
}
