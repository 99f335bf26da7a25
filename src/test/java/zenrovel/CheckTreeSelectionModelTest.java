/*
 * Checks how CheckTreeSelectionModel answers for a small tree, kok with children a and b, and a1
 * under a. Each test adds one or two paths and then asks about paths above, at and below them.
 */
package zenrovel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.tree.TreePath;

import org.junit.Test;

public class CheckTreeSelectionModelTest {

	private final TreePath kok = new TreePath("kok");
	private final TreePath a = kok.pathByAddingChild("a");
	private final TreePath a1 = a.pathByAddingChild("a1");
	private final TreePath b = kok.pathByAddingChild("b");

	@Test
	public void ustDugumSeciliyseDigIleSeciliSayilir() {
		CheckTreeSelectionModel model = new CheckTreeSelectionModel();
		// Only a is added. The assertions below show that passing true to isPathSelected also
		// counts a selected ancestor, while false counts only the path itself.
		model.addSelectionPath(a);
		assertTrue(model.isPathSelected(a1, true));
		assertFalse(model.isPathSelected(a1, false));
		assertTrue(model.isPathSelected(a, false));
		assertFalse(model.isPathSelected(b, true));
		// Selecting a child never makes its parent count as selected.
		assertFalse(model.isPathSelected(kok, true));
	}

	@Test
	public void altDugumuSeciliOlanKismenSecilidir() {
		CheckTreeSelectionModel model = new CheckTreeSelectionModel();
		model.addSelectionPath(a1);
		// Selecting a1 makes each ancestor partially selected. The selected path itself is not
		// partial, and neither is the unrelated b.
		assertTrue(model.isPartiallySelected(kok));
		assertTrue(model.isPartiallySelected(a));
		assertFalse(model.isPartiallySelected(a1));
		assertFalse(model.isPartiallySelected(b));
	}

	@Test
	public void tamamenSeciliDugumVeSecimsizModelKismenSeciliDegildir() {
		CheckTreeSelectionModel model = new CheckTreeSelectionModel();
		assertFalse(model.isPartiallySelected(kok));
		// When kok is fully selected, adding a1 below it does not make kok or a partial.
		model.addSelectionPath(kok);
		model.addSelectionPath(a1);
		assertFalse(model.isPartiallySelected(a));
		assertFalse(model.isPartiallySelected(kok));
	}
}
