/*
 * Shows one signature (CTImza) taken from a selected tree node as a Swing panel. The constructor
 * builds the layout once: a row of radio buttons to choose a party, a "Genel" grid with makam,
 * amaç, açıklama and tarih, and person and address sub-panels for getImzalayan(). Each radio click
 * calls updateEYPImzaListesiDetail. That method reads the same node's imza again, swaps in fresh
 * person and address sub-panels for the chosen party, and revalidates. The "Genel" grid is filled
 * once and stays the same across selections.
 */
package zenrovel.eyp.panels;

import zenrovel.CustomGridLayout;
import zenrovel.eyp.EypUtils;
import zenrovel.eyp.NodeDataEYP;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ExecutorService;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import urn.cbddo.eyazisma.schema.xsd.tipler.CTGercekSahis;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTImza;

public class MainPanelImzaListesi extends JPanel {
	/**
	 * One static font, shared by every instance, for the heading labels of the grid rows.
	 */
	private static Font sanSerifFont = new Font("Arial", Font.BOLD, 12);
	private ExecutorService executorService;
	private JRadioButton rbImzalayan;
	private JRadioButton rbVekaletVeren;
	private JRadioButton rbYetkiDevreden;
	private JPanel pnlEYPImzaListesiKisiDetail;
	private JPanel pnlEYPImzaListesiAdresDetail;
	private JPanel pnlEYPImzaListesiMainSub;
	private JPanel pnlEYPImzaListesiMainSub2;
	private JPanel pnlEYPImzaListesiSecim;
	private JPanel pnlEYPImzaListesiGenelDetail;
	/**
	 * Kept so later selection changes read imza from this same node rather than from a value
	 * captured at construction.
	 */
	private NodeDataEYP selectedAgacNode;

	public MainPanelImzaListesi(NodeDataEYP selectedAgacNode, ExecutorService executorService) {
		this.executorService = executorService;
		this.selectedAgacNode = selectedAgacNode;
		JLabel lblBaslikImzaListesiMakam;
		JLabel lblDegerImzaListesiMakam;
		JLabel lblBaslikImzaListesiAmac;
		JLabel lblDegerImzaListesiAmac;
		JLabel lblBaslikImzaListesiAciklama;
		JLabel lblDegerImzaListesiAciklama;
		JLabel lblBaslikImzaListesiTarih;
		JLabel lblDegerImzaListesiTarih;
		setMinimumSize(new java.awt.Dimension(100, 100));
		setLayout(new java.awt.BorderLayout());
		setBackground(Color.WHITE);

		// The constructor dereferences imza and imza.getImzalayan() without checks, so a node
		// passed here must carry both.
		CTImza imza = selectedAgacNode.imza;

		pnlEYPImzaListesiMainSub = new JPanel();
		pnlEYPImzaListesiMainSub.setMinimumSize(new Dimension(100, 100));
		pnlEYPImzaListesiMainSub.setLayout(new BorderLayout());

		pnlEYPImzaListesiMainSub2 = new JPanel();
		pnlEYPImzaListesiMainSub2.setMinimumSize(new Dimension(100, 100));
		pnlEYPImzaListesiMainSub2.setLayout(new BorderLayout());

		pnlEYPImzaListesiSecim = new JPanel();
		pnlEYPImzaListesiSecim.setMinimumSize(new Dimension(100, 100));
		pnlEYPImzaListesiSecim.setLayout(new CustomGridLayout(0, 3));

		rbImzalayan = new JRadioButton();
		rbImzalayan.setText("İmzalayan");
		// Starts selected so the initial state matches the detail panels, which the constructor
		// builds from getImzalayan().
		rbImzalayan.setSelected(true);
		rbImzalayan.addActionListener(new eypImzaListesiRbListener());

		rbVekaletVeren = new JRadioButton();
		rbVekaletVeren.setText("Vekalet Veren");
		rbVekaletVeren.addActionListener(new eypImzaListesiRbListener());

		rbYetkiDevreden = new JRadioButton();
		rbYetkiDevreden.setText("Yetki Devreden");
		rbYetkiDevreden.addActionListener(new eypImzaListesiRbListener());

		ButtonGroup rbGroup = new ButtonGroup();
		rbGroup.add(rbImzalayan);
		pnlEYPImzaListesiSecim.add(rbImzalayan);
		// The imzalayan button is always shown. The other two are added to the panel and the group
		// only when the signature has that party, so a missing party never gets a button.
		if (imza.getVekaletVeren() != null) {
			rbGroup.add(rbVekaletVeren);
			pnlEYPImzaListesiSecim.add(rbVekaletVeren);
		}

		if (imza.getYetkiDevreden() != null) {
			rbGroup.add(rbYetkiDevreden);
			pnlEYPImzaListesiSecim.add(rbYetkiDevreden);
		}

		pnlEYPImzaListesiGenelDetail = new JPanel();
		pnlEYPImzaListesiGenelDetail.setMinimumSize(new Dimension(100, 100));
		pnlEYPImzaListesiGenelDetail.setLayout(new CustomGridLayout(0, 2));
		pnlEYPImzaListesiGenelDetail.setBorder(BorderFactory.createTitledBorder("Genel"));
		pnlEYPImzaListesiGenelDetail.setBackground(Color.WHITE);

		lblBaslikImzaListesiMakam = new JLabel();
		lblDegerImzaListesiMakam = new JLabel();
		lblBaslikImzaListesiAmac = new JLabel();
		lblDegerImzaListesiAmac = new JLabel();
		lblBaslikImzaListesiAciklama = new JLabel();
		lblDegerImzaListesiAciklama = new JLabel();
		lblBaslikImzaListesiTarih = new JLabel();
		lblDegerImzaListesiTarih = new JLabel();

		// Each call adds a heading label then a value label. The two-column grid therefore pairs
		// them row by row, and false adds no filler cell.
		createGridRowSelectable(lblBaslikImzaListesiMakam, lblDegerImzaListesiMakam, "Makam:", pnlEYPImzaListesiGenelDetail, false);
		createGridRowSelectable(lblBaslikImzaListesiAmac, lblDegerImzaListesiAmac, "Amaç:", pnlEYPImzaListesiGenelDetail, false);
		createGridRowSelectable(lblBaslikImzaListesiAciklama, lblDegerImzaListesiAciklama, "Açıklama:", pnlEYPImzaListesiGenelDetail, false);
		createGridRowSelectable(lblBaslikImzaListesiTarih, lblDegerImzaListesiTarih, "Tarih:", pnlEYPImzaListesiGenelDetail, false);

		// Texts are set after the rows are created because createGridRowSelectable blanks the
		// value label.
		lblDegerImzaListesiMakam.setText(EypUtils.getDeger(imza.getMakam()));
		lblDegerImzaListesiAmac.setText(EypUtils.getDeger(imza.getAmac()));
		lblDegerImzaListesiAciklama.setText(EypUtils.getDeger(imza.getAciklama()));
		lblDegerImzaListesiTarih.setText(EypUtils.getDeger(imza.getTarih()));

		// /Detaylar ///////////////////
		pnlEYPImzaListesiKisiDetail = new SubPanelKisiBilgisi(imza.getImzalayan());
		pnlEYPImzaListesiAdresDetail = new SubPanelAdres(imza.getImzalayan().getIletisimBilgisi());

		// Final layout: the choice row in the NORTH region; the general grid, person panel and
		// address panel stacked NORTH, CENTER and SOUTH in the CENTER region.
		pnlEYPImzaListesiMainSub.add(pnlEYPImzaListesiSecim, BorderLayout.NORTH);

		pnlEYPImzaListesiMainSub2.add(pnlEYPImzaListesiGenelDetail, BorderLayout.NORTH);
		pnlEYPImzaListesiMainSub2.add(pnlEYPImzaListesiKisiDetail, BorderLayout.CENTER);
		pnlEYPImzaListesiMainSub2.add(pnlEYPImzaListesiAdresDetail, BorderLayout.SOUTH);

		add(pnlEYPImzaListesiMainSub, BorderLayout.NORTH);
		add(pnlEYPImzaListesiMainSub2, BorderLayout.CENTER);
	}

