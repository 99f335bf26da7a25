/*
 * Asks for a GSM operator and an 11-digit mobile number, then runs a two-step signing exchange
 * with a SOAP proxy on a background thread. The first step is a hash request whose fingerprint is
 * shown in the result label. The second is a signature request, linked to the first by the
 * transaction id returned with the hash. isSigned picks the signed-data variant of both calls.
 * Success, failure and cancel each leave a SignatureResult; only success or cancel closes the
 * dialog, while a failure re-enables the buttons for a retry.
 */
package norrenix.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import tr.com.quatevio.mss_sender.HashResult;
import tr.com.quatevio.mss_sender.MSS_SenderSoapProxy;
import tr.com.quatevio.mss_sender.SignatureResult;

public class MobileNumberDialog extends EscapeDialog
{

	private static final long  serialVersionUID = 1L;
	private String wsEndpoint;
	private String displayMessage;
	private boolean isSigned;
	private String fileName;
	private byte[] imzalanacakVeri;
	private Frame frame;
	private JButton cancelButton;
	private JPanel gsmOperatorPanel;
	private JPanel infoPanel;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;

	private JPanel jPanel5;
	private JLabel messageLabel;
	

	private JLabel mobilNoLabel;
	private JTextField mobilNoTextField;
	private JButton okButton;

	private JComboBox operatorComboBox;
	private JLabel operatorLabel;
	private JPanel phoneNumberPanel;
	private JPanel resultPanel;
	private JLabel waitImage;
	
	private String mobileNo;
	private int operator=0;
	private SignatureResult signatureResult;

	public MobileNumberDialog (byte[] imzalanacakVeri, String wsEndpoint, String displayMessage, 
			boolean isSigned, String fileName, String mobileNo, int operator, Frame owner, boolean modal)
	{

		super(owner, modal);
		this.frame = owner;
		this.imzalanacakVeri = imzalanacakVeri;
		this.wsEndpoint = wsEndpoint;
		this.displayMessage = displayMessage;
		this.isSigned = isSigned;
		this.fileName = fileName;
		this.mobileNo = mobileNo;
		this.operator = operator;
		initialize ();
	}

