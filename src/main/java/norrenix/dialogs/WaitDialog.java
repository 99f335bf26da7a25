package norrenix.dialogs;

import norrenix.lang.Language;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Kýsa iþlemler için beklemeyi saðlayan dialog formu <br>
 * Thread iþ teslim edilir ve dialog bu iþ bitene kadar açýk kalýr <br>
 * Ýþ bittiðinde dialog kendiliðinden kapanýr<br>
 * Ýþ Sonucu ise getSonuc metodu ile alýnýr
 */
public class WaitDialog extends JDialog {

	/**
	 * Undecorated dialog shown while a given Thread's work runs. It closes itself when the work
	 * ends, and getSonuc() reports whether the work threw.
	 */
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JPanel iconPanel = null;
	private ImageIcon wait = null;
	private JLabel bilgiLabel = null;
	private JLabel infoIconLabel = null;
	private String message = null;
	private Thread workingThread = null;
	/**
	 * Ýþ olumlu ilerledi
	 */
	public static final int SONUC_OLUMLU = 0;
	/**
	 * Ýþ olumsuz sonuçlandý
	 */
	public static final int SONUC_OLUMSUZ = 1;

	/**
	 * Sonuç
	 */
	private int sonuc = SONUC_OLUMSUZ;

	/**
	 * Wait Dialog Constructor
	 * @param parent Parent Frame
	 * @param bilgiMesaji Kullanýcý arayüzüne gösterilecek açýklama
	 * @param workingThread Yapýlacak iþ parçacýðý
	 */
	public WaitDialog(Frame parent, String bilgiMesaji, Thread workingThread) {
		super(parent);
		this.setTitle(Language.LUTFEN_BEKLEYINIZ);
		this.workingThread = workingThread;
		this.message = bilgiMesaji;
		// The icon must be loaded before initialize() makes the dialog visible, because the icon
		// panel's paint reads it.
		wait = new ImageIcon(
				getClass().getResource("/norrenix/resources/wait.gif"));

		initialize();

		// sonuc becomes SONUC_OLUMLU only if run() and join() both return without an Exception.
		// Any Exception sets SONUC_OLUMSUZ. Either way the dialog is disposed.
		final SecondaryLoop bekleme = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		Thread waitingThread = new Thread() {
			public void run() {
				try {
					workingThread.run();
					workingThread.join();

					sonuc = SONUC_OLUMLU;
					dispose();

				} catch (Exception ex) {
					sonuc = SONUC_OLUMSUZ;
					dispose();

				} finally {
					bekleme.exit();
				}
			}
		};
		// The work runs on its own thread while the caller waits in a secondary event loop, so the
		// dialog paints even when built on the event thread; the constructor still returns only
		// after the work and dispose() have finished.
		waitingThread.start();
		bekleme.enter();
	}


	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(415, 105);
		// The user cannot close the dialog; it closes only through dispose() above.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.setTitle(Language.LUTFEN_BEKLEYINIZ);
		this.setContentPane(getJContentPane());
		this.setLocationRelativeTo(null);
		this.setAlwaysOnTop(true);
		// setUndecorated must stay before setVisible, because changing it on a displayable dialog
		// throws IllegalComponentStateException.
		this.setUndecorated(true);
		this.setAlwaysOnTop(true);
		this.setVisible(true);
		this.toFront();
		this.show();
	}

	/**
	 * This method initializes jContentPane
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.insets = new Insets(10, 10, 5, 0);
			gridBagConstraints2.gridy = 0;
			infoIconLabel = new JLabel();
			infoIconLabel.setText("");
			infoIconLabel.setIcon(new ImageIcon(
					getClass().getResource("/norrenix/resources/info.gif")));
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.insets = new Insets(10, 5, 10, 10);
			gridBagConstraints1.fill = GridBagConstraints.NONE;
			gridBagConstraints1.weighty = 0.0;
			gridBagConstraints1.gridy = 0;
			bilgiLabel = new JLabel();
			bilgiLabel.setText(this.message);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.anchor = GridBagConstraints.CENTER;
			gridBagConstraints.insets = new Insets(10, 10, 15, 10);
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.gridy = 1;
			jContentPane = new JPanel();
			jContentPane.setBorder(new LineBorder(Color.BLUE, 2, false));
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.setBackground(Color.white);
			jContentPane.add(getIconPanel(), gridBagConstraints);
			jContentPane.add(bilgiLabel, gridBagConstraints1);
			jContentPane.add(infoIconLabel, gridBagConstraints2);

		}
		return jContentPane;
	}

	/**
	 * This method initializes iconPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getIconPanel() {
		if (iconPanel == null) {
			iconPanel = new JPanel() {
				public void paint(Graphics g) {
					// The two copies of the icon sit side by side, touching at the horizontal
					// centre and vertically centred. With width 200, height 60 and a 32x32 icon,
					// they are drawn at x 68 and 100, y 14.
					super.paint(g); // Paints the background

					// Draws the image left of the center
					g.drawImage(wait.getImage(), this.getWidth() / 2
							- wait.getIconWidth(), (this.getHeight() - wait
									.getIconHeight()) / 2, this);
					// Draws the image again right of the center
					g.drawImage(wait.getImage(), this.getWidth() / 2,
							(this.getHeight() - wait.getIconHeight()) / 2, this);

				}
			};
			iconPanel.setLayout(new GridBagLayout());
			iconPanel.setBackground(Color.white);

		}
		return iconPanel;
	}

	/**
	 * Ýþ sonucu
	 * @return sonuç SONUC_OLUMLU yada SONUC_OLUMSUZ
	 */
	public int getSonuc() {
		return sonuc;
	}

}
