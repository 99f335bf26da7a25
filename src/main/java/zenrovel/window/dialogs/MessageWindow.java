/*
 * Modal message box in three kinds, warning, information and question, that blocks its caller
 * until a button or the close box disposes it, and then reports the answer. Both constructors
 * store the message and kind, build the components through initialize, and show the dialog.
 * Because the dialog is modal, setVisible does not return until the dialog is disposed, so
 * getSonuc can be read as soon as the constructor returns. The getters create their components
 * lazily and nest them, and initialize then sets the title, icon and button texts for the kind.
 */
package zenrovel.window.dialogs;

import zenrovel.lang.Language;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/*
 * Bir mesaj kutusu gosterir.
 * 
 * @see javax.swing.JDialog
 */
public class MessageWindow extends JDialog
{
	/* Metin bicimleyicisi. */
	static SimpleAttributeSet   TEXT_ATTR = new SimpleAttributeSet ();
	 
	/**
	 * Shared grey, bold, 12-point Helvetica style for message text; append changes its foreground
	 * colour for a while and then sets it back to grey, so every dialog starts from grey.
	 */
	static
	{
	  StyleConstants.setForeground  (TEXT_ATTR, Color.gray);
	  StyleConstants.setBold        (TEXT_ATTR, true);
	  StyleConstants.setItalic      (TEXT_ATTR, false);
	  StyleConstants.setFontFamily  (TEXT_ATTR, "Helvetica");
	  StyleConstants.setFontSize    (TEXT_ATTR, 12);
	}

	private static final long serialVersionUID   = 1L;
	/* Icerik paneli. */
	private JPanel jContentPane                  = null;
	/* Mesaj icin kaydirma aracisi. */
	private JScrollPane mesajScrollPane          = null;
	/* Mesaji icin metin gosterme kutusu. */
	private JTextPane mesajPane                  = null;
	/* Sol tarafta ikon ve mesaj tipini gosterme paneli. */
	private JPanel labelPane                     = null;
	/* Ikonu gosteren etiket. */
	private JLabel iconLabel                     = null;
	/* Dugmeleri iceren panel. */
	private JPanel buttonPane                    = null;
	/* Tamam dugmesi. */
	private JButton tamamButton                  = null;
	/* Vazgec dugmesi. */
	private JButton vazgecButton                 = null;
	/* Mesaj tipini gosteren etiket. */
	private JLabel mesajTipiLabel                = null;
	/* Mesaj tipi. */
	private int mesajTipi;
	/* Uyari mesaji. */
	public static final int MESAJ_TIPI_UYARI    = 0;
	/* Bilgi mesaji. */
	public static final int MESAJ_TIPI_BILGI    = 1;
	/* Soru mesaji. */
	public static final int MESAJ_TIPI_SORU     = 2;
	/* Olumlu sonuc. */
	public static final int SONUC_OLUMLU       = 0;
	/* Olumsuz sonuc. */
	public static final int SONUC_OLUMSUZ      = 1;
	/* Gosterilecek mesaj. */
	private String message		= null;
	/* Olusacak sonuc*/
	private  int sonuc          = 1;

	/**
	 * Pencereyi gosterir. Pencere boyutu sabittir.
	 * 
	 * @param owner
	 *            pencere sahibi
	 * @param mesajTipi
	 *            gosterilecek mesailin tipi
	 * @param message
	 *            gosterilecek mesaj
	 * @see Frame
	 */
	public MessageWindow (Frame owner, final int mesajTipi, String message)
	{
		// Modal over owner, so the setVisible call at the end blocks until the dialog is disposed.
		super (owner, true);
		this.message = message;
		this.mesajTipi = mesajTipi;
		initialize ();
		// A null reference component centres the dialog on the screen.
		this.setLocationRelativeTo (null);
		this.setAlwaysOnTop (true);
		this.setVisible (true);
	}

