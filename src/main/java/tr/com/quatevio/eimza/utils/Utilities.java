/*
 * Static helpers with no shared state. They give Base64 and hex text forms of bytes, read whole
 * contents from files, streams and URLs, write files, check whether bytes parse as CMS signed
 * data, extract one DER value and clean up directories. The file, stream and URL readers all go
 * through okuTumu, which reads to the end of the stream in 8 KB chunks and leaves closing to the
 * caller.
 */
package tr.com.quatevio.eimza.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;

/**
 * Dosya, akis, Base64, onaltilik ve DER yardimci metotlari.
 */
public class Utilities {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String base64Encode(byte[] veri) {
		return Base64.getEncoder().encodeToString(veri);
	}

	/**
	 * The MIME decoder skips characters outside the Base64 alphabet, such as line breaks, so
	 * wrapped Base64 text decodes too.
	 */
	public static byte[] base64Decode(String veri) {
		return Base64.getMimeDecoder().decode(veri);
	}

	public static String byteArrayToHexString(byte[] veri) {
		char[] sonuc = new char[veri.length * 2];
		for (int i = 0; i < veri.length; i++) {
			// The mask removes the sign extension of the shift. Byte 0xA5 is -91; shifted right by
			// 4 it is 0xFFFFFFFA, and masked it is 10, giving 'A'. The low nibble 5 gives '5', so
			// the pair is "A5".
			sonuc[2 * i] = HEX[(veri[i] >> 4) & 0x0F];
			sonuc[2 * i + 1] = HEX[veri[i] & 0x0F];
		}
		return new String(sonuc);
	}

	public static byte[] getBytesFromFile(File dosya) throws IOException {
		InputStream is = new FileInputStream(dosya);
		try {
			// Unlike readBytesFromStream, read errors propagate here as IOException; the stream is
			// closed either way.
			return okuTumu(is);
		} finally {
			is.close();
		}
	}

