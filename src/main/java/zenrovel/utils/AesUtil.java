package zenrovel.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Web sayfasinin AES/CBC/PKCS5Padding ile sifreledigi komutlari cozer.
 * Anahtar: PBKDF2WithHmacSHA1(parola, salt metninin UTF-8 baytlari, iterationCount, keySize);
 * IV: iv metninin UTF-8 baytlarinin ilk 16 bayti (kisa ise sifirla tamamlanir); sifreli metin Base64.
 */
public class AesUtil {

	private final int keySize;
	private final int iterationCount;

	public AesUtil(int keySize, int iterationCount) {
		this.keySize = keySize;
		this.iterationCount = iterationCount;
	}

	public String decrypt(String salt, String iv, String passphrase, String ciphertext) {
		try {
			SecretKey key = generateKey(salt, passphrase);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The IV is cut or zero-padded to 16 bytes, the AES block size.
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16)));
			// The MIME decoder skips line breaks and other non-Base64 characters.
			byte[] decrypted = cipher.doFinal(Base64.getMimeDecoder().decode(ciphertext));
			return new String(decrypted, StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Wrong key, bad padding and malformed Base64 all surface here as one unchecked
			// exception.
			throw new IllegalStateException(e);
		}
	}

	private SecretKey generateKey(String salt, String passphrase) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		// keySize is in bits and must be 128, 192 or 256 for AES; 256 gives a 32-byte key.
		PBEKeySpec spec = new PBEKeySpec(passphrase.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), iterationCount, keySize);
		return new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
	}
}
