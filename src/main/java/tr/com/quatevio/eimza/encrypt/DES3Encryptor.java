/*
 * Encrypts and decrypts byte arrays with a triple-DES key held on a PKCS#11 token, using CBC mode
 * with padding and a fixed IV. The constructor only stores settings and builds the mechanism, so
 * init must run before encrypt or decrypt. init links the JNI wrapper, loads the native module
 * once per process, picks a slot, registers the provider, then opens a session and finds the key.
 * Each encrypt or decrypt call can reopen the session, then runs a single-part operation on the
 * key store's current session.
 */
package tr.com.quatevio.eimza.encrypt;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.Module;
import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.Slot;
import iaik.pkcs.pkcs11.Token;
import iaik.pkcs.pkcs11.objects.SecretKey;
import iaik.pkcs.pkcs11.parameters.InitializationVectorParameters;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;
import iaik.pkcs.pkcs11.wrapper.PKCS11Implementation;

import java.security.Security;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.provider.EgaPKCS11Provider;
import tr.com.quatevio.eimza.provider.PKCS11KeystoreSpi;

public class DES3Encryptor {

	public static String dllPath = System.getProperty("java.io.tmpdir") + "pkcs11wrapper.dll";


	private EgaPKCS11Provider pkcs11Provider = null;
	private long slotNo;
	private int slotIndex;
	private String label;
	private char[] password;
	private String moduleLib;
	private PKCS11KeystoreSpi keyStoreSpi;

	private SecretKey des3Key;
	private Mechanism mechanism;
	/**
	 * Static, so every instance after the first reuses the module it loaded, whatever moduleLib
	 * they were given.
	 */
	private static Module module = null;


	private void saveLibrary() {

			ApiAyarlari.jniLibraryPathBelirle(dllPath);
			PKCS11Implementation.ensureLinkedAndInitialized(ApiAyarlari.jniLibraryPathAl());
	}

	private void initializeProvider() throws Exception {

			if (module == null) {
				module = Module.getInstance(moduleLib);
				module.initialize(null);
			}

			// Only slots with a token present are listed; slotIndex indexes this list, so an index
			// past its end throws.
			Slot[] slotList = module.getSlotList(true);
			slotNo = slotList[slotIndex].getSlotID();

			Properties props = new Properties();

			props.put("PKCS11_NATIVE_MODULE", moduleLib);
			props.put("SLOT_ID", String.valueOf(slotNo));
			
			// Created once per instance; calling init again reuses the existing provider.
			if (pkcs11Provider == null) {
				pkcs11Provider = new EgaPKCS11Provider(props);
			    Security.addProvider(pkcs11Provider);
			}

			keyStoreSpi = pkcs11Provider.getTokenManager().getKeyStoreSpi();
	}

	/**
	 * Oturum açar ve depodaki nesneler arasından etiketi eşleşen DES3 anahtarını bulur.
	 * Etiket verilmemişse ilk bulunan DES3 anahtarı kullanılır.
	 *
	 * @throws Exception
	 * 				DES3 anahtarı bulunamadı
	 */
	private void findKey() throws Exception {

		keyStoreSpi.sessionAc(password, true, true);

		Token token = keyStoreSpi.getSlot().getToken();

		HashSet<Mechanism> supportedMechanisms = new HashSet<Mechanism>(Arrays.asList(token.getMechanismList()));

		keyStoreSpi.loadRW(null, password);

		List<?> liste = keyStoreSpi.tumObjeleriDondur();

		Iterator<?> iter = liste.iterator();

		Object obj = null;

		// Non-secret and non-DES3 objects are skipped. With a label, a candidate is kept only if
		// its trimmed label matches, otherwise it is cleared and the search goes on. Without a
		// label the first DES3 key wins.
		while (iter.hasNext()) {
			obj = iter.next();
			if (!(obj instanceof SecretKey) || !Long.valueOf(PKCS11Constants.CKK_DES3).equals(((SecretKey) obj).getKeyType().getLongValue())) {
				continue;
			}

			des3Key = (SecretKey) obj;
			if (label != null) {

				if (label.equals(des3Key.getLabel().toString().trim())) {
					break;
				}
				des3Key = null;
			} else {
				
				break;
			}
		}

		if (des3Key == null) {
			throw new Exception("DES3 key not found!");
		}

	}

	/**
	 * Order matters: the provider needs the linked library, and findKey needs keyStoreSpi from
	 * initializeProvider.
	 */
	public void init() throws Exception {
		saveLibrary();
		initializeProvider();
		findKey();
	}


	public DES3Encryptor(String moduleLib, String password, String keyLabel, int slotIndex) {
		this.moduleLib = moduleLib;
		this.password = password.toCharArray();
		this.label = keyLabel;
		this.slotIndex = slotIndex;
		mechanism = Mechanism.get(PKCS11Constants.CKM_DES3_CBC_PAD);
		// Overriding getPKCS11ParamsObject makes the token receive the fixed eight bytes below
		// instead of the zero array, so encrypt and decrypt always share the same IV.
		mechanism.setParameters(new InitializationVectorParameters(new byte[8]) {

			@Override
			public byte[] getPKCS11ParamsObject() {

				byte[] initV = new byte[8];

				initV[0] = (byte) 0x0f;
				initV[1] = (byte) 0x6f;
				initV[2] = (byte) 0x13;
				initV[3] = (byte) 0x2e;
				initV[4] = (byte) 0x35;
				initV[5] = (byte) 0xc2;
				initV[6] = (byte) 0xcd;
				initV[7] = (byte) 0xf9;

				return initV;

			}
		});

	}

	public byte[] encrypt(byte[] data) throws Exception {
		return encrypt(data, true);
	}

	/**
	 * When oturumAc is false, the caller relies on a session already opened by findKey or an
	 * earlier call.
	 */
	public byte[] encrypt(byte[] data, boolean oturumAc) throws Exception {

		if (oturumAc) {

			keyStoreSpi.sessionAc(password, true, true);
		}
		Session session = keyStoreSpi.getSession();

		session.encryptInit(mechanism, des3Key);

		// Padding adds one to eight bytes, so data.length + 8 always fits. A 16-byte input gives
		// 24 bytes and a 10-byte input gives 16; the copy trims the buffer to the length actually
		// written.
		byte[] ret = new byte[data.length + 8];
		ret = Arrays.copyOf(ret, session.encrypt(data, 0, data.length, ret, 0, ret.length));

		return ret;

	}

	public byte[] decrypt(byte[] data) throws Exception {
		return decrypt(data, true);
	}

	public byte[] decrypt(byte[] data, boolean oturumAc) throws Exception {

		if (oturumAc) {

			keyStoreSpi.sessionAc(password, true, true);
		}

		Session session = keyStoreSpi.getSession();

		session.decryptInit(mechanism, des3Key);

		// Plaintext is never longer than its padded ciphertext, so data.length is enough. A
		// 24-byte ciphertext of 16 bytes of data comes back as 16 bytes.
		byte[] ret = new byte[data.length];
		return Arrays.copyOf(ret, session.decrypt(data, 0, data.length, ret, 0, ret.length));

	}

}
