/*
 * Table cell renderer that shows Icon values as an icon with no text, and shows any other value as
 * text with no icon.
 */
package pritevel.dialogs;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Sertifika ayrintilari tablosunda ikonlari ikon, diger degerleri metin olarak cizer.
 */
public class MyTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value instanceof Icon ? null : value, isSelected, hasFocus, row, column);
		// The icon is cleared for non-Icon values because one component is reused for all cells,
		// so a text cell would otherwise keep the previous cell's icon.
		setIcon(value instanceof Icon ? (Icon) value : null);
		return this;
	}
}
