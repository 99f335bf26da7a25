/*
 * Table cell renderer that shows ImageIcon values as icons without text, and any other value as
 * text with the same text as tooltip; a null value gives an empty cell with no tooltip.
 */
package zenrovel.window.dialogs;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Sertifika ayrintilari tablosunun hucrelerini cizer: ikon iceren hucrede ikonu, digerlerinde
 * metni gosterir.
 */
public class MyTableCellRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Icon, text and tooltip are set in both branches because one renderer component draws
		// every cell, so values left from the previous cell would show through otherwise.
		if (value instanceof ImageIcon)
		{
			setIcon((ImageIcon) value);
			setText("");
			setToolTipText(null);
		} else
		{
			setIcon(null);
			setText(value == null ? "" : value.toString());
			setToolTipText(value == null ? null : value.toString());
		}
		return this;
	}
}
