/*
 * Checks whether a certificate may issue time stamps.
 */
package tr.com.quatevio.eimza.iptalkontrol;

import tr.com.quatevio.security.asn1.x509.extensions.ExtendedKeyUsage;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;

/**
 * Zamandamgasi verirken kullanilan yardimci fonksiyonlar
 * 
 * 
 */
public class Utils
{
    /**
     * Constructor.
     */
    public Utils()
    {
	super();
    }

    public static boolean zamanDamgasiVermeYetkisiVarMi(X509CertificateObject x509Cert)
    {
	// Returns true only when the extended key usage extension is present and lists the
	// time-stamping purpose; a certificate without the extension is refused rather than treated as
	// unrestricted.
	ExtendedKeyUsage auth = (ExtendedKeyUsage) x509Cert.getExtension(ExtendedKeyUsage.oid);

	if (auth == null)
	    return false;

	if (!auth.hasKeyPurposeId(ExtendedKeyUsage.id_kp_timeStamping))
	    return false;

	return true;
    }

}
