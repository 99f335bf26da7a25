/*
 * Builds a Swing panel showing the metadata of the package held by a selected tree node, together
 * with the results of checking its digests, signature and seal. The constructor runs both digest
 * checks first and compares the signed content with the package digest. It then lays out two
 * titled grids, details in the center and checks at the bottom, and only fills the value labels
 * after every row exists. Failed digest checks get a warning button whose DogrulamaPOKSAction
 * passes the collected error list to a dialog, and the creator button uses OlusturanAction. Both
 * inner actions use the mainFrame field as the dialog owner.
 */
package zenrovel.eyp.panels;

import cbddo.eYazisma.tipler.OzetDogrulamaHatasi;

import zenrovel.CustomGridLayout;
import zenrovel.eyp.EypPaket;
import zenrovel.eyp.EypUtils;
import zenrovel.eyp.NodeDataEYP;
import zenrovel.lang.Language;
import zenrovel.utils.DateFormatter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import tr.com.quatevio.eimza.api.ImzaliBelge;
import tr.com.quatevio.eimza.utils.Utilities;

import urn.cbddo.eyazisma.schema.xsd.tipler.CTOlusturan;

public class MainPanelUstVeri extends JPanel {

	/**
	 * Bold 12-point font shared by all instances and applied only to the title label of each row;
	 * value labels keep the JLabel default font.
	 */
	private static Font sanSerifFont = new Font("Arial", Font.BOLD, 12);
    /**
     * Owner frame handed to the validation and creator dialogs when the inner actions fire.
     */
    JFrame mainFrame = null;
    
