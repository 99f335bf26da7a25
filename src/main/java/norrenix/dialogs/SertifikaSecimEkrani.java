/*
 * Shows a dialog that lists each card reader's smart card, together with its certificates, as a
 * tree and lets the user pick one certificate. The constructor builds the components through
 * lazily created getters and then shows the dialog, so with modal set to true it blocks until the
 * dialog is disposed. Picking a leaf and pressing the select button writes the card and the
 * certificate into the applet's akilliKart and imzaciSertifikasi fields. The two public getters
 * read those applet fields back, so after a cancel they return whatever the applet already held.
 * Double-clicking a certificate opens a viewer for it.
 */
package norrenix.dialogs;

import norrenix.NorreNixApplet;
import norrenix.lang.Language;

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

import javax.swing.BorderFactory;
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

public class SertifikaSecimEkrani extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JScrollPane jScrollPane = null;
	private JLabel jLabel = null;
	private JTree jTree = null;
	private JButton jButton = null;
	private JButton jButton1 = null;
	
	protected int sertifikaSiraNo = -1;
	protected int akilliKartSiraNo = -1;
	private NorreNixApplet applet;
	
	public SertifikaSecimEkrani(NorreNixApplet applet, Frame owner, boolean modal) {
		super(owner, modal);
		this.applet = applet;
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
        this.setSize(300, 230);
        this.setTitle(Language.SERTIFIKA_SECIM_EKRANI);
        this.setContentPane(getJContentPane());
        this.setLocationRelativeTo(null);
        this.setAlwaysOnTop(true);
        // This runs last, from the constructor, so for a modal dialog the constructor returns only
        // after one of the buttons calls dispose().
        this.setVisible(true);	
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints2.anchor = GridBagConstraints.EAST;
			gridBagConstraints2.gridy = 2;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.anchor = GridBagConstraints.WEST;
			gridBagConstraints11.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints11.gridy = 2;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.insets = new Insets(5, 8, 3, 5);
			gridBagConstraints1.gridwidth = 2;
			gridBagConstraints1.gridy = 0;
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
			jContentPane.add(getJScrollPane(), gridBagConstraints);
			// jLabel has no getter of its own and is created inside getJScrollPane(), so the
			// scroll pane must be added first; otherwise jLabel is still null at this point.
			jContentPane.add(jLabel, gridBagConstraints1);
			jContentPane.add(getJButton(), gridBagConstraints11);
			jContentPane.add(getJButton1(), gridBagConstraints2);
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
			jLabel = new JLabel();
			jLabel.setText(Language.SERTIFIKA_SECINIZ);
			jScrollPane = new JScrollPane();
			jScrollPane.setBorder(BorderFactory.createTitledBorder(null, Language.SERTIFIKALAR, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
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
		    DefaultTreeModel defaultTreeModel = new DefaultTreeModel(
					new DefaultMutableTreeNode(Language.BILGISAYARIM)
					);

			jTree = new JTree();
			jTree.setCellRenderer(new SertifikaSecimTreeCellRenderer());
			jTree.setModel(defaultTreeModel);
			jTree.putClientProperty("JTree.lineStyle", "None");

			jTree.setLargeModel(true);
			jTree.setRowHeight(20);
		
			// Mevcut kart okuyucularý ve sertifikalarý al
			try {
				// Card nodes carry the AkilliKart as their user object and certificate leaves
				// carry a Sertifika. A card with no certificates is never attached to the root, so
				// every leaf below a card node is a certificate. If any call throws, the loop
				// stops there: nodes already attached stay in place, and the tree may show only
				// the root.
				KartOkuyucu[] kartOkuyucular = applet.akilliKartSeti.kartOkuyuculariAl();
				if (kartOkuyucular != null && kartOkuyucular.length > 0)
					for (int i = 0; i < kartOkuyucular.length; i++) {
						DefaultMutableTreeNode slotNode = new DefaultMutableTreeNode(kartOkuyucular[i].akilliKartiAl());
						Sertifika[] sertifikalar = kartOkuyucular[i].akilliKartiAl().sertifikalariAl();
						if (sertifikalar != null && sertifikalar.length > 0) {
							for (int j = 0; j < sertifikalar.length; j++)
								slotNode.add(new DefaultMutableTreeNode(sertifikalar[j]));
								
							((DefaultMutableTreeNode)((DefaultTreeModel)jTree.getModel()).getRoot()).add(slotNode);
						}	
					}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// The tree must be expanded after it is filled; expanding before the loop would only
			// open an empty root.
			expandAll(jTree);
			
			jTree.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e){
					if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() > 1){
						DefaultMutableTreeNode secilen = (DefaultMutableTreeNode)jTree.getLastSelectedPathComponent();
						// Kökü içermiyorsa ve yaprak ise sertifika seçilmiþ demektir
						if(secilen != null && secilen.getDepth() == 0 && !secilen.isRoot()){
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
			jButton.setText(Language.SEC);
			jButton.setFont(new Font("Dialog", Font.BOLD, 11));
			jButton.setPreferredSize(new Dimension(56, 20));
			jButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					
					DefaultMutableTreeNode secilen = (DefaultMutableTreeNode)jTree.getLastSelectedPathComponent();
					// Kökü içermiyorsa ve yaprak ise sertifika seçilmiþ demektir
					if(secilen != null){
						
						// Selecting the root or a card node does nothing here, and the dialog
						// stays open. Selecting a certificate stores its parent card's AkilliKart
						// alongside it. With no selection, the dialog closes and the applet fields
						// are left unchanged.
						if (jTree.getModel().isLeaf(secilen) && !secilen.isRoot()) {
							applet.akilliKart = (AkilliKart)((DefaultMutableTreeNode)secilen.getParent()).getUserObject();
							applet.imzaciSertifikasi = ((Sertifika)secilen.getUserObject());
							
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
			jButton1.setFont(new Font("Dialog", Font.BOLD, 11));
			jButton1.setText(Language.VAZGEC);
			jButton1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Closes without touching the applet's card or certificate fields.
					dispose();
				}
			});
		}
		return jButton1;
	}
	/**
	 * getRowCount() is read again on every pass, so rows revealed by an expansion are expanded
	 * later in the same loop. For example, with one visible row, expanding the root adds two card
	 * rows, and those card rows are then expanded at i=1 and i=2.
	 */
	private void expandAll(JTree tree) {
        // yaprak düþümlerini açmak için
		for(int i=0; i < tree.getRowCount(); i++)
            tree.expandRow(i);
	}
	
	/**
	 * Reads the applet's field rather than dialog state, so the value can come from an earlier
	 * selection.
	 */
	public AkilliKart getAkilliKart() {
		return applet.akilliKart;
	}

	public Sertifika getImzaciSertifikasi() {
		return applet.imzaciSertifikasi;
	}
}
