/*
 * Displays one contact-information record as a titled grid of title/value label pairs, two
 * components per row. The constructor first adds all nine rows with empty values. It then fills
 * each value from the matching CTIletisimBilgisi getter through EypUtils.getDeger, and a null
 * record is replaced by an empty one so the same fill path runs.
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

import urn.cbddo.eyazisma.schema.xsd.tipler.CTIletisimBilgisi;

public class SubPanelAdres extends JPanel {

	/**
	 * Bold 12-point font shared by all instances and used only for the title labels.
	 */
	private static Font sanSerifFont = new Font("Arial", Font.BOLD, 12);
   
	public SubPanelAdres(CTIletisimBilgisi iletisim) {
        
        this.setMinimumSize(new Dimension(100, 100));
        // The layout is given 2 and each row adds exactly two labels, which is why every row
        // passes isColumn3 as false. A third cell would break the title/value pairing.
        this.setLayout(new CustomGridLayout(0, 2));
        this.setBorder(BorderFactory.createTitledBorder("Adres"));
        this.setBackground(Color.WHITE);
        
        JLabel lblBaslikTelefon = new JLabel();
        JLabel lblDegerTelefon = new JLabel();
        
        JLabel lblBaslikTelefon2 = new JLabel();
        JLabel lblDegerTelefon2 = new JLabel();
        
        JLabel lblBaslikEPosta = new JLabel();
        JLabel lblDegerEPosta = new JLabel();
        
        JLabel lblBaslikFaks = new JLabel();
        JLabel lblDegerFaks = new JLabel();
        
        JLabel lblBaslikWebAdresi = new JLabel();
        JLabel lblDegerWebAdresi = new JLabel();
        
        JLabel lblBaslikAdres = new JLabel();
        JLabel lblDegerAdres = new JLabel();
        
        JLabel lblBaslikIl = new JLabel();
        JLabel lblDegerIl = new JLabel();
        
        JLabel lblBaslikIlce = new JLabel();
        JLabel lblDegerIlce = new JLabel();    
        
        JLabel lblBaslikUlke = new JLabel();
        JLabel lblDegerUlke = new JLabel();
        
        createGridRowSelectable(lblBaslikTelefon, lblDegerTelefon, "Telefon:", this, false);
        createGridRowSelectable(lblBaslikTelefon2, lblDegerTelefon2, "Telefon2:", this, false);
        createGridRowSelectable(lblBaslikEPosta, lblDegerEPosta, "EPosta:", this, false);
        createGridRowSelectable(lblBaslikFaks, lblDegerFaks, "Faks:", this, false);
        createGridRowSelectable(lblBaslikWebAdresi, lblDegerWebAdresi, "Web Adresi:", this, false);
        createGridRowSelectable(lblBaslikAdres, lblDegerAdres, "Adres:", this, false);
        createGridRowSelectable(lblBaslikIl, lblDegerIl, "İl:", this, false);
        createGridRowSelectable(lblBaslikIlce, lblDegerIlce, "İlçe:", this, false);
        createGridRowSelectable(lblBaslikUlke, lblDegerUlke, "Ülke:", this, false);
        
        // Substituting an empty record lets every getter below run without a null check on the
        // argument. The panel then shows whatever getDeger yields for unset fields.
        if (iletisim ==  null)
        	iletisim = new CTIletisimBilgisi();

        lblDegerTelefon.setText(EypUtils.getDeger(iletisim.getTelefon()));
        lblDegerTelefon2.setText(EypUtils.getDeger(iletisim.getTelefonDiger()));
        lblDegerEPosta.setText(EypUtils.getDeger(iletisim.getEPosta()));
        lblDegerFaks.setText(EypUtils.getDeger(iletisim.getFaks()));
        lblDegerWebAdresi.setText(EypUtils.getDeger(iletisim.getWebAdresi()));
        lblDegerAdres.setText(EypUtils.getDeger(iletisim.getAdres()));
        lblDegerIl.setText(EypUtils.getDeger(iletisim.getIl()));
        lblDegerIlce.setText(EypUtils.getDeger(iletisim.getIlce()));
        lblDegerUlke.setText(EypUtils.getDeger(iletisim.getUlke()));
        
    } // end SubPanelAdres
    
    /**
     * Adds the title and value labels without a layout constraint, and an empty third label only
     * when isColumn3 is true.
     */
    private void createGridRowSelectable(JLabel lblBaslik, JLabel lblDeger, String strAciklama, final JPanel panelToAdd, final boolean isColumn3 ) {
    	lblBaslik.setText(strAciklama);
        lblBaslik.setFont(sanSerifFont);
        panelToAdd.add(lblBaslik);
    
        lblDeger.setText("");
        panelToAdd.add(lblDeger);  	
        if (isColumn3)
        	panelToAdd.add(new JLabel());
    }
    
    
} // end class SubPanelAdres
