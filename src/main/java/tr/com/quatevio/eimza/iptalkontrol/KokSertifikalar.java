/*
 * Keeps trusted root certificates in a static array, filled from SertifikaJarResources at class
 * load and replaceable by reading every file in a directory. Lookups walk the array in order and
 * return the first root matching by subject name, subject key identifier, public key or an ASN.1
 * identifier. kokuAl(Sertifika) finds the stored certificate named as a certificate's issuer, and
 * kokleriAl repeats that step to collect the chain above it. If the load at class initialization
 * fails, sertifikalar stays null until guvenliKokDiziniBelirle succeeds.
 */
package tr.com.quatevio.eimza.iptalkontrol;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.security.asn1.ocsp.ResponderID;
import tr.com.quatevio.security.asn1.x509.CertificateIdentifier;
import tr.com.quatevio.security.asn1.x509.extensions.AuthorityKeyIdentifier;
import tr.com.quatevio.security.asn1.x509.extensions.SubjectKeyIdentifier;

public class KokSertifikalar implements Serializable
{
    private static final long serialVersionUID = 4256059718921104241L;

    static SertifikaJarResources jr = null;
    // kok sertifikalar
    public static Sertifika sertifikalar[] = null;

    public static Sertifika kokuAl(Sertifika cert)
    {
	// Stays null when the authority key identifier cannot be read; the key check below is then
	// skipped and a name match alone decides.
	String authorityKeyStr = null;

	try
	{
	    AuthorityKeyIdentifier authk = new AuthorityKeyIdentifier(
		    cert.signerCertificate.getExtensionValue(AuthorityKeyIdentifier.oid.getId()));
	    byte[] authkey = authk.getKeyIdentifier();

	    if (authkey != null)
	    {
		// Only the last 20 bytes are compared, so identifiers ending alike match; one shorter than
		// 20 bytes makes arraycopy throw, which the catch absorbs.
		byte[] authkeyTrimmed = new byte[20];
		System.arraycopy(authkey, authkey.length - 20, authkeyTrimmed, 0, 20);

		authorityKeyStr = Utilities.byteArrayToHexString(authkeyTrimmed);
	    }
	} catch (Exception exp)
	{
	    exp.printStackTrace();
	}

	// Roots are compared by subject against cert.ESHSDNAl(), and the first name match that passes
	// the key check decides the result.
	for (int i = 0; i < sertifikalar.length; i++)
	{
	    // Check if CommonNames match
	    if (sertifikalar[i].konuAl().equals(cert.ESHSDNAl()))
	    {
		// Check if Subject's AuthorityKeyIdentifier extension is null
		if (authorityKeyStr != null)
		{
		    try
		    {
			// Check if there is a matching KeyIdentifiers
			SubjectKeyIdentifier sub = new SubjectKeyIdentifier(
				sertifikalar[i].signerCertificate.getExtensionValue(SubjectKeyIdentifier.oid.getId()));
			byte[] subkey = sub.getKeyIdentifier();

			byte[] subkeyTrimmed = new byte[20];
			System.arraycopy(subkey, subkey.length - 20, subkeyTrimmed, 0, 20);

			String subkeyStr = Utilities.byteArrayToHexString(subkeyTrimmed);

			// A name match with a different key identifier moves on to the next root, so roots
			// sharing a name but differing in key are told apart here.
			if (!authorityKeyStr.equalsIgnoreCase(subkeyStr))
			{
			    continue;
			}
		    } catch (Exception exp)
		    {
			exp.printStackTrace();
			// A root whose subject key identifier cannot be read is skipped rather than accepted.
			continue;
		    }
		}

		// Check if subject is really self-signed
		if (!sertifikalar[i].konuAl().equals(cert.konuAl()))
		{
		    // The same static root object is reused across lookups, so its
		    // iptalKontrolYoneticisiAl() object has its parent set to null and
		    // kontrolEdilenleritemizle called before it is handed out.
		    sertifikalar[i].iptalKontrolYoneticisiAl().setParentIptalKontrolYoneticisi(null);
		    sertifikalar[i].iptalKontrolYoneticisiAl().kontrolEdilenleritemizle();

		    return sertifikalar[i];
		} else
		{
		    // A matched root whose subject equals the certificate's own subject means the
		    // certificate is self-signed, so null ends the search; kokleriAl relies on this to
		    // stop climbing.
		    return null;
		}
	    }
	}

	return null;
    }

    public static Object[] kokleriAl(Sertifika cert)
    {
	ArrayList koklerList = new ArrayList();

	Sertifika kokSertifika = null;

	while (true)
	{
	    // Example: leaf issued by A, A issued by R, both stored: the passes return A, then R, then
	    // R matches itself and yields null, giving [A, R].
	    kokSertifika = kokuAl(cert);

	    if (kokSertifika != null)
	    {
		koklerList.add(kokSertifika);
		// walk up the chain from the found root
		cert = kokSertifika;
	    } else
	    {
		break;
	    }
	}

	// Returns null rather than an empty array when no issuer is found for the first certificate.
	if (koklerList.size() > 0)
	    return koklerList.toArray();

	return null;
    }

