/*
 * Dialog that closes itself when Escape is pressed anywhere in its window, by binding that key on
 * the root pane to an action that disposes the dialog; subclasses get this behaviour just by
 * calling the constructor.
 */
package norrenix.dialogs;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/*
 * ESC tusuna basildiginda kapanan pencere.
 * 
 * @see javax.swing.JDialog
 */
public class EscapeDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	public EscapeDialog (Frame owner, boolean modal)
	{
		super (owner, modal);
		this.getRootPane ().getInputMap (JComponent.WHEN_IN_FOCUSED_WINDOW).put (KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0), "ESCAPE");
		this.getRootPane ().getActionMap ().put ("ESCAPE", new AbstractAction ()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed (ActionEvent e)
			{
				// Disposes rather than hides, so a modal caller blocked in setVisible returns.
				EscapeDialog.this.dispose ();
			}
		});
	}
}
