/*
 * Shows an undecorated, always-on-top wait box with an info icon, a message and a centred pair of
 * wait images while a given task runs, and reports whether that task finished without throwing.
 * The constructor builds and shows the window, then runs the task's body on a helper thread and
 * waits in a secondary event loop until that thread ends. As a result, constructing the dialog
 * returns only after the work is done. The helper thread records the outcome in sonuc and disposes
 * the window, and the caller then reads it with getSonuc.
 */
package zenrovel.window.dialogs;

import zenrovel.images.Images;
import zenrovel.lang.Language;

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

public class WaitDialog extends JDialog
{

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JPanel iconPanel = null;
	private ImageIcon wait = null;
	
	private JLabel bilgiLabel = null;
	private JLabel infoIconLabel = null;
	private String message = null;
	/**
	 * Its body is executed through run() on the helper thread created in the constructor.
	 */
	private Thread workingThread = null;//hangi islem yapilacak
	
    public static final int SONUC_OLUMLU= 0;
    public static final int SONUC_OLUMSUZ= 1;
    
    /**
     * Starts negative, so it reads SONUC_OLUMSUZ unless the task returns normally.
     */
    private int sonuc = SONUC_OLUMSUZ;
	

	public WaitDialog(Frame owner, String message, Thread workingThread)
	{
		super(owner);
		setTitle(Language.LUTFEN_BEKLEYINIZ);

		this.workingThread = workingThread;
		this.message = message;
		wait = Images.getInstance().wait;

		initialize();
		
		//islemin bittigini anlamak icin; cagiran, is bitene kadar ikincil bir olay dongusunde bekler,
		//boylece pencere olay isleyicisinde kurulsa da cizilir
		final SecondaryLoop bekleme = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		Thread t = new Thread()
		{
			public void run()	
			{
				try 
				{
					// Any exception from the task lands in the catch below and makes the result
					// negative; the window is disposed on both paths.
					workingThread.run();
					workingThread.join();
					
					sonuc = WaitDialog.SONUC_OLUMLU;
					dispose();
				}
				catch(Exception e) 
				{
					sonuc = WaitDialog.SONUC_OLUMSUZ;
					dispose();	
				}
				finally
				{
					// exit sits in finally so the waiting enter() call is released whether the
					// task succeeded or failed; without it the constructor would stay blocked.
					bekleme.exit();
				}
			}//run islemi
		};
		
		t.start();
		// Blocks the constructor until exit is called, and when this runs on the event dispatch
		// thread it keeps dispatching events, so the dialog still paints meanwhile.
		bekleme.enter();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() 
	{
		this.setSize(415, 105);
		// With no close action, the window goes away only through the helper thread's dispose.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.setTitle(Language.LUTFEN_BEKLEYINIZ);
		this.setContentPane(getJContentPane());
		this.setLocationRelativeTo(null);//ekranin ortasinda acilacak
		this.setAlwaysOnTop(true);//her zaman en ustte gosterilecek
		// setUndecorated must run before setVisible, since changing it on a displayable window
		// throws IllegalComponentStateException.
		this.setUndecorated(true);//pencere yonlendir cubugunu kaldiriyor
	    this.toFront();
	    this.setVisible(true);//gorunur yapilacak
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() 
	{
		if(jContentPane == null) 
		{
			// Grid: row 0 holds the info icon on the left and the message anchored west beside it,
			// and row 1 holds the icon panel across both columns taking all spare space.
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.insets = new Insets(10, 10, 5, 0);
			gridBagConstraints2.gridy = 0;
			infoIconLabel = new JLabel();
			infoIconLabel.setText("");
			infoIconLabel.setIcon(Images.getInstance().info);
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.insets = new Insets(10, 5, 10, 10);
			gridBagConstraints1.fill = GridBagConstraints.NONE;
			gridBagConstraints1.weighty = 0.0;
			gridBagConstraints1.gridy = 0;
			bilgiLabel = new JLabel();
			bilgiLabel.setText(message);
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

	private JPanel getIconPanel() 
	{
		if(iconPanel == null) 
		{
			//bekleme simgesi panelin ortasina cizilecek
			iconPanel = new JPanel()
			{
				public void paint(Graphics g)
				{
					super.paint(g);
					// The two copies sit side by side, meeting at the horizontal centre and
					// vertically centred. For example, with width 400 and a 32-pixel icon, the
					// first starts at x 168 and the second at x 200, covering 168 to 232 around
					// the midpoint 200.
					g.drawImage(wait.getImage(), getWidth()/2-wait.getIconWidth(), (getHeight()-wait.getIconHeight())/2, this);
					
					//simetriyi saglamak icin
					g.drawImage(wait.getImage(), getWidth()/2, (getHeight()-wait.getIconHeight())/2, this);	
				}
			};

			iconPanel.setLayout(new GridBagLayout());
			iconPanel.setBackground(Color.white);
		}
		return iconPanel;
	}
	
	public int getSonuc()
	{
		return this.sonuc;
	}

}
