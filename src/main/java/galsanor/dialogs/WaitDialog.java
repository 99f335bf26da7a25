/*
 * Shows an undecorated, always-on-top panel with a message and an animated wait icon while a given
 * piece of work runs, and records whether that work ended normally. The constructor shows the
 * dialog and runs the work on a separate waiting thread. Meanwhile it holds the calling thread in
 * a secondary event loop until that thread disposes the dialog and exits the loop. After the
 * constructor returns, getSonuc reports SONUC_OLUMLU or SONUC_OLUMSUZ.
 */
package galsanor.dialogs;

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
    private Thread workingThread = null;

    public static final int SONUC_OLUMLU = 0;
    public static final int SONUC_OLUMSUZ = 1;

    /**
     * Starts at SONUC_OLUMSUZ, so the result reads as failure unless the work returns without
     * throwing.
     */
    private int sonuc = 1;

    public WaitDialog(Frame parentFrame, String mesaj, Thread work) {
        super(parentFrame);
        setTitle(Language.LUTFEN_BEKLEYINIZ);
        this.workingThread = work;
        this.message = mesaj;
        this.wait = new ImageIcon(getClass().getResource("/pritevel/resources/wait.gif"));
        initialize();
        // The work runs on its own thread while the calling thread waits in a secondary event loop,
        // so the dialog paints even when built on the event thread; the constructor still blocks
        // until the work ends.
        final SecondaryLoop bekleme = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        Thread waitingThread = new Thread() {
            public void run() {
                try {
                    // run() executes the work directly on this waiting thread. An Exception thrown
                    // from it jumps to the catch and marks the result as failed.
                    workingThread.run();
                    workingThread.join();
                    sonuc = SONUC_OLUMLU;
                    WaitDialog.this.dispose();
                } catch (Exception e) {
                    sonuc = SONUC_OLUMSUZ;
                    WaitDialog.this.dispose();
                } finally {
                    // Exiting in finally lets bekleme.enter() return after success and after an
                    // Exception alike, so the constructor does not stay blocked.
                    bekleme.exit();
                }
            }
        };
        waitingThread.start();
        bekleme.enter();
    }

    private void initialize() {
        this.setSize(415, 105);
        // Ignoring close requests stops the user from dismissing the dialog while the work runs;
        // only the waiting thread disposes it.
        this.setDefaultCloseOperation(javax.swing.JDialog.DO_NOTHING_ON_CLOSE);
        this.setTitle(Language.LUTFEN_BEKLEYINIZ);
        this.setContentPane(getJContentPane());
        this.setLocationRelativeTo(null);
        this.setAlwaysOnTop(true);
        // setUndecorated is allowed only while the dialog is not yet displayable, so it has to
        // stay before setVisible.
        this.setUndecorated(true);
        this.setAlwaysOnTop(true);

        this.setVisible(true);
        this.toFront();
        this.show();
    }

    /**
     * Row 0 holds the info icon and, to its right, the message anchored west. Row 1 holds the icon
     * panel across both columns, taking all spare space.
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {

            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.insets = new Insets(10, 10, 5, 0);
            gridBagConstraints.gridy = 0;
            infoIconLabel = new JLabel();
            infoIconLabel.setText("");
            infoIconLabel.setIcon(new ImageIcon(getClass().getResource("/pritevel/resources/info.gif")));
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 1;
            gridBagConstraints4.anchor = GridBagConstraints.WEST;
            gridBagConstraints4.insets = new Insets(10, 5, 10, 10);
            gridBagConstraints4.fill = GridBagConstraints.NONE;
            gridBagConstraints4.weighty = 0.0;
            gridBagConstraints4.gridy = 0;
            bilgiLabel = new JLabel();
            bilgiLabel.setText(this.message);
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.fill = GridBagConstraints.BOTH;
            gridBagConstraints3.weightx = 1.0;
            gridBagConstraints3.weighty = 1.0;
            gridBagConstraints3.anchor = GridBagConstraints.CENTER;
            gridBagConstraints3.insets = new Insets(10, 10, 15, 10);
            gridBagConstraints3.gridwidth = 2;
            gridBagConstraints3.gridy = 1;
            jContentPane = new JPanel();
            jContentPane.setBorder(new LineBorder(Color.BLUE, 2, false));
            jContentPane.setLayout(new GridBagLayout());
            jContentPane.setBackground(Color.white);
            jContentPane.add(getIconPanel(), gridBagConstraints3);
            jContentPane.add(bilgiLabel, gridBagConstraints4);
            jContentPane.add(infoIconLabel, gridBagConstraints);
        }
        return jContentPane;
    }

    private JPanel getIconPanel() {
        if (iconPanel == null) {
            iconPanel = new JPanel() {
                public void paint(Graphics g) {
                    super.paint(g);
                    // Draws two copies of the wait image side by side, meeting at the horizontal
                    // centre and centred vertically. With a 395-pixel-wide panel and a 32-pixel
                    // icon, the copies start at x = 197 - 32 = 165 and x = 197. Passing the panel
                    // as observer makes it repaint as new frames of the image arrive.
                    g.drawImage(WaitDialog.this.wait.getImage(), getWidth() / 2 - WaitDialog.this.wait.getIconWidth(), (getHeight() - WaitDialog.this.wait.getIconHeight()) / 2, this);
                    g.drawImage(WaitDialog.this.wait.getImage(), getWidth() / 2, (getHeight() - WaitDialog.this.wait.getIconHeight()) / 2, this);
                }
            };
            iconPanel.setLayout(new GridBagLayout());
            iconPanel.setBackground(Color.white);
        }
        return iconPanel;
    }

    /**
     * Meaningful once the constructor has returned, because the waiting thread sets it before
     * exiting the loop.
     */
    public int getSonuc() {
        return sonuc;
    }
}
