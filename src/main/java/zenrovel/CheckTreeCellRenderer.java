/*
 * Draws each tree row as a panel: a tri-state check box on the left, a label with the node's text
 * and icon in the centre, and a time-stamp icon on the right for some signatures. The check box
 * shows whether CheckTreeSelectionModel reports the row's path as fully, partly or not selected.
 * For NodeData nodes it builds an HTML tooltip describing a file, attachment or signature. The one
 * panel is reused for every row, so each call clears and rebuilds its children. paintComponent
 * relies on the label and selection flag left by the latest call.
 */
package zenrovel;

import zenrovel.lang.Language;
import zenrovel.utils.DateFormatter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import tr.com.quatevio.eimza.api.IcerikIpuclari;
import tr.com.quatevio.eimza.api.ImzaAmaci;
import tr.com.quatevio.eimza.api.ImzaciKonumu;

public class CheckTreeCellRenderer extends JPanel implements TreeCellRenderer
{
	/**
	 * Queried for each row, first for full selection and then for partial selection.
	 */
	private CheckTreeSelectionModel selectionModel;
	private JLabel label;
	private JLabel zamanDamgasiLabel;
	/**
	 * One check box serves every row. Its state is reset only when the row has a path, so a row
	 * without one shows the previous row's state.
	 */
	private TristateCheckBox checkBox = new TristateCheckBox();
	/**
	 * May be null, and then every check box is shown.
	 */
	private TreePathSelectable selectable;

	// Colors
	protected Color m_textSelectionColor;
	protected Color m_textNonSelectionColor;
	protected Color m_bkSelectionColor;
	protected Color m_bkNonSelectionColor;
	protected Color m_borderSelectionColor;

	/**
	 * Selection flag from the latest render; paintComponent reads it to decide whether to draw the
	 * border.
	 */
	protected boolean m_selected;

	DateFormatter formatter = new DateFormatter();

