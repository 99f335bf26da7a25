/*
 * Lays components out in a grid filled row by row in insertion order, sizing each column to its
 * widest component and each row to its tallest instead of GridLayout's equal cells. The grid shape
 * comes from the component count and whichever of rows or columns is set. Column widths and row
 * heights are measured from preferred or minimum sizes, and the same measurement feeds size
 * reporting and placement, always under the container's tree lock.
 */
package zenrovel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * GridLayout gibi bilesenleri ekleme sirasiyla satir satir yerlestirir; ancak her sutun kendi en
 * genis bileseni, her satir kendi en yuksek bileseni kadar yer alir. Artan genislik son sutuna
 * verilir.
 */
public class CustomGridLayout extends GridLayout
{
	private static final long serialVersionUID = 1L;

	public CustomGridLayout(int rows, int cols)
	{
		super(rows, cols);
	}

	/**
	 * Rows win when set and columns are derived: 7 components in 3 rows give (7+2)/3 = 3 columns;
	 * with rows 0 and 2 columns, rows = (7+1)/2 = 4. At least one column is returned, so the
	 * modulo in olculer never divides by zero.
	 */
	private int[] satirSutun(Container parent)
	{
		int n = parent.getComponentCount();
		int rows = getRows();
		int cols = getColumns();
		if (rows > 0)
			cols = (n + rows - 1) / rows;
		else
			rows = (n + cols - 1) / cols;
		return new int[] { Math.max(rows, 0), Math.max(cols, 1) };
	}

	private int[][] olculer(Container parent, boolean preferred)
	{
		int[] rc = satirSutun(parent);
		int[] widths = new int[rc[1]];
		int[] heights = new int[rc[0]];
		int n = parent.getComponentCount();
		for (int i = 0; i < n; i++)
		{
			Component c = parent.getComponent(i);
			Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
			// Row and column of component i: with 3 columns, component 4 lands in row 1, column 1.
			int r = i / rc[1];
			int col = i % rc[1];
			widths[col] = Math.max(widths[col], d.width);
			heights[r] = Math.max(heights[r], d.height);
		}
		return new int[][] { widths, heights };
	}

	private Dimension boyut(Container parent, boolean preferred)
	{
		synchronized (parent.getTreeLock())
		{
			int[][] o = olculer(parent, preferred);
			Insets insets = parent.getInsets();
			// Gaps count only between cells, so k columns add k-1 horizontal gaps.
			int w = insets.left + insets.right + Math.max(o[0].length - 1, 0) * getHgap();
			int h = insets.top + insets.bottom + Math.max(o[1].length - 1, 0) * getVgap();
			for (int i = 0; i < o[0].length; i++)
				w += o[0][i];
			for (int i = 0; i < o[1].length; i++)
				h += o[1][i];
			return new Dimension(w, h);
		}
	}

	@Override
	public Dimension preferredLayoutSize(Container parent)
	{
		return boyut(parent, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent)
	{
		return boyut(parent, false);
	}

	@Override
	public void layoutContainer(Container parent)
	{
		synchronized (parent.getTreeLock())
		{
			int n = parent.getComponentCount();
			if (n == 0)
				return;
			int[][] o = olculer(parent, true);
			int[] widths = o[0];
			int[] heights = o[1];
			Insets insets = parent.getInsets();
			int toplam = insets.left + insets.right + (widths.length - 1) * getHgap();
			for (int i = 0; i < widths.length; i++)
				toplam += widths[i];
			// Only positive slack is handed out; in a container narrower than the preferred total,
			// cells keep their preferred widths and run past the edge.
			int artan = parent.getWidth() - toplam;
			if (artan > 0)
				widths[widths.length - 1] += artan;

			int y = insets.top;
			for (int r = 0; r < heights.length; r++)
			{
				int x = insets.left;
				for (int c = 0; c < widths.length; c++)
				{
					// The last row may be partly filled; empty cells still advance x but get no
					// component.
					int i = r * widths.length + c;
					if (i < n)
						parent.getComponent(i).setBounds(x, y, widths[c], heights[r]);
					x += widths[c] + getHgap();
				}
				y += heights[r] + getVgap();
			}
		}
	}
}