	/**
	 * Akisi sonuna kadar okur ve kapatir; akis null ise veya okuma hatasinda null doner.
	 */
	public static byte[] readBytesFromStream(InputStream is) {
		if (is == null)
			return null;
		try {
			return okuTumu(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Reads until read returns -1. The caller owns the stream and closes it.
	 */
	private static byte[] okuTumu(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] tampon = new byte[8192];
		int n;
		while ((n = is.read(tampon)) != -1)
			bos.write(tampon, 0, n);
		return bos.toByteArray();
	}

	public static void writeBytesToFile(byte[] veri, File dosya) throws IOException {
		// FileOutputStream truncates an existing file, so its old content is replaced.
		OutputStream os = new FileOutputStream(dosya);
		try {
			os.write(veri);
		} finally {
			os.close();
		}
	}

	public static void writeBytesToFile(byte[] veri, String dosyaYolu) throws IOException {
		writeBytesToFile(veri, new File(dosyaYolu));
	}

	public static byte[] getBytesFromUrl(String adres) throws IOException {
		InputStream is = new URL(adres).openStream();
		try {
			return okuTumu(is);
		} finally {
			is.close();
		}
	}

	public static void writeFromUrlToPath(String adres, String dosyaYolu) throws IOException {
		// The whole download is held in memory first, so a failed download creates neither
		// directories nor the file.
		byte[] veri = getBytesFromUrl(adres);
		File dosya = new File(dosyaYolu);
		// A bare file name has no parent, and then no directory is created.
		if (dosya.getParentFile() != null)
			dosya.getParentFile().mkdirs();
		writeBytesToFile(veri, dosya);
	}

	/**
	 * Verinin CMS ContentInfo olarak cozulup turunun signedData olup olmadigini dondurur.
	 */
	public static boolean imzaliVeriMi(InputStream is) {
		// Any exception while parsing, including input that is not a ContentInfo, gives false
		// rather than an error.
		try {
			ASN1InputStream ais = new ASN1InputStream(is);
			try {
				ContentInfo ci = ContentInfo.getInstance(ais.readObject());
				return ci != null && CMSObjectIdentifiers.signedData.equals(ci.getContentType());
			} finally {
				ais.close();
			}
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean imzaliVeriMi(byte[] veri) {
		if (veri == null)
			return false;
		return imzaliVeriMi(new ByteArrayInputStream(veri));
	}

	/**
	 * Tek bir DER TLV'nin etiket ve uzunluk kisimlari atilmis deger baytlarini dondurur.
	 */
	public static byte[] getValue(byte[] der) throws IOException {
		int i = 0;
		if (der.length < 2)
			throw new IOException("DER verisi cok kisa");
		// A tag byte whose low five bits are all set starts a multi-byte tag. The following bytes
		// with the high bit set are skipped, and the i++ below steps past the last tag byte.
		if ((der[i++] & 0x1F) == 0x1F) {
			while (i < der.length && (der[i] & 0x80) != 0)
				i++;
			i++;
		}
		// If the tag ran to the end, i is at or past the array end here and there is no length
		// byte to read.
		if (i >= der.length)
			throw new IOException("DER uzunlugu okunamadi");
		int uzunluk = der[i++] & 0xFF;
		// Long form: the low seven bits count the length bytes, and only 1 to 4 are allowed, so
		// 0x80 (indefinite length) is rejected. Example: 30 82 01 00 gives boy 2 and length 0x0100
		// = 256, with the value starting at index 4.
		if (uzunluk > 0x7F) {
			int boy = uzunluk & 0x7F;
			if (boy == 0 || boy > 4 || i + boy > der.length)
				throw new IOException("DER uzunlugu gecersiz");
			uzunluk = 0;
			for (int k = 0; k < boy; k++)
				uzunluk = (uzunluk << 8) | (der[i++] & 0xFF);
		}
		// A four-byte length with its top bit set shifts into a negative int, which this check
		// rejects. Bytes after the value are ignored.
		if (uzunluk < 0 || i + uzunluk > der.length)
			throw new IOException("DER uzunlugu gecersiz");
		return Arrays.copyOfRange(der, i, i + uzunluk);
	}

	public static boolean deleteDir(File dizin) {
		// A symbolic link to a directory is not followed, so only the link itself is deleted.
		// Deletion stops at the first child that cannot be removed and returns false.
		if (dizin.isDirectory() && !Files.isSymbolicLink(dizin.toPath())) {
			String[] icerik = dizin.list();
			if (icerik != null) {
				for (int i = 0; i < icerik.length; i++) {
					if (!deleteDir(new File(dizin, icerik[i])))
						return false;
				}
			}
		}
		// Counts as success when the entry is gone, even if delete returned false because it was
		// already absent.
		return dizin.delete() || !dizin.exists();
	}

	/**
	 * Dizinin altindakileri, adi verilenler disinda siler; dizinin kendisi kalir.
	 */
	public static void deleteDirUnderExcept(File dizin, String[] haricTutulanlar) {
		String[] icerik = dizin.list();
		// list returns null when the path is not a directory or cannot be read, and then nothing
		// is deleted.
		if (icerik == null)
			return;
		List<String> haric = haricTutulanlar == null ? Arrays.<String>asList() : Arrays.asList(haricTutulanlar);
		for (int i = 0; i < icerik.length; i++) {
			// Names are matched exactly against the entries directly under the directory. A null
			// exclusion array deletes everything.
			if (!haric.contains(icerik[i]))
				deleteDir(new File(dizin, icerik[i]));
		}
	}

	/**
	 * Kayit zamanindan bu yana gecen sure (ms) verilen sureyi asti mi.
	 */
	public static boolean gracePeriodGectiMi(Date kayitZamani, Date simdi, long sure) {
		// The test is strictly greater: with kayitZamani 1000 ms, simdi 6000 ms and sure 5000, the
		// difference is 5000 and the result is false.
		return simdi.getTime() - kayitZamani.getTime() > sure;
	}
}