	/**
	 * Boyutu belirtilmis olarak gosterilen pencereyi gosterir.
	 * 
	 * @param owner
	 *            pencere sahibi
	 * @param mesajTipi
	 *            gosterilecek mesailin tipi
	 * @param message
	 *            gosterilecek mesaj
	 * @param dimension
	 *            ekran boyutu
	 * @see Frame
	 */
	public MessageWindow (Frame owner, final int mesajTipi, String message, Dimension dimension)
	{
		super (owner, true);
		this.message = message;
		this.mesajTipi = mesajTipi;
		this.initialize ();
		this.setLocationRelativeTo (null);
		this.setAlwaysOnTop (true);
		// Applied after initialize, so it overrides the fixed 378 by 196 size set there; the
		// dialog still cannot be resized.
		this.setSize (dimension);
		this.setVisible (true);
	}

	/**
	 * Nitelikleri belirler.
	 * 
	 * @see Dimension
	 * @see JButton
	 * @see JLabel
	 * @see JPanel
	 */
	private void initialize ()
	{
		this.setSize (378, 196);
		// Disposing on close also ends the modal wait, and sonuc then keeps its initial value 1,
		// which is SONUC_OLUMSUZ, so closing the window counts as a negative answer.
		this.setDefaultCloseOperation (JDialog.DISPOSE_ON_CLOSE);
		this.setResizable (false);
		// Must come before the switch: the type label, icon label, text pane and buttons used
		// below are only created inside the getters reached from getJContentPane, and would still
		// be null otherwise.
		this.setContentPane (this.getJContentPane ());
		// A kind other than the three constants matches no case, which leaves the title, type
		// label and icon unset and the OK button without text.
		switch (this.mesajTipi)
		{
			// Warning and information show only the OK button, because getVazgecButton creates the
			// cancel button hidden.
			case MessageWindow.MESAJ_TIPI_UYARI:
				this.setTitle (Language.UYARI);
				this.mesajTipiLabel.setText (Language.UYARI);
				iconLabel.setIcon (new ImageIcon (this.getClass ().getResource ("/ega/images/warning.gif")));
				mesajPane.setDisabledTextColor (Color.RED);
				tamamButton.setText (Language.TAMAM);
				break ;
			case MessageWindow.MESAJ_TIPI_BILGI:
				this.setTitle (Language.BILGI);
				this.mesajTipiLabel.setText (Language.BILGI);
				iconLabel.setIcon (new ImageIcon (this.getClass ().getResource ("/ega/images/info.gif")));
				mesajPane.setDisabledTextColor (Color.black);
				tamamButton.setText (Language.TAMAM);
				break ;
			// Question relabels the buttons Yes and No and makes the cancel button visible, so the
			// user can give either SONUC_OLUMLU or SONUC_OLUMSUZ.
			case MessageWindow.MESAJ_TIPI_SORU:
				this.setTitle (Language.LUTFEN_CEVAPLAYIN);
				this.mesajTipiLabel.setText (Language.LUTFEN_CEVAPLAYIN);
				vazgecButton.setVisible (true);
				mesajPane.setDisabledTextColor (Color.black);
				iconLabel.setIcon (new ImageIcon (this.getClass ().getResource ("/ega/images/question.gif")));
				tamamButton.setText (Language.EVET);
				vazgecButton.setText (Language.HAYIR);
				vazgecButton.setVisible (true);
				break;
		}
	}

