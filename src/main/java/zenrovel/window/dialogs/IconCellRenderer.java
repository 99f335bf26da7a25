/*
 * Tree cell renderer that keeps the default text and selection styling but gives every node the
 * small certificate icon.
 */
package zenrovel.window.dialogs;

import zenrovel.images.Images;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Sertifika zincirindeki her dugumu sertifika ikonu ile gosterir.
 */
public class IconCellRenderer extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// The superclass call sets the text and colours first, and the icon is overwritten after
		// it.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		setIcon(Images.getInstance().certificteSmall);
		return this;
	}
}
