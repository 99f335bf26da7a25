/*
 * Runs a local WebSocket server that takes encrypted text commands and drives one of four signing
 * frames, picked by an applet type in each command. Each incoming message is decrypted and split
 * into a command name, an applet type and optional arguments. processCommands then routes the call
 * to the matching frame's applet and sends the resulting string back only to the sender. The four
 * frame fields are shared state: each command reloads them from the frame classes before acting,
 * and onClose closes every frame that is set. A failed port bind ends the process.
 */
package ixberen;

import zenrovel.utils.AesUtil;

import java.awt.Frame;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Date;

import javax.swing.JOptionPane;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import tr.com.quatevio.eimza.utils.Utilities;

public class SocketServer extends WebSocketServer{
	private EgaAppletFrame mainBigFrame = null;
	private NorreNixAppletFrame mainMiniFrame = null;
	private PriteVelAppletFrame mainOzetFrame = null;
	private EgaEkkAppletFrame mainEkkFrame = null;
	
	/**
	 * Epoch milliseconds of the most recent message, updated on each onMessage call.
	 */
	public long lastActiveTime = 0;
	
	public SocketServer(int port) throws UnknownHostException{
		super(new InetSocketAddress(port));
		
	}

	public SocketServer(InetSocketAddress address) {
		super(address);
	}
	
	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		System.out.println(conn.getRemoteSocketAddress().getAddress()
				.getHostAddress() + " entered the room!");
		// The acknowledgement goes to every open connection, not only the one that just opened.
		sendToAll("CONNECTION|OK");
	}
	
	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		sendToAll(conn + " has left the room!");
		System.out.println(conn + " has left the room!");
		
		// A disconnect of any client closes all frames that are currently set, so one closing tab
		// tears down every open window.
		if(mainBigFrame != null)
			mainBigFrame.close();
		if(mainMiniFrame != null)
			mainMiniFrame.close();
		if(mainOzetFrame != null)
			mainOzetFrame.close();
		if(mainEkkFrame != null)
			mainEkkFrame.close();

	}
	
	@Override
	public void onMessage(WebSocket conn, String message) {
		// The timestamp is stored before the command runs, so it is updated even when processing
		// throws.
		lastActiveTime = new Date().getTime();
		String cevap = processCommands(message);
		
        // The reply goes only to the sender; an empty string is sent when no branch matched.
        conn.send(cevap);
		System.out.println(conn + ": " + message);
	}
	
	@Override
	public void onStart() {
	}

	@Override
	public void onFragment(WebSocket conn, Framedata fragment) {
		System.out.println("received fragment: " + fragment);
	}
	
	@Override
	public void onError(WebSocket conn, Exception ex) {
		ex.printStackTrace();
		// Only a bind failure with this message text stops the application; other errors are just
		// printed.
		if (ex.getMessage() != null && ex.getMessage().startsWith("Address already in use")) {
            System.out.println(ex.getMessage());
            JOptionPane.showMessageDialog(null, "Açık Olan Uygulama Bulunmakta!", "Ega Client Signer", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
	}
	
	//Sends the text to all open connections
    public void sendToAll(String text) {
        Collection<WebSocket> con = connections();
        // Holds the collection's monitor while iterating, so the loop does not interleave with
        // other code that locks the same collection.
        synchronized (con) {
            for (WebSocket c : con) {
                c.send(text);
            }
        }
    }
    
    private String processCommands(String komut) {
    	System.out.println("Gelen Komut:" + komut);
    	String response = "";
    	
    	// incoming message is "firmId##encryptedCommand"
    	String[] befDecr = komut.split("##");
    	AesUtil aes = new AesUtil(128, 1000);
    	// The firm id prefix is passed to the decrypt call as well as kept as firmId.
    	String decryptedData = aes.decrypt("AES_SALT_PLACEHOLDER", "AES_IV_PLACEHOLDER", befDecr[0], befDecr[1]);
    	String firmId = befDecr[0];
    	komut = decryptedData;
    	
    	// Only the text before the first "##" of the decrypted command is parsed into fields; the
    	// full decrypted string still goes to getInstance on DO_INIT.
    	String[] tmpKomut = komut.split("##");
    	// For example, "DO_SSTR|MINI|abc" gives strKomut "DO_SSTR", type MINI and arrKomut[2]
    	// "abc".
    	String[] arrKomut = tmpKomut[0].split("\\|");
    	String strKomut = arrKomut[0];
    	String strTmpAppletTip = arrKomut[1];
    	// valueOf throws IllegalArgumentException for an unknown or differently cased type name,
    	// and that exception is not caught here.
    	EgaAppletType appletTip = EgaAppletType.valueOf(strTmpAppletTip);
    	
    	// Reloading all four fields before dispatch means each command acts on the frame the class
    	// currently holds, not on one cached by an earlier message.
    	mainBigFrame = EgaAppletFrame.newInstance;
    	mainMiniFrame = NorreNixAppletFrame.newInstance;
    	mainOzetFrame = PriteVelAppletFrame.newInstance;
    	mainEkkFrame = EgaEkkAppletFrame.newInstance;
    	
    	// DO_INIT and SHOW compare the whole name ignoring case, while most later branches use
    	// case-sensitive startsWith.
    	if(strKomut.equalsIgnoreCase("DO_INIT")){
			switch (appletTip) {
			case BIG:
				mainBigFrame = EgaAppletFrame.getInstance(this, komut, firmId);
				response = "Big Init Done";
				break;
			case MINI:
				mainMiniFrame = NorreNixAppletFrame.getInstance(this, komut, firmId);
				response = "Mini Init Done";
				break;
			case OZET:
				mainOzetFrame = PriteVelAppletFrame.getInstance(this, komut, firmId);
				response = "Ozet Init Done";
				break;
			case EKK:
				mainEkkFrame = EgaEkkAppletFrame.getInstance(this, komut, firmId);
				response = "EKK Init Done";
				break;
			default:
				response = "Not Avaliable";
				break;
			}
			
		}else if(strKomut.equalsIgnoreCase("SHOW")){
			
			// Success is assumed first; a null frame makes setVisible throw, which the catch turns
			// into FAIL.
			response = "RESP_SHOW|OK";
			
			try{
				switch (appletTip) {
				case BIG:
					mainBigFrame.setVisible(true);
					// Going through ICONIFIED and then NORMAL restores a minimized window instead
					// of leaving it in the taskbar.
					mainBigFrame.setState(Frame.ICONIFIED);
					mainBigFrame.setState(Frame.NORMAL);
					break;
				case MINI:
					mainMiniFrame.setVisible(true);
					mainMiniFrame.setState(Frame.ICONIFIED);
					mainMiniFrame.setState(Frame.NORMAL);
					break;
				case OZET:
					mainOzetFrame.setVisible(true);
					mainOzetFrame.setState(Frame.ICONIFIED);
					mainOzetFrame.setState(Frame.NORMAL);
					break;
				case EKK:
					mainEkkFrame.setVisible(true);
					mainEkkFrame.setState(Frame.ICONIFIED);
					mainEkkFrame.setState(Frame.NORMAL);
					break;
				default:
					response = "RESP_SHOW|FAIL";
					break;
				}
			}catch(Exception ex){
				response = "RESP_SHOW|FAIL";
			}
		}else if(strKomut.startsWith("DO_SAD")){
			
			try {
				
				switch (appletTip) {
				case BIG:
					// Only BIG returns the applet's own result; the other types report "OK"
					// whenever the call does not throw.
					response = mainBigFrame.theApplet.signAllDocuments();;
					break;
				case MINI:
					mainMiniFrame.theApplet.signAllDocuments();
					response = "OK";
					break;
				case OZET:
					mainOzetFrame.theApplet.signDocuments();
					response = "OK";
					break;
				case EKK:
					mainEkkFrame.theApplet.signDocuments();
					response = "OK";
					break;
				default:
					response = "Not Avaliable";
					break;
				}
								
			} catch (Exception ex) {
				response = "FAIL";
			}
			
		}else if(strKomut.startsWith("DO_UAD")){
			
			try {
				
				switch (appletTip) {
				case BIG:
					response = mainBigFrame.theApplet.uploadAllDocuments();
					break;
				case MINI:
					response = "Not Avaliable";
					break;
				case OZET:
					response = "Not Avaliable";
					break;
				default:
					response = "Not Avaliable";
					break;
				}
								
			} catch (Exception ex) {
				response = "FAIL";
			}
			
		}else if(strKomut.equalsIgnoreCase("GET_IVAB64")){
			
			try {
				
				switch (appletTip) {
				case BIG:
					response = mainBigFrame.theApplet.imzaliVeriyiAlBase64();
					break;
				case MINI:
					response = "Not Avaliable";
					break;
				case OZET:
					response = "Not Avaliable";
					break;
				default:
					response = "Not Avaliable";
					break;
				}
								
			} catch (Exception ex) {
				response = "FAIL";
			}
			
		} else if (strKomut.startsWith("GET_IVAB64INX")) {

			try {

				switch (appletTip) {
				case BIG:
					// A missing or non-numeric index throws inside the try and yields FAIL.
					int fileInx = Integer.parseInt(arrKomut[2]);
					response = mainBigFrame.theApplet.imzaliVeriyiAlBase64(fileInx);
					break;
				case MINI:
					response = "Not Avaliable";
					break;
				case OZET:
					response = "Not Avaliable";
					break;
				default:
					response = "Not Avaliable";
					break;
				}

			} catch (Exception ex) {
				response = "FAIL";
			}

		}else if(strKomut.startsWith("GET_STCKNO")){
			
			try {
				
				switch (appletTip) {
				case BIG:
					response = mainBigFrame.theApplet.imzaciTCKNOAl();
					break;
				case MINI:
					response = "GET_RES|GET_STCKNO|" + mainMiniFrame.theApplet.getImzaliStringTCKN();
					break;
				case OZET:
					response = "Not Avaliable";
					break;
				default:
					response = "Not Avaliable";
					break;
				}
								
			} catch (Exception ex) {
				response = "FAIL";
			}
		}else if(strKomut.startsWith("DO_SSTRB64")){
			try {
			switch(appletTip){
				case BIG:
					response = mainBigFrame.theApplet.signStringBase64(arrKomut[2]);
					break;
				case MINI:
					response = mainMiniFrame.theApplet.signB64String(arrKomut[2]);
					break;
				case OZET:
					response = "Not Avaliable";
					break;
				default:
					response = "Not Avaliable";
					break;
			} 
			}catch(Exception ex){
				response = "FAIL";
			}
		}else if(komut.startsWith("DO_SSTR")){
			try{
				switch (appletTip) {
				case BIG:
					// The BIG applet's signature is Base64-encoded here, while MINI's signString
					// result is returned as it is.
					response = Utilities.base64Encode(mainBigFrame.theApplet.signString(arrKomut[2]));
					break;
				case MINI:
					response = mainMiniFrame.theApplet.signString(arrKomut[2]);
					break;
				case OZET:
					response = "Not Avaliable";
					break;
				default:
					response = "Not Avaliable";
					break;
				}
			}catch(Exception ex){
				response = "FAIL";
			}
		}else if(komut.startsWith("GET_DSD")){
			try{
				switch (appletTip) {
				case BIG:
					response = "Not Avaliable";
					break;
				case MINI:
					response = "Not Avaliable";
					break;
				case OZET:
					// Results from these getters carry the prefix "GET_RES|GET_DSD|" so the client
					// can tell which request the reply answers.
					response = "GET_RES|GET_DSD|" + mainOzetFrame.theApplet.getDetachedSignData();
					break;
				case EKK:
					response = "GET_RES|GET_DSD|" + mainEkkFrame.theApplet.getTCKKCardInfo();
					break;
				default:
					response = "Not Avaliable";
					break;
				}
			}catch(Exception ex){
				response = "FAIL";
			}
		}else if(komut.startsWith("GET_SSTRB64")){
			try{
				switch (appletTip) {
				case BIG:
					response = "Not Avaliable";
					break;
				case MINI:
					response = "GET_RES|GET_SSTRB64|" + mainMiniFrame.theApplet.getImzaliStringBase64();
					break;
				case OZET:
					response = "Not Avaliable";
					break;
				default:
					response = "Not Avaliable";
					break;
				}
			}catch(Exception ex){
				response = "FAIL";
			}
		}
    	// Command names that match no branch return the initial empty string.
    	return response;
    }
}
