/*
 * Exposes the ID card operations as static methods over one shared IDCardManager, so every caller
 * works with the same selected reader. One init method must succeed before any read or sign call.
 */
package galsanor.cardutils;

public class BasicService4Std {

	//instantiate IDcard manager
	private static IDCardManager idCard = new IDCardManager();

	public static boolean initFindAndConnect() {
		return idCard.initFindAndConnect() ;
	}
	
	public static boolean init(int scReaderNo) {
		return idCard.init(scReaderNo);
	}
	
	public static boolean init(String scName) {
		return idCard.init(scName);
	}

	public static boolean isPINPADsupported() {
		return idCard.isPINPADsupported();
	}
	
	public static byte[] readIDCertificate() {
		return idCard.readIDCertificate();
	}

	public static byte[] readCardSerialNumber() {
		return idCard.readCardSerialNumber();
	}
	
	public static byte[] readIDnumber() {
		return idCard.readIDnumber();
	}
		
	public static byte[] readFullName() {
		return idCard.readFullName();
	}
	
	public static byte[] readVGNfile() {
		return idCard.readVGNfile();
	}

	/**
	 * With no PIN given, the PIN is entered on the reader's PIN pad.
	 */
	public static byte[] signWithIDCertificate(byte[] hash) {
		return idCard.signWithIDCertificate(hash);
	}
	
	public static byte[] signWithIDCertificate(byte[] hash, String pin) {
		return idCard.signWithIDCertificate(hash, pin);
	}

	public static byte[] signWithIDCertificate(byte[] hash, String pin, String pen) {
		return idCard.signWithIDCertificate(hash, pin, pen);
	}

	/**
	 * Returns 0xFFFF when the count could not be read.
	 */
	public static int getIDPinRemainingTryCount() {
		return idCard.getIDPinRemainingTryCount();
	}

}
