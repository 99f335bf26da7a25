/*
 * Shows a dialog that lists, under one root node, each card reader's smart card and those of its
 * certificates that are valid when the tree is built, and lets the user pick one. The constructor
 * builds the whole UI and shows it, so a modal dialog blocks the constructor until it closes.
 * Choosing a certificate stores it and its parent card in fields of the applet. The getters read
 * those same applet fields, so after a cancel they return whatever the applet already held.
 */
package pritevel.dialogs;

import pritevel.PriteVelApplet;
import pritevel.lang.Language;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import tr.com.quatevio.eimza.api.AkilliKart;
import tr.com.quatevio.eimza.api.KartOkuyucu;
import tr.com.quatevio.eimza.api.Sertifika;

public class SertifikaSecimEkrani extends javax.swing.JDialog {

	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private JScrollPane jScrollPane = null;

	private JLabel jLabel = null;

	private JTree jTree = null;

	private JButton jButton = null;

	private JButton jButton1 = null;

	protected int sertifikaSiraNo = -1;
	protected int akilliKartSiraNo = -1;

	/**
	 * Supplies the card readers for the tree and receives the chosen card and certificate.
	 */
	private PriteVelApplet applet;

	/**
	 * When modal is true this returns only after the dialog closes, because initialize shows it;
	 * read the choice afterwards through the getters.
	 */
	public SertifikaSecimEkrani(PriteVelApplet applet, Frame owner, boolean modal) {
		super(owner, modal);
		this.applet = applet;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(640, 480);
		this.setTitle( Language.SERTIFIKA_SECIM_EKRANI );
		this.setContentPane(getJContentPane());
		// Passing null centers the dialog on the screen rather than over the owner.
		this.setLocationRelativeTo(null);
		this.setAlwaysOnTop(true);
		System.getProperty("user.dir");
		ImageIcon icon = new ImageIcon(getClass().getResource("/pritevel/resources/logo_ega.png"));
		setIconImage( icon.getImage() );
		// Must stay last: for a modal dialog this call blocks until dispose, so any setup placed
		// after it would run only once the dialog has closed.
		setVisible(true);
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			// Grid layout: row 0 holds the prompt label across both columns, row 1 the scrolled
			// tree taking all spare space, and row 2 the select button at the left of column 0 and
			// the cancel button at the right of column 1.
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 1;
			gridBagConstraints8.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints8.anchor = GridBagConstraints.EAST;
			gridBagConstraints8.gridy = 2;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			gridBagConstraints7.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints7.gridy = 2;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.insets = new Insets(5, 8, 3, 5);
			gridBagConstraints6.gridwidth = 2;
			gridBagConstraints6.gridy = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.insets = new Insets(0, 5, 3, 5);
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.gridx = 0;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			// The scroll pane must be added first because getJScrollPane is what creates jLabel;
			// adding the label before it would pass null.
			jContentPane.add(getJScrollPane(), gridBagConstraints);
			jContentPane.add(jLabel, gridBagConstraints6);
			jContentPane.add(getJButton(), gridBagConstraints7);
			jContentPane.add(getJButton1(), gridBagConstraints8);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			// The prompt label is created here, not in getJContentPane, which relies on this side
			// effect having run.
			jLabel = new JLabel();
			jLabel.setFont(new Font("Dialog", Font.BOLD, 24));
			jLabel.setText(Language.SERTIFIKA_SECINIZ );
			jScrollPane = new JScrollPane();
			jScrollPane.setBorder(BorderFactory.createTitledBorder(null,
					Language.SERTIFIKALAR, TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font("Dialog",
							Font.BOLD, 24), new Color(51, 51, 51)));
			jScrollPane.setViewportView(getJTree());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTree
	 * 
	 * @return javax.swing.JTree
	 */
	private JTree getJTree() {
		if (jTree == null) {
			// The root shows a fixed label; each child is one smart card and its children are that
			// card's certificates.
			DefaultTreeModel defaultTreeModel = new DefaultTreeModel(new DefaultMutableTreeNode( Language.BILGISAYARIM ));
			jTree = new JTree();
			jTree.setCellRenderer(new SertifikaSecimTreeCellRenderer());
			jTree.setModel(defaultTreeModel);
			jTree.putClientProperty("JTree.lineStyle", "None");
			jTree.setLargeModel(true);
			jTree.setRowHeight(20);
			jTree.setFont(new Font("ARIAL", Font.BOLD, 42));

			try {
				// Errors from the card API are caught below and printed, and the tree keeps the
				// cards added before the failure; a card node is attached only after its
				// certificate loop finishes, so a failure midway drops that card entirely.
				KartOkuyucu[] kartOkuyuculari = applet.akilliKartSeti.kartOkuyuculariAl();
				if( kartOkuyuculari != null && kartOkuyuculari.length > 0 ){
					for( int i = 0; i < kartOkuyuculari.length; i++ ){
						DefaultMutableTreeNode slotNode = 
							new DefaultMutableTreeNode(kartOkuyuculari[i].akilliKartiAl());
						
						Sertifika sertifikalar[] = 
							kartOkuyuculari[i].akilliKartiAl().sertifikalariAl();

						// A card is listed when it reports any certificate, even if none passes
						// the date check; such a card shows as a leaf whose user object is an
						// AkilliKart, which both selection handlers rule out by type.
						if( sertifikalar != null && sertifikalar.length > 0 ){
							for( int j = 0; j < sertifikalar.length; j++ ){
								// Only certificates valid at this moment are listed; expired or
								// not yet valid ones are left out.
								if( sertifikalar[j].sertifikaGecerlilikSuresiIcindeMi( new Date() ) )
									slotNode.add( 
											new DefaultMutableTreeNode(sertifikalar[j]) );
							}
							((DefaultMutableTreeNode) defaultTreeModel.getRoot()).add(slotNode);
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Opens the root and every card so all certificates are visible without clicking.
			expandAll(jTree);

			jTree.addMouseListener( 
					new MouseAdapter(){
						public void mouseClicked( MouseEvent e ){
							// A double left click opens the certificate viewer; it does not choose
							// the certificate.
							if( e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() > 1 ){
								DefaultMutableTreeNode secilen = 
									(DefaultMutableTreeNode)jTree.getLastSelectedPathComponent();
								// Depth 0 and not the root means a leaf below a card, which holds
								// a Sertifika; a card with no valid certificates is also depth 0,
								// so the user object type is checked as well.
								if( secilen != null && secilen.getDepth() == 0 && !secilen.isRoot() && secilen.getUserObject() instanceof Sertifika ){
									new SertifikaGoruntulemeEkrani((Sertifika)secilen.getUserObject(), true);
								}
							}
						}
					});
		}
		return jTree;
	}

	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setText( Language.SEC );
			jButton.setFont(new Font("Dialog", Font.BOLD, 22));
			jButton.setPreferredSize(new Dimension(56, 20));
			jButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// With nothing selected this just closes, like cancel; with the root or a card
					// selected it stays open; with a certificate it records the certificate and
					// the card from its parent node on the applet, then closes.
					DefaultMutableTreeNode selected = (DefaultMutableTreeNode) jTree
							.getLastSelectedPathComponent();
					if (selected != null) {
						if (jTree.getModel().isLeaf(selected) && selected.getUserObject() instanceof Sertifika) {
							// A certificate node's parent is always a card node in the tree built
							// above, so this cast holds.
							applet.akilliKart = (AkilliKart) ((DefaultMutableTreeNode) selected
									.getParent()).getUserObject();
							applet.imzaciSertifikasi = (Sertifika) selected.getUserObject();
							dispose();
						}
					} else {
						dispose();
					}
				}
			});
		}
		return jButton;
	}

	/**
	 * This method initializes jButton1
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton1() {
		if (jButton1 == null) {
			jButton1 = new JButton();
			jButton1.setFont(new Font("Dialog", Font.BOLD, 22));
			jButton1.setText( Language.VAZGEC );
			jButton1.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Closes without touching the applet's fields, so the getters keep returning
					// the earlier values.
					dispose();
				}
			});
		}
		return jButton1;
	}

	private void expandAll(JTree tree) {
		// The row count is read again on each pass because expanding a row inserts its children
		// below it, and the loop then reaches and expands those rows as well. Example: expanding
		// root row 0 adds two cards at rows 1 and 2; expanding row 1 adds its certificates at rows
		// 2 and 3 and pushes the second card to row 4, which the loop still reaches.
		int row = 0;
		while (row < tree.getRowCount()) {
			tree.expandRow(row);
			row++;
		}
	}
	
	/**
	 * Reads the applet field, not a value kept by this dialog; the same holds for the certificate
	 * getter below.
	 */
	public AkilliKart getAkilliKart(){
		return applet.akilliKart;
	}
	
	public Sertifika getImzaciSertifikasi(){
		return applet.imzaciSertifikasi;
	}
}
