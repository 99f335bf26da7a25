/*
 * Shows the fields of a reference (ilgi) entry as a grid of bold heading labels and their values,
 * laid out directly on this panel. Each row is created empty and then filled by passing the
 * matching getter of the node's ilgi object through EypUtils.getDeger.
 */
package zenrovel.eyp.panels;

import zenrovel.CustomGridLayout;
import zenrovel.eyp.EypUtils;
import zenrovel.eyp.NodeDataEYP;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Main panel of Ilgi node
 */
public class MainPanelIlgiler extends JPanel {

  private static Font sanSerifFont = new Font("Arial", Font.BOLD, 12);

  /**
   * selectedAgacNode.ilgi must be non-null, because each of the seven value lookups dereferences
   * it.
   */
  public MainPanelIlgiler(NodeDataEYP selectedAgacNode) {
    this.setMinimumSize(new Dimension(100, 100));
    this.setLayout(new CustomGridLayout(0, 2));
    this.setBackground(Color.WHITE);
    
    JLabel lblBaslikTekilAnahtar = new JLabel();
    JLabel lblDegerTekilAnahtar = new JLabel();
    JLabel lblBaslikBelgeNo = new JLabel();
    JLabel lblDegerBelgeNo = new JLabel();
    JLabel lblBaslikEtiket = new JLabel();
    JLabel lblDegerEtiket = new JLabel();
    JLabel lblBaslikTarih = new JLabel();
    JLabel lblDegerTarih = new JLabel();
    JLabel lblBaslikPaketEkId = new JLabel();
    JLabel lblDegerPaketEkId = new JLabel();
    JLabel lblBaslikAd = new JLabel();
    JLabel lblDegerAd = new JLabel();
    JLabel lblBaslikAciklama = new JLabel();
    JLabel lblDegerAciklama = new JLabel();
    
    // The order of these calls is the on-screen order. Each call adds exactly two labels, since
    // isColumn3 is false.
    createGridRowSelectable(lblBaslikTekilAnahtar, lblDegerTekilAnahtar, "Tekil Anahtar:", this,false);
    createGridRowSelectable(lblBaslikBelgeNo, lblDegerBelgeNo, "Belge No:", this,false);
    createGridRowSelectable(lblBaslikEtiket, lblDegerEtiket, "Etiket:", this,false);
    createGridRowSelectable(lblBaslikTarih, lblDegerTarih, "Tarih:", this,false);
    createGridRowSelectable(lblBaslikPaketEkId, lblDegerPaketEkId, "Paket Ek Id:", this,false);
    createGridRowSelectable(lblBaslikAd, lblDegerAd, "Ad:", this,false);
    createGridRowSelectable(lblBaslikAciklama, lblDegerAciklama, "Açıklama:", this,false);
    
    // Each getter's result is turned into label text by EypUtils.getDeger, so the text shown for
    // each field type comes from there.
    lblDegerTekilAnahtar.setText(EypUtils.getDeger(selectedAgacNode.ilgi.getOzId()));
    lblDegerBelgeNo.setText(EypUtils.getDeger(selectedAgacNode.ilgi.getBelgeNo()));
    lblDegerEtiket.setText(EypUtils.getDeger(selectedAgacNode.ilgi.getEtiket()));
    lblDegerTarih.setText(EypUtils.getDeger(selectedAgacNode.ilgi.getTarih()));
    lblDegerPaketEkId.setText(EypUtils.getDeger(selectedAgacNode.ilgi.getEkId()));
    lblDegerAd.setText(EypUtils.getDeger(selectedAgacNode.ilgi.getAd()));
    lblDegerAciklama.setText(EypUtils.getDeger(selectedAgacNode.ilgi.getAciklama()));
    
  }
  /**
   * Adds the bold heading and an empty value label in that order, with a blank third label only
   * when isColumn3 is true.
   */
  private void createGridRowSelectable(JLabel lblBaslik, JLabel lblDeger, String strAciklama, JPanel panelToAdd,boolean isColumn3) {
    lblBaslik.setText(strAciklama);
    lblBaslik.setFont(sanSerifFont);
    panelToAdd.add(lblBaslik);
    
    lblDeger.setText("");
    panelToAdd.add(lblDeger);
    if (isColumn3)
      panelToAdd.add(new JLabel());    
  }

 
}