	private void initialize ()
	{

		this.setSize (436, 226);
		this.setTitle ("Mobil Numara Ekranı: "+ this.fileName);
		// With this and the empty window listener below, the title-bar close button does nothing;
		// the dialog closes only through cancel or a successful signature.
		this.setDefaultCloseOperation (JFrame.DO_NOTHING_ON_CLOSE);

		// Centres using the size set above: on a 1920x1080 screen a 436x226 dialog goes to x = 960
		// - 218 = 742 and y = 540 - 113 = 427.
		Dimension size = getSize ();
		Dimension screen = getToolkit ().getScreenSize ();
		setLocation (screen.width / 2 - size.width / 2, screen.height / 2 - size.height / 2);

		JPanel anaPanel = new JPanel ();

		addWindowListener (new WindowAdapter ()
		{
			public void windowClosing (WindowEvent e) {
			}

			public void windowClosed (WindowEvent e) {
			}
		});

		jPanel1 = new JPanel ();
		jPanel4 = new JPanel ();
		infoPanel = new JPanel ();
		gsmOperatorPanel = new JPanel ();
		operatorLabel = new JLabel ();
		operatorComboBox = new JComboBox ();
		phoneNumberPanel = new JPanel ();
		mobilNoLabel = new JLabel ();
		mobilNoTextField = new JTextField (12);
		resultPanel = new JPanel ();
		jPanel5 = new JPanel ();
		messageLabel = new JLabel ();
		jPanel2 = new JPanel ();
		jPanel3 = new JPanel ();
		okButton = new JButton ();
		cancelButton = new JButton ();
		

		anaPanel.setLayout (new BorderLayout ());

		jPanel4.setLayout (new BorderLayout ());

		gsmOperatorPanel.setBorder (BorderFactory.createTitledBorder ("Operatör Seçiniz"));

		operatorLabel.setText ("Operatör Adı");
		gsmOperatorPanel.add (operatorLabel);

		// The entry order fixes the operator codes: indexes 0, 1 and 2 are sent as 1, 2 and 3.
		operatorComboBox.setModel (new DefaultComboBoxModel (new String[]
		{ "Turkcell", "AVEA", "Vodafone"}));
		// operator 0 means none selected; otherwise it is the 1-based combo index
		if (operator != 0) {
			// operator must be 0 to 3 here; any other value gives an index outside the three
			// entries, and setSelectedIndex throws IllegalArgumentException.
			operatorComboBox.setSelectedIndex (operator - 1);
		}
		gsmOperatorPanel.add (operatorComboBox);

		infoPanel.add (gsmOperatorPanel);

		phoneNumberPanel.setBorder (BorderFactory.createTitledBorder ("Mobil Numara Giriniz"));

		mobilNoLabel.setHorizontalAlignment (SwingConstants.TRAILING);
		mobilNoLabel.setText ("Mobil No");
		
		phoneNumberPanel.add (mobilNoLabel);
		mobilNoTextField.setText(mobileNo);
		
		phoneNumberPanel.add (mobilNoTextField);

		infoPanel.add (phoneNumberPanel);

		jPanel4.add (infoPanel, BorderLayout.NORTH);

		resultPanel.setBorder (BorderFactory.createTitledBorder ("Sonuç Mesajı"));
		resultPanel.setLayout (new BorderLayout ());

		messageLabel.setText ("İmzalama Butonuna Basınız");
		jPanel5.add (messageLabel);

		resultPanel.add (jPanel5, BorderLayout.WEST);

		jPanel4.add (resultPanel, BorderLayout.SOUTH);

		jPanel1.add (jPanel4);

		anaPanel.add (jPanel1, BorderLayout.WEST);

		jPanel2.setLayout (new BorderLayout ());

		waitImage = new JLabel ();
		// The loading animation comes from the classpath and stays hidden until a signing attempt
		// starts.
		waitImage.setIcon (new ImageIcon (this.getClass ().getResource ("/norrenix/resources/loading_transparent.gif")));
		waitImage.setVisible (false);
		jPanel3.add (waitImage);

		okButton.setText ("İmzala");
		okButton.addActionListener (new java.awt.event.ActionListener () {
			public void actionPerformed (ActionEvent e) {
				
				// Trims first, then checks length before digits: " 01234567890 " passes, while a
				// 10-character entry gets the length warning even if it also holds letters.
				// Warnings use MessageWindow type 0 and leave this dialog open.
				final String enteredText = mobilNoTextField.getText ().trim ();
				if (enteredText.length () != 11)
				{
					new MessageWindow (frame,0,"Hatalı Numara Uzunluğu");
					return;
				}
				if (!checkNumberFormat(enteredText)) {
					new MessageWindow(frame, 0, "Hatalı Numara Formatı");
					return;
				}
				// Stored only after both checks pass, so getMobileNo and getOperator report the
				// last validated entry even if signing later fails.
				mobileNo = enteredText;
				operator = operatorComboBox.getSelectedIndex () + 1;
				
				// Disabling both buttons keeps a second signing thread from starting and keeps
				// cancel from closing mid-exchange; the finally block re-enables them.
				okButton.setEnabled (false);
				cancelButton.setEnabled (false);
				waitImage.setVisible (true);
				messageLabel.setText ("Parmak İzi Bekleniyor.");
				Thread t = new Thread ()
				{
					public void run ()
					{
						try
						{
							// The exchange runs on this thread, so the network calls do not block
							// the event thread; each attempt makes a new proxy.
							MSS_SenderSoapProxy proxy = new MSS_SenderSoapProxy(wsEndpoint);
							HashResult hashResult=null;
							if (isSigned)
								hashResult = proxy.getHashForSignedDataForGsmOperator (imzalanacakVeri, mobileNo, operator);
							else
								hashResult = proxy.getHashForGsmOperator (imzalanacakVeri, mobileNo, operator);
							// An unsuccessful reply becomes an exception carrying the service
							// message, which sends control to the catch block, so the second
							// request is never made.
							if (!hashResult.isIsSuccessful ())
								throw new Exception (hashResult.getMessage ());
							
							// The fixed body width makes the label wrap a long fingerprint instead
							// of widening the dialog.
							final String pMesaj = "<html><body style='width:250px'>Parmak İzi: "+ hashResult.getParmakIzi()+"</html>";
							// Labels, buttons and windows are changed on the event thread, not on this one.
							SwingUtilities.invokeLater (new Runnable () {
								public void run () {
									messageLabel.setText (pMesaj);
									/**
									 * Paint the label
									 */
									MobileNumberDialog.this.repaint ();
								}
							});
							// Passes the transaction id from the hash reply, tying the signature
							// to that hash.
							SignatureResult sigRes = null;
							if (isSigned)
								sigRes = proxy.addSignature (displayMessage, hashResult.getApTransId ());
							else
								sigRes = proxy.getSignature (displayMessage, hashResult.getApTransId ());
							if (!sigRes.isIsSuccessful ())
								throw new Exception (sigRes.getMessage ());
							// The result is stored before disposing, so a caller that reads
							// getSignatureResult once the dialog closes sees the successful reply.
							signatureResult = sigRes;
							MobileNumberDialog.this.dispose ();
						}
						catch (final Exception ex)
						{
							// Any exception becomes an unsuccessful result carrying the
							// exception's message, which may be null, plus an info-type
							// MessageWindow; the dialog stays open for another try.
							System.out.println ("-Mobil Imza Hata-");
							ex.printStackTrace ();
							signatureResult = new SignatureResult();
							signatureResult.setIsSuccessful (false);
							signatureResult.setMessage (ex.getMessage ());
							SwingUtilities.invokeLater (new Runnable () {
								public void run () {
									messageLabel.setText ("Hata - Error" );
									new MessageWindow (frame, 1, "Hata Oluştu: "+ex.getMessage ());
									MobileNumberDialog.this.repaint (); 
								}
							});
						}finally{
							// Runs after both paths, restoring the buttons and hiding the
							// animation on the event thread.
							SwingUtilities.invokeLater (new Runnable () {
								public void run () {
									okButton.setEnabled (true);
									cancelButton.setEnabled (true);
									waitImage.setVisible (false);
								}
							});
						}
					}
				};
				t.start ();


			}
		});
		jPanel3.add (okButton);

		cancelButton.setText ("Vazgeç");
		cancelButton.addActionListener (new java.awt.event.ActionListener () {
			public void actionPerformed (ActionEvent arg0) {
				// Cancel resets the stored number to empty and the operator to 0 and leaves an
				// unsuccessful result, so callers get no reusable entry.
				mobileNo = "";
				operator = 0;
				signatureResult = new SignatureResult();
				signatureResult.setIsSuccessful (false);
				signatureResult.setMessage ("İşlem İptal Edildi");
				dispose ();
			}
		});
		jPanel3.add (cancelButton);

		jPanel2.add (jPanel3, BorderLayout.EAST);

		anaPanel.add (jPanel2, BorderLayout.SOUTH);

		setContentPane (anaPanel);

		setVisible (true);
	}

	public String getMobileNo(){
		return this.mobileNo;
	}
	public int getOperator(){
		return this.operator;
	}

	/**
	 * Null until a signing attempt finishes or cancel is pressed.
	 */
	public SignatureResult getSignatureResult(){
		return this.signatureResult;
	}

	/**
	 * Returns true only if every character is a digit. Character.isDigit also accepts non-ASCII
	 * Unicode digits, and an empty string returns true, though the length check runs first.
	 */
	private boolean checkNumberFormat(String str) {
		for(int i=0;i<str.length();i++){
			char c = str.charAt(i);
			if(!Character.isDigit(c))
				return false;
		}
		return true;
	}
	
	private void getSignature() throws Exception{
		
		try {
			new MessageWindow (frame, 1, "Mobil İmza İşlemi Başarılı");
			this.dispose ();
		} catch (Exception e) {
			System.out.println(e.getMessage ());
			throw new Exception ("Mobil İmza Tamamlanamadı");
		}
		
		
	}
	
	private void getHash(String mobilePhoneNumber, int mobileOperator) throws Exception{
		messageLabel.setText ("Parmak İzi: asdasdas");
		repaint ();
	}

}
