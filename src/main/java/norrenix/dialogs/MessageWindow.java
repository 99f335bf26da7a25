/*
 * Shows a fixed-size dialog with an icon, a caption, a read-only message and one or two buttons,
 * and records which button closed it. A constructor stores the message and type, then calls
 * initialize. initialize creates every component through the lazy getters reached from
 * getJContentPane, then styles them for the type. The first button stores SONUC_OLUMLU and the
 * second SONUC_OLUMSUZ before disposing, and getSonuc returns that value. All instances share the
 * static TEXT_ATTR, whose colour append changes while inserting text.
 */
package norrenix.dialogs;

import norrenix.lang.Language;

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
public class MessageWindow extends EscapeDialog
{
	/* Metin bicimleyicisi. */
	static SimpleAttributeSet   TEXT_ATTR = new SimpleAttributeSet ();
	 
	/**
	 * Builds the attribute set every instance uses for message text: grey, bold, 12 point. append
	 * switches its foreground to red and back to grey, so once an append has finished it is grey
	 * again.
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
	 * @see EscapeDialog
	 */
	public MessageWindow (Frame owner, final int mesajTipi, String message)
	{
		super (owner, true);
		this.message = message;
		this.mesajTipi = mesajTipi;
		initialize ();
		// Passing null centres the window on the screen, using the 378x196 size that initialize
		// set.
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
	 * @see EscapeDialog
	 */
	public MessageWindow (Frame owner, final int mesajTipi, String message, Dimension dimension)
	{
		super (owner, true);
		this.message = message;
		this.mesajTipi = mesajTipi;
		this.initialize ();
		this.setLocationRelativeTo (null);
		this.setAlwaysOnTop (true);
		// Replaces the 378x196 size from initialize. The location was already computed from that
		// default size, so only the top-left corner stays where centring put it.
		this.setSize (dimension);
		this.setVisible (true);
	}

	/**
	 * Nitelikleri belirler.
	 * 
	 * @see Dimension
	 * @see EscapeDialog
	 * @see JButton
	 * @see JLabel
	 * @see JPanel
	 */
	private void initialize ()
	{
		this.setSize (378, 196);
		// Closing from the title bar disposes the dialog without touching sonuc, so getSonuc then
		// reports SONUC_OLUMSUZ, its starting value of 1.
		this.setDefaultCloseOperation (JDialog.DISPOSE_ON_CLOSE);
		this.setResizable (false);
		// Must run before the switch: getJContentPane is what creates mesajTipiLabel, iconLabel,
		// mesajPane and both buttons, and the switch dereferences all of them.
		this.setContentPane (this.getJContentPane ());
		// A type other than 0, 1 or 2 matches no case, leaving the title, caption and icon unset
		// and the first button without text.
		switch (this.mesajTipi)
		{
			case MessageWindow.MESAJ_TIPI_UYARI:
				this.setTitle (Language.UYARI);
				this.mesajTipiLabel.setText (Language.UYARI);
				// Icons are loaded by absolute classpath path; getResource returns null when the
				// file is not packaged there.
				iconLabel.setIcon (new ImageIcon (this.getClass ().getResource ("/norrenix/resources/warning.gif")));
				mesajPane.setDisabledTextColor (Color.RED);
				tamamButton.setText (Language.TAMAM);
				break ;
			case MessageWindow.MESAJ_TIPI_BILGI:
				this.setTitle (Language.BILGI);
				this.mesajTipiLabel.setText (Language.BILGI);
				iconLabel.setIcon (new ImageIcon (this.getClass ().getResource ("/norrenix/resources/info.gif")));
				mesajPane.setDisabledTextColor (Color.black);
				tamamButton.setText (Language.TAMAM);
				break ;
			case MessageWindow.MESAJ_TIPI_SORU:
				this.setTitle (Language.LUTFEN_CEVAPLAYIN);
				this.mesajTipiLabel.setText (Language.LUTFEN_CEVAPLAYIN);
				// Only the question type reveals the second button, which getVazgecButton creates
				// hidden.
				vazgecButton.setVisible (true);
				mesajPane.setDisabledTextColor (Color.black);
				iconLabel.setIcon (new ImageIcon (this.getClass ().getResource ("/norrenix/resources/question.gif")));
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
		if (jContentPane == null)
		{
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints ();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.insets = new Insets (2, 5, 5, 5);
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.gridy = 2;
			// Row 0, the label pane; ipady of 10 adds 10 pixels to its preferred height.
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints ();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.insets = new Insets (5, 5, 5, 5);
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.ipadx = 0;
			gridBagConstraints1.ipady = 10;
			gridBagConstraints1.gridy = 0;
			// Constraints for the message scroll pane in row 1. Weights of 1 on both axes with
			// BOTH fill give it all extra width and height, while rows 0 and 2 keep their
			// preferred heights.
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
			// The add order does not set placement; gridy puts the label pane on top, the message
			// in the middle and the buttons at the bottom.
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
			// Calling getMesajPane here creates the text pane and inserts the message into it.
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
			// Enabled but not editable, so the text can be selected but not changed.
			mesajPane.setEnabled (true);
			mesajPane.setEditable (false);
			// Must follow the assignment above, because append writes through the mesajPane field.
			// A null message makes the split in append throw a NullPointerException, which append
			// does not catch.
			this.append (message, TEXT_ATTR);
			// Puts the caret at the start so the scroll pane opens at the beginning of a long
			// message.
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
        	// Splits on '#', which is dropped; the parts are inserted one after another with no
        	// separator. Exactly two parts give a red first part: "Title#details" shows red
        	// "Title" then grey "details". One part, or three or more, are all grey. Because split
        	// drops trailing empty strings, "text#" is a single grey part.
        	String[] dizi = str.split ("#");
        	int len = dizi.length;
            for (int i = 0;  i <len; i++)
            {
                if (len == 2 && i == 0)
                	StyleConstants.setForeground (TEXT_ATTR, Color.red);
            	mesajPane.getDocument ().insertString (mesajPane.getDocument ().getLength (), dizi [i], set);
                // Reset after every part, so only the first of two parts is red and later parts
                // and later windows get grey.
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
			// Icon constraints: gridx stays relative and the icon is added first, so it takes
			// column 0 at its natural size, anchored west.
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
			// These labels are created only here, so initialize can set their text and icon only
			// after getLabelPane has run.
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
			// Both buttons get weightx 1 and no fill, so spare width is split evenly and each
			// button sits centred in its half at its preferred size. GridBagLayout skips invisible
			// components, so when the second button is hidden the first is centred alone.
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
					// Records the positive result before disposing; the button's text is set later
					// by initialize according to the type.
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
					// Records the negative result, the same value sonuc starts with, so getSonuc
					// cannot tell this button from closing the window.
					sonuc = MessageWindow.SONUC_OLUMSUZ;
					MessageWindow.this.dispose ();
				}
			});
			vazgecButton.setFont (new Font ("Arial", Font.BOLD, 12));
			vazgecButton.setText (Language.VAZGEC);
			vazgecButton.setMargin (new Insets (2, 2, 2, 2));
			vazgecButton.setVisible (false);
		}
		return vazgecButton;
	}

	/**
	 * Returns 0 only after the first button was pressed, otherwise 1; read it after the dialog has
	 * been disposed.
	 */
	public int getSonuc ()
	{
		return sonuc;
	}
}