	/**
	 * Icerik panelini hazirlar.
	 * 
	 * @see GridBagLayout
	 * @see GridBagConstraints
	 * @see JScrollPane
	 * @return JPanel
	 */
	private JPanel getJContentPane ()
	{
		// Built once. All three rows sit in column 0: the type label row at gridy 0, the message
		// at gridy 1 and the buttons at gridy 2.
		if (jContentPane == null)
		{
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints ();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.insets = new Insets (2, 5, 5, 5);
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.gridy = 2;
			// ipady adds 10 pixels of height to the icon and type label row.
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints ();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.insets = new Insets (5, 5, 5, 5);
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.ipadx = 0;
			gridBagConstraints1.ipady = 10;
			gridBagConstraints1.gridy = 0;
			// Only the message row has weight 1.0 in both directions, so any extra space in the
			// dialog goes to the scroll pane.
			GridBagConstraints gridBagConstraints = new GridBagConstraints ();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.insets = new Insets (0, 5, 5, 5);
			gridBagConstraints.gridx = 0;
			jContentPane = new JPanel ();
			jContentPane.setLayout (new GridBagLayout ());
			jContentPane.setBackground (Color.white);
			jContentPane.add (this.getMesajScrollPane (), gridBagConstraints);
			jContentPane.add (this.getLabelPane (), gridBagConstraints1);
			jContentPane.add (this.getButtonPane (), gridBagConstraints2);
		}
		return jContentPane;
	}

	/**
	 * Metin gosterici icin kaydirma alaci.
	 * 
	 * @see JScrollPane
	 * @return JScrollPane
	 */
	private JScrollPane getMesajScrollPane ()
	{
		if (mesajScrollPane == null)
		{
			mesajScrollPane = new JScrollPane ();
			mesajScrollPane.setBorder (BorderFactory.createEtchedBorder (EtchedBorder.LOWERED));
			// Creating the text pane fills it with message at once, so message must already be set
			// when this runs, as the constructors ensure.
			mesajScrollPane.setViewportView (this.getMesajPane ());
		}
		return mesajScrollPane;
	}

	/**
	 * Metin gosterme kutusu.
	 * 
	 * @see JTextPane
	 * @return JTextPane
	 */
	private JTextPane getMesajPane ()
	{
		if (mesajPane == null)
		{
			mesajPane = new JTextPane ();
			mesajPane.setBorder (null);
			// Enabled but not editable, so the text can be selected and scrolled but not changed.
			mesajPane.setEnabled (true);
			mesajPane.setEditable (false);
			this.append (message, TEXT_ATTR);
			// The caret is moved to the start so a long message opens scrolled to its top, not to
			// its end.
			mesajPane.setCaretPosition (0);
		}
		return mesajPane;
	}
	
	/**
	 * append paragrapf
	 * @param str
	 * @param set
	 */
	private void append (String str, SimpleAttributeSet set) {
        try {
        	// Splits the message at '#', and the '#' signs are not shown. With exactly two pieces
        	// the first is drawn red and the second grey: "Hata#ayrinti" gives a red "Hata"
        	// followed by a grey "ayrinti". Any other count is all grey, and so is "abc#", because
        	// split drops trailing empty pieces and leaves one. The colour is changed on the
        	// shared TEXT_ATTR, which shows in the output only because the caller passes TEXT_ATTR
        	// as set.
        	String[] dizi = str.split ("#");
        	int len = dizi.length;
            for (int i = 0;  i <len; i++)
            {
                if (len == 2 && i == 0)
                	StyleConstants.setForeground (TEXT_ATTR, Color.red);
            	// Each piece is inserted at the current end of the document, so the pieces keep
            	// their order without a separator.
            	mesajPane.getDocument ().insertString (mesajPane.getDocument ().getLength (), dizi [i], set);
                // Reset after every piece, so later pieces and later dialogs start grey again.
                StyleConstants.setForeground (TEXT_ATTR, Color.gray);
            }
        }
        catch (BadLocationException badExc) {badExc.printStackTrace ();}
    }

