/*
 * Hosts an EgaEkkApplet in a hidden Swing window with a minimum size of 400 by 400, and keeps one
 * shared frame in the static newInstance. getInstance creates the frame the first time it is
 * called. The window-closing listener runs the applet's exit script and then stops it. Both that
 * listener and close() clear newInstance, so the next getInstance call builds a fresh frame.
 */
package ixberen;

import galsanor.EgaEkkApplet;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class EgaEkkAppletFrame extends JFrame {
	public EgaEkkApplet theApplet;
	public static EgaEkkAppletFrame newInstance;

	public static EgaEkkAppletFrame getInstance(SocketServer socketServer, String appParam, String firmID) {
		if (newInstance == null) {
			newInstance = new EgaEkkAppletFrame(socketServer, appParam, firmID);
		}
		return newInstance;
	}

	public EgaEkkApplet getTheApplet() {
		return this.theApplet;
	}

	/**
	 * The constructor is public, so callers can make extra frames that bypass the shared instance
	 * in getInstance.
	 */
	public EgaEkkAppletFrame(SocketServer socketServer, String appParam, String firmID) {
		theApplet = new EgaEkkApplet(socketServer, appParam, firmID);
		theApplet.init();
		theApplet.start();
		setMinimumSize(new Dimension(400, 400));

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
	}

	public void close() {
		theApplet.stop();
		newInstance = null;
		dispose();
	}
}
