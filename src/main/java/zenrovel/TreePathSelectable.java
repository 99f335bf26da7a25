package zenrovel;

import javax.swing.tree.TreePath;

/**
 * Lets a tree decide which paths the user may select.
 */
public interface TreePathSelectable {

	/**Seçilebilir Node u belirtir*/
	public abstract boolean isSelectable( TreePath path );

}
