/*
 * CRL entry that keeps its ASN.1 entry so its reason code can be returned as this package's
 * CRLReason.
 */
package tr.com.quatevio.security.jce.provider;

import org.bouncycastle.asn1.DEREnumerated;
import org.bouncycastle.asn1.x509.TBSCertList;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import tr.com.quatevio.security.asn1.x509.extensions.CRLReason;

public class X509CRLEntryObject extends org.bouncycastle.jce.provider.X509CRLEntryObject {

	private TBSCertList.CRLEntry entry;

	public X509CRLEntryObject(TBSCertList.CRLEntry entry) {
		super(entry);
		this.entry = entry;
	}

	/**
	 * The reason code extension of the entry, or null.
	 */
	public CRLReason getReason() {
		// Entries may carry no extensions, and an entry may lack the reason code. Either case
		// gives null.
		X509Extensions extensions = entry.getExtensions();
		X509Extension reason = extensions == null ? null : extensions.getExtension(X509Extensions.ReasonCode);
		if (reason == null) {
			return null;
		}
		// convertValueToObject parses the extension's octets, and the ENUMERATED value is then
		// passed to CRLReason's decoded-value constructor.
		return new CRLReason(DEREnumerated.getInstance(X509Extension.convertValueToObject(reason)));
	}
}
