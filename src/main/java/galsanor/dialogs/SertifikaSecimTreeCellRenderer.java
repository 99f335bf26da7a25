/*
 * Draws the certificate selection tree: nodes at depth 2 get the certificate icon and all other
 * nodes get the standard open or closed folder icon. The superclass still supplies text and
 * selection colours for every node.
 */
package galsanor.dialogs;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Sertifika secim agacinin dugumlerini cizer: kok bilgisayar, ikinci seviye akilli kart,
 * yapraklar sertifika.
 */
public class SertifikaSecimTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	private ImageIcon sertifikaIcon = new ImageIcon(getClass().getResource("/pritevel/resources/certificate.gif"));

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// getLevel counts edges from the root: the root is 0, its children are 1 and their
		// children are 2. Only depth-2 DefaultMutableTreeNode values get the certificate icon.
		if (value instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) value).getLevel() == 2)
			setIcon(sertifikaIcon);
		else
			setIcon(expanded ? getOpenIcon() : getClosedIcon());
		return this;
	}
}
