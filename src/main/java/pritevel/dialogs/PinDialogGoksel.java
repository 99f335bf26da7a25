/*
 * Builds and shows a dialog with one 20-column password field, titled from Language.SIFRE_EKRANI.
 * The constructor keeps the applet and owner and then runs initialize(). initialize() lays out the
 * field, centers the window, queues a focus step and makes the dialog visible. The field is
 * public, so callers read the entry from it.
 */
package pritevel.dialogs;

import pritevel.PriteVelApplet;
import pritevel.lang.Language;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class PinDialogGoksel extends JDialog {
	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private PriteVelApplet applet = null;

	public JTextField password = null;
	private Frame owner = null;

	public PinDialogGoksel(PriteVelApplet applet, Frame ownerX, boolean modal)
	{
		super(ownerX, modal);
		this.owner=ownerX;
		this.applet=applet;
		initialize();
	}

	private void initialize()
	{
		this.setSize(323, 206);
		this.setTitle(Language.SIFRE_EKRANI);
		password = new JPasswordField(20);
		
		if(password==null)
		{
			password.setMinimumSize(new Dimension(70,20));
			password.setPreferredSize(new Dimension(70,20));
			password.setMaximumSize(new Dimension(70,20));
		}

		jContentPane = new JPanel();
		jContentPane.add(password);
		this.setContentPane(jContentPane);

		Dimension d = this.getSize();
		Toolkit tk = this.getToolkit();
		Dimension d2 = tk.getScreenSize();

		// The location uses the 323x206 size set above because pack() runs later; on a 1920x1080
		// screen this gives (799, 437).
		this.setLocation((d2.width / 2) - (d.width / 2), (d2.height / 2) - (d.height / 2));
		
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
			}
			
			public void windowOpened(WindowEvent e)
			{
			}

			public void windowClosed(WindowEvent e)
			{
			}
			
			public void windowActivated(WindowEvent e)
			{
				
			}
		});
		
		
	 
		this.pack();

		password.requestFocusInWindow();
		
		
		// Runs after the current event is handled: toBack then toFront raises the window, then the
		// three calls ask for focus on the field.
		EventQueue.invokeLater(new Runnable(){
			public void run(){
				
				System.out.println("event");
			
				
				PinDialogGoksel.this.toBack();
				PinDialogGoksel.this.toFront();
				
				password.grabFocus();
				password.requestFocus();
				password.requestFocusInWindow();
			}
		});
		
		
		System.out.println("before visible");
		this.setVisible(true);
	
	}

}
