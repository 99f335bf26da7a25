package zenrovel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class AesUtilTest {

	/** Encrypts as the README tells the page to. */
	static String encryptAsPage(String firmId, String clearText) throws Exception {
		SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		byte[] key = f.generateSecret(new PBEKeySpec(firmId.toCharArray(),
				"AES_SALT_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), 1000, 128)).getEncoded();
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"),
				new IvParameterSpec(Arrays.copyOf("AES_IV_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), 16)));
		return Base64.getEncoder().encodeToString(c.doFinal(clearText.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void decryptsWhatThePageEncryptedWithTheSameFirmIdOnly() throws Exception {
		String clear = "DO_INIT|MINI##pJSError|hata##vLanguage|tr";
		String cipher = encryptAsPage("FIRMA1", clear);
		AesUtil aes = new AesUtil(128, 1000);
		assertEquals(clear, aes.decrypt("AES_SALT_PLACEHOLDER", "AES_IV_PLACEHOLDER", "FIRMA1", cipher));
		String other;
		try {
			other = aes.decrypt("AES_SALT_PLACEHOLDER", "AES_IV_PLACEHOLDER", "FIRMA2", cipher);
		} catch (IllegalStateException e) {
			other = null;
		}
		assertNotEquals(clear, other);
	}
}
