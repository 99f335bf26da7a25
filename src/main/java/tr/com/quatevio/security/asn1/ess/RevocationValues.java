/*
 * Holds the CRLs and OCSP responses of a revocation-values signature attribute and converts it to
 * and from an ASN.1 sequence of tagged fields. Values come either from the add methods or from the
 * sequence constructor, which sorts tags 0, 1 and 2 into the CRL list, the OCSP list and the
 * other-values object. toASN1Object writes those three fields back in that order and skips empty
 * ones.
 */
package tr.com.quatevio.security.asn1.ess;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.jce.provider.X509CRLObject;
import tr.com.quatevio.security.util.CMSSignedHelper;

public class RevocationValues extends ESSAttributeValue {

	public static final DERObjectIdentifier OID = PKCSObjectIdentifiers.id_aa_ets_revocationValues;

	private List crlVals = new ArrayList();

	private List ocspVals = new ArrayList();

	private ASN1Object otherRevVals;

	/**
	 * Returns an existing instance unchanged and parses a sequence; any other input, null
	 * included, ends in an exception.
	 */
	public static RevocationValues getInstance(Object obj) {
		if (obj instanceof RevocationValues) {
			return (RevocationValues) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new RevocationValues((ASN1Sequence) obj);
		}
		throw new IllegalArgumentException(
				"unknown object in 'RevocationValues' factory : "
						+ obj.getClass().getName() + ".");
	}

	public RevocationValues() {
	}

	public void addOcsps(BasicOCSPResponse[] ocsps) {
		for (int i = 0; i < ocsps.length; i++)
			addOcsp(ocsps[i]);
	}

	public void addOcsp(BasicOCSPResponse ocsp) {
		this.ocspVals.add(ocsp);
	}

	public void addCrls(X509CRLObject[] crls) {
		for (int i = 0; i < crls.length; i++)
			addCrl(crls[i]);
	}

	public void addCrl(X509CRLObject crl) {
		this.crlVals.add(crl);
	}

	/**
	 * Returns the field itself, so adding to the result changes what toASN1Object writes.
	 */
	public List getCrls() {
		return this.crlVals;
	}

	public List getOcsps() {
		return this.ocspVals;
	}

	/**
	 * Each element must be a tagged object or the cast fails; tags other than 0 to 2 are ignored,
	 * and a repeated tag replaces the earlier value.
	 */
	public RevocationValues(ASN1Sequence seq) {
		for (int i = 0; i < seq.size(); i++) {
			ASN1TaggedObject ato = (ASN1TaggedObject) seq.getObjectAt(i);
			switch (ato.getTagNo()) {
			case 0:
				try {
					this.crlVals = CMSSignedHelper.INSTANCE.getCRLsFromAsn1List(ASN1Sequence.getInstance(
							ato, true));
				} catch (Exception e) {
					// On failure the stack trace is printed and the CRL list keeps its previous
					// value.
					e.printStackTrace();
				}
				break;
			case 1:
				this.ocspVals = CMSSignedHelper.INSTANCE.getOcspsFromAsn1List(ASN1Sequence.getInstance(
						ato, true));
				break;
			case 2:
				// The tagged object is kept whole, so toASN1Object can add it back without tagging
				// it again.
				this.otherRevVals = ato;
			}

		}

	}

	public DERObjectIdentifier getAttributeType() {
		return OID;
	}

	public String getName() {
		return "RevocationValues";
	}

	public boolean multipleAllowed() {
		return false;
	}

	public String toString() {
		return getName();
	}

	public DERObject toASN1Object() {
		DERSequence dseq = new DERSequence();

		if (this.crlVals.size() > 0) {
			DERSequence dseqcrl = new DERSequence();

			dseqcrl.addObjects(this.crlVals);

			DERSequence dseqic = new DERSequence();

			dseqic.addObject(dseqcrl);

			// Implicit tag 0 over an outer sequence that wraps the CRL sequence; two CRLs give
			// [0]{ {crl1, crl2} }.
			dseq.addObject(new DERTaggedObject(false, 0, dseqic));
		}

		if (this.ocspVals.size() > 0) {
			DERSequence dseqocsp = new DERSequence();

			dseqocsp.addObjects(this.ocspVals);

			DERSequence dseqic = new DERSequence();
			dseqic.addObject(dseqocsp);

			dseq.addObject(new DERTaggedObject(false, 1, dseqic));
		}

		// Added last, after tags 0 and 1.
		if (this.otherRevVals != null) {
			dseq.addObject(this.otherRevVals);
		}

		return dseq;
	}
}
