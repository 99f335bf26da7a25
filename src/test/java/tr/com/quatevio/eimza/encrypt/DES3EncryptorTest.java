/*
 * Encrypts and decrypts with a DES3 key that DES3Encryptor finds by label on a SoftHSM token; init
 * must run before encrypt or decrypt. The class setup points user.home at a new temporary
 * directory before TestTokens.create builds the tokens.
 */
package tr.com.quatevio.eimza.encrypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.SoftHsmToken;
import testsupport.TestTokens;

public class DES3EncryptorTest {

	@BeforeClass
	public static void tokenlar() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("egahome").toString());
		TestTokens.create();
	}

	@Test
	public void tokendakiDes3AnahtariIleSifrelenenCozulur() throws Exception {
		// The last argument selects the token slot; 0 is the first slot.
		DES3Encryptor encryptor = new DES3Encryptor(SoftHsmToken.LIBRARY, SoftHsmToken.PIN, TestTokens.DES3_LABEL, 0);
		encryptor.init();
		byte[] veri = "0123456781234".getBytes();
		byte[] sifreli = encryptor.encrypt(veri);
		// The 13-byte input comes back as 16 bytes, which is two 8-byte DES blocks.
		assertEquals(16, sifreli.length);
		assertFalse(Arrays.equals(veri, Arrays.copyOf(sifreli, veri.length)));
		// Encrypting the same data twice gives equal bytes, so the output depends only on the key
		// and the data.
		assertArrayEquals(sifreli, encryptor.encrypt(veri));
		assertArrayEquals(veri, encryptor.decrypt(sifreli));
		// The variant that takes a false flag also round-trips when the same flag is used on both
		// sides.
		assertArrayEquals(veri, encryptor.decrypt(encryptor.encrypt(veri, false), false));
	}

	/** Every test token holds its own DES3 key under the same label: the second slot's key is another. */
	@Test
	public void ikinciSifrelemeAracininYuvasiKullanilir() throws Exception {
		DES3Encryptor birinci = new DES3Encryptor(SoftHsmToken.LIBRARY, SoftHsmToken.PIN, TestTokens.DES3_LABEL, 0);
		birinci.init();
		DES3Encryptor ikinci = new DES3Encryptor(SoftHsmToken.LIBRARY, SoftHsmToken.PIN, TestTokens.DES3_LABEL, 1);
		ikinci.init();
		byte[] veri = "0123456781234".getBytes();
		// The same data gives different bytes in slots 0 and 1.
		assertFalse(Arrays.equals(birinci.encrypt(veri), ikinci.encrypt(veri)));
		assertArrayEquals(veri, ikinci.decrypt(ikinci.encrypt(veri)));
	}

	@Test
	public void etiketiBulunmayanAnahtarBulunamaz() throws Exception {
		try {
			// The label lookup happens in init, so the exception is thrown there.
			new DES3Encryptor(SoftHsmToken.LIBRARY, SoftHsmToken.PIN, "yok", 0).init();
			fail();
		} catch (Exception e) {
			assertEquals("DES3 key not found!", e.getMessage());
		}
	}
}
