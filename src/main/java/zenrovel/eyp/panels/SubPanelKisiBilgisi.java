/*
 * Builds a white, titled Swing panel that shows a natural person's identity fields as bold title
 * labels beside value labels. The constructor first lays out seven empty title/value rows through
 * createGridRowSelectable. It then reads the nested person object and fills each value label
 * through EypUtils.getDeger.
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

import urn.cbddo.eyazisma.schema.xsd.tipler.CTGercekSahis;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTKisi;

public class SubPanelKisiBilgisi extends JPanel
{
	/**
	 * Static, so every panel instance shares one bold 12-point Arial font for its title labels.
	 */
	private static Font sanSerifFont = new Font("Arial", Font.BOLD, 12);

	public SubPanelKisiBilgisi(CTGercekSahis gercekSahis)
	{
		setMinimumSize(new Dimension(100, 100));
		setLayout(new CustomGridLayout(0, 2));
		setBorder(BorderFactory.createTitledBorder("Kişi"));
		setBackground(Color.WHITE);
		//{ Kişi
		JLabel lblBaslikTCKNo = new JLabel();
		JLabel lblDegerTCKNo = new JLabel();
		JLabel lblBaslikAd = new JLabel();
		JLabel lblDegerAd = new JLabel();
		JLabel lblBaslikSoyad = new JLabel();
		JLabel lblDegerSoyad = new JLabel();
		JLabel lblBaslikIkinciAd = new JLabel();
		JLabel lblDegerIkinciAd = new JLabel();
		JLabel lblBaslikUnvan = new JLabel();
		JLabel lblDegerUnvan = new JLabel();
		JLabel lblBaslikOnEk = new JLabel();
		JLabel lblDegerOnEk = new JLabel();
		JLabel lblBaslikGorev = new JLabel();
		JLabel lblDegerGorev = new JLabel();
		// Rows appear in the order of these calls. The values below are filled in a different
		// order, which does not matter because each value label is already in the panel and only
		// its text changes.
		createGridRowSelectable(lblBaslikTCKNo, lblDegerTCKNo, "TC Kimlik No:", this, false);
		createGridRowSelectable(lblBaslikAd, lblDegerAd, "Adı:", this, false);
		createGridRowSelectable(lblBaslikSoyad, lblDegerSoyad, "Soyadı:", this, false);
		createGridRowSelectable(lblBaslikIkinciAd, lblDegerIkinciAd, "İkinci Adı:", this, false);
		createGridRowSelectable(lblBaslikUnvan, lblDegerUnvan, "Ünvanı:", this, false);
		createGridRowSelectable(lblBaslikOnEk, lblDegerOnEk, "Ön Eki:", this, false);
		createGridRowSelectable(lblBaslikGorev, lblDegerGorev, "Görev:", this, false);
		// Name, surname, second name, title and prefix come from the nested person object, while
		// identity number and duty are read from gercekSahis itself.
		CTKisi kisi = gercekSahis.getKisi();
		lblDegerAd.setText(EypUtils.getDeger(kisi.getIlkAdi()));
		lblDegerIkinciAd.setText(EypUtils.getDeger(kisi.getIkinciAdi()));
		lblDegerSoyad.setText(EypUtils.getDeger(kisi.getSoyadi()));
		lblDegerUnvan.setText(EypUtils.getDeger(kisi.getUnvan()));
		lblDegerOnEk.setText(EypUtils.getDeger(kisi.getOnEk()));
		lblDegerTCKNo.setText(EypUtils.getDeger(gercekSahis.getTCKN()));
		lblDegerGorev.setText(EypUtils.getDeger(gercekSahis.getGorev()));
	}

	/**
	 * Adds a title label and then an empty value label, so the panel receives components in pairs.
	 * When isColumn3 is true an empty filler label is added as a third cell, but every call here
	 * passes false.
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