	/**
	 * Etiketleri icerisinde barindiran panel.
	 * 
	 * @see JPanel
	 * @see GridBagConstraints
	 * @see GridBagLayout
	 * @return JPanel
	 */
	private JPanel getLabelPane ()
	{
		if (labelPane == null)
		{
			// The icon comes first at its natural size, aligned left. The type label sits in
			// column 1, takes all the extra width and stays left-aligned beside the icon.
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints ();
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			gridBagConstraints6.weightx = 0.0;
			gridBagConstraints6.insets = new Insets (0, 3, 0, 3);
			gridBagConstraints6.fill = GridBagConstraints.NONE;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints ();
			gridBagConstraints5.gridx = 1;
			gridBagConstraints5.insets = new Insets (0, 3, 0, 3);
			gridBagConstraints5.weightx = 1.0;
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			gridBagConstraints5.gridy = 0;
			mesajTipiLabel = new JLabel ();
			mesajTipiLabel.setFont (new Font ("Arial", Font.BOLD, 15));
			iconLabel = new JLabel ();
			labelPane = new JPanel ();
			labelPane.setLayout (new GridBagLayout ());
			labelPane.setBackground (Color.white);
			labelPane.add (iconLabel, gridBagConstraints6);
			labelPane.add (mesajTipiLabel, gridBagConstraints5);
		}
		return labelPane;
	}

	/**
	 * Dugmelerin toplandigi panel.
	 * 
	 * @see JPanel
	 * @see GridBagLayout
	 * @see GridBagConstraints
	 * @return JPanel
	 */
	private JPanel getButtonPane ()
	{
		if (buttonPane == null)
		{
			// Both buttons have the same horizontal weight and no fill, so each is centred in an
			// equal share of the row.
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints ();
			gridBagConstraints4.weightx = 1.0;
			gridBagConstraints4.fill = GridBagConstraints.NONE;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints ();
			gridBagConstraints3.fill = GridBagConstraints.NONE;
			gridBagConstraints3.weightx = 1.0;
			buttonPane = new JPanel ();
			buttonPane.setLayout (new GridBagLayout ());
			buttonPane.setBackground (Color.white);
			buttonPane.add (this.getTamamButton (), gridBagConstraints3);
			buttonPane.add (this.getVazgecButton (), gridBagConstraints4);
		}
		return buttonPane;
	}

	/**
	 * Tamam dugmesi. Tamam ya da Evet
	 * 
	 * @see JButton
	 * @return JButton
	 */
	private JButton getTamamButton ()
	{
		if (tamamButton == null)
		{
			tamamButton = new JButton ();
			tamamButton.addActionListener (new ActionListener ()
			{
				public void actionPerformed (ActionEvent e)
				{
					// The answer is recorded before dispose, because disposing releases the
					// blocked constructor and the caller may read getSonuc right after.
					sonuc = MessageWindow.SONUC_OLUMLU;
					MessageWindow.this.dispose ();
				}
			});
			tamamButton.setFont (new Font ("Arial", Font.BOLD, 12));
			tamamButton.setMargin (new Insets (2, 2, 2, 2));
		}
		return tamamButton;
	}

	/**
	 * Vazgec dugmesi. Vazgec ya da Hayir
	 * 
	 * @see JButton
	 * @return JButton
	 */
	private JButton getVazgecButton ()
	{
		if (vazgecButton == null)
		{
			vazgecButton = new JButton ();
			vazgecButton.addActionListener (new ActionListener ()
			{
				public void actionPerformed (ActionEvent e)
				{
					sonuc = MessageWindow.SONUC_OLUMSUZ;
					MessageWindow.this.dispose ();
				}
			});
			vazgecButton.setFont (new Font ("Arial", Font.BOLD, 12));
			// Default label; the question kind replaces it with No.
			vazgecButton.setText (Language.VAZGEC);
			vazgecButton.setMargin (new Insets (2, 2, 2, 2));
			// Hidden by default; only the question kind makes it visible.
			vazgecButton.setVisible (false);
		}
		return vazgecButton;
	}

	/**
	 * SONUC_OLUMLU only if OK or Yes was pressed; otherwise SONUC_OLUMSUZ, including when the
	 * window was closed. Meaningful once the constructor has returned.
	 */
	public int getSonuc ()
	{
		return sonuc;
	}
}
