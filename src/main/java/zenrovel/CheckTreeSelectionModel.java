package zenrovel;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Onay kutulu agacin secim modeli. Bir dugumun secili olmasi tum alt dugumlerinin de secili
 * oldugu anlamina gelir.
 */
public class CheckTreeSelectionModel extends DefaultTreeSelectionModel
{
	private static final long serialVersionUID = 1L;

	public CheckTreeSelectionModel()
	{
		// Allows many unrelated paths, one for each checked subtree.
		setSelectionMode(DISCONTIGUOUS_TREE_SELECTION);
	}

	/**
	 * Yol seciliyse, dig verildiginde ise ust dugumlerinden biri seciliyse true doner.
	 */
	public boolean isPathSelected(TreePath path, boolean dig)
	{
		if (!dig)
			return super.isPathSelected(path);
		// Walks up to the root. A selected ancestor covers this path, and the loop ends when
		// getParentPath gives null above the root.
		while (path != null && !super.isPathSelected(path))
			path = path.getParentPath();
		return path != null;
	}

	/**
	 * Yolun kendisi (ya da ust dugumu) secili degilken alt dugumlerinden biri seciliyse true doner.
	 */
	public boolean isPartiallySelected(TreePath path)
	{
		// A fully covered path is never reported as partial.
		if (isPathSelected(path, true))
			return false;
		TreePath[] selectionPaths = getSelectionPaths();
		// Null when nothing is selected at all.
		if (selectionPaths == null)
			return false;
		for (int j = 0; j < selectionPaths.length; j++)
		{
			// Any selected path below this one makes it partial.
			if (path.isDescendant(selectionPaths[j]))
				return true;
		}
		return false;
	}
}
