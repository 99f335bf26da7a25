/*
 * Wraps javax.smartcardio for one reader. The find and connect methods choose the terminal, and
 * connectCard opens a card connection and its basic channel. transmit, the PIN pad calls and
 * disconnectCard act on that connection, so connectCard must come first. isPINPADsupported stores
 * the control code that verifyPINviaPINPAD sends, so it must run beforehand, even across separate
 * card connections. Errors are printed and turned into false or null rather than thrown.
 */
package galsanor.cardutils;

import java.util.List;

import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;
import javax.smartcardio.TerminalFactory;
import javax.xml.bind.DatatypeConverter;

public class SmartCardReader {

	private CardTerminal terminal;
	private Card card;
	private CardChannel channel;
	private int securePINentryCode = 0; //secure pinpad entry code

	/**
	 * Tries each terminal in list order and keeps the first where a connection with any protocol
	 * succeeds, so a reader without a card is skipped. That test connection is not kept;
	 * connectCard opens a new one.
	 */
	public boolean findAndConnect() {
		try {
			TerminalFactory factory = TerminalFactory.getDefault();
			List<CardTerminal> terminals = factory.terminals().list();
			for (int i = 0; i < terminals.size(); i++) {
				terminal = terminals.get(i);
				try {
					terminal.connect("*");
					return true;
				} catch (Exception e) {
					//no usable card in this reader, try the next one
				}
			}			
			return false;
		} catch (Exception e) {
			System.out.println("Error : Searching smart card reader...\n" + e.toString());
			return false;
       	}
	}

	public boolean connect(String readerName) {
		try {
			TerminalFactory factory = TerminalFactory.getDefault();
			List<CardTerminal> terminals = factory.terminals().list();
			for (int i = 0; i < terminals.size(); i++) {
				terminal = terminals.get(i);			
				// Matching is a case-insensitive substring test, and the first matching terminal
				// in list order wins.
				if ( terminal.getName().toLowerCase().contains(readerName.toLowerCase()) ) {
					return true;
				} else {
					System.out.println("Info : " + terminal.getName() + " is found");
				}
			}
			System.out.println("Error : " + readerName + " is NOT found");			
			return false;
		} catch (Exception e) {
			System.out.println("Error : Searching smart card reader...\n" + e.toString());
		}		
		return false;
	}

	public boolean connect(int scReaderNo) {
		try {
			TerminalFactory factory = TerminalFactory.getDefault();
			List<CardTerminal> terminals = factory.terminals().list();
			// The number is a zero-based list index; a negative number throws inside the try and
			// gives false.
			if (scReaderNo < terminals.size()) {
				terminal = terminals.get(scReaderNo);			
				System.out.println("Info : " + terminal.getName() + " is found");			
				return true;
			} else {
				System.out.println("Error : The maximum reader no is " + (terminals.size()-1));			
			}
		} catch (Exception e) {
			System.out.println("Error : Searching smart card reader...\n" + e.toString());
		}		
		return false;
	}

	public boolean connectCard(){
		try {
			card = terminal.connect("*");
			channel = card.getBasicChannel();			
			return true;
		} catch (CardException e) {
			System.out.println("Error : Connecting smart card...\n" + e.toString());
			return false;
		}
	}
	
	public void disconnectCard(){
		try {
			// The card is reset on disconnect, so a verified PIN is cleared by this call.
			card.disconnect(true);
		} catch (CardException e) {
			System.out.println("Error : Disconnecting smart card...\n" + e.toString());
		}
	}
	
	public ResponseAPDU transmit(CommandAPDU cmd) {
		try {
			return channel.transmit(cmd);
		} catch (CardException e) {
			System.out.println("Error : Transmitting command to smart card...\n" + e.toString());
			return null;
		}
	}

	// ASSUMPTION: Trial left for PIN may be zero or up to 3
	// PIN length is 6, or 12 when the PEN is entered together with the PIN
	public byte[] verifyPINviaPINPAD(boolean bUsePEN) {
		try{
			// pinLen fills both bytes of the digit-count field below, so the minimum and maximum
			// lengths are the same: 6, or 12 with the pen.
			final byte pinLen = (byte)((bUsePEN) ? 12 : 6);
			// PC/SC part 10 PIN_VERIFY_STRUCTURE
			byte[] command = new byte[] {
				// bTimerOut, bTimerOut2
				0x00, 0x00,
				// bmFormatString
				(byte)0x82,
				// bmPINBlockString
				0x04,
				// bmPINLengthFormat
				0x00,
				// wPINMaxExtraDigit
				pinLen, pinLen,
				// bEntryValidationCondition
				0x02,
				// bNumberMessage
				0x00,
				// wLangId
				0x04, 0x09,
				// bMsgIndex
				0x00,
				// bTeoPrologue
				0x00, 0x00, 0x00,
				// ulDataLength
				0x04, 0x00, 0x00, 0x00,
				// abData - VERIFY command header
				0x00, 0x20, 0x00, 0x01,
		};

		System.out.println("Info : Enter PIN from reader PINPAD");
		// Sent as a control command on the open card connection, using the code stored by
		// isPINPADsupported; that code is 0 if it was never found.
		byte[] response = card.transmitControlCommand(securePINentryCode, command);
		System.out.println("Info : SC response - " + response.length + " - " + DatatypeConverter.printHexBinary(response));
		return response;
		} catch (Exception e) {
			System.out.println("Error : Transmitting command to smart card reader...\n" + e.toString());
			return null;
		}
	}

	public boolean isPINPADsupported() {
		try {
			// 3224864: get feature request control code
			byte[] response = card.transmitControlCommand(3224864, new byte[0]);
			System.out.println("Info : SC response - " + response.length + " - " + DatatypeConverter.printHexBinary(response));
			if (response.length > 3 ) {
				// walk the tag-length-value feature list looking for tag 6 (verify pin)
				int len;
				// Walks tag-length-value entries, each step skipping the two header bytes plus the
				// value length. The tag 6 value is read big-endian from the top byte down, so
				// bytes 0x42,0x00,0x00,0x01 give 0x42000001.
				for(int i = 0; i < response.length-3; i += 2 + len) {
					byte tag = response[i];
					len = response[i+1];
					if (i + 1 + len > response.length) return false;
					if (tag == 6) {
						this.securePINentryCode = 0;
						for(int j = 0; j < len; j++) {
							this.securePINentryCode += (response[i + 2 + j] & 0xFF) << (24 - 8*j);
						}
						return true;
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Error : Transmitting command to smart card reader...\n" + e.toString());
		}
		
		// Any failure, or a list without tag 6, clears the stored code.
		this.securePINentryCode = 0;
		return false;
	}


}
