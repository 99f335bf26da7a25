/*
 * Stand-in for the Turkish ID card (TCKK) that the EKK applet (galsanor.cardutils) reads through
 * javax.smartcardio: the card's files, its PIN and the signing key of its ID certificate, and the
 * ISO 7816 commands galsanor sends (SELECT by path, READ BINARY with an offset in tag 54, GET DATA
 * for the PIN tries left, VERIFY, MSE:SET DST and PSO:CDS, which signs the given SHA-256 hash with
 * RSASSA-PSS, SHA-256, MGF1/SHA-256 and a 32-byte salt). A test builds the image and puts it in
 * the reader with TCKKProvider.kartTak.
 */
package tckk;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class KartImaji {

	public static final int DENEME_HAKKI = 3;
	static final byte ANAHTAR_NO = (byte) 0x81;
	static final int BLOK = 512;

	private final Map<String, byte[]> dosyalar = new HashMap<String, byte[]>();
	private final String pin;
	private final String pen;
	private final RSAPrivateKey imzaAnahtari;
	private int kalanDeneme = DENEME_HAKKI;

	/**
	 * @param dosyalar     file contents by path, the concatenated hex file ids from the master
	 *                     file (e.g. "3D103D202F10" for the TCKN file, "3D002F10" for the ID
	 *                     certificate)
	 * @param pin          the card PIN
	 * @param pen          the PEN asked together with the PIN when one try is left, or null
	 * @param imzaAnahtari the private key of the ID certificate (key reference 0x81)
	 */
	public KartImaji(Map<String, byte[]> dosyalar, String pin, String pen, RSAPrivateKey imzaAnahtari) {
		for (Map.Entry<String, byte[]> e : dosyalar.entrySet())
			this.dosyalar.put(e.getKey().toUpperCase(), e.getValue().clone());
		this.pin = pin;
		this.pen = pen;
		this.imzaAnahtari = imzaAnahtari;
	}

	public synchronized int kalanDenemeAl() {
		return kalanDeneme;
	}

	/** The state of one connection to the card: selection, verified PIN, security environment. */
	class Oturum {
		private String seciliYol = "";
		private boolean pinDogrulandi = false;
		private boolean ortamHazir = false;

		byte[] isle(byte[] apdu) {
			synchronized (KartImaji.this) {
				if (apdu.length < 4)
					return sw(0x6700);
				int cla = apdu[0] & 0xFF, ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
				if (cla != 0x00)
					return sw(0x6E00);
				byte[] veri = veri(apdu);
				switch (ins) {
				case 0xA4:
					return sec(p1, p2, veri);
				case 0xB1:
					return oku(p1, p2, veri);
				case 0xCB:
					return denemeSayisi(p1, p2, veri);
				case 0x20:
					return dogrula(p2, veri);
				case 0x22:
					return ortamBelirle(p1, p2, veri);
				case 0x2A:
					return imzala(p1, p2, veri);
				default:
					return sw(0x6D00);
				}
			}
		}

		private byte[] sec(int p1, int p2, byte[] veri) {
			if (p1 == 0x00 && p2 == 0x00 && veri.length == 0) {
				seciliYol = "";
				return sw(0x9000);
			}
			if (p1 != 0x08)
				return sw(0x6A86);
			String yol = hex(veri);
			if (yol.length() == 0 || yol.length() % 4 != 0 || !dosyaVeyaDizinVar(yol))
				return sw(0x6A82);
			seciliYol = yol;
			return sw(0x9000);
		}

		private boolean dosyaVeyaDizinVar(String yol) {
			if (dosyalar.containsKey(yol))
				return true;
			for (String dosya : dosyalar.keySet())
				if (dosya.startsWith(yol) && (dosya.length() - yol.length()) % 4 == 0)
					return true;
			return false;
		}

		private byte[] oku(int p1, int p2, byte[] veri) {
			byte[] dosya = dosyalar.get(seciliYol);
			if (dosya == null)
				return sw(0x6986);
			if (p1 != 0 || p2 != 0 || veri.length != 4 || veri[0] != 0x54 || veri[1] != 0x02)
				return sw(0x6A80);
			int konum = ((veri[2] & 0xFF) << 8) | (veri[3] & 0xFF);
			if (konum >= dosya.length)
				return sw(0x6B00);
			int boy = Math.min(BLOK, dosya.length - konum);
			return yanit(Arrays.copyOfRange(dosya, konum, konum + boy), 0x9000);
		}

		private byte[] denemeSayisi(int p1, int p2, byte[] veri) {
			byte[] istek = { 0x4D, 0x08, (byte) 0xBF, (byte) 0x81, 0x01, 0x04, (byte) 0xA0, 0x02, (byte) 0x9B, (byte) 0x80 };
			if (p1 != 0x3F || p2 != 0xFF || veri.length != istek.length)
				return sw(0x6A80);
			if (veri[4] != 0x01 || !Arrays.equals(Arrays.copyOf(veri, 4), Arrays.copyOf(istek, 4)))
				return sw(0x6A88);
			return yanit(new byte[] { (byte) 0xBF, (byte) 0x81, 0x01, 0x05, (byte) 0xA0, 0x03, (byte) 0x9B, 0x01,
					(byte) kalanDeneme }, 0x9000);
		}

		private byte[] dogrula(int p2, byte[] veri) {
			if (p2 != 0x01)
				return sw(0x6A88);
			if (kalanDeneme == 0)
				return sw(0x6983);
			String beklenen = (kalanDeneme == 1 && pen != null ? pen : "") + pin;
			if (MessageDigest.isEqual(beklenen.getBytes(), veri)) {
				kalanDeneme = DENEME_HAKKI;
				pinDogrulandi = true;
				return sw(0x9000);
			}
			kalanDeneme--;
			pinDogrulandi = false;
			return sw(kalanDeneme == 0 ? 0x6983 : 0x63C0 | kalanDeneme);
		}

		private byte[] ortamBelirle(int p1, int p2, byte[] veri) {
			if (p1 != 0x41 || p2 != 0xB6)
				return sw(0x6A86);
			byte[] beklenen = { (byte) 0x80, 0x01, (byte) 0x91, (byte) 0x84, 0x01, ANAHTAR_NO };
			if (!Arrays.equals(beklenen, veri) || imzaAnahtari == null) {
				ortamHazir = false;
				return sw(0x6A88);
			}
			ortamHazir = true;
			return sw(0x9000);
		}

		private byte[] imzala(int p1, int p2, byte[] veri) {
			if (p1 != 0x9E || p2 != 0x9A)
				return sw(0x6A86);
			if (!pinDogrulandi)
				return sw(0x6982);
			if (!ortamHazir)
				return sw(0x6985);
			if (veri.length != 32)
				return sw(0x6A80);
			try {
				return yanit(pssImzala(veri), 0x9000);
			} catch (Exception e) {
				return sw(0x6F00);
			}
		}
	}

	/** RSASSA-PSS (RFC 8017 9.1.1) over an already computed SHA-256 hash, then the raw RSA step. */
	private byte[] pssImzala(byte[] mHash) throws Exception {
		MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
		BigInteger n = imzaAnahtari.getModulus();
		int emBits = n.bitLength() - 1;
		int emLen = (emBits + 7) / 8;
		int hLen = 32, sLen = 32;
		byte[] salt = new byte[sLen];
		new SecureRandom().nextBytes(salt);
		sha256.update(new byte[8]);
		sha256.update(mHash);
		sha256.update(salt);
		byte[] h = sha256.digest();
		byte[] db = new byte[emLen - hLen - 1];
		db[db.length - sLen - 1] = 0x01;
		System.arraycopy(salt, 0, db, db.length - sLen, sLen);
		byte[] maske = mgf1(h, db.length);
		for (int i = 0; i < db.length; i++)
			db[i] ^= maske[i];
		db[0] &= (byte) (0xFF >>> (8 * emLen - emBits));
		byte[] em = new byte[emLen];
		System.arraycopy(db, 0, em, 0, db.length);
		System.arraycopy(h, 0, em, db.length, hLen);
		em[emLen - 1] = (byte) 0xBC;
		BigInteger s = new BigInteger(1, em).modPow(imzaAnahtari.getPrivateExponent(), n);
		byte[] imza = s.toByteArray();
		int k = (n.bitLength() + 7) / 8;
		byte[] sonuc = new byte[k];
		if (imza.length > k)
			System.arraycopy(imza, imza.length - k, sonuc, 0, k);
		else
			System.arraycopy(imza, 0, sonuc, k - imza.length, imza.length);
		return sonuc;
	}

	private static byte[] mgf1(byte[] tohum, int boy) throws Exception {
		MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
		ByteArrayOutputStream cikti = new ByteArrayOutputStream();
		for (int sayac = 0; cikti.size() < boy; sayac++) {
			sha256.update(tohum);
			sha256.update(new byte[] { (byte) (sayac >>> 24), (byte) (sayac >>> 16), (byte) (sayac >>> 8), (byte) sayac });
			cikti.write(sha256.digest());
		}
		return Arrays.copyOf(cikti.toByteArray(), boy);
	}

	private static byte[] veri(byte[] apdu) {
		if (apdu.length <= 5)
			return new byte[0];
		int lc = apdu[4] & 0xFF, bas = 5;
		if (lc == 0 && apdu.length > 7) {
			lc = ((apdu[5] & 0xFF) << 8) | (apdu[6] & 0xFF);
			bas = 7;
		}
		return Arrays.copyOfRange(apdu, bas, Math.min(apdu.length, bas + lc));
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02X", x));
		return sb.toString();
	}

	private static byte[] sw(int sw) {
		return new byte[] { (byte) (sw >> 8), (byte) sw };
	}

	private static byte[] yanit(byte[] veri, int sw) {
		byte[] r = Arrays.copyOf(veri, veri.length + 2);
		r[veri.length] = (byte) (sw >> 8);
		r[veri.length + 1] = (byte) sw;
		return r;
	}
}
