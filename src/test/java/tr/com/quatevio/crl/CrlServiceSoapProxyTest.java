package tr.com.quatevio.crl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;

import standin.soap.CrlServiceStandIn;

public class CrlServiceSoapProxyTest {

    private static X509Certificate sertifika(String ozne, PublicKey anahtar, String veren, PrivateKey imzaAnahtari, long seriNo) throws Exception {
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        gen.setSerialNumber(BigInteger.valueOf(seriNo));
        gen.setIssuerDN(new X500Principal(veren));
        gen.setSubjectDN(new X500Principal(ozne));
        gen.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
        gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        gen.setPublicKey(anahtar);
        gen.setSignatureAlgorithm("SHA256withRSA");
        return gen.generate(imzaAnahtari);
    }

    private static X509CRL sil(String veren, PrivateKey imzaAnahtari, long iptalSeriNo) throws Exception {
        X509V2CRLGenerator gen = new X509V2CRLGenerator();
        gen.setIssuerDN(new X500Principal(veren));
        gen.setThisUpdate(new Date(System.currentTimeMillis() - 60000L));
        gen.setNextUpdate(new Date(System.currentTimeMillis() + 86400000L));
        gen.setSignatureAlgorithm("SHA256withRSA");
        gen.addCRLEntry(BigInteger.valueOf(iptalSeriNo), new Date(System.currentTimeMillis() - 60000L), 0);
        return gen.generate(imzaAnahtari);
    }

    @Test
    public void findCrlsReturnsTheCrlOfTheCertificatesIssuer() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        KeyPair kok = kpg.generateKeyPair();
        KeyPair ara = kpg.generateKeyPair();
        KeyPair kullanici = kpg.generateKeyPair();
        X509Certificate araSertifika = sertifika("CN=Test Ara SM", ara.getPublic(), "CN=Test Kok SM", kok.getPrivate(), 2);
        X509Certificate kullaniciSertifika = sertifika("CN=Test Kullanici", kullanici.getPublic(), "CN=Test Ara SM", ara.getPrivate(), 3);
        X509CRL araSil = sil("CN=Test Ara SM", ara.getPrivate(), 7);
        X509CRL kokSil = sil("CN=Test Kok SM", kok.getPrivate(), 9);

        CrlServiceStandIn servis = new CrlServiceStandIn(Arrays.asList(kokSil, araSil), Arrays.asList(araSertifika));
        try {
            CrlServiceSoapProxy proxy = new CrlServiceSoapProxy(servis.address());
            byte[][] siller = proxy.findCrls(kullaniciSertifika.getEncoded(), Calendar.getInstance(), false);
            assertEquals(1, siller.length);
            assertArrayEquals(araSil.getEncoded(), siller[0]);

            siller = proxy.findCrls(kullaniciSertifika.getEncoded(), Calendar.getInstance(), true);
            assertEquals(2, siller.length);
            assertArrayEquals(kokSil.getEncoded(), siller[0]);
        } finally {
            servis.stop();
        }
    }
}
