/*
 * Shows a Swing form that collects outgoing mail settings (sender, SMTP login, server, port,
 * recipients, subject and body) into a MailBilgileri object. The constructor builds the whole
 * form, pre-fills it from the given object and ends by making the dialog visible. When modal is
 * true, that call blocks until the dialog is disposed, so the caller reads getMailBilgileri only
 * after the constructor returns. Saving writes the trimmed inputs into bilgiler and closes only if
 * eksikBilgileriDonder reports nothing missing. Cancelling or closing the window sets bilgiler to
 * null, which is how the caller tells a save from an abort.
 */
package zenrovel.mail;

import zenrovel.window.dialogs.MessageWindow;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.eclipse.swt.widgets.Display;

public class MailBilgileriDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private JTextField kullaniciAdi;
	private JTextField recipientAddresses;
	private JTextField smtpPort;
	private JTextField smtpSunucusu;
	private JPasswordField password;
	private JTextField senderAddress;
	private JTextField subject;
	private JEditorPane mailText;
	/**
	 * Result handed back by getMailBilgileri: the filled settings after a successful save, or null
	 * after cancel or window close. When the caller passes an object, this is that same instance,
	 * not a new one.
	 */
	private MailBilgileri bilgiler;

	/**
	 * owner is final because the save listener passes it to MesajGoster. A null mailBilgileri
	 * gives an empty form, apart from the default port, and a fresh result object.
	 */
	public MailBilgileriDialog(final JFrame owner, boolean modal, MailBilgileri mailBilgileri) {
		super(owner, modal);
		// windowClosing fires only when the user asks to close the window, not on dispose(), so
		// the dispose after a successful save keeps the filled object.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent arg0) {
				bilgiler = null;
			}
		});
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		bilgiler = mailBilgileri;
		if (bilgiler == null) {
			bilgiler =new MailBilgileri();
		}
		setResizable(false);
		getContentPane().setLayout(new GridBagLayout());
		setTitle("E-Posta Bilgileri");
		// Fixed bounds together with setResizable(false) keep the insets and padding below at the
		// sizes they were tuned for.
		setBounds(100, 100, 380, 386);

		final JLabel epostaLabel = new JLabel();
		epostaLabel.setText("E-Posta Adresi:");
		// Content-pane grid: row 0 is the sender, rows 1 and 2 are the login panel, then server,
		// port, recipients, subject and message in rows 3 to 7, and the buttons in row 8.
		final GridBagConstraints gridBagConstraints_9 = new GridBagConstraints();
		gridBagConstraints_9.ipady = 5;
		gridBagConstraints_9.ipadx = 10;
		gridBagConstraints_9.insets = new Insets(10, 10, 0, 10);
		gridBagConstraints_9.weightx = 0;
		gridBagConstraints_9.weighty = 0;
		gridBagConstraints_9.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_9.gridy = 0;
		gridBagConstraints_9.gridx = 0;
		getContentPane().add(epostaLabel, gridBagConstraints_9);

		senderAddress = new JTextField();
		final GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(10, 0, 0, 10);
		gridBagConstraints.weightx = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 1;
		getContentPane().add(senderAddress, gridBagConstraints);

		final JPanel authPanel = new JPanel();
		final TitledBorder titledBorder = new TitledBorder(null, "Kullanıcı Adı & Şifre", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null);
		titledBorder.setTitleFont(new Font("", Font.PLAIN, 11));
		authPanel.setBorder(titledBorder);
		authPanel.setLayout(new GridBagLayout());
		final GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
		gridBagConstraints_1.ipadx = 5;
		gridBagConstraints_1.insets = new Insets(0, 5, 0, 5);
		// The login panel spans two rows and both columns, which is why the SMTP server row starts
		// at gridy 3.
		gridBagConstraints_1.gridheight = 2;
		gridBagConstraints_1.weighty = 0;
		gridBagConstraints_1.weightx = 0;
		gridBagConstraints_1.gridwidth = 2;
		gridBagConstraints_1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_1.gridy = 1;
		gridBagConstraints_1.gridx = 0;
		getContentPane().add(authPanel, gridBagConstraints_1);

		final JLabel kullaniciAdiLabel = new JLabel();
		kullaniciAdiLabel.setText("Kullanıcı Adı:");
		final GridBagConstraints gridBagConstraints_2 = new GridBagConstraints();
		gridBagConstraints_2.insets = new Insets(0, 0, 0, 0);
		gridBagConstraints_2.gridy = 1;
		gridBagConstraints_2.gridx = 1;
		authPanel.add(kullaniciAdiLabel, gridBagConstraints_2);

		kullaniciAdi = new JTextField();
		final GridBagConstraints gridBagConstraints_3 = new GridBagConstraints();
		gridBagConstraints_3.insets = new Insets(0, 65, 0, 0);
		gridBagConstraints_3.weighty = 1;
		gridBagConstraints_3.weightx = 1;
		gridBagConstraints_3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_3.gridy = 1;
		gridBagConstraints_3.gridx = 2;
		authPanel.add(kullaniciAdi, gridBagConstraints_3);

		final JLabel sifreLabel = new JLabel();
		sifreLabel.setText("Şifre:");
		final GridBagConstraints gridBagConstraints_4 = new GridBagConstraints();
		gridBagConstraints_4.insets = new Insets(0, 0, 0, 0);
		gridBagConstraints_4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_4.gridy = 2;
		gridBagConstraints_4.gridx = 1;
		authPanel.add(sifreLabel, gridBagConstraints_4);

		password = new JPasswordField();
		final GridBagConstraints gridBagConstraints_5 = new GridBagConstraints();
		// The large right inset keeps the password field narrower than the user-name field above
		// it, although both share column 2 of the panel.
		gridBagConstraints_5.insets = new Insets(5, 65, 0, 110);
		gridBagConstraints_5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_5.weighty = 1;
		gridBagConstraints_5.weightx = 1;
		gridBagConstraints_5.gridy = 2;
		gridBagConstraints_5.gridx = 2;
		authPanel.add(password, gridBagConstraints_5);

		final JCheckBox gerekliCheckBox = new JCheckBox();
		// Keeps the user-name and password fields enabled only while authentication is ticked.
		// Calling setSelected from code does not send this action event, so the initial state is
		// set separately at the end of the constructor.
		gerekliCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (gerekliCheckBox.isSelected()) {
					kullaniciAdi.setEnabled(true);
					password.setEnabled(true);
				} else {
					kullaniciAdi.setEnabled(false);
					password.setEnabled(false);
				}
			}
		});
		gerekliCheckBox.setText("Gerekli");
		final GridBagConstraints gridBagConstraints_6 = new GridBagConstraints();
		gridBagConstraints_6.insets = new Insets(0, 0, 0, 0);
		gridBagConstraints_6.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_6.gridwidth = 3;
		gridBagConstraints_6.weightx = 0;
		gridBagConstraints_6.gridy = 0;
		gridBagConstraints_6.gridx = 0;
		authPanel.add(gerekliCheckBox, gridBagConstraints_6);

		final JLabel smtpSunucusuLabel = new JLabel();
		smtpSunucusuLabel.setText("Smtp Sunucusu:");
		final GridBagConstraints gridBagConstraints_7 = new GridBagConstraints();
		gridBagConstraints_7.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints_7.ipadx = 35;
		gridBagConstraints_7.insets = new Insets(5, 10, 0, 10);
		gridBagConstraints_7.gridy = 3;
		gridBagConstraints_7.gridx = 0;
		getContentPane().add(smtpSunucusuLabel, gridBagConstraints_7);

		smtpSunucusu = new JTextField();
		final GridBagConstraints gridBagConstraints_10 = new GridBagConstraints();
		gridBagConstraints_10.insets = new Insets(5, 5, 0, 10);
		gridBagConstraints_10.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_10.ipadx = 80;
		gridBagConstraints_10.gridy = 3;
		gridBagConstraints_10.gridx = 1;
		getContentPane().add(smtpSunucusu, gridBagConstraints_10);

		final JLabel smtpPortLabel = new JLabel();
		smtpPortLabel.setText("Smtp Portu:");
		final GridBagConstraints gridBagConstraints_11 = new GridBagConstraints();
		gridBagConstraints_11.fill = GridBagConstraints.BOTH;
		gridBagConstraints_11.ipadx = 40;
		gridBagConstraints_11.insets = new Insets(5, 10, 0, 0);
		gridBagConstraints_11.ipady = -5;
		gridBagConstraints_11.gridy = 4;
		gridBagConstraints_11.gridx = 0;
		getContentPane().add(smtpPortLabel, gridBagConstraints_11);

		smtpPort = new JTextField();
		// Default port. It is replaced only when a stored port is non-null.
		smtpPort.setText("25");
		final GridBagConstraints gridBagConstraints_12 = new GridBagConstraints();
		// The 180-pixel right inset limits the port field to a short width inside the wide second
		// column.
		gridBagConstraints_12.insets = new Insets(5, 5, 0, 180);
		gridBagConstraints_12.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_12.ipadx = -10;
		gridBagConstraints_12.gridy = 4;
		gridBagConstraints_12.gridx = 1;
		getContentPane().add(smtpPort, gridBagConstraints_12);

		final JLabel recipientLabel = new JLabel();
		recipientLabel.setText("Alıcı E-Posta Adresleri:");
		final GridBagConstraints gridBagConstraints_13 = new GridBagConstraints();
		gridBagConstraints_13.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints_13.insets = new Insets(5, 0, 0, 0);
		gridBagConstraints_13.gridy = 5;
		gridBagConstraints_13.gridx = 0;
		getContentPane().add(recipientLabel, gridBagConstraints_13);

		recipientAddresses = new JTextField();
		final GridBagConstraints gridBagConstraints_14 = new GridBagConstraints();
		gridBagConstraints_14.insets = new Insets(5, 5, 0, 10);
		gridBagConstraints_14.fill = GridBagConstraints.BOTH;
		gridBagConstraints_14.gridy = 5;
		gridBagConstraints_14.gridx = 1;
		getContentPane().add(recipientAddresses, gridBagConstraints_14);

		final JLabel konuLabel = new JLabel();
		konuLabel.setText("Konu:");
		final GridBagConstraints gridBagConstraints_15 = new GridBagConstraints();
		gridBagConstraints_15.insets = new Insets(5, 10, 0, 0);
		gridBagConstraints_15.fill = GridBagConstraints.BOTH;
		gridBagConstraints_15.gridy = 6;
		gridBagConstraints_15.gridx = 0;
		getContentPane().add(konuLabel, gridBagConstraints_15);

		subject = new JTextField();
		final GridBagConstraints gridBagConstraints_16 = new GridBagConstraints();
		gridBagConstraints_16.insets = new Insets(5, 5, 0, 10);
		gridBagConstraints_16.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_16.gridy = 6;
		gridBagConstraints_16.gridx = 1;
		getContentPane().add(subject, gridBagConstraints_16);

		final JLabel mesajLabel = new JLabel();
		mesajLabel.setText("Mesaj:");
		final GridBagConstraints gridBagConstraints_17 = new GridBagConstraints();
		gridBagConstraints_17.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_17.insets = new Insets(5, 10, 0, 0);
		gridBagConstraints_17.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_17.gridy = 7;
		gridBagConstraints_17.gridx = 0;
		getContentPane().add(mesajLabel, gridBagConstraints_17);

		final JScrollPane scrollPane = new JScrollPane();
		final GridBagConstraints gridBagConstraints_18 = new GridBagConstraints();
		// On the content pane, only the message scroll pane has a vertical weight, so any spare
		// height goes to the message body.
		gridBagConstraints_18.weighty = 1;
		gridBagConstraints_18.weightx = 1;
		gridBagConstraints_18.insets = new Insets(5, 5, 0, 10);
		gridBagConstraints_18.ipady = 5;
		gridBagConstraints_18.fill = GridBagConstraints.BOTH;
		gridBagConstraints_18.gridy = 7;
		gridBagConstraints_18.gridx = 1;
		getContentPane().add(scrollPane, gridBagConstraints_18);

		mailText = new JEditorPane();
		scrollPane.setViewportView(mailText);

		final JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());
		final GridBagConstraints gridBagConstraints_19 = new GridBagConstraints();
		gridBagConstraints_19.fill = GridBagConstraints.BOTH;
		gridBagConstraints_19.ipady = 25;
		gridBagConstraints_19.weightx = 0;
		gridBagConstraints_19.weighty = 0;
		gridBagConstraints_19.gridwidth = 2;
		gridBagConstraints_19.gridy = 8;
		gridBagConstraints_19.gridx = 0;
		getContentPane().add(buttonPanel, gridBagConstraints_19);

		final JButton kaydetButton = new JButton();
		kaydetButton.addActionListener(new ActionListener() {
			// Every text field is trimmed, and an empty result is stored as null rather than an
			// empty string. For example, "  " becomes null and " 587 " becomes "587". The setters
			// run before validation, so the object passed in by the caller is already changed even
			// if the dialog stays open or is cancelled afterwards.
			public void actionPerformed(final ActionEvent e) {
				bilgiler.setKullaniciAdi( (kullaniciAdi.getText().trim().equals("")) ? null : kullaniciAdi.getText().trim() );
				bilgiler.setRecipientAddress( (recipientAddresses.getText().trim().equals("")) ? null : recipientAddresses.getText().trim() );
				bilgiler.setSmtpPort( (smtpPort.getText().trim().equals("")) ? null : smtpPort.getText().trim() );
				bilgiler.setSmtpSunucusu( (smtpSunucusu.getText().trim().equals("")) ? null : smtpSunucusu.getText().trim() );
				// The password is read as a String and stored as is, apart from the trimming.
				bilgiler.setPassword( (password.getText().trim().equals("")) ? null : password.getText().trim() );
				bilgiler.setSenderAddress( (senderAddress.getText().trim().equals("")) ? null : senderAddress.getText().trim() );
				bilgiler.setSubject( (subject.getText().trim().equals("")) ? null : subject.getText().trim() );
				bilgiler.setMailText( (mailText.getText().trim().equals("")) ? null : mailText.getText().trim() );
				// The authentication flag is saved from the checkbox whether or not user name and
				// password were filled in. Any check that depends on it happens in
				// eksikBilgileriDonder.
				if (gerekliCheckBox.isSelected()) {
					bilgiler.setSmtpAuthentication(true);
				} else {
					bilgiler.setSmtpAuthentication(false);
				}
				// A non-null array lists the missing fields. The message joins them with ", " and
				// adds the fixed suffix. For two entries A and B it reads "A, B, alanları boş
				// bırakılamaz!".
				String[] eksikler = bilgiler.eksikBilgileriDonder();
				if (eksikler != null) {
					String message = "";
					for (int i = 0; i < eksikler.length; i++) {
						message += eksikler[i] + ", ";
					}
					message += "alanları boş bırakılamaz!";
					MesajGoster(message, 0, owner);
					// Returning without dispose() keeps the dialog open with the entered values,
					// so the user can correct them and save again.
					return;
				}
				dispose();
			}
		});
		kaydetButton.setText("Kaydet");
		final GridBagConstraints gridBagConstraints_20 = new GridBagConstraints();
		buttonPanel.add(kaydetButton, gridBagConstraints_20);

		final JButton vazgecButton = new JButton();
		vazgecButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clearing bilgiler before dispose() makes getMailBilgileri return null, the same
				// as closing the window.
				bilgiler = null;
				dispose();
			}
		});
		vazgecButton.setText("Vazgeç");
		final GridBagConstraints gridBagConstraints_21 = new GridBagConstraints();
		gridBagConstraints_21.insets = new Insets(0, 10, 0, 0);
		buttonPanel.add(vazgecButton, gridBagConstraints_21);

		// Pre-filling uses the original argument and skips null values, so fields that are missing
		// in the stored settings keep their defaults. For example, the port stays "25".
		if (mailBilgileri != null) {
			if (mailBilgileri.getRecipientAddresses() != null) {
				recipientAddresses.setText(mailBilgileri.getRecipientAddresses());
			}
			if (mailBilgileri.getSmtpPort() != null) {
				smtpPort.setText(mailBilgileri.getSmtpPort());
			}
			if (mailBilgileri.getSmtpSunucusu() != null) {
				smtpSunucusu.setText(mailBilgileri.getSmtpSunucusu());
			}
			if (mailBilgileri.getSenderAddress() != null) {
				senderAddress.setText(mailBilgileri.getSenderAddress());
			}
			if (mailBilgileri.getSubject() != null) {
				subject.setText(mailBilgileri.getSubject());
			}
			if (mailBilgileri.isSmtpAuthentication()) {
				gerekliCheckBox.setSelected(true);
			}
			if (mailBilgileri.getKullaniciAdi() != null) {
				kullaniciAdi.setText(mailBilgileri.getKullaniciAdi());
			}
			if (mailBilgileri.getPassword() != null) {
				password.setText(mailBilgileri.getPassword());
			}
			if (mailBilgileri.getMailText() != null) {
				mailText.setText(mailBilgileri.getMailText());
			}
		}
		// Needed because setSelected above does not trigger the checkbox listener. Without this,
		// the login fields would start enabled even when authentication is off.
		if (!gerekliCheckBox.isSelected()) {
			kullaniciAdi.setEnabled(false);
			password.setEnabled(false);
		}
		this.setLocationRelativeTo(owner);
		// For a modal dialog, this call blocks until dispose(), so the constructor returns only
		// after a save or cancel. For a non-modal dialog, it returns at once, and getMailBilgileri
		// shows the state at the time it is called.
		setVisible(true);
	}

	/**
	 * Returns the object saved by the Kaydet button, or null if the user cancelled or closed the
	 * window. It is meaningful only once the dialog has been disposed.
	 */
	public MailBilgileri getMailBilgileri() {
		return bilgiler;
	}
	
	/**
	 * Shows a MessageWindow and returns its getSonuc value. The branch depends on whether the
	 * calling thread has an SWT Display.
	 */
	protected int MesajGoster(final String message, final int messageType, final Frame owner) {
		// A one-element array lets the anonymous Runnable store its result, because a captured
		// local variable cannot be reassigned.
		final int[] result = new int[1];
		if (Display.getCurrent() != null) {
			// asyncExec only queues the runnable and returns at once. The value returned below is
			// therefore whatever result[0] holds at that moment, and it does not wait for the
			// window. The save handler ignores the return value.
			Display.getCurrent().asyncExec(new Runnable() {
				public void run() {
					MessageWindow window = new MessageWindow(owner, messageType, message);
					result[0] = window.getSonuc();
				}
			});
			return result[0];
		} else {
			// Without an SWT Display on this thread, the window is built directly, and its
			// getSonuc is returned to the caller.
			MessageWindow window = new MessageWindow(owner, messageType, message);
			return window.getSonuc();
		}
	}
}