	/**
	 * The listener passed in is attached to the button beside the file name, so what opening the
	 * content does is left to the caller. selectedAgacNode must carry a non-null paket and
	 * ustVeri, since both are dereferenced without checks.
	 */
	public MainPanelUstVeri(NodeDataEYP selectedAgacNode, ActionListener dosyaAcListener, JFrame mainFrame) {
        this.mainFrame = mainFrame;
        // The two digest checks fill these lists with their errors. The same list objects are
        // later given to the warning buttons, so they must exist before the checks run.
        List<OzetDogrulamaHatasi> paketOzetiDogrulamaSonucu = new ArrayList<OzetDogrulamaHatasi>();
        List<OzetDogrulamaHatasi> nihaiOzetiDogrulamaSonucu = new ArrayList<OzetDogrulamaHatasi>();
        
        EypPaket paket = selectedAgacNode.paket;
        boolean pOzetSonuc = false;
		boolean nOzetSonuc = false;
		
    	// If the package-digest check throws, the final-digest check never runs and both results
    	// stay false. If only the second throws, just the final-digest result stays false. In
    	// either case the panel is still built and shows the failed checks as invalid.
    	try {
    		pOzetSonuc = paket.paketOzetiDogrula(paketOzetiDogrulamaSonucu);
    		nOzetSonuc = paket.nihaiOzetDogrula(nihaiOzetiDogrulamaSonucu);
		} catch (Exception e) {
	    	System.out.println("Paket dogrulama hatasi:-");
			e.printStackTrace();
		}
    	
    	boolean imzaOzetKarsilastirma = true; // IMZALI VERI ILE PAKET OZETININ KARSILASTIRILMA SONUCU (VARSAYILAN BASARILI)
    	boolean belgeImzalimi = false; // belgenin imzali olup olmadigi (imza paketten okundu, imzasiz veya imzali olabilir)
    	
    	// imzayi al
	    byte[] belgeImza = paket.paketImzaAl();
	    ImzaliBelge imzaliVeri = new ImzaliBelge();
	    // A null array or one that is not signed data leaves the document marked unsigned and the
	    // comparison at its default of true. Only real signed content is compared, byte by byte
	    // with Arrays.equals, against the package digest.
	    if (belgeImza != null && Utilities.imzaliVeriMi(belgeImza)) {
		    belgeImzalimi = true;
		    imzaliVeri.imzaliVeriBelirle(belgeImza);
		    byte[] icerik = imzaliVeri.belgeIcerigiAl();
		    if (!Arrays.equals(icerik, paket.paketOzetiAl()))
		    	imzaOzetKarsilastirma = false;
	    }
	    
	    // muhuru al
	    byte[] muhur = paket.paketMuhurAl();
		
    	// The creator type is computed once. It feeds both the creator button's action and the
    	// choice of which CTOlusturan branch supplies the displayed name further down.
    	CTOlusturan olusturan = selectedAgacNode.ustVeri.olusturanAl();
    	int olusturanTuru = EypUtils.getOlusturanTuru(olusturan);
        
        setMinimumSize(new Dimension(100, 100));
        setLayout(new BorderLayout());
        
        JPanel pnlEYPUstveriInfoDetail = new JPanel();
        pnlEYPUstveriInfoDetail.setMinimumSize(new Dimension(100, 100));
        // Every row in this grid adds exactly three components: title, value and a third cell.
        // This matches the 3 given to the layout, so omitting a third cell would shift all later
        // rows out of line.
        pnlEYPUstveriInfoDetail.setLayout(new CustomGridLayout(0, 3));
        pnlEYPUstveriInfoDetail.setBorder(BorderFactory.createTitledBorder("Üstveri Detayları"));
        pnlEYPUstveriInfoDetail.setBackground(Color.WHITE);
        
        // Value labels are added to the grid empty and receive their text near the end of the
        // constructor, once all rows and checks are in place.
        JLabel lblBaslikUstVeriDosyaAdi = new JLabel();
        JLabel lblDegerUstVeriDosyaAdi = new JLabel();
        
        JLabel lblBaslikUstVeriTarih = new JLabel();
        JLabel lblDegerUstVeriTarih = new JLabel();
        
        JLabel lblBaslikUstVeriMimeTuru = new JLabel();
        JLabel lblDegerUstVeriMimeTuru = new JLabel();
        
        JLabel lblBaslikUstVeriBelgeTekilNo = new JLabel();
        JLabel lblDegerUstVeriBelgeTekilNo = new JLabel();
        
        JLabel lblBaslikUstVeriTekilAnahtar = new JLabel();
        JLabel lblDegerUstVeriTekilAnahtar = new JLabel();
        
        JLabel lblBaslikUstVeriBelgeNo = new JLabel();
        JLabel lblDegerUstVeriBelgeNo = new JLabel();
        
        JLabel lblBaslikUstVeriKonu = new JLabel();
        JLabel lblDegerUstVeriKonu = new JLabel();
        
        JLabel lblBaslikUstVeriDil = new JLabel();
        JLabel lblDegerUstVeriDil = new JLabel();        
        
        JLabel lblBaslikUstVeriGDerecesi = new JLabel();
        JLabel lblDegerUstVeriGDerecesi = new JLabel();    
        
        JLabel lblBaslikUstVeriOlusturan = new JLabel();
        JLabel lblDegerUstVeriOlusturan = new JLabel();
        
        JLabel lblBaslikUstVeriGDerecesiTarih = new JLabel();
        JLabel lblDegerUstVeriGDerecesiTarih = new JLabel();
        
        lblBaslikUstVeriDosyaAdi.setText("Dosya Adı:");
        lblBaslikUstVeriDosyaAdi.setFont(sanSerifFont);
        pnlEYPUstveriInfoDetail.add(lblBaslikUstVeriDosyaAdi);
        lblDegerUstVeriDosyaAdi.setText("");
        pnlEYPUstveriInfoDetail.add(lblDegerUstVeriDosyaAdi);
        
        // Third cell of the file-name row; clicking it fires the caller-supplied listener.
        JButton btnUstVeriGoster = new JButton();
        btnUstVeriGoster.setIcon(new ImageIcon(this.getClass().getResource("/ega/images/certificateSmall.jpg")));
        btnUstVeriGoster.setToolTipText(Language.ICERIK_GOSTER);
        btnUstVeriGoster.setFocusable(false);
        btnUstVeriGoster.setHorizontalTextPosition(SwingConstants.CENTER);
        btnUstVeriGoster.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnUstVeriGoster.addActionListener(dosyaAcListener);
        pnlEYPUstveriInfoDetail.add(btnUstVeriGoster);
        
        createGridRow(lblBaslikUstVeriTarih, lblDegerUstVeriTarih, "Tarih:", pnlEYPUstveriInfoDetail);
        createGridRow(lblBaslikUstVeriMimeTuru, lblDegerUstVeriMimeTuru, "Mime Türü:", pnlEYPUstveriInfoDetail);
        createGridRow(lblBaslikUstVeriBelgeTekilNo, lblDegerUstVeriBelgeTekilNo, "Belge Tekil No:", pnlEYPUstveriInfoDetail);
        createGridRow(lblBaslikUstVeriTekilAnahtar, lblDegerUstVeriTekilAnahtar, "Tekil Anahtar:", pnlEYPUstveriInfoDetail);
        createGridRow(lblBaslikUstVeriBelgeNo, lblDegerUstVeriBelgeNo, "Belge No:", pnlEYPUstveriInfoDetail);
        createGridRow(lblBaslikUstVeriKonu, lblDegerUstVeriKonu, "Konu:", pnlEYPUstveriInfoDetail);
        createGridRow(lblBaslikUstVeriDil, lblDegerUstVeriDil, "Dil:", pnlEYPUstveriInfoDetail);
        createGridRow(lblBaslikUstVeriGDerecesi, lblDegerUstVeriGDerecesi, "Güvenlik Derecesi:", pnlEYPUstveriInfoDetail);

        lblBaslikUstVeriOlusturan.setText("Oluşturan:");
        lblBaslikUstVeriOlusturan.setFont(sanSerifFont);
        pnlEYPUstveriInfoDetail.add(lblBaslikUstVeriOlusturan);
        lblDegerUstVeriOlusturan.setText("");
        pnlEYPUstveriInfoDetail.add(lblDegerUstVeriOlusturan);

        // Third cell of the creator row. The action captures the creator and type computed above,
        // not values re-read at click time.
        JButton btnOlusturanGoster = new JButton();
        btnOlusturanGoster.setIcon(new ImageIcon(this.getClass().getResource("/ega/images/certificateSmall.jpg")));
        btnOlusturanGoster.setToolTipText(Language.ICERIK_GOSTER);
        btnOlusturanGoster.setFocusable(false);
        btnOlusturanGoster.setHorizontalTextPosition(SwingConstants.CENTER);
        btnOlusturanGoster.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnOlusturanGoster.addActionListener(new OlusturanAction(olusturan, olusturanTuru));
        pnlEYPUstveriInfoDetail.add(btnOlusturanGoster);
        
        createGridRow(lblBaslikUstVeriGDerecesiTarih, lblDegerUstVeriGDerecesiTarih, "Güvenlik Derecesi Tarihi:", pnlEYPUstveriInfoDetail);
        
        //Dogrulama detaylari paneli
        JPanel pnlEYPUstveriValidationDetail = new JPanel();
        pnlEYPUstveriValidationDetail.setMinimumSize(new Dimension(100, 100));
        pnlEYPUstveriValidationDetail.setLayout(new CustomGridLayout(0, 3));
        pnlEYPUstveriValidationDetail.setBorder(BorderFactory.createTitledBorder("Doğrulama Detayları"));
        pnlEYPUstveriValidationDetail.setBackground(Color.WHITE);
        
        JLabel lblBaslikDogrulamaPOKS = new JLabel();
        JLabel lblDegerDogrulamaPOKS = new JLabel();
        
        JLabel lblBaslikDogrulamaPOIVCheck = new JLabel();
        JLabel lblDegerDogrulamaPOIVCheck = new JLabel();
        
        JLabel lblBaslikDogrulamaNOKS = new JLabel();
        JLabel lblDegerDogrulamaNOKS = new JLabel();
        
        JLabel lblBaslikDogrulamaNOIVCheck = new JLabel();
        JLabel lblDegerDogrulamaNOIVCheck = new JLabel();
            
        JLabel lblBaslikDogrulamaSeriNo = new JLabel();
        JLabel lblDegerDogrulamaSeriNo = new JLabel();
        JButton btnDogrulamaPOKS = new JButton();
        
        lblBaslikDogrulamaPOKS.setText("Paket Özeti Kontrol Sonucu:");
        lblBaslikDogrulamaPOKS.setFont(sanSerifFont);
        pnlEYPUstveriValidationDetail.add(lblBaslikDogrulamaPOKS);
        lblDegerDogrulamaPOKS.setText("");
        pnlEYPUstveriValidationDetail.add(lblDegerDogrulamaPOKS);
        
        // When the package-digest check failed, the third cell is a warning button bound to the
        // package error list. Otherwise an empty label fills the cell so the row still has three
        // components.
        if (!pOzetSonuc) {
        	btnDogrulamaPOKS.setIcon(new ImageIcon(this.getClass().getResource("/ega/images/Warning_kucuk.png")));
        	btnDogrulamaPOKS.setToolTipText(Language.KONTROL_BILGISI);
        	btnDogrulamaPOKS.setFocusable(false);
        	btnDogrulamaPOKS.setMaximumSize(new Dimension(25, 25));
        	btnDogrulamaPOKS.setHorizontalTextPosition(SwingConstants.CENTER);
        	btnDogrulamaPOKS.setVerticalTextPosition(SwingConstants.BOTTOM);
        	btnDogrulamaPOKS.addActionListener(new DogrulamaPOKSAction(paketOzetiDogrulamaSonucu));
        	pnlEYPUstveriValidationDetail.add(btnDogrulamaPOKS, BorderLayout.WEST);
        } else
        	pnlEYPUstveriValidationDetail.add(new JLabel()); 
        
        createGridRow(lblBaslikDogrulamaPOIVCheck, lblDegerDogrulamaPOIVCheck, "Paket Özeti-İmzalanan Veri Kontrolü:", pnlEYPUstveriValidationDetail);        
        lblBaslikDogrulamaNOKS.setText("Nihai Özet Kontrol Sonucu:");
        lblBaslikDogrulamaNOKS.setFont(sanSerifFont);
        pnlEYPUstveriValidationDetail.add(lblBaslikDogrulamaNOKS);
        lblDegerDogrulamaNOKS.setText("");
        pnlEYPUstveriValidationDetail.add(lblDegerDogrulamaNOKS);
        
        // Same pattern for the final digest, reusing the same action class with the final-digest
        // error list.
        if (!nOzetSonuc) {
        	JButton btnDogrulamaNOKS = new JButton();
        	btnDogrulamaNOKS.setIcon(new ImageIcon(this.getClass().getResource("/ega/images/Warning_kucuk.png")));
        	btnDogrulamaNOKS.setToolTipText(Language.KONTROL_BILGISI);
        	btnDogrulamaNOKS.setFocusable(false);
        	btnDogrulamaNOKS.setHorizontalTextPosition(SwingConstants.CENTER);
        	btnDogrulamaNOKS.setVerticalTextPosition(SwingConstants.BOTTOM);
        	btnDogrulamaNOKS.addActionListener(new DogrulamaPOKSAction(nihaiOzetiDogrulamaSonucu));
        	pnlEYPUstveriValidationDetail.add(btnDogrulamaNOKS, BorderLayout.WEST);
        } else
        	pnlEYPUstveriValidationDetail.add(new JLabel());
        
        
        createGridRow(lblBaslikDogrulamaNOIVCheck, lblDegerDogrulamaNOIVCheck, "Nihai Özet-Mali Mühür Kontrolü:", pnlEYPUstveriValidationDetail);
        
        lblDegerUstVeriDosyaAdi.setText(selectedAgacNode.ustVeri.dosyaAdiAl());
        // A date is formatted only when present. A null date leaves the label empty instead of
        // failing on getTime().
        if (selectedAgacNode.ustVeri.tarihAl() != null)
        	lblDegerUstVeriTarih.setText(new DateFormatter().goster(selectedAgacNode.ustVeri.tarihAl().getTime()));
        lblDegerUstVeriMimeTuru.setText(selectedAgacNode.ustVeri.mimeTuruAl());
        lblDegerUstVeriBelgeTekilNo.setText(selectedAgacNode.ustVeri.belgeIdAl());
        // ozIdAl() and konuAl() are dereferenced without a null check, so both must be present in
        // the metadata.
        lblDegerUstVeriTekilAnahtar.setText(selectedAgacNode.ustVeri.ozIdAl().getValue());
        lblDegerUstVeriBelgeNo.setText(selectedAgacNode.ustVeri.belgeIdAl());
        lblDegerUstVeriKonu.setText(selectedAgacNode.ustVeri.konuAl().getValue());
        lblDegerUstVeriDil.setText(EypUtils.getDil(selectedAgacNode.ustVeri.dilAl()));
        lblDegerUstVeriGDerecesi.setText(EypUtils.getGuvenlikDerecesi(selectedAgacNode.ustVeri.guvenlikKoduAl()));
        if (selectedAgacNode.ustVeri.guvenlikGecerlilikTarihiAl() != null)
        	lblDegerUstVeriGDerecesiTarih.setText(new DateFormatter().goster(selectedAgacNode.ustVeri.guvenlikGecerlilikTarihiAl().getTime()));
        
        // Valid results show plain text, and invalid ones are also coloured red so they stand out
        // next to the warning button.
        if (pOzetSonuc)
        	lblDegerDogrulamaPOKS.setText("Geçerli");
        else {
        	lblDegerDogrulamaPOKS.setText("Geçersiz");
        	lblDegerDogrulamaPOKS.setForeground(Color.RED);
        }
        
        if (nOzetSonuc)
        	lblDegerDogrulamaNOKS.setText("Geçerli");
        else {
        	lblDegerDogrulamaNOKS.setText("Geçersiz");
        	lblDegerDogrulamaNOKS.setForeground(Color.RED);
        }
        
        
    	// Three outcomes: signed and matching shows success; unsigned shows unsigned, because the
    	// comparison stayed at its default; signed but mismatched shows a red warning.
    	if (imzaOzetKarsilastirma) {
    		if (belgeImzalimi)
    			lblDegerDogrulamaPOIVCheck.setText("Başarılı");
    		else 
    			lblDegerDogrulamaPOIVCheck.setText("İmzasız");    		
    	} else {
    		// belge ile paket özeti uyumsuz
    		lblDegerDogrulamaPOIVCheck.setText("İmzalanan Veri ile Paket Özeti Uyumsuzdur!");
    		lblDegerDogrulamaPOIVCheck.setForeground(Color.RED);
    	}
    	
    	// This label is filled only when no seal is read; with a seal present it keeps the empty
    	// text set earlier.
    	if (muhur == null)
    		lblDegerDogrulamaNOIVCheck.setText("Mühür Yok");
    	
        // Type 1 reads the institution branch, falling back to its KKK value when the name is
        // null. Type 2 joins first name and surname with a space, and type 3 reads the
        // legal-entity name. Any other type leaves the creator label empty.
        if (olusturanTuru == 1)
        	lblDegerUstVeriOlusturan.setText(olusturan.getKurumKurulus().getAdi() == null ? olusturan.getKurumKurulus().getKKK() : olusturan.getKurumKurulus().getAdi().getValue());
        else if (olusturanTuru == 2)
        	lblDegerUstVeriOlusturan.setText(EypUtils.getDeger(olusturan.getGercekSahis().getKisi().getIlkAdi()) + " " + EypUtils.getDeger(olusturan.getGercekSahis().getKisi().getSoyadi())); 
        else if (olusturanTuru == 3)
        	lblDegerUstVeriOlusturan.setText(olusturan.getTuzelSahis().getAdi().getValue());
    	
    	// Details take the center of the outer BorderLayout and the checks sit at its south edge.
    	this.add(pnlEYPUstveriInfoDetail, BorderLayout.CENTER);
    	this.add(pnlEYPUstveriValidationDetail, BorderLayout.SOUTH);
    	
    	this.repaint();
    } // end MainPanelUstVeri

