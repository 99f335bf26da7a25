package tr.com.quatevio.mss_sender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.soap.MssSenderStandIn;

public class MSS_SenderSoapProxyTest {

    private final Provider bc = new BouncyCastleProvider();
    private X509Certificate sertifika;
    private MssSenderStandIn servis;
    private MSS_SenderSoapProxy proxy;

    @Before
    public void baslat() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        KeyPair anahtar = kpg.generateKeyPair();
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        gen.setSerialNumber(BigInteger.ONE);
        X500Principal ozne = new X500Principal("CN=Test Kullanici, SERIALNUMBER=12345678901, C=TR");
        gen.setIssuerDN(ozne);
        gen.setSubjectDN(ozne);
        gen.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
        gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        gen.setPublicKey(anahtar.getPublic());
        gen.setSignatureAlgorithm("SHA256withRSA");
        sertifika = gen.generate(anahtar.getPrivate());
        servis = new MssSenderStandIn("05321234567", 1, anahtar.getPrivate(), sertifika);
        proxy = new MSS_SenderSoapProxy(servis.address());
    }

    @After
    public void durdur() {
        servis.stop();
    }

    @Test
    public void signatureVerifiesOverTheHashOfTheData() throws Exception {
        byte[] veri = "imzalanacak belge".getBytes("UTF-8");
        HashResult ozet = proxy.getHashForGsmOperator(veri, "05321234567", 1);
        assertTrue(ozet.getMessage(), ozet.isIsSuccessful());
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(veri);
        assertEquals(String.format("%02X%02X%02X%02X", hash[0], hash[1], hash[2], hash[3]), ozet.getParmakIzi());

        SignatureResult imza = proxy.getSignature("Dosyayi Imzaliyorsunuz", ozet.getApTransId());
        assertTrue(imza.getMessage(), imza.isIsSuccessful());
        assertEquals("12345678901", imza.getTcKimlikNo());
        CMSSignedData cms = new CMSSignedData(Base64.getDecoder().decode(imza.getSignedData()));
        assertArrayEquals(veri, (byte[]) cms.getSignedContent().getContent());
        SignerInformation imzaci = (SignerInformation) cms.getSignerInfos().getSigners().iterator().next();
        assertTrue(imzaci.verify(sertifika, bc));
        assertArrayEquals(hash, imzaci.getContentDigest());

        HashResult ikinciOzet = proxy.getHashForSignedDataForGsmOperator(cms.getEncoded(), "05321234567", 1);
        assertTrue(ikinciOzet.getMessage(), ikinciOzet.isIsSuccessful());
        SignatureResult ikinci = proxy.addSignature("Dosyayi Imzaliyorsunuz", ikinciOzet.getApTransId());
        assertTrue(ikinci.getMessage(), ikinci.isIsSuccessful());
        CMSSignedData iki = new CMSSignedData(Base64.getDecoder().decode(ikinci.getSignedData()));
        assertEquals(2, iki.getSignerInfos().size());
        for (Object o : iki.getSignerInfos().getSigners()) {
            assertTrue(((SignerInformation) o).verify(sertifika, bc));
        }
    }

    @Test
    public void unknownNumberFails() throws Exception {
        HashResult ozet = proxy.getHashForGsmOperator(new byte[] {1, 2, 3}, "05329999999", 1);
        assertFalse(ozet.isIsSuccessful());
        assertFalse(proxy.getSignature("Dosyayi Imzaliyorsunuz", "yok").isIsSuccessful());
    }
}
