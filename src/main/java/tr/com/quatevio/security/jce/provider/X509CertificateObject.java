/*
 * Wraps a parsed certificate structure so callers get the issuer and subject as this package's
 * principal type, extensions as this package's extension classes, and the certificate's own DER
 * object when it is placed inside other ASN.1 structures. Every constructor ends in the one that
 * takes the structure: byte arrays and streams are first read through an ASN.1 stream and
 * converted. The structure is kept in a field next to the superclass copy, and each overridden
 * accessor reads from that field.
 */
package tr.com.quatevio.security.jce.provider;

import java.io.IOException;
import java.io.InputStream;
import java.security.Principal;
import java.security.cert.CertificateParsingException;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import tr.com.quatevio.security.asn1.x509.X509Extensions;
import tr.com.quatevio.security.asn1.x509.extensions.X509Extension;
import tr.com.quatevio.security.jce.X509Principal;

/**
 * An X.509 certificate that hands out its extensions as this package's extension classes and can
 * be put into ASN.1 structures as it is.
 */
public class X509CertificateObject extends org.bouncycastle.jce.provider.X509CertificateObject implements DEREncodable {

	/**
	 * The same structure handed to the superclass, kept here because the issuer, subject,
	 * extension and encoding accessors below read from it.
	 */
	private X509CertificateStructure c;

	public X509CertificateObject(X509CertificateStructure c) throws CertificateParsingException {
		super(c);
		this.c = c;
	}

	public X509CertificateObject(byte[] encoded) throws CertificateParsingException {
		this(new ASN1InputStream(encoded));
	}

	public X509CertificateObject(InputStream in) throws CertificateParsingException {
		this(new ASN1InputStream(in));
	}

	/**
	 * Shared by the byte-array and stream constructors; reading has to happen inside the this(...)
	 * argument because a constructor cannot run statements before delegating.
	 */
	private X509CertificateObject(ASN1InputStream in) throws CertificateParsingException {
		this(read(in));
	}

	/**
	 * Reads exactly one ASN.1 object. I/O errors and runtime errors from malformed content both
	 * become CertificateParsingException, the only checked exception the constructors declare;
	 * only the message text is carried over.
	 */
	private static X509CertificateStructure read(ASN1InputStream in) throws CertificateParsingException {
		try {
			return X509CertificateStructure.getInstance(in.readObject());
		} catch (IOException e) {
			throw new CertificateParsingException("cannot read certificate: " + e.getMessage());
		} catch (RuntimeException e) {
			throw new CertificateParsingException("cannot read certificate: " + e.getMessage());
		}
	}

	public Principal getIssuerDN() {
		return new X509Principal(c.getIssuer());
	}

	public Principal getSubjectDN() {
		return new X509Principal(c.getSubject());
	}

	/**
	 * Null when the certificate has no extensions.
	 */
	public X509Extensions getExtensions() {
		org.bouncycastle.asn1.x509.X509Extensions extensions = c.getTBSCertificate().getExtensions();
		return extensions == null ? null : new X509Extensions(extensions);
	}

	/**
	 * Null when the extension is absent.
	 */
	public X509Extension getExtension(DERObjectIdentifier oid) {
		// A new wrapper is built on each call, so the null check here covers certificates that
		// have no extensions at all.
		X509Extensions extensions = getExtensions();
		return extensions == null ? null : extensions.getExtension(oid);
	}

	public boolean hasExtension(DERObjectIdentifier oid) {
		// Tests the library's extensions directly, so no wrapper is built just to check whether an
		// extension is present.
		org.bouncycastle.asn1.x509.X509Extensions extensions = c.getTBSCertificate().getExtensions();
		return extensions != null && extensions.getExtension(oid) != null;
	}

	public DERObject getDERObject() {
		return c.getDERObject();
	}
}