	/**
	 * Puts one heading/value pair into panelToAdd in that order. When isColumn3 is true it adds an
	 * empty label as a third cell so each call fills the same number of cells.
	 */
	private void createGridRowSelectable(JLabel lblBaslik, JLabel lblDeger, String strAciklama, JPanel panelToAdd, boolean isColumn3) {

		// Baslik label
		lblBaslik.setText(strAciklama);
		lblBaslik.setFont(sanSerifFont);
		panelToAdd.add(lblBaslik);

		// Deger label
		lblDeger.setText("");
		panelToAdd.add(lblDeger);

		if (isColumn3) {
			panelToAdd.add(new JLabel());
		}
	}

	/**
	 * Picks the party whose button is selected and rebuilds only the person and address sub-panels
	 * from it, since their headings and content depend on that party.
	 */
	private void updateEYPImzaListesiDetail() {

		// e-YP'den gelen veri.
		CTImza tmpImza = selectedAgacNode.imza;
		CTGercekSahis kisiBilgisi = null;

		if (rbImzalayan.isSelected()) {
			kisiBilgisi = tmpImza.getImzalayan();
		} else if (rbVekaletVeren.isSelected()) {
			kisiBilgisi = tmpImza.getVekaletVeren();
		} else if (rbYetkiDevreden.isSelected()) {
			kisiBilgisi = tmpImza.getYetkiDevreden();
		}

		// Detay Panellerin yeniden olusturulmasi. -Baslik yazilari degismeli-
		pnlEYPImzaListesiMainSub2.remove(pnlEYPImzaListesiKisiDetail);
		pnlEYPImzaListesiMainSub2.remove(pnlEYPImzaListesiAdresDetail);
		pnlEYPImzaListesiKisiDetail = new SubPanelKisiBilgisi(kisiBilgisi);
		pnlEYPImzaListesiAdresDetail = new SubPanelAdres(kisiBilgisi.getIletisimBilgisi());

		// These components are already in place. Re-adding them to the same container moves each
		// one back into the same BorderLayout region, so the layout is unchanged.
		pnlEYPImzaListesiMainSub.add(pnlEYPImzaListesiSecim, BorderLayout.NORTH);

		pnlEYPImzaListesiMainSub2.add(pnlEYPImzaListesiGenelDetail, BorderLayout.NORTH);
		pnlEYPImzaListesiMainSub2.add(pnlEYPImzaListesiKisiDetail, BorderLayout.CENTER);
		pnlEYPImzaListesiMainSub2.add(pnlEYPImzaListesiAdresDetail, BorderLayout.SOUTH);

		add(pnlEYPImzaListesiMainSub, BorderLayout.NORTH);
		add(pnlEYPImzaListesiMainSub2, BorderLayout.CENTER);
		// The child list changed after the panel was shown, so layout is recomputed and then the
		// panel is redrawn.
		revalidate();
		repaint();

	}

	/**
	 * Listener for all three radio buttons; the panel rebuild runs directly on the event thread
	 * that delivered the click.
	 */
	private class eypImzaListesiRbListener implements ActionListener, Runnable {
		@Override
		public void actionPerformed(ActionEvent e) {
			run();
		}

		@Override
		public void run() {
			updateEYPImzaListesiDetail();
		}

	}
}
