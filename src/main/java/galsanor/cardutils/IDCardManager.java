/*
 * Reads data files from an ID card and signs a hash with its ID key, all through one
 * SmartCardReader whose terminal an init method must choose first. Each public call opens its own
 * card connection and closes it with a reset, so no card state, such as a verified PIN, carries
 * over between calls. Signing reads the remaining PIN tries in one connection. In a second
 * connection it selects the master file, verifies the PIN, sets the key and asks the card to sign.
 */
package galsanor.cardutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.smartcardio.ResponseAPDU;

public class IDCardManager {
	//instantiate reader
	private SmartCardReader reader = new SmartCardReader();
	
	public boolean init(int scReaderNo) {
		if (reader.connect(scReaderNo)) {
			return true;
		}
		return false;
	}
	
	public boolean init(String scName) {
		if (reader.connect(scName)) {
			return true;
		} 
		return false;
	}
	
	public boolean initFindAndConnect() {
		if (reader.findAndConnect()) {
			return true;
		} 
		return false;
	}

	/**
	 * A successful query also stores the PIN pad control code in the reader, which later PIN pad
	 * verification relies on.
	 */
	public boolean isPINPADsupported() {
		boolean result = false;
		if (reader.connectCard()) {
			result = reader.isPINPADsupported();
			reader.disconnectCard();
		}
		return result;
	}
	
	public byte[] readIDCertificate() {
		return readFile(SmartCard_APDUcommand.id_Certificate, 3000); //read at most 3000 bytes
	}

	public byte[] readCardSerialNumber() {
		return readFile(SmartCard_APDUcommand.id_CardSerialNumberFile, 0); //size 0: a single block is read
	}
	
	public byte[] readIDnumber() {
		return readFile(SmartCard_APDUcommand.id_IDnumberFile, 0); //size 0: a single block is read
	}
		
	public byte[] readFullName() {
		return readFile(SmartCard_APDUcommand.id_FullNameFile, 0); //size 0: a single block is read
	}
	
	public byte[] readVGNfile() {
		return readFile(SmartCard_APDUcommand.vng_EGKService, 582);
	}

	/**
	 * Selects the file by path, then reads it block by block from offset 0, appending each block's
	 * data. A failed select, a first read with an unaccepted status or an empty result gives null.
	 */
	private byte[] readFile(String filePath, int fileSize) {
		if (reader.connectCard()) {
			
			// read binary
			boolean bContinueReading;
			int offset = 0;
			ByteArrayOutputStream fileData = new ByteArrayOutputStream();
			if ( selectFile(filePath) ) {
				bContinueReading = true;
				while (bContinueReading) {
					ResponseAPDU response = reader.transmit(SmartCard_APDUcommand.readBinary(offset));
					if (response != null && (response.getSW() == 0x9000 || response.getSW() == 0x6282 || response.getSW1() == 0x61)) {
						try {
							fileData.write(response.getData());
						} catch (IOException e) {
							System.out.println("Read file : " + e.toString());
							return null;
						}
						offset += response.getData().length;
						// Reading goes on while SW1 is 0x61, or while fileSize is nonzero, the
						// block was exactly 512 bytes and the offset is still below fileSize. With
						// fileSize 582, a 512-byte block moves the offset to 512 and reading
						// continues; a 70-byte second block ends it at 582. With fileSize 0, one
						// block is read unless SW1 is 0x61.
						bContinueReading = response.getSW1() == 0x61 || 
								(response.getSW() == 0x9000 && fileSize !=0 && offset < fileSize && response.getData().length == 512);
					} else {
						bContinueReading = false;
					}
				}
			} //selectFile(filePath) -- File selection
			reader.disconnectCard();
			
			// return data if any was read
			if (fileData.toByteArray().length != 0) return fileData.toByteArray();
		}  //reader.connectCard()
		
		return null;
	}

	public int getIDPinRemainingTryCount() {
		// 0xFFFF marks an unread count; isPINtrialLeftOK rejects it because it is above 3.
		int pinRemainingTryCount = 0xFFFF;
		if (reader.connectCard()) {
			//select master
			if (selectFile("")) {
				ResponseAPDU response = reader.transmit(SmartCard_APDUcommand.getDataSDO_PINTrialLeft((byte)1));
				if (response != null && response.getSW() == 0x9000) {
					pinRemainingTryCount = response.getData()[response.getData().length-1];
				} 
			} //select master
			reader.disconnectCard();
		} 
		return pinRemainingTryCount;
	}
	
