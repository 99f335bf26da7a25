/*
 * Converts the elements of ASN.1 sets and sequences found in CMS signed data into Java lists of
 * attributes, algorithm identifiers, certificates, CRLs, signer infos and OCSP responses. Each
 * method walks the enumeration once, keeps the encoded order and returns a new list. Certificate
 * and CRL converters keep only plain SEQUENCE elements and skip tagged alternatives, the
 * attribute-certificate converter keeps only elements tagged 2, and the other converters expect
 * every element to have the expected form. The shared instance has no fields of its own.
 */
package tr.com.quatevio.security.util;

import java.security.cert.CRLException;
import java.security.cert.CertificateParsingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import tr.com.quatevio.security.asn1.cms.SignerInfo;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import tr.com.quatevio.security.asn1.structures.Attribute;
import tr.com.quatevio.security.jce.provider.X509CRLObject;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;

/**
 * Turns the ASN.1 sets and sequences of CMS structures into lists of this package's objects.
 */
public class CMSSignedHelper {

	public static final CMSSignedHelper INSTANCE = new CMSSignedHelper();

	private CMSSignedHelper() {
	}

	public List getAttributesFromAsn1List(ASN1Set set) {
		return getAttributes(set.getObjects());
	}

	public List getAttributesFromAsn1List(ASN1Sequence seq) {
		return getAttributes(seq.getObjects());
	}

	private List getAttributes(Enumeration en) {
		List list = new ArrayList();
		while (en.hasMoreElements()) {
			// Each element must be a SEQUENCE; ASN1Sequence.getInstance throws on anything else,
			// so one malformed attribute fails the whole list.
			list.add(new Attribute(ASN1Sequence.getInstance(en.nextElement())));
		}
		return list;
	}

	public List getAlgorithmIdentifiersAsn1List(ASN1Set set) {
		List list = new ArrayList();
		for (Enumeration en = set.getObjects(); en.hasMoreElements();) {
			list.add(AlgorithmIdentifier.getInstance(en.nextElement()));
		}
		return list;
	}

	/**
	 * The X.509 certificates of a CertificateSet; tagged choices (attribute and other
	 * certificates) are skipped.
	 */
	public List getCertificatesFromAsn1List(ASN1Set set) throws CertificateParsingException {
		List list = new ArrayList();
		for (Enumeration en = set.getObjects(); en.hasMoreElements();) {
			Object obj = en.nextElement();
			if (obj instanceof ASN1Sequence) {
				// Each certificate goes through the structure constructor, so a malformed one
				// throws CertificateParsingException and no list is returned.
				list.add(new X509CertificateObject(X509CertificateStructure.getInstance(obj)));
			}
		}
		return list;
	}

	/**
	 * The version 2 attribute certificates ([2] of a CertificateSet), kept as read.
	 */
	public List getAttributeCertificatesFromAsn1List(ASN1Set set) {
		List list = new ArrayList();
		for (Enumeration en = set.getObjects(); en.hasMoreElements();) {
			Object obj = en.nextElement();
			// Only the tag number decides; whether the element is explicitly or implicitly tagged
			// is not checked.
			if (obj instanceof ASN1TaggedObject && ((ASN1TaggedObject) obj).getTagNo() == 2) {
				list.add((DEREncodable) obj);
			}
		}
		return list;
	}

	public List getCRLsFromAsn1List(ASN1Set set) throws CRLException {
		return getCRLs(set.getObjects());
	}

	public List getCRLsFromAsn1List(ASN1Sequence seq) throws CRLException {
		return getCRLs(seq.getObjects());
	}

	/**
	 * Shared by the set and sequence variants; tagged elements are skipped and each SEQUENCE
	 * becomes a CRL object.
	 */
	private List getCRLs(Enumeration en) throws CRLException {
		List list = new ArrayList();
		while (en.hasMoreElements()) {
			Object obj = en.nextElement();
			if (obj instanceof ASN1Sequence) {
				list.add(new X509CRLObject(CertificateList.getInstance(obj)));
			}
		}
		return list;
	}

	public List getSignerInfosFromAsn1List(ASN1Set set) {
		List list = new ArrayList();
		for (Enumeration en = set.getObjects(); en.hasMoreElements();) {
			// List index follows the encoded order of the signer infos in the set.
			list.add(new SignerInfo(ASN1Sequence.getInstance(en.nextElement())));
		}
		return list;
	}

	public List getOcspsFromAsn1List(ASN1Sequence seq) {
		List list = new ArrayList();
		for (Enumeration en = seq.getObjects(); en.hasMoreElements();) {
			list.add(new BasicOCSPResponse(ASN1Sequence.getInstance(en.nextElement())));
		}
		return list;
	}
}
