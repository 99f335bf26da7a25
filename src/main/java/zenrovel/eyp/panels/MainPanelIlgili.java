/*
 * Shows a related-party (ilgili) entry: a titled "Genel" grid naming the party kind, then identity
 * and address panels for whichever kind is present. Unlike the distribution panel, the kind is
 * found by testing the three sub-objects for null rather than from a numeric code. The identity
 * panel goes to the centre and the address panel to the bottom.
 */
package zenrovel.eyp.panels;

import zenrovel.CustomGridLayout;
import zenrovel.eyp.NodeDataEYP;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Main panel of Ilgili node
 */
public class MainPanelIlgili extends JPanel {

  private static Font sanSerifFont = new Font("Arial", Font.BOLD, 12);

  public MainPanelIlgili(NodeDataEYP selectedAgacNode) {
    this.setMinimumSize(new Dimension(100, 100));
    this.setLayout(new BorderLayout());

    JPanel pnlEYPIlgiliGenelDetail = new JPanel();
    pnlEYPIlgiliGenelDetail.setMinimumSize(new Dimension(100, 100));
    pnlEYPIlgiliGenelDetail.setLayout(new CustomGridLayout(0, 2));
    pnlEYPIlgiliGenelDetail.setBorder(BorderFactory.createTitledBorder("Genel"));
    pnlEYPIlgiliGenelDetail.setBackground(Color.WHITE);

    // Ilgili turunu ekle: ger. sahis/kurum/tuzel sahis?
    JLabel lblBaslikIlgiliTuru = new JLabel();
    JLabel lblDegerIlgiliTuru = new JLabel();
    createGridRowSelectable(lblBaslikIlgiliTuru, lblDegerIlgiliTuru, "İlgili Türü:", pnlEYPIlgiliGenelDetail, false);
    // This text remains visible only when none of the three sub-objects is set, because each
    // branch below overwrites it.
    lblDegerIlgiliTuru.setText("Bak sonra");

    JPanel pnlEYPIlgiliKisiDetail = null;
    JPanel pnlEYPIlgiliAdresDetail = null;

    // The checks run in this order, so if more than one sub-object is non-null, the real person
    // wins, then the institution, then the legal entity.
    if (selectedAgacNode.ilgili.getGercekSahis() != null) {
      pnlEYPIlgiliKisiDetail = new SubPanelKisiBilgisi(selectedAgacNode.ilgili.getGercekSahis());
      pnlEYPIlgiliAdresDetail = new SubPanelAdres(selectedAgacNode.ilgili.getGercekSahis().getIletisimBilgisi());
      lblDegerIlgiliTuru.setText("Gerçek Şahıs");

    } else if (selectedAgacNode.ilgili.getKurumKurulus() != null) {
      pnlEYPIlgiliKisiDetail = new SubPanelKurumKurulus(selectedAgacNode.ilgili.getKurumKurulus());
      pnlEYPIlgiliAdresDetail = new SubPanelAdres(selectedAgacNode.ilgili.getKurumKurulus().getIletisimBilgisi());
      lblDegerIlgiliTuru.setText("Kurum/Kuruluş");

    } else if (selectedAgacNode.ilgili.getTuzelSahis() != null) {
      pnlEYPIlgiliKisiDetail = new SubPanelTuzelSahis(selectedAgacNode.ilgili.getTuzelSahis());
      pnlEYPIlgiliAdresDetail = new SubPanelAdres(selectedAgacNode.ilgili.getTuzelSahis().getIletisimBilgisi());
      lblDegerIlgiliTuru.setText("Tüzel Şahıs");
    }
    this.add(pnlEYPIlgiliGenelDetail, BorderLayout.NORTH);
    // If none of the three kinds is set, both detail panels stay null and are not
    // added.
    if (pnlEYPIlgiliKisiDetail != null)
      this.add(pnlEYPIlgiliKisiDetail, BorderLayout.CENTER);
    if (pnlEYPIlgiliAdresDetail != null)
      this.add(pnlEYPIlgiliAdresDetail, BorderLayout.SOUTH);


  }

  /**
   * Adds the bold heading and an empty value label to the panel, plus a blank third label when
   * isColumn3 is true. The caller sets the value afterwards.
   */
  private void createGridRowSelectable(JLabel lblBaslik, JLabel lblDeger, String strAciklama, JPanel panelToAdd, boolean isColumn3) {
    lblBaslik.setText(strAciklama);
    lblBaslik.setFont(sanSerifFont);
    panelToAdd.add(lblBaslik);

    lblDeger.setText("");
    panelToAdd.add(lblDeger);
    if (isColumn3)
      panelToAdd.add(new JLabel());
  }
}