	public CheckTreeCellRenderer(CheckTreeSelectionModel selectionModel, TreePathSelectable selectable)
	{
		m_textSelectionColor = UIManager.getColor("Tree.selectionForeground");
		m_textNonSelectionColor = UIManager.getColor("Tree.textForeground");
		m_bkSelectionColor = UIManager.getColor("Tree.selectionBackground");
		m_bkNonSelectionColor = UIManager.getColor("Tree.textBackground");
		m_borderSelectionColor = UIManager.getColor("Tree.selectionBorderColor");

		setOpaque(false);

		this.selectionModel = selectionModel;
		this.selectable = selectable;
		setLayout(new BorderLayout());
		this.zamanDamgasiLabel = new JLabel();
		setOpaque(false);
		// Not opaque, so the background filled in paintComponent shows through behind the box.
		checkBox.setOpaque(false);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		TreePath path = tree.getPathForRow(row);
		if (path != null)
		{
			if (selectionModel.isPathSelected(path, true))
			{
				checkBox.setState(TristateCheckBox.SELECTED);
			} else
			{
				checkBox.setState(selectionModel.isPartiallySelected(path) ? TristateCheckBox.DONT_CARE : TristateCheckBox.NOT_SELECTED);
			}
		}

		// Clears the previous row's children. This includes the time-stamp label, which is added
		// back only for signatures that have a time stamp.
		removeAll();

		// Hidden only when a selectable policy exists and rejects this path.
		checkBox.setVisible(path == null || selectable == null || selectable.isSelectable(path));

		add(checkBox, BorderLayout.WEST);

		// A new label is made each call, so paintComponent reads the one from the most recent
		// render.
		this.label = new JLabel();
		// Assumes every node is a DefaultMutableTreeNode with a non-null user object; otherwise
		// the cast or toString throws.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		Object obj = node.getUserObject();

		label.setText(obj.toString());
		if (obj instanceof NodeData)
		{
			NodeData idata = (NodeData) obj;
			if (expanded)
			{
				label.setIcon(idata.getExpandedIcon());
			} else
			{
				label.setIcon(idata.getIcon());
			}
			// //Tootip hazırlanıyor
			String htmlText = "<html><body bgcolor=white><font color=red size=\"3\" face=\"Verdana\">";
			// A signed file gets the signed marker after its heading.
			if (idata.Dosyami() || idata.ImzaliDosyami())
			{
				if (idata.ImzaliDosyami())
				{
					htmlText += "<b>" + Language.DOSYA + " (" + Language.IMZALI + "): </b></font><font size = \"3\" face=\"Verdana\" color=black>" + idata.toString()
							+ "</font>";
				} else
				{
					htmlText += "<b>" + Language.DOSYA + ": </b></font><font size = \"3\"  face=\"Verdana\" color=black>" + idata.toString() + "</font>";
				}
			}
			// Checked separately from the file case, so a node reporting both gets both headings.
			if (idata.Attachmi())
			{
				if (idata.ImzaliDosyami())
				{
					htmlText += "<b>" + Language.EKLENTI + " (" + Language.IMZALI + "): </b></font><font size = \"3\" face=\"Verdana\" color=black>"
							+ idata.toString() + "</font>";
				} else
				{
					htmlText += "<b>" + Language.EKLENTI + ": </b></font><font size = \"3\" face=\"Verdana\" color=black>" + idata.toString() + "</font>";
				}
			}
			if (idata.Imzami())
			{
				htmlText += "<font color=red size=\"3\" face=\"Verdana\"><b>" + Language.IMZA_BILGILERI + ":</b></font><font size = \"3\" color=black>";
				htmlText += "<br><li>" + Language.IMZA_SAHIBI + ": " + idata.getImzaciSertifikasi().sahibiAl();
				htmlText += "<br><li>" + Language.IMZA_TARIHI + ": "
						+ (idata.getImzaTarihi() != null ? formatter.goster(idata.getImzaTarihi()) : Language.BELIRTILMEMIS);
				htmlText += "<br><li>" + Language.OZET_ALGORITMASI + ": " + idata.getOzetAlgoritmasi().toUpperCase();
				htmlText += "<br><li>" + Language.IMZA_YONTEMI + ": " + idata.getImzaYapisi().toUpperCase();
				htmlText += "<br><li>" + Language.IMZA_FORMATI + ": " + idata.getImzaFormati();
				
				if(idata.getImzaAmaci() != null)
				{
					htmlText += "<br><li>İmza Amacı: " + ImzaAmaci.amacAdiAl(idata.getImzaAmaci());
				}
				if(idata.getImzaciKonumu() != null)
				{
					ImzaciKonumu ik = idata.getImzaciKonumu();
					// Address lines are joined after a leading "; ", so {"A","B"} becomes "; A,
					// B". A null array adds nothing.
					String[] postaAdresi = ik.postaAdresiAl();
					String postaAdresiStr = "";
					if(postaAdresi != null)
					{
						postaAdresiStr += "; ";
						final int paLen = postaAdresi.length;
						for (int pa = 0; pa < paLen; pa++)
						{
							postaAdresiStr += postaAdresi[pa] + (pa == (paLen-1) ? "" : ", ");
						}
					}
					htmlText += "<br><li>İmzacı Konumu: " + ik.ulkeAl() + ", " + ik.yerelAl() + postaAdresiStr;
				}
				
				if(idata.getIcerikIpuclari() != null)
				{
					IcerikIpuclari ip = idata.getIcerikIpuclari();
					htmlText += "<br><li>İçerik İpucu: " + ip.aciklamaAl() + ", " + ip.okunabilirIcerikTipiAl();
				}

				htmlText += "<br><li>" + Language.IMZA_GECERLILIGI + ": ";
				int sonuc = idata.getGecerlilik();
				// Only 0, 1 and 2 add text. Any other value leaves the validity label with nothing
				// after it.
				switch (sonuc)
				{
					case 0:
						htmlText += Language.GECERLI;
						break;
					case 1:
						htmlText += Language.GECERSIZ;
						break;
					case 2:
						htmlText += Language.GECERLILIK_KONTROLU + " " + Language.TAMAMLANAMADI;
						break;
				}

				if (idata.getIcerikZamanDamgalariZamani() != null)
				{
					htmlText += "<br><font color=red size=\"3\" face=\"Verdana\"><b>" + Language.ICERIK_ZAMAN_DAMGASI
							+ ":</b></font><font size = \"3\" color=black>";
					for (int i = 0; i < idata.getIcerikZamanDamgalariZamani().length; i++)
					{
						htmlText += "<br><li>" + Language.ALINMA_ZAMANI + ": "
								+ formatter.goster(idata.getIcerikZamanDamgalariZamani()[i]);
					}
				}

				// This time stamp is the only one that also puts an icon on the east side of the
				// row.
				if (idata.getZamanDamgasiAlinmaZamani() != null)
				{
					zamanDamgasiLabel.setIcon(idata.getZamanDamgasiIcon());
					add(zamanDamgasiLabel, BorderLayout.EAST);
					htmlText += "<br><font color=red size=\"3\" face=\"Verdana\"><b>" + Language.IMZA_ZAMAN_DAMGASI
							+ ":</b></font><font size = \"3\" color=black>";
					htmlText += "<br><li>" + Language.ALINMA_ZAMANI + ": " + formatter.goster(idata.getZamanDamgasiAlinmaZamani());
				}

				if (idata.getEscZamanDamgalariZamani() != null)
				{
					htmlText += "<br><font color=red size=\"3\" face=\"Verdana\"><b>" + Language.ESC_ZAMAN_DAMGASI
							+ ":</b></font><font size = \"3\" color=black>";
					for (int i = 0; i < idata.getEscZamanDamgalariZamani().length; i++)
					{
						htmlText += "<br><li>" + Language.ALINMA_ZAMANI + ": " + formatter.goster(idata.getEscZamanDamgalariZamani()[i]);
					}
				}
				if (idata.getArsivZamanDamgalariZamani() != null)
				{
					htmlText += "<br><font color=red size=\"3\" face=\"Verdana\"><b>" + Language.ARSIV_ZAMAN_DAMGASI
							+ ":</b></font><font size = \"3\" color=black>";
					for (int i = 0; i < idata.getArsivZamanDamgalariZamani().length; i++)
					{
						htmlText += "<br><li>" + Language.ALINMA_ZAMANI + ": " + formatter.goster(idata.getArsivZamanDamgalariZamani()[i]);
					}
				}
			}
			// Set only for NodeData nodes. Because the panel is shared and the else branch doesn't
			// reset the tooltip, other nodes keep the last tooltip set.
			setToolTipText(htmlText);
		} else
		{
			label.setIcon(null);
		}

		label.setFont(tree.getFont());
		// Stored colours from the look and feel are chosen by the row's selection state.
		setForeground(selected ? m_textSelectionColor : m_textNonSelectionColor);
		setBackground(selected ? m_bkSelectionColor : m_bkNonSelectionColor);
		m_selected = selected;

		add(label, BorderLayout.CENTER);

		return this;
	}

	@Override
	public void paintComponent(Graphics g)
	{
		// The fill starts to the right of the check box and icon, so only the text area is
		// highlighted. With a 20-pixel box, a 16-pixel icon and a 4-pixel gap, it starts at x=40.
		Color bColor = getBackground();
		Icon icon = label.getIcon();
		g.setColor(bColor);

		int offset = 0;
		if (icon != null && label.getText() != null)
			offset = (icon.getIconWidth() + label.getIconTextGap());

		// A hidden check box adds no width to the offset.
		if (icon != null && label.getText() != null && checkBox.isVisible())
			offset = checkBox.getWidth() + (icon.getIconWidth() + label.getIconTextGap());

		g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);

		if (m_selected)
		{
			g.setColor(m_borderSelectionColor);
			g.drawRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);
		}
		// Runs after the custom fill. Since the panel isn't opaque, the superclass paints no
		// background over it.
		super.paintComponent(g);
	}
}
