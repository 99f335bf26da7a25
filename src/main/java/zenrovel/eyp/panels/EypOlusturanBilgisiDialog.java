/*
 * Shows the details and contact address of a document creator in a fixed-size dialog. An integer
 * kind picks which of the creator's sub-objects is read: 1 for an institution, 2 for a real person
 * and 3 for a legal entity. It builds its content and makes itself visible inside the constructor.
 */
package zenrovel.eyp.panels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JPanel;

import urn.cbddo.eyazisma.schema.xsd.tipler.CTGercekSahis;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTKurumKurulus;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTOlusturan;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTTuzelSahis;

/**
 * Shows the creator (Olusturan) information and its address
 */
public class EypOlusturanBilgisiDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private JPanel jContentPane = null;
    private CTOlusturan olusturanBilgisi;
    /**
     * Selects the branch in getJContentPane. Any value other than 1, 2 or 3 yields an empty white
     * dialog.
     */
    private int olusturanTuru;

    /**
     * Creates the dialog and shows it
     * 
     * @param owner
     */
    public EypOlusturanBilgisiDialog(Frame owner, CTOlusturan olusturan, int olusturanturu) {
        super(owner);
        this.olusturanBilgisi = olusturan;
        // Both fields must be assigned before initialize, because building the content pane reads
        // them.
        this.olusturanTuru = olusturanturu;
        this.initialize();
        this.setLocationRelativeTo(null);
        this.setVisible(true);
    }

    /**
     * This method initializes this
     * 
     */
    private void initialize() {
        this.setSize(460, 600);
        this.setTitle("Oluşturan Bilgisi");
        this.setContentPane(getJContentPane());
    }

    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        if (this.jContentPane == null) {
            this.jContentPane = new JPanel();
            this.jContentPane.setLayout(new BorderLayout());
            this.jContentPane.setBackground(Color.white);

            if (olusturanTuru == 1) {
                // The chosen sub-object must be non-null for the given kind, or reading its
                // contact information throws.
                CTKurumKurulus kk = olusturanBilgisi.getKurumKurulus();
                JPanel bilgi = new SubPanelKurumKurulus(kk);
                // In each branch the identity panel goes to NORTH, and the address panel, built
                // from the same object's contact information, fills CENTER.
                this.jContentPane.add(bilgi, BorderLayout.NORTH);

                JPanel adres = new SubPanelAdres(kk.getIletisimBilgisi());
                this.jContentPane.add(adres, BorderLayout.CENTER);
            } else if (olusturanTuru == 2) {
                CTGercekSahis gs = olusturanBilgisi.getGercekSahis();
                JPanel bilgi = new SubPanelKisiBilgisi(gs);
                this.jContentPane.add(bilgi, BorderLayout.NORTH);

                JPanel adres = new SubPanelAdres(gs.getIletisimBilgisi());
                this.jContentPane.add(adres, BorderLayout.CENTER);
            } else if (olusturanTuru == 3) {
                CTTuzelSahis ts = olusturanBilgisi.getTuzelSahis();
                JPanel bilgi = new SubPanelTuzelSahis(ts);
                this.jContentPane.add(bilgi, BorderLayout.NORTH);

                JPanel adres = new SubPanelAdres(ts.getIletisimBilgisi());
                this.jContentPane.add(adres, BorderLayout.CENTER);
            }
        }
        return this.jContentPane;
    }



}
