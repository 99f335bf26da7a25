/*
 * Invalidity-date extension holding a single generalized time under the OID taken from
 * X509Extensions.
 */
package tr.com.quatevio.security.asn1.x509;

import java.util.Date;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import tr.com.quatevio.security.asn1.DERSequence;
import tr.com.quatevio.security.asn1.x509.extensions.X509Extension;

public class InvalidityDate extends X509Extension {
	public static final DERObjectIdentifier oid = X509Extensions.InvalidityDate;
	private DERGeneralizedTime invalidityDate;

	/**
	 * Null or an existing instance is returned as is, and a DERGeneralizedTime is wrapped in a new
	 * extension. Other types throw IllegalArgumentException.
	 */
	public static InvalidityDate getInstance(Object obj) {
		if (obj == null || obj instanceof InvalidityDate) {
			return (InvalidityDate) obj;
		}

		if (obj == null || obj instanceof DERGeneralizedTime) {
			return new InvalidityDate((DERGeneralizedTime) obj);
		}

		throw new IllegalArgumentException("illegal object in getInstance: "
				+ obj.getClass().getName());
	}

	public InvalidityDate(DERGeneralizedTime invalidityDate) {
		// Passes the time through DERGeneralizedTime.getInstance rather than storing the argument
		// directly.
		this.invalidityDate = DERGeneralizedTime.getInstance(invalidityDate);
	}

	public InvalidityDate(Date invalidityDate) {
		this.invalidityDate = new DERGeneralizedTime(invalidityDate);
	}

	public DERObjectIdentifier getObjectIdentifier() {
		return oid;
	}

	/**
	 * The extension value is the DER sequence containing the time, wrapped in an octet string. It
	 * is the same sequence that toASN1Object returns.
	 */
	public ASN1OctetString getValue() {
		DERSequence seq = new DERSequence();
		seq.addObject(this.invalidityDate);
		return new DEROctetString(seq);
	}

	public void init(DERObject obj) {
		return;
	}

	public DERObject toASN1Object() {
		DERSequence seq = new DERSequence();
		seq.addObject(this.invalidityDate);
		return seq;
	}
}