	private boolean selectFile(String filePath) {
		ResponseAPDU response = reader.transmit(SmartCard_APDUcommand.selectFile(filePath));
		if (response != null && response.getSW() == 0x9000) {
			return true;
		}
		return false;
	}

	public byte[] signWithIDCertificate(byte[] hash) {
		return signWithIDCertificate(hash, null, null);
	}

	public byte[] signWithIDCertificate(byte[] hash, String pin) {
		return signWithIDCertificate(hash, pin, null);
	}

	public byte[] signWithIDCertificate(byte[] hash, String pin, String pen) {

		// The count is read in its own connection before the signing connection opens. With no PIN
		// given, it only decides pen mode for PIN pad entry, which is used when exactly one try is
		// left.
		int pinTrialLeft = getIDPinRemainingTryCount();
		if ( pin != null && !isPINtrialLeftOK(pinTrialLeft, pen) ) return null; //trial count is checked only when pin is given

		//initialize signature to null
		byte[] signature = null;
		
		// PIN verification, environment setup and signing must share this one connection, since
		// the disconnect at the end resets the card and clears the verified PIN.
		if (reader.connectCard()) {
			//sign with id certificate
			boolean bVerifyPIN;
			if ( selectFile(SmartCard_APDUcommand.idCardMaster) ) {
				if ( 
					   (pin != null && verifyPIN(pin, pen)) || 
					   (pin == null && verifyPIN(pinTrialLeft == 1))
				   ) {
					bVerifyPIN = true;
				} else {
					bVerifyPIN = false;
				}
				if (bVerifyPIN) {
					//set secure environment for signing
					ResponseAPDU response = reader.transmit(SmartCard_APDUcommand.manageSecurityEnvironment_ComputeDigitalSignature(SmartCard_APDUcommand.id_PrivateKeyID));
					if (response  != null && response.getSW() == 0x9000) {
						//sign
						response = reader.transmit(SmartCard_APDUcommand.performSecurityOperation_ComputeDigitalSignature(hash));
						if (response  != null && response.getSW() == 0x9000) {
							//get signature
							signature = response.getData();
						}
					} //manage org..
				} //verify pin
			} //select master
			reader.disconnectCard();
		} //reader connect
		return signature;
	}

	/**
	 * Refuses counts above 3 and a count of 0, a missing pen at one try, and a given pen above one
	 * try. For example, a count of 2 with a pen is refused, and so is 0xFFFF.
	 */
	private boolean isPINtrialLeftOK(int pinTrialLeft, String pen) {
		if (pinTrialLeft > 3) {
			return false;
		} else if (pinTrialLeft == 1 && pen == null) {
			System.out.println("Error : PIN verification requires PEN. PIN trial left is 1");
			return false;
		} else if (pinTrialLeft == 0) {
			System.out.println("Error : PIN is locked. Use PUK to unlock PIN");
			return false;
		} else if (pinTrialLeft > 1 && pen != null) {
			System.out.println("Error : Use only PIN. Do not use PEN");
			return false;
		} else {
			return true;
		}
	}

	// ASSUMPTION: Caller should ensure that pin and pen should match the pin trial left (see isPINtrialLeftOK)
	private boolean verifyPIN(String pin, String pen) {
		ResponseAPDU response = reader.transmit(SmartCard_APDUcommand.verifyPIN((byte)1, pin, pen));			
		if (response != null) {
				return evaluatePINverification(response.getSW());
		}
		return false;
	}
	
	// ASSUMPTION: verifyPINviaPINPAD will handle the pen by itself if pinLeftTrial is 1
	private boolean verifyPIN(boolean bUsePEN) {
		byte[] response = reader.verifyPINviaPINPAD(bUsePEN);
		if (response != null ) {
			// The reader returns the status word as two bytes, so 0x90,0x00 combines to 0x9000.
			return evaluatePINverification(((response[0] & 0xFF)*256 + (response[1] & 0xFF)));
		} else {
			return false;
		}
	}
		
	private boolean evaluatePINverification(int result) {
		if (result == 0x9000) {
			return true; //pass
		} else if ((result / 256) == 0x63) {
			System.out.println("Error : PIN verification is failed. The PIN trial left is " + ((result % 256) & 0x0F));
		} else if (result == 0x6401) {
			System.out.println("Warning : PIN verification is cancelled");
		} else if (result == 0x6983) {
			System.out.println("Error : PIN is blocked");
		}
		return false;
	}
	
	
}
