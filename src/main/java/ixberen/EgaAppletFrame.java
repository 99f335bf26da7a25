/*
 * Hosts an EgaApplet in a hidden Swing window and keeps one shared frame in the static
 * newInstance. getInstance builds that frame on demand. The constructor resets isAppletOK and then
 * runs the applet's constructor and init, and these must set the flag to true for the constructor
 * to go on to start the applet and set up the window. Closing the window or calling close() stops
 * the applet and clears newInstance, so the next getInstance call builds a new frame.
 */
package ixberen;

import zenrovel.EgaApplet;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class EgaAppletFrame extends JFrame {
	public EgaApplet theApplet;
	public static EgaAppletFrame newInstance;
	public static boolean isAppletOK = false;

	public static EgaAppletFrame getInstance(SocketServer socketServer, String appParam, String firmID) {
		if (newInstance == null) {
			newInstance = new EgaAppletFrame(socketServer, appParam, firmID);
		}
		// When the applet failed to set the flag, the static is cleared and null is returned, so
		// the next call tries again.
		if (!isAppletOK)
			newInstance = null;
		return newInstance;
	}

	public EgaApplet getTheApplet() {
		return this.theApplet;
	}

	private EgaAppletFrame(SocketServer socketServer, String appParam, String firmID) {
		isAppletOK = false;
		// On the first build newInstance is still null at this point, because getInstance assigns
		// it only after the constructor returns.
		theApplet = new EgaApplet(socketServer, appParam, newInstance, firmID);
		theApplet.init();
		if (!isAppletOK)
			return;
		theApplet.start();
		setTitle("Ega Signer");
		setMinimumSize(new Dimension(800, 500));

		setContentPane(theApplet);
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		setIconImage(new javax.swing.ImageIcon(getClass().getResource("/ixberen/Ega32.png")).getImage());

		pack();
		setVisible(false);

		addWindowListener(new WindowAdapter() { // Anonymous inner-class
					// listener
					public void windowClosing(WindowEvent e) {
						System.out.println("Frame kapanıyor");
						theApplet.callScript(theApplet.pJSExit);
						theApplet.stop();
						newInstance = null;
					}
				});
		System.out.println("EgaAppletFrame isAppletOK " + isAppletOK);
	}

	public void close() {
		theApplet.stop();
		newInstance = null;
		dispose();
		try {
			System.out.println("finalize frame");
			finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
