/*
 * Builds the read-only view of a distribution entry from the selected tree node. A titled "Genel"
 * grid of heading and value label pairs sits on top, and its values are filled through EypUtils
 * after the rows are laid out. The recipient kind returned by EypUtils then decides which
 * recipient object supplies the address panel in the centre and the identity panel at the bottom.
 */
package zenrovel.eyp.panels;

import zenrovel.CustomGridLayout;
import zenrovel.eyp.EypUtils;
import zenrovel.eyp.NodeDataEYP;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Main panel of Dagitim node
 */
public class MainPanelDagitim extends JPanel {

  private static Font sanSerifFont = new Font("Arial", Font.BOLD, 12);

  /**
   * selectedAgacNode.dagitim must be non-null, because every value lookup below dereferences it.
   */
  public MainPanelDagitim(NodeDataEYP selectedAgacNode) {
    this.setMinimumSize(new Dimension(100, 100));
    this.setLayout(new BorderLayout());

    JPanel pnlEYPDagitimGenelDetail = new JPanel();
    pnlEYPDagitimGenelDetail.setMinimumSize(new Dimension(100, 100));
    pnlEYPDagitimGenelDetail.setLayout(new CustomGridLayout(0, 2));
    pnlEYPDagitimGenelDetail.setBorder(BorderFactory.createTitledBorder("Genel"));
    pnlEYPDagitimGenelDetail.setBackground(Color.WHITE);

    JLabel lblBaslikDagitimAliciTuru = new JLabel();
    JLabel lblDegerDagitimAliciTuru = new JLabel();
    JLabel lblBaslikDagitimIvedilik = new JLabel();
    JLabel lblDegerDagitimIvedilik = new JLabel();
    JLabel lblBaslikDagitimMiat = new JLabel();
    JLabel lblDegerDagitimMiat = new JLabel();
    JLabel lblBaslikDagitimTuru = new JLabel();
    JLabel lblDegerDagitimTuru = new JLabel();
    
    // Rows are added heading first, then value, so the call order here is the order shown on
    // screen. The value labels start empty and are filled afterwards.
    createGridRowSelectable(lblBaslikDagitimAliciTuru, lblDegerDagitimAliciTuru, "Alıcı Türü:", pnlEYPDagitimGenelDetail,false);
    createGridRowSelectable(lblBaslikDagitimIvedilik, lblDegerDagitimIvedilik, "İvedilik:", pnlEYPDagitimGenelDetail,false);
    createGridRowSelectable(lblBaslikDagitimMiat, lblDegerDagitimMiat, "Miat:", pnlEYPDagitimGenelDetail,false);
    createGridRowSelectable(lblBaslikDagitimTuru, lblDegerDagitimTuru, "Dağıtım Türü:", pnlEYPDagitimGenelDetail,false);
    
    int aliciTuru = EypUtils.getAliciTuru(selectedAgacNode.dagitim);
    lblDegerDagitimAliciTuru.setText(EypUtils.getAliciTuruAdi(aliciTuru));
    lblDegerDagitimIvedilik.setText(EypUtils.getIvediTuru(selectedAgacNode.dagitim.getIvedilik()));
    lblDegerDagitimTuru.setText(EypUtils.getDagitimTuru(selectedAgacNode.dagitim.getDagitimTuru()));

    JPanel pnlEYPDagitimAdresDetail = new JPanel();
    JPanel pnlEYPDagitimKurumDetail= new JPanel();
    // Kinds 1, 2 and 3 read the institution, the real person and the legal entity respectively.
    // For any other kind, the two plain empty panels created above are what get added.
    if (aliciTuru==1){
      pnlEYPDagitimAdresDetail= new SubPanelAdres(selectedAgacNode.dagitim.getKurumKurulus().getIletisimBilgisi());
      pnlEYPDagitimKurumDetail= new SubPanelKurumKurulus(selectedAgacNode.dagitim.getKurumKurulus());
    }else if (aliciTuru==2){
      pnlEYPDagitimAdresDetail= new SubPanelAdres(selectedAgacNode.dagitim.getGercekSahis().getIletisimBilgisi());
      pnlEYPDagitimKurumDetail= new SubPanelKisiBilgisi(selectedAgacNode.dagitim.getGercekSahis());
    }else if (aliciTuru==3){
      pnlEYPDagitimAdresDetail= new SubPanelAdres(selectedAgacNode.dagitim.getTuzelSahis().getIletisimBilgisi());
      pnlEYPDagitimKurumDetail= new SubPanelTuzelSahis(selectedAgacNode.dagitim.getTuzelSahis());
    }
    this.add(pnlEYPDagitimGenelDetail,BorderLayout.NORTH);
    this.add(pnlEYPDagitimAdresDetail,BorderLayout.CENTER);
    this.add(pnlEYPDagitimKurumDetail,BorderLayout.SOUTH);
    
    
  }
  /**
   * Adds the heading label in the shared bold font and an empty value label to the given panel,
   * plus a blank third label when isColumn3 is true.
   */
  private void createGridRowSelectable(JLabel lblBaslik, JLabel lblDeger, String strAciklama, JPanel panelToAdd,boolean isColumn3) {
    lblBaslik.setText(strAciklama);
    lblBaslik.setFont(sanSerifFont);
    panelToAdd.add(lblBaslik, BorderLayout.EAST);
    
    lblDeger.setText("");
    panelToAdd.add(lblDeger, BorderLayout.EAST);
    if (isColumn3)
      panelToAdd.add(new JLabel());    
  }

  /**
   * Builds the same row, always with the blank third cell added.
   */
  private void createGridRow(JLabel lblBaslik, JLabel lblDeger, String strAciklama, JPanel panelToAdd) {
    createGridRowSelectable(lblBaslik, lblDeger, strAciklama, panelToAdd,true);
  }

}