    public static Sertifika kokuAl(String KokCommonName)
    {
	for (int i = 0; i < sertifikalar.length; i++)
	{
	    // Exact, case-sensitive subject comparison; the first root in array order wins.
	    if (sertifikalar[i].konuAl().equals(KokCommonName))
	    {
		return sertifikalar[i];
	    }
	}

	return null;
    }

    public static Sertifika kokuAl(String KokCommonName, String authKeyId)
    {
	for (int i = 0; i < sertifikalar.length; i++)
	{
	    if (sertifikalar[i].konuAl().equals(KokCommonName))
	    {
		// A null or empty authKeyId skips the key check, so the first name match is returned.
		if (authKeyId != null && !authKeyId.equals(""))
		{
		    try
		    {
			// Check if there is a matching KeyIdentifiers
			SubjectKeyIdentifier sub = new SubjectKeyIdentifier(
				sertifikalar[i].signerCertificate.getExtensionValue(SubjectKeyIdentifier.oid.getId()));
			byte[] subkey = sub.getKeyIdentifier();

			byte[] subkeyTrimmed = new byte[20];
			System.arraycopy(subkey, subkey.length - 20, subkeyTrimmed, 0, 20);

			String subkeyStr = Utilities.byteArrayToHexString(subkeyTrimmed);

			// authKeyId must be the hex of the last 20 key bytes as byteArrayToHexString produces
			// it; case is ignored.
			if (!authKeyId.equalsIgnoreCase(subkeyStr))
			{
			    continue;
			}
		    } catch (Exception exp)
		    {
			exp.printStackTrace();
			continue;
		    }
		}

		return sertifikalar[i];
	    }
	}

	return null;
    }

    static
    {
	try
	{
	    // Runs once at class load; any failure, even an Error, is printed and swallowed, leaving
	    // sertifikalar null.
	    jr = new SertifikaJarResources();

	    // Load resource
	    sertifikalar = jr.getSertifikalar();
	} catch (Throwable t)
	{
	    t.printStackTrace();
	}
    }

    /**
     * Reused by guvenliKokDiziniBelirle, cleared on each call before filling.
     */
    private static List sertifikaList = new ArrayList();

    public static void guvenliKokDiziniBelirle(String kokSertifikalariYolu) throws Exception
    {
	File kokSertifikalarDizini = new File(kokSertifikalariYolu);

	if (!kokSertifikalarDizini.isDirectory())
	{
	    throw new Exception("Kok sertifika yolu bir dizin degil: " + kokSertifikalariYolu);
	}

	File[] kokSertifikalar = kokSertifikalarDizini.listFiles();

	// An empty directory, or one whose listing fails, returns early and keeps the current roots.
	if (kokSertifikalar == null || kokSertifikalar.length == 0)
	    return;

	sertifikaList.clear();

	for (int i = 0; i < kokSertifikalar.length; i++)
	{
	    try
	    {
		// Each file is parsed as a certificate; one that fails is printed and skipped, so the
		// array holds only files that parsed.
		sertifikaList.add(new Sertifika(Utilities.getBytesFromFile(kokSertifikalar[i])));
	    } catch (Throwable t)
	    {
		t.printStackTrace();
	    }
	}

	// The array is replaced wholesale, so later lookups see only the directory's roots, not those
	// loaded at class initialization.
	sertifikalar = new Sertifika[sertifikaList.size()];

	sertifikalar = (Sertifika[]) sertifikaList.toArray(sertifikalar);
    }

    public static boolean guvenilirKokMu(Sertifika kok)
    {
	for (int i = 0; i < sertifikalar.length; i++)
	{
	    // Trusted only if both subject and public key equal a stored root's, so a certificate with
	    // a root's name but another key is rejected.
	    if (sertifikalar[i].konuAl().equals(kok.konuAl())
		    && sertifikalar[i].signerCertificate.getPublicKey().equals(kok.signerCertificate.getPublicKey()))
	    {
		return true;
	    }
	}

	return false;
    }

    public static boolean guvenilirKokMu(ResponderID resp)
    {
	for (int i = 0; i < sertifikalar.length; i++)
	{
	    if (resp.identifiesCert(sertifikalar[i].signerCertificate))
	    {
		return true;
	    }
	}

	return false;
    }

    public static Sertifika kokuAl(CertificateIdentifier identifier)
    {
	for (int i = 0; i < sertifikalar.length; i++)
	{
	    if (identifier.identifiesCert(sertifikalar[i].signerCertificate))
	    {
		return sertifikalar[i];
	    }
	}

	return null;
    }

    public static Sertifika kokuAl(ResponderID resp)
    {
	for (int i = 0; i < sertifikalar.length; i++)
	{
	    if (resp.identifiesCert(sertifikalar[i].signerCertificate))
	    {
		return sertifikalar[i];
	    }
	}

	return null;
    }
}
