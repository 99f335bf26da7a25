/*
 * Shows a PIN entry dialog with a certificate owner line, a password field, a ten-button digit
 * keypad and buttons to confirm, cancel, delete a digit or run SertifikaSecimEkrani again. The
 * constructor builds the components, fills the owner label, indexes the digit buttons, centers the
 * dialog and shows it. Each digit button appends its own label, so the keypad can be shuffled or
 * restored just by moving buttons between gridPanel and zeroPanel. The outcome goes into the
 * static value, which callers read through getSifre() once the dialog has closed.
 */
package pritevel.dialogs;

import pritevel.PriteVelApplet;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class PinDialogGui4 extends Dialog {
	/**
	 * Static, so one value is shared by every instance. The constructor resets it to an empty
	 * string. Enter and Tamam store the typed PIN, and Vazgeç stores "usercanceled".
	 */
	private static String value = "";

	private PriteVelApplet applet = null;

	private Frame owner = null;
	private JCheckBox shuffleCheckBox;
	/**
	 * Fixed order 1 to 9 then 0; whichever button lands at index 9 after shuffling goes into
	 * zeroPanel.
	 */
	private ArrayList<JButton> numberButtons;
	/**
	 * gridPanel is a 3x3 GridLayout for nine digit buttons, and zeroPanel holds the remaining one
	 * below it.
	 */
	private JPanel gridPanel;
	private JPanel zeroPanel;

	private static final int BTN_W = 60;
	private static final int BTN_H = 30;
	private static final int BTN_GAP = 6;

	private javax.swing.JButton jButton1;
	private javax.swing.JButton jButton10;
	private javax.swing.JButton jButton11;
	private javax.swing.JButton jButton12;
	private javax.swing.JButton jButton13;
	private javax.swing.JButton jButton14; // Sil
	private javax.swing.JButton jButton2;
	private javax.swing.JButton jButton3; // Ara
	private javax.swing.JButton jButton4;
	private javax.swing.JButton jButton5;
	private javax.swing.JButton jButton6;
	private javax.swing.JButton jButton7;
	private javax.swing.JButton jButton8;
	private javax.swing.JButton jButton9;
	private javax.swing.JLabel jLabel1; // E-Imza PIN
	private javax.swing.JLabel jLabel2; // Sertifika sahibi
	private javax.swing.JLabel jLabel3; // Secili Sertifika
	private javax.swing.JPasswordField jPasswordField1;

	// ==============================
	// CONSTRUCTOR
	// ==============================
	public PinDialogGui4(PriteVelApplet applet, Frame parent, boolean modal) {
		super(parent, modal);
		value = "";
		this.owner = parent;
		this.applet = applet;

		// Must come first: the later steps use jLabel2, the digit buttons and jPasswordField1,
		// which are created here.
		initComponents();

		ImageIcon icon = new ImageIcon(getClass().getResource("/pritevel/resources/logo_ega.png"));
		setIconImage(icon.getImage());

		setTitle("Pin Giriş");
		setupCertificateInfo();
		initializeNumberButtons();
		centerOnScreen();

		setFocusableWindowState(true);
		// Once the dialog is shown, a one-shot 50 ms Swing timer raises it and asks for focus on
		// the PIN field.
		addComponentListener(new ComponentAdapter() {

			@Override
			public void componentShown(ComponentEvent e) {
				Timer t = new Timer(50, evt -> {
					toFront();
					jPasswordField1.requestFocus();
				});
				t.setRepeats(false);
				t.start();
			}
		});

		// For a modal dialog this call blocks until the dialog is hidden or disposed. The
		// constructor therefore returns only after Enter, a button or the close box has ended it.
		setVisible(true);
		toFront();
	}

	/**
	 * pack() runs first so the final size is used. The location comes from integer halves: a
	 * 1366x768 screen and a 260x420 dialog give (553, 174).
	 */
	private void centerOnScreen() {
		pack();
		Dimension d = getSize();
		Toolkit tk = getToolkit();
		Dimension d2 = tk.getScreenSize();
		setLocation((d2.width / 2) - (d.width / 2), (d2.height / 2) - (d.height / 2));
	}

	/**
	 * With no certificate set, SertifikaSecimEkrani is opened modally first. The label is filled
	 * only if getAkilliKart() is then non-null, and otherwise it stays blank.
	 */
	private void setupCertificateInfo() {
		if (applet.imzaciSertifikasi != null) {
			jLabel2.setText(applet.imzaciSertifikasi.sahibiAl());
		} else {
			SertifikaSecimEkrani secimEkrani = new SertifikaSecimEkrani(applet, owner, true);
			if (secimEkrani.getAkilliKart() != null) {
				jLabel2.setText(applet.imzaciSertifikasi.sahibiAl());
			}
		}
	}

	/**
	 * Must match initComponents: index i holds the button labelled i+1 for i from 0 to 8, and
	 * index 9 holds the one labelled 0.
	 */
	private void initializeNumberButtons() {
		numberButtons = new ArrayList<>();
		// Orijinal sıra: 1-9 (ilk 9), 0 ayrı
		numberButtons.add(jButton4); // [0] 1
		numberButtons.add(jButton6); // [1] 2
		numberButtons.add(jButton5); // [2] 3
		numberButtons.add(jButton7); // [3] 4
		numberButtons.add(jButton8); // [4] 5
		numberButtons.add(jButton11); // [5] 6
		numberButtons.add(jButton13); // [6] 7
		numberButtons.add(jButton12); // [7] 8
		numberButtons.add(jButton9); // [8] 9
		numberButtons.add(jButton10); // [9] 0
	}

	// Karıştır: seçili olunca numpadı karıştır, seçili değilken eski haline döndür
	private void shuffleNumbers() {
		// Shuffles a copy, so numberButtons keeps its fixed order for later calls. GridLayout
		// fills row by row, so shuffled[0..8] run left to right from the top, and shuffled[9] sits
		// alone below. For example, if 0 lands at index 4 it is the grid's centre key.
		ArrayList<JButton> shuffled = new ArrayList<>(numberButtons);
		Collections.shuffle(shuffled);

		gridPanel.removeAll();
		for (int i = 0; i < 9; i++) {
			gridPanel.add(shuffled.get(i));
		}
		zeroPanel.removeAll();
		zeroPanel.add(shuffled.get(9));
		// Both panels changed children, so they are laid out and repainted again; without this the
		// old arrangement stays on screen.
		gridPanel.revalidate();
		gridPanel.repaint();
		zeroPanel.revalidate();
		zeroPanel.repaint();
		jPasswordField1.grabFocus();
	}

	/**
	 * Puts the buttons back as 1 2 3 / 4 5 6 / 7 8 9 with 0 below, the same order initComponents
	 * uses.
	 */
	private void resetNumbers() {
		// Orijinal yerleşimi geri yükle: 1-9 grid, 0 ayrı
		gridPanel.removeAll();
		gridPanel.add(jButton4);
		gridPanel.add(jButton6);
		gridPanel.add(jButton5);
		gridPanel.add(jButton7);
		gridPanel.add(jButton8);
		gridPanel.add(jButton11);
		gridPanel.add(jButton13);
		gridPanel.add(jButton12);
		gridPanel.add(jButton9);
		zeroPanel.removeAll();
		zeroPanel.add(jButton10);
		gridPanel.revalidate();
		gridPanel.repaint();
		zeroPanel.revalidate();
		zeroPanel.repaint();
		jPasswordField1.grabFocus();
	}


	/**
	 * Removes every existing action listener and adds one that appends the button's current text
	 * to the PIN field.
	 */
	private void updateButtonActionListener(JButton button) {
		ActionListener[] actionListeners = button.getActionListeners();
		for (ActionListener al : actionListeners) {
			button.removeActionListener(al);
		}

		button.addActionListener(e -> appendToPassword(button.getText()));
	}

	/**
	 * Setting the preferred, minimum and maximum size alike pins each digit button to BTN_W x
	 * BTN_H (60x30). The zero margins leave room for the label.
	 */
	private JButton createNumButton(String label) {
		JButton btn = new JButton(label);
		btn.setFont(new Font("Tahoma", Font.PLAIN, 13));
		Dimension d = new Dimension(BTN_W, BTN_H);
		btn.setPreferredSize(d);
		btn.setMinimumSize(d);
		btn.setMaximumSize(d);
		btn.setMargin(new Insets(0, 0, 0, 0));
		return btn;
	}

	private JButton createActionButton(String label, int w, int h) {
		JButton btn = new JButton(label);
		btn.setFont(new Font("Tahoma", Font.PLAIN, 12));
		Dimension d = new Dimension(w, h);
		btn.setPreferredSize(d);
		btn.setMinimumSize(d);
		btn.setMaximumSize(d);
		btn.setMargin(new Insets(2, 4, 2, 4));
		return btn;
	}

	// ==============================
	// INIT COMPONENTS
	// ==============================
	private void initComponents() {

		// ── PIN alanı ──
		jPasswordField1 = new javax.swing.JPasswordField();
		jPasswordField1.setFont(new Font("Tahoma", Font.PLAIN, 14));
		jPasswordField1.setHorizontalAlignment(SwingConstants.CENTER);
		// Pressing Enter in the field fires this action: the typed characters go into value and
		// the dialog is disposed, as with Tamam.
		jPasswordField1.addActionListener(e -> {
			value = new String(jPasswordField1.getPassword());
			dispose();
		});

		// ── Sayı butonları ──
		jButton4 = createNumButton("1"); // 1
		jButton6 = createNumButton("2"); // 2
		jButton5 = createNumButton("3"); // 3
		jButton7 = createNumButton("4"); // 4
		jButton8 = createNumButton("5"); // 5
		jButton11 = createNumButton("6"); // 6
		jButton13 = createNumButton("7"); // 7
		jButton12 = createNumButton("8"); // 8
		jButton9 = createNumButton("9"); // 9
		jButton10 = createNumButton("0"); // 0

		// Sayı buton listener'ları
		jButton4.addActionListener(e -> appendToPassword(jButton4.getText()));
		jButton6.addActionListener(e -> appendToPassword(jButton6.getText()));
		jButton5.addActionListener(e -> appendToPassword(jButton5.getText()));
		jButton7.addActionListener(e -> appendToPassword(jButton7.getText()));
		jButton8.addActionListener(e -> appendToPassword(jButton8.getText()));
		jButton11.addActionListener(e -> appendToPassword(jButton11.getText()));
		jButton13.addActionListener(e -> appendToPassword(jButton13.getText()));
		jButton12.addActionListener(e -> appendToPassword(jButton12.getText()));
		jButton9.addActionListener(e -> appendToPassword(jButton9.getText()));
		jButton10.addActionListener(e -> appendToPassword(jButton10.getText()));

		// ── Alt butonlar ──
		jButton1 = createActionButton("Tamam", 80, 28);
		jButton1.addActionListener(e -> {
			value = new String(jPasswordField1.getPassword());
			dispose();
		});

		jButton2 = createActionButton("Vazgeç", 80, 28);
		jButton2.addActionListener(e -> {
			value = "usercanceled";
			dispose();
		});

		jButton3 = createActionButton("Ara", 60, 28);
		// Runs SertifikaSecimEkrani modally; jLabel2 is refreshed from applet.imzaciSertifikasi
		// only when getAkilliKart() is non-null.
		jButton3.addActionListener(e -> {
			SertifikaSecimEkrani secimEkrani = new SertifikaSecimEkrani(applet, owner, true);
			if (secimEkrani.getAkilliKart() != null) {
				jLabel2.setText(applet.imzaciSertifikasi.sahibiAl());
			}
		});

		jButton14 = createActionButton("Sil", 60, 28);
		jButton14.addActionListener(e -> deleteLastChar());

		// ── Etiketler ──
		jLabel1 = new javax.swing.JLabel("E-İmza PIN");
		jLabel1.setFont(new Font("Tahoma", Font.BOLD, 14));
		jLabel1.setForeground(java.awt.Color.WHITE);
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);

		jLabel2 = new javax.swing.JLabel(" ");
		jLabel2.setFont(new Font("Tahoma", Font.BOLD, 11));
		jLabel2.setForeground(new java.awt.Color(0, 255, 255));
		jLabel2.setBorder(BorderFactory.createEtchedBorder());

		jLabel3 = new javax.swing.JLabel("Seçili Sertifika");
		jLabel3.setFont(new Font("Tahoma", Font.BOLD, 14));
		jLabel3.setForeground(java.awt.Color.WHITE);
		jLabel3.setHorizontalAlignment(SwingConstants.CENTER);

		// ── Karıştır onay kutusu ──
		shuffleCheckBox = new JCheckBox("Karıştır");
		shuffleCheckBox.setFont(new Font("Tahoma", Font.PLAIN, 11));
		shuffleCheckBox.setForeground(java.awt.Color.WHITE);
		shuffleCheckBox.setOpaque(false);
		// Each click that selects the box makes a new random order, and clearing it restores the
		// fixed order.
		shuffleCheckBox.addActionListener(e -> {
			if (shuffleCheckBox.isSelected()) {
				shuffleNumbers();
			} else {
				resetNumbers();
			}
		});

		// ── Numpad paneli (3x3 grid + 0) ──
		gridPanel = new JPanel(new GridLayout(3, 3, BTN_GAP, BTN_GAP));
		gridPanel.setOpaque(false);
		gridPanel.add(jButton4);
		gridPanel.add(jButton6);
		gridPanel.add(jButton5);
		gridPanel.add(jButton7);
		gridPanel.add(jButton8);
		gridPanel.add(jButton11);
		gridPanel.add(jButton13);
		gridPanel.add(jButton12);
		gridPanel.add(jButton9);

		zeroPanel = new JPanel();
		zeroPanel.setOpaque(false);
		zeroPanel.add(jButton10);

		// Stacks gridPanel above zeroPanel with BTN_GAP pixels between them, matching the spacing
		// inside the grid.
		JPanel numpadPanel = new JPanel(new GridBagLayout());
		numpadPanel.setOpaque(false);
		GridBagConstraints nc = new GridBagConstraints();
		nc.gridx = 0;
		nc.gridy = 0;
		nc.fill = GridBagConstraints.HORIZONTAL;
		nc.weightx = 1.0;
		nc.insets = new Insets(0, 0, BTN_GAP, 0);
		numpadPanel.add(gridPanel, nc);
		nc.gridy = 1;
		nc.insets = new Insets(0, 0, 0, 0);
		numpadPanel.add(zeroPanel, nc);

		// ── Dialog ayarları ──
		setAlwaysOnTop(true);
		setBackground(new java.awt.Color(44, 54, 63));
		setResizable(false);
		setFocusable(true);
		setFocusableWindowState(true);
		if (System.getProperty("os.name").toLowerCase().contains("mac")) {
			System.setProperty("apple.awt.application.name", "Pin Giriş");
		}

		// Closing the window hides and disposes the dialog without writing value, so getSifre()
		// returns what value already held, normally the constructor's empty string.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				closeDialog(evt);
			}
		});

		// ── Layout ──
		setLayout(new GridBagLayout());
		// One constraints object is reused for every cell, so each add first resets the fields the
		// previous add changed. Otherwise a stale gridx, fill, anchor or weightx carries into the
		// next cell.
		GridBagConstraints c = new GridBagConstraints();
		int PAD = 10;

		// Satır 0: "Seçili Sertifika" başlığı — tam genişlik
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.insets = new Insets(PAD, PAD, 4, PAD);
		add(jLabel3, c);

		// Satır 1: Sertifika adı (sol, geniş) + Ara butonu (sağ, küçük)
		c.gridy = 1;
		c.gridwidth = 1;
		c.insets = new Insets(0, PAD, 4, 4);
		add(jLabel2, c);

		// Column 1 gets weightx 0 and no fill, so the button keeps its fixed size at the right
		// edge while column 0 takes the spare width.
		c.gridx = 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(0, 0, 4, PAD);
		add(jButton3, c);

		// Satır 2: "E-İmza PIN" başlığı — tam genişlik
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(4, PAD, 4, PAD);
		add(jLabel1, c);

		// Satır 3: PIN alanı (sol, geniş) + Sil butonu (sağ, küçük)
		c.gridy = 3;
		c.gridwidth = 1;
		c.insets = new Insets(0, PAD, 6, 4);
		add(jPasswordField1, c);

		c.gridx = 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(0, 0, 6, PAD);
		add(jButton14, c);

		// Satır 4: Numpad — tam genişlik, ortalı
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 2;
		// No fill and a centered anchor keep the keypad at the width of its fixed-size buttons
		// instead of stretching with the dialog.
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 0;
		c.insets = new Insets(0, PAD, 6, PAD);
		add(numpadPanel, c);

		// Satır 5: Tamam — Karıştır — Vazgeç
		JPanel bottomPanel = new JPanel();
		bottomPanel.setOpaque(false);
		bottomPanel.add(jButton1);
		bottomPanel.add(Box.createHorizontalStrut(8));
		bottomPanel.add(shuffleCheckBox);
		bottomPanel.add(Box.createHorizontalStrut(8));
		bottomPanel.add(jButton2);

		c.gridy = 5;
		c.insets = new Insets(0, PAD, PAD, PAD);
		add(bottomPanel, c);

		// Erişilebilirlik isimleri
		jPasswordField1.getAccessibleContext().setAccessibleName("password");
		jLabel3.getAccessibleContext().setAccessibleName("lblSeciliSertifika");
	}

	// ── Yardımcı metodlar ──
	private void appendToPassword(String text) {
		jPasswordField1.setText(jPasswordField1.getText() + text);
		jPasswordField1.grabFocus();
		jPasswordField1.setSelectionEnd(jPasswordField1.getText().length());
	}

	/**
	 * "127" becomes "12". An empty field is left unchanged, but the field still gets focus back.
	 */
	private void deleteLastChar() {
		String text = jPasswordField1.getText();
		if (text.length() > 0) {
			jPasswordField1.setText(text.substring(0, text.length() - 1));
		}
		jPasswordField1.grabFocus();
		jPasswordField1.setSelectionEnd(jPasswordField1.getText().length());
	}

	private void closeDialog(java.awt.event.WindowEvent evt) {
		setVisible(false);
		dispose();
	}

	/**
	 * Loads the image on every paint and stretches it to the dialog's current size. It is drawn
	 * before super.paint, so the components appear on top of it.
	 */
	@Override
	public void paint(Graphics g) {
		ImageIcon icon = new ImageIcon(getClass().getResource("/pritevel/resources/bi_circuit.png"));
		Image backgroundImage = icon.getImage();
		g.drawImage(backgroundImage, 0, 0, getWidth(), getHeight(), this);
		super.paint(g);
	}

	/**
	 * For an Escape key event it empties value and disposes the dialog; any other key is ignored.
	 */
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			value = "";
			dispose();
		}
	}

	/**
	 * Returns the shared static value, so it reflects the latest write by any instance.
	 */
	public String getSifre() {
		return value;
	}
}
