/*
 * Shows a dialog listing the certificates on each smart card reached through the applet's card
 * reader set, as a tree of a root, one node per card and one leaf per certificate, and lets the
 * user pick one. Building the content pane creates the scroll pane, tree and buttons lazily, and
 * the tree is filled and fully expanded once when it is first created. Picking a leaf with the
 * select button stores its card and certificate in the shared applet fields, which the two getters
 * then read back. A double click on a leaf opens a view of that certificate. Because initialize
 * makes the dialog visible, a modal instance blocks its constructor until the dialog is disposed.
 */
package zenrovel.window.dialogs;

import zenrovel.EgaApplet;
import zenrovel.lang.Language;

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

public class SertifikaSecimEkrani extends JDialog
{
	//global degiskenler
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JScrollPane jScrollPane = null;
	private JLabel jLabel = null;
	private JTree jTree = null;
	private JButton jButton = null;
	private JButton jButton1 = null;
	protected int sertifikaSiraNo = -1;//secilen sertifikanin sira numarasi
	protected int akilliKartSiraNo = -1;//secili akilli kartin sira numarasi
	
	/**
	 * Shared with the caller: the select button writes the chosen card and certificate into this
	 * applet, and getAkilliKart and getImzaciSertifikasi read them from it rather than from the
	 * dialog.
	 */
	private EgaApplet applet = null;
	
