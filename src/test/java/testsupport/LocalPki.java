package testsupport;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.KeyPurposeId;

import standin.OcspResponder;
import standin.TimestampAuthority;
import standin.WebServer;
import tr.com.quatevio.eimza.api.ImzaliVeri;
import tr.com.quatevio.eimza.api.OzetImzaci;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.iptalkontrol.KokSertifikalar;
import tr.com.quatevio.eimza.utils.CMSToolkit;

/**
 * A test CA with its servers on this machine, made once per test JVM: the OCSP responder (with a
 * delegated OCSP signing certificate, as a CA's responder has) and the web server (CRL, CA certificate) that the certificates' extensions name, a TSA with a
 * timeStamping certificate of the CA, the CA as the only trusted root, and a signer whose software
 * key signs CAdES signatures through the hash-signing API (OzetImzaci, CMSToolkit).
 */
public final class LocalPki {

	public static final KeyPair CA_KEYS;
	public static final X509Certificate CA;
	public static final OcspResponder OCSP;
	public static final WebServer WEB;
	/** The addresses the certificates name; the CRL revokes serial number 99. */
	public static final String OCSP_URL;
	public static final String CRL_URL;
	public static final String CA_URL;
	public static final TimestampAuthority TSA;
	public static final String TSA_URL;
	public static final KeyPair SIGNER_KEYS;
	public static final X509Certificate SIGNER;

	static {
		try {
			CA_KEYS = TestPki.rsaKeyPair();
			CA = TestPki.caCertificate(CA_KEYS, "CN=Yerel Test Kok,O=Test,C=TR");
			OCSP = new OcspResponder(CA, CA_KEYS.getPrivate());
			String ocspUrl = OCSP_URL = OCSP.start();
			WEB = new WebServer();
			String base = WEB.start();
			String crlUrl = CRL_URL = base + "/kok.crl";
			String caUrl = CA_URL = WEB.file("/kok.crt", CA.getEncoded());
			KeyPair tsaKeys = TestPki.rsaKeyPair();
			X509Certificate tsa = TestPki.endEntityCertificate(tsaKeys, "CN=Yerel Zaman Damgasi,C=TR", BigInteger.valueOf(10),
					CA, CA_KEYS.getPrivate(), new KeyPurposeId[] { KeyPurposeId.id_kp_timeStamping }, crlUrl, ocspUrl, caUrl);
			SIGNER_KEYS = TestPki.rsaKeyPair();
			SIGNER = TestPki.endEntityCertificate(SIGNER_KEYS, "CN=Yerel Imzaci,C=TR", BigInteger.valueOf(11), CA,
					CA_KEYS.getPrivate(), new KeyPurposeId[] { KeyPurposeId.id_kp_emailProtection }, crlUrl, ocspUrl, caUrl);
			KeyPair responderKeys = TestPki.rsaKeyPair();
			X509Certificate responder = TestPki.endEntityCertificate(responderKeys, "CN=Yerel OCSP,C=TR", BigInteger.valueOf(13),
					CA, CA_KEYS.getPrivate(), new KeyPurposeId[] { KeyPurposeId.id_kp_OCSPSigning }, crlUrl, null, caUrl);
			OCSP.responder(responderKeys.getPrivate(), responder);
			OCSP.good(tsa.getSerialNumber());
			OCSP.good(SIGNER.getSerialNumber());
			Date saatOnce = new Date(TestPki.now().getTime() - 3600 * 1000L);
			WEB.file("/kok.crl", TestPki.crl(CA, CA_KEYS.getPrivate(), BigInteger.ONE, BigInteger.valueOf(99), saatOnce, 1,
					saatOnce).getEncoded());
			TSA = new TimestampAuthority(tsaKeys.getPrivate(), tsa, CA);
			TSA_URL = TSA.start();

			File roots = Files.createTempDirectory("kok").toFile();
			Files.write(new File(roots, "kok.crt").toPath(), CA.getEncoded());
			KokSertifikalar.guvenliKokDiziniBelirle(roots.getPath());
			ApiAyarlari.ETSIIbaresiKontroluYapilsin(false);
			ApiAyarlari.TKIbaresiKontroluYapilsin(false);
			ApiAyarlari.kokIptalKontroluYap(false);
			ApiAyarlari.iptalVerileriniSakla(false);
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private LocalPki() {
	}

	/** An attached CAdES-BES signature of the content by SIGNER, signed at the given time. */
	public static ImzaliVeri imzala(byte[] icerik, Date imzaZamani) throws Exception {
		return imzala(icerik, imzaZamani, SIGNER_KEYS, SIGNER);
	}

	/** The same by another signer. */
	public static ImzaliVeri imzala(byte[] icerik, Date imzaZamani, KeyPair anahtarlar, X509Certificate imzaci)
			throws Exception {
		Sertifika sertifika = new Sertifika(imzaci.getEncoded());
		byte[] ozet = OzetImzaci.imzalanacakOzetDegeriHazirla(icerik, OzetImzaci.OZET_SHA256);
		byte[] imzalanacak = OzetImzaci.imzalanacakDegeriHazirla(ozet, imzaZamani, sertifika, OzetImzaci.OZET_SHA256);
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(anahtarlar.getPrivate());
		signature.update(imzalanacak);
		byte[] ayrik = CMSToolkit.buildDetachedSignature(sertifika, new AlgorithmIdentifier("2.16.840.1.101.3.4.2.1"),
				new AlgorithmIdentifier("1.2.840.113549.1.1.1"), imzalanacak, signature.sign());
		return CMSToolkit.attachedImzaliVeriOlustur(ayrik, icerik);
	}
}
