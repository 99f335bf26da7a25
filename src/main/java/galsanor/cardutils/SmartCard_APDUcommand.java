/*
 * Builds the ISO 7816 command APDUs that IDCardManager sends, and holds the file path constants it
 * selects. Each method only assembles bytes and sends nothing.
 */
package galsanor.cardutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.smartcardio.CommandAPDU;
import javax.xml.bind.DatatypeConverter;

public class SmartCard_APDUcommand {
	public static final String vng_EGKService = "2F54";
	public static final String idCardMaster = "3D00";
	public static final String id_IDnumberFile = "3D103D202F10";
	public static final String id_FullNameFile = "3D103D202F11";
	public static final String id_Certificate = "3D002F10";
	public static final String id_CardSerialNumberFile = "3D103D202F1A";
	public static final byte id_PrivateKeyID = (byte)0x81; 
	
	/**
	 * An empty path selects with no data and expects up to 256 response bytes. Any other path is
	 * parsed as hex, so "3D002F10" becomes four bytes; a non-hex string throws from the parser.
	 */
	public static CommandAPDU selectFile(String filePath) {
		if ("".equals(filePath)) {
			return new CommandAPDU(0, 0xa4, 0, 0, 256);
		} else {
			return new CommandAPDU(0, 0xa4, 8, 0xc, DatatypeConverter.parseHexBinary(filePath));
		} 
	}

	public static CommandAPDU readBinary(int offset) {
		// The offset goes into the data field as two bytes, high then low, so offset 512 gives
		// 0x02,0x00 and offsets must stay below 65536.
		return new CommandAPDU(0, 0xb1, 0, 0, new byte[] {(byte)0x54, (byte)0x02, (byte)(offset / 256), (byte)(offset % 256)},256);
	}
	
	public static CommandAPDU getDataSDO_PINTrialLeft(byte pinID){
		return new CommandAPDU(0, 0xcb, 0x3f, 0xff, new byte[] {(byte)0x4d,(byte)0x08,(byte)0xbf,(byte)0x81,pinID,(byte)0x04,(byte)0xa0,(byte)0x02,(byte)0x9b,(byte)0x80}, 256);
	}

	public static CommandAPDU verifyPIN(byte pinID, String pin, String pen) {
		ByteArrayOutputStream pinData = new ByteArrayOutputStream();
		try {
			// The pen bytes come first and the PIN bytes follow in one data field, both in the
			// platform default charset; pin must not be null.
			if (pen != null) {
				pinData.write(pen.getBytes());
			}
			pinData.write(pin.getBytes());
		} catch (IOException e) {
			System.out.println("Verify PIN : " + e.toString());
			return null;
		}
		return new CommandAPDU(0, 0x20, 0, pinID, pinData.toByteArray());
	}

	public static CommandAPDU manageSecurityEnvironment_ComputeDigitalSignature(byte prvKeyID) {
		return new CommandAPDU(0,0x22,0x41,0xb6,new byte[] {(byte)0x80,(byte)0x01,(byte)0x91,(byte)0x84,(byte)0x01,prvKeyID});
	}

	public static CommandAPDU performSecurityOperation_ComputeDigitalSignature(byte[] hash){
		// The hash is sent as given, with no hashing or padding here.
		return new CommandAPDU(0, 0x2a, 0x9e, 0x9a, hash, 256);
	}

}
