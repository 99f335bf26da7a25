/*
 * Asks for the ID card PIN in a dialog that shows the signer certificate's owner taken from the
 * applet. The PIN can be typed, entered with an on-screen keypad whose digit order may be
 * shuffled, or cut back one character with the delete button. OK or Enter copies the field into
 * sifre and disposes the dialog. Cancel clears sifre and disposes it. When modal, the constructor
 * blocks until the dialog closes, after which callers read getSifre.
 */
package galsanor.dialogs;

import galsanor.EgaEkkApplet;
import galsanor.lang.Language;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

/*
 * Kimlik karti sifresinin girildigi pencere. Sertifika karttan okunur. Vazgec ile ya da pencere
 * kapatilirsa sifre bos doner, karta sifre gonderilmez.
 */
public class PinDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	private EgaEkkApplet applet = null;
	/**
	 * Starts empty, so closing the window with the frame button also leaves an empty PIN.
	 */
	private String sifre = "";

	private JLabel sertifikaLabel = null;
	private JPasswordField sifreField = null;
	private JPanel numaraPanel = null;
	private List<JButton> numaraDugmeleri = new ArrayList<JButton>();

	public PinDialog (EgaEkkApplet applet, Frame owner, boolean modal)
	{
		// If modal is true, setVisible at the end blocks and the constructor returns only after
		// tamam or cancel disposes the dialog; if false, getSifre may be read before any input.
		super (owner, modal);
		this.applet = applet;
		this.initialize ();
		// Runs after initialize because it writes into sertifikaLabel, which initialize creates.
		this.sertifikaBilgisiniGoster ();
		this.pack ();
		this.setLocationRelativeTo (null);
		this.setAlwaysOnTop (true);
		this.setVisible (true);
	}

	private void initialize ()
	{
		this.setTitle (Language.SIFRE_EKRANI);
		this.setResizable (false);
		this.setDefaultCloseOperation (DISPOSE_ON_CLOSE);

		sertifikaLabel = new JLabel (" ");
		sertifikaLabel.setFont (new Font ("Tahoma", Font.BOLD, 11));
		sertifikaLabel.setBorder (BorderFactory.createEtchedBorder ());
		JPanel sertifikaPanel = new JPanel (new BorderLayout (4, 4));
		sertifikaPanel.setBorder (BorderFactory.createTitledBorder (Language.IMZACI_SERTIFIKASI));
		sertifikaPanel.add (sertifikaLabel, BorderLayout.CENTER);

		sifreField = new JPasswordField (12);
		sifreField.setFont (new Font ("Tahoma", Font.PLAIN, 14));
		sifreField.setHorizontalAlignment (SwingConstants.CENTER);
		// Pressing Enter in the field accepts the PIN just as the OK button does.
		sifreField.addActionListener (e -> this.tamam ());
		JButton silButton = new JButton (Language.SIL);
		// Removes only the last character. On an empty field it changes nothing and only puts the
		// focus back.
		silButton.addActionListener (e -> {
			String metin = new String (sifreField.getPassword ());
			if (metin.length () > 0)
				sifreField.setText (metin.substring (0, metin.length () - 1));
			sifreField.requestFocusInWindow ();
		});
		JPanel sifrePanel = new JPanel (new BorderLayout (4, 4));
		sifrePanel.setBorder (BorderFactory.createTitledBorder (Language.KART_SIFRESI));
		sifrePanel.add (sifreField, BorderLayout.CENTER);
		sifrePanel.add (silButton, BorderLayout.EAST);

		for (int i = 0; i < 10; i++)
		{
			// For i = 0..9, (i + 1) % 10 gives the labels 1 to 9 and then 0, so 0 is the last
			// button in the list.
			final JButton dugme = new JButton (String.valueOf ((i + 1) % 10));
			dugme.addActionListener (e -> {
				sifreField.setText (new String (sifreField.getPassword ()) + dugme.getText ());
				sifreField.requestFocusInWindow ();
			});
			numaraDugmeleri.add (dugme);
		}
		// A 4x3 grid: nine digits fill three rows, and the last row holds a blank, the 0 and an
		// empty cell.
		numaraPanel = new JPanel (new GridLayout (4, 3, 6, 6));
		this.numaralariYerlestir (numaraDugmeleri);

		final JCheckBox karistirCheckBox = new JCheckBox (Language.KARISTIR);
		karistirCheckBox.addActionListener (e -> {
			// Rearranges a copy, so numaraDugmeleri keeps the 1-9,0 order; clearing the box
			// therefore puts the ordered keypad back.
			List<JButton> dugmeler = new ArrayList<JButton> (numaraDugmeleri);
			if (karistirCheckBox.isSelected ())
				Collections.shuffle (dugmeler);
			this.numaralariYerlestir (dugmeler);
		});
		JButton tamamButton = new JButton (Language.TAMAM);
		tamamButton.addActionListener (e -> this.tamam ());
		JButton vazgecButton = new JButton (Language.VAZGEC);
		vazgecButton.addActionListener (e -> {
			sifre = "";
			this.dispose ();
		});
		JPanel dugmePanel = new JPanel ();
		dugmePanel.add (tamamButton);
		dugmePanel.add (karistirCheckBox);
		dugmePanel.add (vazgecButton);

		JPanel icerik = new JPanel (new BorderLayout (6, 6));
		icerik.setBorder (BorderFactory.createEmptyBorder (8, 8, 8, 8));
		JPanel ust = new JPanel (new GridLayout (2, 1, 4, 4));
		ust.add (sertifikaPanel);
		ust.add (sifrePanel);
		icerik.add (ust, BorderLayout.NORTH);
		icerik.add (numaraPanel, BorderLayout.CENTER);
		icerik.add (dugmePanel, BorderLayout.SOUTH);
		this.setContentPane (icerik);
	}

	private void numaralariYerlestir (List<JButton> dugmeler)
	{
		// Clears the panel first because the same ten buttons are re-added each time the order
		// changes.
		numaraPanel.removeAll ();
		for (int i = 0; i < 9; i++)
			numaraPanel.add (dugmeler.get (i));
		// The empty label fills the first cell of the fourth row, so the tenth button lands in its
		// middle.
		numaraPanel.add (new JLabel ());
		numaraPanel.add (dugmeler.get (9));
		numaraPanel.revalidate ();
		numaraPanel.repaint ();
	}

	private void sertifikaBilgisiniGoster ()
	{
		// Without a signer certificate on the applet, the label keeps the single space set in
		// initialize.
		if (applet.imzaciSertifikasi != null)
			sertifikaLabel.setText (applet.imzaciSertifikasi.sahibiAl ());
	}

	private void tamam ()
	{
		// getPassword returns a char array; it is turned into a String here and kept in sifre for
		// getSifre.
		sifre = new String (sifreField.getPassword ());
		this.dispose ();
	}

	public String getSifre ()
	{
		return sifre;
	}
}