	/**
	 * Only delegates to the superclass, so painting behaves as in JPanel.
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
	} // end paint
	
	/**
	 * Action behind both warning buttons. It keeps the list reference that the digest check filled
	 * during construction, so the dialog receives exactly those errors.
	 */
	private class DogrulamaPOKSAction extends AbstractAction {
		
		 private List<OzetDogrulamaHatasi> hatalar;
		 
	     public DogrulamaPOKSAction(List<OzetDogrulamaHatasi> hata) {
	         super(Language.GECERLILIK_BILGISINI_GOSTER);
	         this.hatalar = hata;
	     }

	     public void actionPerformed(ActionEvent e) {
	    	 new EypGecerlilikBilgisiDialog(mainFrame, hatalar);	    	 
	     }
	} // end DogrulamaPOKSAction
	
	/**
	 * Holds the creator and its type as captured at construction and passes both, with the owner
	 * frame, to the creator dialog on each click.
	 */
	private class OlusturanAction extends AbstractAction {
		
		 private CTOlusturan olusturan;
		 private int olusturanturu;
		 
	     public OlusturanAction(CTOlusturan olusturan, int olusturanturu) {
	         super(Language.GECERLILIK_BILGISINI_GOSTER);
	         this.olusturan = olusturan;
	         this.olusturanturu = olusturanturu;
	     }

