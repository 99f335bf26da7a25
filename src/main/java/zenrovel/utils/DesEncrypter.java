/*
 * Turns strings into Base64 ciphertext and back with a key derived from a pass phrase under
 * PBEWithMD5AndDES. The constructor derives one key from the pass phrase with the fixed salt and
 * iteration count, then initializes one encrypting and one decrypting cipher that every later
 * encrypt and decrypt call reuses. Since salt and count never change, the same pass phrase and
 * text always give the same output, and decrypt recovers only text encrypted under the same pass
 * phrase.
 */
package zenrovel.utils;

import java.nio.charset.StandardCharsets;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Parola tabanli DES (PBEWithMD5AndDES) ile metin sifreler. Tuz ve tekrar sayisi sabit oldugundan
 * ayni metin her zaman ayni sifreli metni verir.
 */
class DesEncrypter {

	private static final byte[] salt = { (byte) 0xA9, (byte) 0x9B, (byte) 0xC8, (byte) 0x32, (byte) 0x56, (byte) 0x35, (byte) 0xE3, (byte) 0x03 };
	private static final int iterationCount = 19;

	private Cipher ecipher;
	private Cipher dcipher;

	DesEncrypter(String passPhrase) {
		try {
			KeySpec keySpec = new PBEKeySpec(passPhrase.toCharArray(), salt, iterationCount);
			SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(keySpec);
			AlgorithmParameterSpec paramSpec = new PBEParameterSpec(salt, iterationCount);
			ecipher = Cipher.getInstance(key.getAlgorithm());
			dcipher = Cipher.getInstance(key.getAlgorithm());
			ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String encrypt(String str) {
		if (str == null)
			return null;
		try {
			// UTF-8 is used on both sides, so non-ASCII text round-trips whatever the platform
			// charset is.
			byte[] enc = ecipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(enc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String decrypt(String str) {
		if (str == null)
			return null;
		try {
			// Input that is not valid Base64, or that does not decrypt under this key, throws here
			// and comes back as null rather than as an exception.
			byte[] dec = dcipher.doFinal(Base64.getDecoder().decode(str));
			return new String(dec, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
