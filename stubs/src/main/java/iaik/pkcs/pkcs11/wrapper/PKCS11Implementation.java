/*
 * Stand-in for iaik.pkcs.pkcs11.wrapper.PKCS11Implementation of the IAIK PKCS#11 wrapper
 * (not served). The served port org.xipki.iaik:sunpkcs11-wrapper reaches the PKCS#11 library
 * through the JDK's own native glue (jdk.crypto.cryptoki), so it needs no native wrapper library:
 * there is nothing to load and nothing to initialise here.
 */
package iaik.pkcs.pkcs11.wrapper;

public class PKCS11Implementation {

	/**
	 * Ignores the path and loads nothing, unlike IAIK's, which loads the native wrapper library.
	 */
	public static void ensureLinkedAndInitialized(String pkcs11WrapperPath) {
	}
}
