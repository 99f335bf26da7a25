/*
 * Builds a white, titled Swing panel that shows a legal entity's name and id as two title/value
 * rows. The values are filled through EypUtils.getDeger after the empty rows are laid out.
 */
package zenrovel.eyp.panels;

import zenrovel.CustomGridLayout;
import zenrovel.eyp.EypUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import urn.cbddo.eyazisma.schema.xsd.tipler.CTTuzelSahis;

public class SubPanelTuzelSahis extends JPanel
{
	private static Font sanSerifFont = new Font("Arial", Font.BOLD, 12);

	public SubPanelTuzelSahis(CTTuzelSahis tuzelSahis)
	{
		setMinimumSize(new Dimension(100, 100));
		setLayout(new CustomGridLayout(0, 2));
		setBorder(BorderFactory.createTitledBorder("Tüzel Şahıs"));
		setBackground(Color.WHITE);
		//{ Tüzel Şahıs
		JLabel lblBaslikAd = new JLabel();
		JLabel lblDegerAd = new JLabel();
		JLabel lblBaslikId = new JLabel();
		JLabel lblDegerId = new JLabel();
		// Each call adds a bold title label and an empty value label. The texts are set
		// afterwards, because the labels are already placed in the panel.
		createGridRowSelectable(lblBaslikAd, lblDegerAd, "Adı:", this, false);
		createGridRowSelectable(lblBaslikId, lblDegerId, "Id:", this, false);
		lblDegerAd.setText(EypUtils.getDeger(tuzelSahis.getAdi()));
		lblDegerId.setText(EypUtils.getDeger(tuzelSahis.getId()));
	}

	/**
	 * isColumn3 appends an empty third-cell label, and both calls pass false.
	 */
	private void createGridRowSelectable(JLabel lblBaslik, JLabel lblDeger, String strAciklama, JPanel panelToAdd, boolean isColumn3)
	{
		lblBaslik.setText(strAciklama);
		lblBaslik.setFont(sanSerifFont);
    	panelToAdd.add(lblBaslik);
    	lblDeger.setText("");
    	panelToAdd.add(lblDeger);
    	if(isColumn3) panelToAdd.add(new JLabel());
	}
	
}
