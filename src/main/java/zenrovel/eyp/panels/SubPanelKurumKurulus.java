/*
 * Builds a white, titled Swing panel that shows an institution's name and two codes as bold title
 * labels beside value labels. The empty rows are added first through createGridRowSelectable, and
 * the constructor then sets the value texts from the kurum object.
 */
package zenrovel.eyp.panels;

import zenrovel.CustomGridLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import urn.cbddo.eyazisma.schema.xsd.tipler.CTKurumKurulus;

public class SubPanelKurumKurulus extends JPanel
{
	/**
	 * Shared by all instances and used only for the title labels.
	 */
	private static Font sanSerifFont = new Font("Arial", Font.BOLD, 12);

	public SubPanelKurumKurulus(CTKurumKurulus kurum)
	{
		setMinimumSize(new Dimension(100, 100));
		setLayout(new CustomGridLayout(0, 2));
		setBorder(BorderFactory.createTitledBorder("Kurum/Kuruluş"));
		setBackground(Color.WHITE);
		//{ Kurum Kuruluş
		JLabel lblBaslikDagitimKurumAdi = new JLabel();
		JLabel lblDegerDagitimKurumAdi = new JLabel();
		JLabel lblBaslikDagitimKKK = new JLabel();
		JLabel lblDegerDagitimKKK = new JLabel();
		JLabel lblBaslikDagitimBYK = new JLabel();
		JLabel lblDegerDagitimBYK = new JLabel();
		createGridRowSelectable(lblBaslikDagitimKurumAdi, lblDegerDagitimKurumAdi, "Adı:", this, false);
		createGridRowSelectable(lblBaslikDagitimKKK, lblDegerDagitimKKK, "Kurum Kimlik Kodu(KKK):", this, false);
        createGridRowSelectable(lblBaslikDagitimBYK, lblDegerDagitimBYK, "Başbakanlık Yazışma Kodu(BYK):", this, false);
        // The name is a wrapper whose text is read with getValue, so when the wrapper is missing
        // the label is left empty instead of dereferencing null.
        if(kurum.getAdi() != null)
            lblDegerDagitimKurumAdi.setText(kurum.getAdi().getValue());
        else
            lblDegerDagitimKurumAdi.setText("");
        lblDegerDagitimKKK.setText(kurum.getKKK());
        lblDegerDagitimBYK.setText(kurum.getBirimKKK());
	}

	/**
	 * Adds the title label and then an empty value label. isColumn3 adds a filler third cell, but
	 * it is false in every call here.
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