	public SertifikaSecimEkrani(EgaApplet applet, Frame owner, boolean modal)
	{
		super(owner, modal);
		
		this.applet = applet;
		
		// initialize ends with setVisible(true), so when modal is true this call blocks until a
		// button disposes the dialog, and only then are the applet fields ready to read.
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() 
	{
		this.setSize(300, 230);
		this.setTitle(Language.SERTIFIKA_SECIM_EKRANI);
		this.setContentPane(getJContentPane());

		this.setLocationRelativeTo(null);//ekranin ortasinda acilacak
		this.setAlwaysOnTop(true);//her zaman en ustte gosterilecek
	    this.setVisible(true);//gorunur yapilacak
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() 
	{
		if(jContentPane == null) 
		{
			// Grid: row 0 holds the label across both columns, row 1 holds the scroll pane across
			// both columns taking all spare space (weights 1.0), and row 2 holds the select button
			// on the left and the cancel button on the right.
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
			// The scroll pane must be added before jLabel, because getJScrollPane is what creates
			// jLabel; swapping these two lines would pass null to add.
			jContentPane.add(getJScrollPane(), gridBagConstraints);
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
	private JScrollPane getJScrollPane() 
	{
		if(jScrollPane == null) 
		{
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
	private JTree getJTree() 
	{
		if(jTree == null) 
		{
			// The root holds only a label text, and card nodes are added under it below.
			DefaultTreeModel defaultTreeModel = new DefaultTreeModel(new DefaultMutableTreeNode(Language.BILGISAYARIM));
			jTree = new JTree();
			jTree.setCellRenderer(new SertifikaSecimTreeCellRenderer());
			jTree.setModel(defaultTreeModel);
			
	        // This client property hides the connecting lines between nodes in look and feels that
	        // honour it, such as Metal.
	        jTree.putClientProperty("JTree.lineStyle", "None");				

	        // Swing's large model mode relies on a fixed positive row height, which the next line
	        // supplies.
	        jTree.setLargeModel(true);//performans icin gerekli
	        jTree.setRowHeight(20);

	        /*
	         * Slot grubunu kok dugume ekleyelim
	         * */
			try 
			{
				KartOkuyucu[] kartOkuyucular = applet.akilliKartSeti.kartOkuyuculariAl();//kart okuyuculari aliniyor
				
				//her slotu kok dugume ekliyoruz
				if(kartOkuyucular != null && kartOkuyucular.length > 0)
				{
					for(int i=0;i<kartOkuyucular.length;i++)
					{
						// Each card node's user object is the card itself, and the select button
						// later reads it back as a certificate leaf's parent.
						DefaultMutableTreeNode slotNode = new DefaultMutableTreeNode(kartOkuyucular[i].akilliKartiAl());

						/*
						 * Sertifika listesini kart nesnesinden aliyoruz
						 * */
						Sertifika[] sertifikalar = kartOkuyucular[i].akilliKartiAl().sertifikalariAl();
						
						if(sertifikalar != null && sertifikalar.length > 0)//kartta sertifika var mi?
						{
							// Leaves are attached before the card node joins the root, and a card
							// with no certificates gets no node at all. So every card node has at
							// least one child, and any non-root leaf is a certificate.
							for(int j=0;j<sertifikalar.length;j++)
								slotNode.add(new DefaultMutableTreeNode(sertifikalar[j]));
							
							//akilli kart dugumunu kok dugume ekleyelim
							((DefaultMutableTreeNode)defaultTreeModel.getRoot()).add(slotNode);
						}	
					}
				}
			}
			catch(Exception exc) 
			{
				// A failure while reading readers or cards is only printed, and the nodes already
				// added stay, so the dialog still opens with a partial or empty tree.
				exc.printStackTrace();
			}
			
			expandAll(jTree);//dugumleri genislet
			
			/*
			 * double click event ekliyorum
			 * */
			jTree.addMouseListener(new MouseAdapter()
		    {
		        public void mouseClicked(MouseEvent mouseEvent)
		        {
		            
		        	// Only left-button clicks with a click count above one count, and they act on
		        	// the node the selection already holds.
		        	if(mouseEvent.getButton()==MouseEvent.BUTTON1 && mouseEvent.getClickCount() > 1)
		        	{
		        		// getDepth() == 0 means the node has no children; with the root excluded,
		        		// that is a certificate leaf, so the cast to Sertifika holds.
		        		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)jTree.getLastSelectedPathComponent();	
		
		        		//secilen yaprak ise
		        		if(selectedNode != null && selectedNode.getDepth() == 0 && !selectedNode.isRoot())
		        			new SertifikaGoruntulemeEkrani((Sertifika)selectedNode.getUserObject(), true);	
		        	}
		        }//mouse click event
		    });
			
		}
		return jTree;
	}

	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton() 
	{
		if(jButton == null) 
		{
			jButton = new JButton();
			jButton.setText(Language.SEC);
			jButton.setFont(new Font("Dialog", Font.BOLD, 11));
			jButton.setPreferredSize(new Dimension(56, 20));
			jButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					// Three cases: with nothing selected the dialog closes and the applet fields
					// are left as they were; a certificate leaf stores its card and certificate
					// and then closes; the root or a card node does nothing, so the dialog stays
					// open.
					DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)jTree.getLastSelectedPathComponent();	
					if(selectedNode != null) 
					{
						//yaprak dugum mu kontrol ediyoruz
						if(jTree.getModel().isLeaf(selectedNode) && !selectedNode.isRoot()) 
						{

							//parent dugum akilli kart nesnesini tutar
							applet.akilliKart = (AkilliKart)((DefaultMutableTreeNode)selectedNode.getParent()).getUserObject();
							applet.imzaciSertifikasi = (Sertifika)selectedNode.getUserObject();	
							
							dispose();
						}//if	
					}//if
					else 
						dispose();
				}
			});
		}
		return jButton;
	}

	private JButton getJButton1() 
	{
		if(jButton1 == null) 
		{
			jButton1 = new JButton();
			jButton1.setFont(new Font("Dialog", Font.BOLD, 11));
			jButton1.setText(Language.VAZGEC);
			jButton1.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) {
					// Cancel only disposes, so the applet fields keep whatever values they held
					// before the dialog opened.
					dispose();
				}
			});
		}
		return jButton1;
	}
	
    //dugumleri ac
    private void expandAll(JTree tree)
    {
        // getRowCount is read again on every pass, so rows that appear when a node expands are
        // reached later in the same loop. For example, the root at row 0 expands to show cards at
        // rows 1 and 2, then each of those expands in turn, so the whole tree opens in one sweep.
        for(int row=0; row<tree.getRowCount();row++)
            tree.expandRow(row);
    }
    
    /**
     * Returns the applet's field, not a value kept by the dialog; after cancel it is whatever the
     * applet held before.
     */
    public AkilliKart getAkilliKart()
    {
    	return this.applet.akilliKart;
    }
    
    public Sertifika getImzaciSertifikasi()
    {
    	return this.applet.imzaciSertifikasi;
    }

}
