/*
 * Tree cell renderer that lets the default renderer set text and selection colours, then puts the
 * certificate image on every node, leaf or not.
 */
package pritevel.dialogs;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Sertifika zinciri agacinda her sertifikayi sertifika ikonuyla cizer.
 */
public class IconCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * Loaded from the classpath once per renderer instance and reused for every cell.
	 */
	private ImageIcon sertifikaIcon = new ImageIcon(getClass().getResource("/pritevel/resources/certificate.gif"));

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		setIcon(sertifikaIcon);
		// One component is returned for all cells.
		return this;
	}
}
