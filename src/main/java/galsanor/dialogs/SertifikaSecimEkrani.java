/*
 * Lets the user pick a signing certificate from the smart cards in the card readers, and stores
 * the choice on the applet. The tree has a root node, one child per card that holds certificates,
 * and each certificate as a leaf under its card. The constructor builds and shows the dialog, so
 * with modal true it returns only after Select or Cancel disposes it. The caller then reads the
 * choice through getAkilliKart and getImzaciSertifikasi, which read the applet fields that the
 * Select button writes.
 */
package galsanor.dialogs;

import galsanor.EgaEkkApplet;
import galsanor.lang.Language;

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

public class SertifikaSecimEkrani
        extends JDialog {

    private static final long serialVersionUID = 1L;
    private JPanel jContentPane = null;
    private JScrollPane jScrollPane = null;
    private JLabel jLabel = null;
    private JTree jTree = null;

    private JButton jButton = null;
    private JButton jButton1 = null;

    protected int sertifikaSiraNo = -1;
    protected int akilliKartSiraNo = -1;

    private EgaEkkApplet applet;

    public SertifikaSecimEkrani(EgaEkkApplet applet, Frame owner, boolean modal) {
        super(owner, modal);
        this.applet = applet;
        initialize();
    }

    /**
     * setLocationRelativeTo(null) centres the dialog on the screen using the size set just before
     * it. setVisible comes last so the content is in place before the dialog shows.
     */
    private void initialize() {
        this.setSize(300, 230);
        this.setTitle(Language.SERTIFIKA_SECIM_EKRANI);
        this.setContentPane(getJContentPane());
        this.setLocationRelativeTo(null);
        this.setAlwaysOnTop(true);
        this.setVisible(true);
    }

    /**
     * Lays out three rows: the prompt label across both columns, then the tree, which takes all
     * spare space through its weights of 1.0, then Select on the left and Cancel on the right of
     * the bottom row.
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.insets = new Insets(0, 0, 5, 5);
            gridBagConstraints2.anchor = GridBagConstraints.EAST;
            gridBagConstraints2.gridy = 2;
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.anchor = GridBagConstraints.WEST;
            gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
            gridBagConstraints1.gridy = 2;
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new Insets(5, 8, 3, 5);
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.gridy = 0;
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.fill = GridBagConstraints.BOTH;
            gridBagConstraints3.gridy = 1;
            gridBagConstraints3.weightx = 1.0;
            gridBagConstraints3.weighty = 1.0;
            gridBagConstraints3.insets = new Insets(0, 5, 3, 5);
            gridBagConstraints3.gridwidth = 2;
            gridBagConstraints3.gridx = 0;
            jContentPane = new JPanel();
            jContentPane.setLayout(new GridBagLayout());
            // The scroll pane must be added before the label, because getJScrollPane is what
            // creates jLabel. If the order were reversed, jLabel would still be null when it is
            // added.
            jContentPane.add(getJScrollPane(), gridBagConstraints3);
            jContentPane.add(jLabel, gridBagConstraints);
            jContentPane.add(getJButton(), gridBagConstraints1);
            jContentPane.add(getJButton1(), gridBagConstraints2);
        }
        return jContentPane;
    }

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

    private JTree getJTree() {
        if (jTree == null) {

            DefaultTreeModel dtm = new DefaultTreeModel(
                    new DefaultMutableTreeNode(Language.BILGISAYARIM));

            jTree = new JTree();
            jTree.setCellRenderer(new SertifikaSecimTreeCellRenderer());
            jTree.setModel(dtm);
            jTree.putClientProperty("JTree.lineStyle", "None");
            // A large model only takes effect with a fixed positive row height, which the next
            // line sets to 20 pixels.
            jTree.setLargeModel(true);
            jTree.setRowHeight(20);
            // Failures while reading readers or cards are printed and swallowed. The tree then
            // keeps only the nodes added before the failure, possibly just the root.
            try {
                KartOkuyucu[] kOkuyucular = applet.akilliKartSeti.kartOkuyuculariAl();

                if (kOkuyucular != null && kOkuyucular.length > 0) {
                    for (int i = 0; i < kOkuyucular.length; i++) {
                        DefaultMutableTreeNode dmt = new DefaultMutableTreeNode(kOkuyucular[i].akilliKartiAl());
                        Sertifika[] sertifikalar = kOkuyucular[i].akilliKartiAl().sertifikalariAl();
                        // A card node is attached to the root only when it carries at least one
                        // certificate, so every non-root node of depth 0 is a certificate leaf.
                        if (sertifikalar != null && sertifikalar.length > 0) {
                            for (int j = 0; j < sertifikalar.length; j++) {
                                dmt.add(
                                        new DefaultMutableTreeNode(sertifikalar[j]));
                            }
                            ((DefaultMutableTreeNode) dtm.getRoot()).add(dmt);
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Runs after the tree is filled, so the root and each card node start out expanded.
            this.expandAll(jTree);
            jTree.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() > 1) {

                        DefaultMutableTreeNode secilen = (DefaultMutableTreeNode) jTree.getLastSelectedPathComponent();

                        // Depth 0 on a non-root node means a certificate leaf. Double-clicking it
                        // opens a viewer dialog for that certificate; double-clicks on card and
                        // root nodes are ignored.
                        if (secilen != null && secilen.getDepth() == 0 && !secilen.isRoot()) {
                            new SertifikaGoruntulemeEkrani((Sertifika) secilen.getUserObject(), true);
                        }
                    }
                }
            });
        }
        return jTree;
    }

    private JButton getJButton() {
        if (jButton == null) {
            jButton = new JButton();
            jButton.setText(Language.SEC);
            jButton.setFont(new Font("Dialog", Font.BOLD, 11));
            jButton.setPreferredSize(new Dimension(56, 20));
            jButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // With a certificate leaf selected, its parent card node supplies the
                    // AkilliKart and the leaf supplies the Sertifika, and both are written to the
                    // applet before the dialog closes. With nothing selected, the dialog closes
                    // and the applet keeps its previous values. With the root or a card node
                    // selected, nothing happens and the dialog stays open.
                    DefaultMutableTreeNode selected = (DefaultMutableTreeNode) jTree.getLastSelectedPathComponent();
                    if (selected != null) {
                        if (jTree.getModel().isLeaf(selected) && !selected.isRoot()) {
                            applet.akilliKart = (AkilliKart) ((DefaultMutableTreeNode) selected.getParent()).getUserObject();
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

    private JButton getJButton1() {
        if (jButton1 == null) {
            jButton1 = new JButton();
            jButton1.setFont(new Font("Dialog", Font.BOLD, 11));
            jButton1.setText(Language.VAZGEC);
            // Cancel closes without touching the applet, so the getters then return whatever the
            // applet already held.
            jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
        }
        return jButton1;
    }

    /**
     * getRowCount is read again on every pass, so rows revealed by expanding an earlier row are
     * reached too. Expanding root row 0 exposes the cards at rows 1 and up, which are expanded in
     * turn and uncover their certificate rows.
     */
    private void expandAll(JTree tree) {
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
    }

    /**
     * Reads the applet field rather than a value kept in the dialog, so it also reflects any later
     * change the applet makes.
     */
    public AkilliKart getAkilliKart() {
        return this.applet.akilliKart;
    }

    public Sertifika getImzaciSertifikasi() {
        return this.applet.imzaciSertifikasi;
    }
}
