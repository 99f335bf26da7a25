/*
 * Exercises DES3Encryptor end to end. init runs once before the loop. Then the same text is
 * encrypted and decrypted five times, and each decrypted string is printed.
 */
package tr.com.quatevio.eimza.encrypt;

public class DES3Test {


	public static void main(String[] args) {

		String moduleLib = "bp201w32HSM";
		String password = "1234";
		String label = "testkey";
		String slotIndex = "0";
		String toDesEncrypt = "0123456781234";

		// A first argument replaces slot 0; a non-numeric value makes parseInt throw outside the
		// try block.
		if (args.length > 0) {
			slotIndex = args[0];
		}

		System.out.println(slotIndex);

		DES3Encryptor enc = new DES3Encryptor(moduleLib, password, label, Integer.parseInt(slotIndex));
	
		try {
			enc.init();

			for (int i = 0; i < 5; i++) {
				byte[] encData = enc.encrypt(toDesEncrypt.getBytes());

				byte[] decData = enc.decrypt(encData);
				String decStr = new String( decData);
				System.out.println(decStr);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

}
