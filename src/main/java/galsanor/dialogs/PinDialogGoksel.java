/*
 * Shows a small dialog with one masked text field for typing a PIN, and keeps that field public so
 * code holding the dialog can read what was typed. The constructor builds, centres and shows the
 * dialog in one pass, so when modal is true it returns only after the dialog is hidden or
 * disposed.
 */
package galsanor.dialogs;

import pritevel.PriteVelApplet;
import pritevel.lang.Language;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class PinDialogGoksel
        extends JDialog {

    private static final long serialVersionUID = 1L;
    private JPanel jContentPane = null;

    private PriteVelApplet applet = null;
    /**
     * Public so the typed characters can be read after the dialog closes; it is a 20-column
     * JPasswordField, so input is masked.
     */
    public JTextField password = null;
    private Frame owner = null;

    public PinDialogGoksel(PriteVelApplet applet, Frame owner, boolean modal) {
        super(owner, modal);
        this.owner = owner;
        this.applet = applet;
        initialize();
    }

    private void initialize() {
        this.setSize(323, 206);
        this.setTitle(Language.SIFRE_EKRANI);

        password = new JPasswordField(20);
        if (password == null) {
            password.setMinimumSize(new Dimension(70, 20));
            password.setPreferredSize(new Dimension(70, 20));
            password.setMaximumSize(new Dimension(70, 20));
        }

        jContentPane = new JPanel();
        jContentPane.add(password);

        setContentPane(jContentPane);

        // Centring uses the 323x206 size set above, because pack() runs only further down. On a
        // 1920x1080 screen this gives (960 - 161, 540 - 103) = (799, 437).
        java.awt.Dimension frameSize = this.getSize();
        java.awt.Dimension ekranBoyutu = this.getToolkit().getScreenSize();
        setLocation((ekranBoyutu.width / 2) - (frameSize.width / 2), (ekranBoyutu.height / 2) - (frameSize.height / 2));
        this.addWindowListener(new WindowAdapter() {

            public void windowClosed(WindowEvent e) {
            }

            public void windowClosing(WindowEvent e) {
            }

            public void windowOpened(WindowEvent e) {
            }

            public void windowActivated(WindowEvent e) {
            }
        });

        // Resizes the dialog to fit the password field, replacing the size that was used for
        // centring.
        this.pack();

        password.requestFocusInWindow();

        // Bring the dialog to the front and focus the PIN field once the event queue runs
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                System.out.println("event");
                PinDialogGoksel.this.toBack();

                PinDialogGoksel.this.toFront();
                PinDialogGoksel.this.password.grabFocus();
                PinDialogGoksel.this.password.requestFocus();

                PinDialogGoksel.this.password.requestFocusInWindow();

            }
        });
        System.out.println("before visible");
        // Showing is the last step, so the content, the listener and the queued focus task are all
        // in place first. For a modal dialog this call blocks until the dialog closes.
        this.setVisible(true);
    }
}
