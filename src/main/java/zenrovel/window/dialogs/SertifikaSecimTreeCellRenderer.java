/*
 * Tree cell renderer that picks each node's icon from the node's user object: the token icon for
 * an AkilliKart, the small certificate icon for a Sertifika, and the computer icon for anything
 * else.
 */
package zenrovel.window.dialogs;

import zenrovel.images.Images;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import tr.com.quatevio.eimza.api.AkilliKart;
import tr.com.quatevio.eimza.api.Sertifika;

/**
 * Sertifika secim agacinin dugumlerini cizer: kok bilgisayar, akilli kartlar kart, sertifikalar
 * sertifika ikonu ile gosterilir.
 */
public class SertifikaSecimTreeCellRenderer extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// Every node must be a DefaultMutableTreeNode; any other node type makes this cast throw
		// ClassCastException.
		Object obj = ((DefaultMutableTreeNode) value).getUserObject();
		Images images = Images.getInstance();
		if (obj instanceof AkilliKart)
		{
			setIcon(images.token);
		} else if (obj instanceof Sertifika)
		{
			setIcon(images.certificteSmall);
		} else
		{
			// Any other user object, null included, fails both instanceof checks and gets the
			// computer icon.
			setIcon(images.computer);
		}
		return this;
	}
}
