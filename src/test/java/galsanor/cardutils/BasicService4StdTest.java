package galsanor.cardutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Security;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;
import javax.smartcardio.TerminalFactory;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERApplicationSpecific;
import org.bouncycastle.asn1.DERNumericString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.BeforeClass;
import org.junit.Test;

import tckk.KartImaji;
import tckk.TCKKProvider;

public class BasicService4StdTest {

	private static KeyPair anahtar;
	private static byte[] sertifika;

	@BeforeClass
	public static void okuyucuyuHazirla() throws Exception {
		System.setProperty("javax.smartcardio.TerminalFactory.DefaultType", TCKKProvider.TIP);
		Security.addProvider(new TCKKProvider());
		Security.addProvider(new BouncyCastleProvider());
		assertEquals(TCKKProvider.TIP, TerminalFactory.getDefault().getType());

		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		anahtar = kpg.generateKeyPair();
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		X500Principal ad = new X500Principal("CN=AYSE YILMAZ, SERIALNUMBER=10000000146, C=TR");
		gen.setSerialNumber(BigInteger.ONE);
		gen.setIssuerDN(ad);
		gen.setSubjectDN(ad);
		gen.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
		gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L * 365));
		gen.setPublicKey(anahtar.getPublic());
		gen.setSignatureAlgorithm("SHA256WithRSAEncryption");
		sertifika = gen.generate(anahtar.getPrivate(), "BC").getEncoded();
	}

	private static void kartTak() throws IOException {
		Map<String, byte[]> dosyalar = new HashMap<String, byte[]>();
		dosyalar.put(SmartCard_APDUcommand.id_CardSerialNumberFile,
				uygulama(11, new DERUTF8String("A01B23456"), new DEROctetString(new byte[] { 1, 2 })));
		dosyalar.put(SmartCard_APDUcommand.id_IDnumberFile,
				uygulama(1, new DERNumericString("10000000146"), new DEROctetString(new byte[] { 3, 4 })));
		dosyalar.put(SmartCard_APDUcommand.id_FullNameFile, uygulama(2, new DERUTF8String("AYŞE"),
				new DERUTF8String("YILMAZ"), new DEROctetString(new byte[] { 5, 6 })));
		dosyalar.put(SmartCard_APDUcommand.id_Certificate, sertifika);
		TCKKProvider.kartTak(new KartImaji(dosyalar, "123456", null, (RSAPrivateKey) anahtar.getPrivate()));
	}

	private static byte[] uygulama(int etiket, org.bouncycastle.asn1.DEREncodable... ogeler) throws IOException {
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (org.bouncycastle.asn1.DEREncodable o : ogeler)
			v.add(o);
		return new DERApplicationSpecific(etiket, v).getEncoded();
	}

	private static ASN1InputStream icerik(byte[] dosya, int etiket) throws IOException {
		DERApplicationSpecific a = (DERApplicationSpecific) new ASN1InputStream(dosya).readObject();
		assertEquals(etiket, a.getApplicationTag());
		return new ASN1InputStream(a.getContents());
	}

	@Test
	public void kimlikBilgileriKarttanOkunur() throws Exception {
		kartTak();
		assertTrue(BasicService4Std.initFindAndConnect());
		ASN1InputStream seri = icerik(BasicService4Std.readCardSerialNumber(), 11);
		assertEquals("A01B23456", DERUTF8String.getInstance(seri.readObject()).getString());
		ASN1InputStream tckn = icerik(BasicService4Std.readIDnumber(), 1);
		assertEquals("10000000146", DERNumericString.getInstance(tckn.readObject()).getString());
		ASN1InputStream adSoyad = icerik(BasicService4Std.readFullName(), 2);
		assertEquals("AYŞE", DERUTF8String.getInstance(adSoyad.readObject()).getString());
		assertEquals("YILMAZ", DERUTF8String.getInstance(adSoyad.readObject()).getString());
		assertArrayEquals(sertifika, BasicService4Std.readIDCertificate());
	}

	@Test
	public void yanlisPinDenemeHakkiniAzaltirDogruPinPssIleImzalatir() throws Exception {
		kartTak();
		assertTrue(BasicService4Std.initFindAndConnect());
		byte[] veri = "imzalanacak veri".getBytes("UTF-8");
		byte[] ozet = MessageDigest.getInstance("SHA-256").digest(veri);

		assertNull(BasicService4Std.signWithIDCertificate(ozet, "654321"));
		assertEquals(2, BasicService4Std.getIDPinRemainingTryCount());

		byte[] imza = BasicService4Std.signWithIDCertificate(ozet, "123456");
		assertEquals(3, BasicService4Std.getIDPinRemainingTryCount());
		Signature pss = Signature.getInstance("RSASSA-PSS");
		pss.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
		pss.initVerify(anahtar.getPublic());
		pss.update(veri);
		assertTrue(pss.verify(imza));
	}
}
