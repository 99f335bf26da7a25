package tr.com.quatevio.security.asn1.pkcs;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * BouncyCastle's PKCS identifiers with the archive time stamp v2 attribute of ETSI CAdES.
 */
public interface PKCSObjectIdentifiers extends org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers {

	/**
	 * Branch 48 of id_aa; every other identifier is inherited unchanged from BouncyCastle.
	 */
	static final ASN1ObjectIdentifier id_aa_ets_archiveTimestampV2 = id_aa.branch("48");
}
