/*
 * X.509 CRL built on BouncyCastle's CRL object that also keeps the parsed CertificateList. The
 * issuer, extensions and revoked entries are read from that structure and returned as this
 * package's types. The CRL can be built from the structure, from bytes or from a stream; the last
 * two share one parse step. As a DEREncodable it can be placed in ASN.1 structures directly.
 */
package tr.com.quatevio.security.jce.provider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.X509CRLEntry;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.x509.TBSCertList;
import tr.com.quatevio.security.asn1.x509.X509Extensions;
import tr.com.quatevio.security.asn1.x509.extensions.X509Extension;
import tr.com.quatevio.security.jce.X509Principal;

/**
 * An X.509 CRL that hands out its extensions and entries as this package's classes and can be put
 * into ASN.1 structures as it is.
 */
public class X509CRLObject extends org.bouncycastle.jce.provider.X509CRLObject implements DEREncodable {

	/**
	 * The parsed CRL used by every accessor below. It is set once and never changed.
	 */
	private CertificateList c;

	public X509CRLObject(CertificateList c) throws CRLException {
		super(c);
		this.c = c;
	}

	public X509CRLObject(byte[] encoded) throws CRLException {
		// Bytes and streams both go through read, so parse failures are reported the same way.
		this(read(new ASN1InputStream(encoded)));
	}

	/**
	 * The stream is read but not closed here; closing it is left to the caller, as
	 * DistributionPoint.loadCRL does.
	 */
	public X509CRLObject(InputStream in) throws CRLException, IOException {
		this(read(new ASN1InputStream(in)));
	}

	private static CertificateList read(ASN1InputStream in) throws CRLException {
		try {
			// Reads only the first ASN.1 object, so any trailing data is ignored.
			return CertificateList.getInstance(in.readObject());
		} catch (IOException e) {
			throw new CRLException("cannot read CRL: " + e.getMessage());
		} catch (RuntimeException e) {
			throw new CRLException("cannot read CRL: " + e.getMessage());
		}
	}

	/**
	 * Checks the signature with the library's own provider ("EGA"), not BouncyCastle's "BC".
	 */
	public void verify(PublicKey key) throws CRLException, NoSuchAlgorithmException, InvalidKeyException,
			NoSuchProviderException, SignatureException {
		// Registers the provider only when none with this name is present, so repeated calls do
		// not add it again. It is registered JVM-wide and stays registered.
		if (Security.getProvider(EGAProvider.PROVIDER_NAME) == null)
			Security.addProvider(new EGAProvider());
		verify(key, EGAProvider.PROVIDER_NAME);
	}

	/**
	 * Returns a new principal on each call, built from the issuer name of the parsed list.
	 */
	public Principal getIssuerDN() {
		return new X509Principal(c.getIssuer());
	}

	/**
	 * Null when the CRL has no such extension.
	 */
	public X509Extension getExtension(DERObjectIdentifier oid) {
		org.bouncycastle.asn1.x509.X509Extensions extensions = c.getTBSCertList().getExtensions();
		// A CRL without extensions gives null at once. Otherwise decoding and typing are left to
		// X509Extensions.getExtension, which also returns null when the OID is absent.
		return extensions == null ? null : new X509Extensions(extensions).getExtension(oid);
	}

	public X509CRLEntry getRevokedCertificate(BigInteger serialNumber) {
		// A linear scan over every revoked entry. The first serial that matches is returned as a
		// new entry object, and null means not revoked on this CRL.
		for (Enumeration en = c.getRevokedCertificateEnumeration(); en.hasMoreElements();) {
			TBSCertList.CRLEntry entry = (TBSCertList.CRLEntry) en.nextElement();
			if (serialNumber.equals(entry.getUserCertificate().getValue())) {
				return new X509CRLEntryObject(entry);
			}
		}
		return null;
	}

	public void writeTo(OutputStream out) throws IOException {
		// Writes the DER encoding of the parsed list. The stream is neither flushed nor closed.
		out.write(c.getEncoded());
	}

	/**
	 * Gives the parsed list's ASN.1 object, so the CRL can be embedded in other ASN.1 structures
	 * without decoding it again.
	 */
	public DERObject getDERObject() {
		return c.getDERObject();
	}
}