	     public void actionPerformed(ActionEvent e) {
	    	 new EypOlusturanBilgisiDialog(mainFrame, olusturan, olusturanturu);	    	 
	     }
	} // end OlusturanAction

	
    /**
     * Sets the title text and font, then adds the title and the empty value label, each with a
     * BorderLayout.EAST constraint. When isColumn3 is true it also adds an empty label as the
     * row's third cell.
     */
    private void createGridRowSelectable(final JLabel lblBaslik, final JLabel lblDeger, final String strAciklama, final JPanel panelToAdd, final boolean isColumn3) {
    	lblBaslik.setText(strAciklama);
    	lblBaslik.setFont(sanSerifFont);
    	panelToAdd.add(lblBaslik, BorderLayout.EAST);
    
    	lblDeger.setText("");
    	panelToAdd.add(lblDeger, BorderLayout.EAST);
    	if (isColumn3)
    		panelToAdd.add(new JLabel());
    }

    /**
     * Every row in this class goes through here with isColumn3 true, so each row fills all three
     * grid cells.
     */
    private void createGridRow(final JLabel lblBaslik, final JLabel lblDeger, final String strAciklama, final JPanel panelToAdd) {
    	this.createGridRowSelectable(lblBaslik, lblDeger, strAciklama, panelToAdd, true);
    }
    
} // end class MainPanelUstVeri
