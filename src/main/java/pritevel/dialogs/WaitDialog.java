/*
 * Shows an undecorated wait box that the user cannot close, with a message and an animated image,
 * while a given task runs, and records whether the task finished without an exception. The
 * constructor does all the work: it shows the box, runs the task on a helper thread and waits in a
 * secondary event loop. It returns once the box is disposed, after which getSonuc gives the
 * outcome.
 */
package pritevel.dialogs;

import pritevel.lang.Language;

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

public class WaitDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private JPanel iconPanel = null;

	private ImageIcon wait = null;

	private JLabel bilgiLabel = null;

	private JLabel infoIconLabel = null;

	private String message = null;

	/**
	 * Its run method is called directly on the helper thread; if this thread was never started,
	 * that is where the task executes.
	 */
	private Thread workingThread = null;
	
	public static final int SONUC_OLUMLU = 0;
	public static final int SONUC_OLUMSUZ = 1;
	
	/**
	 * Starts as the failure value, so it stays failed unless the task completes.
	 */
	private int sonuc = SONUC_OLUMSUZ;

	public WaitDialog(Frame parent, String message, Thread workingThread) {
		super(parent);
		setTitle(Language.LUTFEN_BEKLEYINIZ);
		this.workingThread = workingThread;
		this.message = message;
		wait = new ImageIcon(getClass().getResource(
				"/pritevel/resources/wait.gif"));
		initialize();

		// The task runs on its own thread while the constructing thread waits in a secondary event
		// loop, so the dialog paints even when built on the event thread; the constructor still
		// returns only after the task has finished and the dialog is disposed.
		final SecondaryLoop bekleme = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		Thread waitingThread = new Thread() {
			public void run() {
				try {
					/* Run the working thread's task on this waiting thread. */
					WaitDialog.this.workingThread.run();
					/* Synchronize */
					WaitDialog.this.workingThread.join();
					// join returns at once for a thread that was never started, so reaching here
					// means run returned normally; if the thread was started elsewhere, join also
					// waits for that run to end.
					sonuc = SONUC_OLUMLU;
					WaitDialog.this.dispose();
				} catch (Exception e) {
					// An exception thrown by the task, or an interrupt during join, lands here;
					// the result is marked failed and the box still closes.
					sonuc = SONUC_OLUMSUZ;
					WaitDialog.this.dispose();
				} finally {
					// Exiting in finally releases the constructor even when an Error escapes the
					// catch.
					bekleme.exit();
				}
			}
		};

		waitingThread.start();
		// Blocks the constructor while events keep being dispatched, so the dialog and its
		// animation keep repainting.
		bekleme.enter();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setSize(415, 105);
		// Only the helper thread disposes the box; the window's close control does nothing.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setTitle(Language.LUTFEN_BEKLEYINIZ);
		this.setContentPane(getJContentPane());
		setLocationRelativeTo(null);
		setAlwaysOnTop(true);
		// Undecorated must be set before the dialog is first shown, since Swing rejects this
		// change once the window is displayable.
		setUndecorated(true);
		setAlwaysOnTop(true);
		setVisible(true);
		toFront();
		show();
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			// Row 0 holds the info icon and, to its right, the message; row 1 holds the animation
			// panel across both columns and takes all extra space.
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.insets = new Insets(10, 10, 5, 0);
			gridBagConstraints4.gridy = 0;
			infoIconLabel = new JLabel();
			infoIconLabel.setText("");
			infoIconLabel.setIcon(new ImageIcon(getClass().getResource(
					"/pritevel/resources/info.gif")));
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(10, 5, 10, 10);
			gridBagConstraints2.fill = GridBagConstraints.NONE;
			gridBagConstraints2.weighty = 0.0;
			gridBagConstraints2.gridy = 0;
			bilgiLabel = new JLabel();
			bilgiLabel.setText(message);
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.weightx = 1.0D;
			gridBagConstraints1.weighty = 1.0D;
			gridBagConstraints1.anchor = GridBagConstraints.CENTER;
			gridBagConstraints1.insets = new Insets(10, 10, 15, 10);
			gridBagConstraints1.gridwidth = 2;
			gridBagConstraints1.gridy = 1;
			jContentPane = new JPanel();
			jContentPane.setBorder(new LineBorder(Color.BLUE, 2, false));
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.setBackground(Color.white);
			jContentPane.add(getIconPanel(), gridBagConstraints1);
			jContentPane.add(bilgiLabel, gridBagConstraints2);
			jContentPane.add(infoIconLabel, gridBagConstraints4);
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
					super.paint(g);
					// Draws the wait image twice side by side, meeting at the horizontal center
					// and centered vertically. Example: a 400 by 50 panel with a 32 by 32 image
					// puts the copies at x 168 and 200, y 9. Passing the panel as observer makes
					// each new frame of the animated image trigger a repaint.
					g.drawImage(wait.getImage(), (this.getWidth() / 2)
							- wait.getIconWidth(), (this.getHeight() - wait
							.getIconHeight()) / 2, this);
					g.drawImage(wait.getImage(), (this.getWidth() / 2), (this
							.getHeight() - wait.getIconHeight()) / 2, this);
				}
			};
			iconPanel.setLayout(new GridBagLayout());
			iconPanel.setBackground(Color.white);
		}
		return iconPanel;
	}
	
	/**
	 * Meaningful only after the constructor has returned; before that it holds the failure value.
	 */
	public int getSonuc() {
		return sonuc;
	}
}
