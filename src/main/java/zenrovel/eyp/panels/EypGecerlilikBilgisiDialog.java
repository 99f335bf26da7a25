/*
 * Displays a list of package validity-check errors as styled text in a scrollable dialog. The
 * constructor stores the list, then initialize builds the component chain lazily (content pane,
 * scroll pane, inner panel, text pane) and appends a grey heading followed by one red line per
 * error. The dialog positions itself and becomes visible inside the constructor, so callers
 * receive a window that is already shown. Both attribute sets are static and shared by every
 * instance, so changing one alters the style of text appended by all later dialogs.
 */
package zenrovel.eyp.panels;

import cbddo.eYazisma.tipler.OzetDogrulamaHatasi;

import zenrovel.lang.Language;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Shows the results of the E-Yazisma package validity check
 */
public class EypGecerlilikBilgisiDialog extends JDialog {

  private static final long serialVersionUID = 1L;
  private JPanel jContentPane = null;

  private JScrollPane jScrollPane = null;
  private JTextPane jTextPane = null;
  /**
   * Errors to list, in display order. It must be non-null because initialize calls size() on it;
   * an empty list leaves only the heading.
   */
  private java.util.List<OzetDogrulamaHatasi> adimlar = null;
  /**
   * Heading style: grey, bold italic, 11 point, used once for the first line.
   */
  static SimpleAttributeSet BASLIK = new SimpleAttributeSet();

  static {
    StyleConstants.setForeground(BASLIK, Color.gray);
    StyleConstants.setBold(BASLIK, true);
    StyleConstants.setItalic(BASLIK, true);
    StyleConstants.setFontFamily(BASLIK, "Helvetica");
    StyleConstants.setFontSize(BASLIK, 11);
  }
  static SimpleAttributeSet ERROR = new SimpleAttributeSet();

  static {
    StyleConstants.setForeground(ERROR, Color.red);
    StyleConstants.setBold(ERROR, true);
    StyleConstants.setFontFamily(ERROR, "Arial");
    StyleConstants.setFontSize(ERROR, 10);
  }
  private JPanel jPanel = null;

  /**
   * Creates the dialog and shows it
   * 
   * @param owner
   */
  public EypGecerlilikBilgisiDialog(Frame owner, java.util.List<OzetDogrulamaHatasi> adimlar) {
    super(owner);
    this.adimlar = adimlar;
    this.initialize();
    // Passing null centres the dialog on the screen rather than on the owner frame.
    this.setLocationRelativeTo(null);
    this.setVisible(true);
  }

  /**
   * This method initializes this
   * 
   */
  private void initialize() {
    this.setSize(460, 331);
    this.setTitle(Language.GECERLILIK_KONTROL_SONUCLARI);
    this.setContentPane(getJContentPane());
    // The content pane must be installed first. Building it is what creates jTextPane, and append
    // reads that field directly, so an earlier append would throw a NullPointerException.
    append(Language.KONTROL_ADIMLARI +":\n", BASLIK);
    for (int i = 0; i < adimlar.size(); i++) {
      OzetDogrulamaHatasi hata = adimlar.get(i);
      // Each line is the error code's enum name, a colon and the message. For example, a code
      // named X with message Y gives the line X:Y followed by a newline.
      String mesaj = hata.getHataKodu().name() + ":" + hata.getHata() + "\n";
      this.append(mesaj, ERROR);
    }
  }

  /**
   * This method initializes jContentPane
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJContentPane() {
    if (this.jContentPane == null) {
      GridBagConstraints lowerConstraints = new GridBagConstraints();
      lowerConstraints.gridx = 0;
      lowerConstraints.anchor = GridBagConstraints.WEST;
      lowerConstraints.insets = new Insets(3, 9, 6, 3);
      lowerConstraints.gridy = 1;
      GridBagConstraints scrollConstraints = new GridBagConstraints();
      scrollConstraints.fill = GridBagConstraints.BOTH;
      scrollConstraints.gridy = 0;
      scrollConstraints.weightx = 1.0;
      scrollConstraints.weighty = 1.0;
      scrollConstraints.insets = new Insets(6, 6, 3, 6);
      scrollConstraints.gridx = 0;
      this.jContentPane = new JPanel();
      this.jContentPane.setLayout(new GridBagLayout());
      this.jContentPane.setBackground(Color.white);
      // Only the scroll pane is added. It fills row 0 and takes all extra space through its
      // weights, and its insets leave 6 pixels on top, left and right and 3 below.
      this.jContentPane.add(getJScrollPane(), scrollConstraints);
    }
    return this.jContentPane;
  }

  /**
   * This method initializes jScrollPane
   * 
   * @return javax.swing.JScrollPane
   */
  private JScrollPane getJScrollPane() {
    if (this.jScrollPane == null) {
      this.jScrollPane = new JScrollPane();
      this.jScrollPane.setFont(new Font("Dialog", Font.BOLD, 12));
      this.jScrollPane.setBackground(Color.white);
      this.jScrollPane.setViewportView(getJPanel());
      this.jScrollPane.setBorder(javax.swing.BorderFactory.createTitledBorder(null, Language.KONTROL_SONUCLARI , javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
          javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Arial", Font.BOLD, 11), Color.darkGray));
    }
    return this.jScrollPane;
  }

  private void append(String value, SimpleAttributeSet set) {
    try {
      // Inserting at the current document length always appends to the end, so lines appear in
      // call order. A BadLocationException is only printed, and that piece of text is dropped.
      this.jTextPane.getDocument().insertString(this.jTextPane.getDocument().getLength(), value, set);
    } catch (BadLocationException e) {
      e.printStackTrace();
    }
  }

  private JTextPane getJTextPane() {
    if (this.jTextPane == null) {
      this.jTextPane = new JTextPane();
      this.jTextPane.setBorder(null);
    }
    return this.jTextPane;
  }

  /**
   * This method initializes jPanel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJPanel() {
    if (this.jPanel == null) {
      this.jPanel = new JPanel();
      this.jPanel.setLayout(new BorderLayout());
      // Adding without a constraint to a BorderLayout places the text pane in the centre, so it
      // stretches to the panel's size.
      this.jPanel.add(getJTextPane());
    }
    return this.jPanel;
  }



}
