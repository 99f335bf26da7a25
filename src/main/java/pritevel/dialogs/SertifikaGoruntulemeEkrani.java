/*
 * Shows a Swing dialog with three tabs describing one certificate: a summary with owner, identity
 * number, styled issuer, date and usage text and a validity progress bar; a read-only field table
 * whose selected value is expanded below it; and an issuer chain tree. The constructor stores the
 * certificate and calls initialize. initialize first builds the components through the lazy get
 * methods reached from getJTabbedPane, and only then fills them, so the fields those getters
 * assign exist before any text is set. Key-usage text is computed once in initialize and reused by
 * initTable. The static NAME and VALUE styles are shared by every instance through append, and the
 * dialog shows itself at the end of initialize.
 */
package pritevel.dialogs;

import pritevel.lang.Language;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import tr.com.quatevio.eimza.api.Sertifika;

public class SertifikaGoruntulemeEkrani extends javax.swing.JDialog{
	/**
	 * Style for the label part of each summary entry. It is static, so all dialogs share it, and
	 * the static block below fills it once when the class loads.
	 */
	static SimpleAttributeSet NAME = new SimpleAttributeSet();
	/**
	 * Style for the value part of each summary entry, paired with NAME in append.
	 */
	static SimpleAttributeSet VALUE = new SimpleAttributeSet();
	static{
		StyleConstants.setForeground(NAME, Color.gray);
		StyleConstants.setBold(NAME, true);
		StyleConstants.setFontFamily(NAME, "Helvetica" );
        StyleConstants.setFontSize(NAME, 13);
        
		
		StyleConstants.setForeground(VALUE, Color.getHSBColor((float)0.3,(float)0.9,(float)0.5));
		StyleConstants.setBold(VALUE,false);
		StyleConstants.setFontFamily ( VALUE, "Arial" );
        StyleConstants.setFontSize   ( VALUE, 12);

	} 
	private static final long serialVersionUID = 1L;
	private javax.swing.JTabbedPane jTabbedPane = null;
	private javax.swing.JPanel jPanel = null;
	private javax.swing.JPanel jPanel1 = null;
	private javax.swing.JTextPane isimvekimlikNo = null;
	private javax.swing.JPanel gecerlilik = null;
	private javax.swing.JProgressBar progressBar = null;
	private javax.swing.JLabel serifikaIconLabel = null;
	private javax.swing.JLabel simdikiZaman = null;
    /**
     * Certificate being shown; every tab reads from it, and it is set before initialize runs.
     */
    private Sertifika cer = null;
    private javax.swing.JPanel chainPane = null;
    private javax.swing.JTree chainTree = null;
    private javax.swing.JScrollPane ayrintilarPane = null;
    private javax.swing.JTable ayrintilarTablosu = null;
	private javax.swing.JLabel secilenAlanLabel = null;
	/**
	 * Joined key-usage labels, or null when the certificate reports no key usage. initialize fills
	 * it and initTable reads it for the key-usage row, so initialize must compute it before
	 * calling initTable.
	 */
	private String anahtarKullanimiaciklamasi = null;
	private javax.swing.JScrollPane AyrintilarScrollu = null;
	private JTextPane ayrintilar = null;
	private JScrollPane aciklamalarScrollPane = null;
	private JTextPane aciklamalar = null;

	/**
	 * The owner is a new frame that is never shown. Locale.setDefault changes the JVM-wide
	 * default, so every SimpleDateFormat created afterwards, including those in initialize and
	 * initTable, prints Turkish month and weekday names, and so does other code in the same JVM.
	 * Because initialize ends with setVisible(true), a modal dialog does not return from this
	 * constructor until it is closed.
	 */
	public SertifikaGoruntulemeEkrani(Sertifika cer , boolean modal){
		super(new JFrame(),modal);
		Locale.setDefault(new Locale("tr", "TR"));
		this.cer = cer;
		initialize();
	}

	private void initialize(){
		this.setSize(640, 480);
		this.setResizable(false);
		this.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		// Setting the content pane runs the lazy getters, which create isimvekimlikNo,
		// aciklamalar, progressBar, simdikiZaman, ayrintilarTablosu and chainTree. Every later
		// step here dereferences those fields and would throw a NullPointerException if moved
		// above this line.
		this.setContentPane(getJTabbedPane());
		this.setTitle(Language.SERTIFIKA_BILGILERI);
		isimvekimlikNo.setText(new StringBuilder().append(Language.ADI).append("		")
				                                  .append(cer.sahibiAl())
				                                  .append("\n").append(Language.TC_KIMLIK_NO).append(":	")
				                                  .append(cer.kimlikNoAl()).toString());
		
		String path=System.getProperty("user.dir");
		ImageIcon icon = new ImageIcon(getClass().getResource("/pritevel/resources/logo_ega.png"));
		setIconImage(icon.getImage()); 
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMMMMM yyyy EEEEEEE ',' HH:mm:ss");
		
		// Each entry after the first carries a leading newline in its name, so entries land on
		// separate lines of the summary pane; the first is written without one.
		append(Language.SERTIFIKAYI_VEREN,cer.ESHSAdiAl().trim());
		append("\n"+Language.BASLANGIC_TARIHI,formatter.format(cer.baslangicTarihiAl()));
		append("\n"+Language.BITIS_TARIHI,formatter.format(cer.bitisTarihiAl()));
		append("\n"+Language.SERI_NUMARASI,cer.sertifikaSeriNoAl());
		// Key usage is listed in the summary only when the certificate provides it; otherwise
		// anahtarKullanimiaciklamasi stays null.
		if (cer.anahtarKullanimiAl() != null) {
			anahtarKullanimiaciklamasi = anahtarKullanimiAl(cer.anahtarKullanimiAl());
			append("\n"+Language.KULLANIM_AMACLARI,anahtarKullanimiaciklamasi);
		}
		// A missing monetary limit is written as an empty value, so its label still appears.
		append("\n"+Language.MADDI_SINIR,cer.maddiSinirAl()==null?"":cer.maddiSinirAl());
		
		
		
formatter = new SimpleDateFormat("dd MMMMMM yyyy EEEEEEE ',' HH:mm");
// Milliseconds left until the end date. Zero or less means expired, and then only the expired text
// is shown.
long sure = (cer.bitisTarihiAl().getTime()-new Date().getTime());
	if (sure<=0) {		
		simdikiZaman.setText(new StringBuilder(String.valueOf(Language.KALAN_SURE)).append(": ").append(Language.GECERLILIK_SURESI_DOLMUS).toString());
	}else {
		String kalanSure=new StringBuilder(String.valueOf(Language.KALAN_SURE)).append(": ").toString();
		// The remainder is split into whole days, hours and minutes, and seconds are dropped. For
		// example, 90,061,000 ms gives 1 day (86,400,000 ms); the remaining 3,661,000 ms give 1
		// hour; the remaining 61,000 ms give 1 minute. A zero part is omitted, so with under a
		// minute left only the label remains.
		long gun=sure/(1000*60*60*24);
		if (gun>0)
			kalanSure+= new StringBuilder().append(gun).append(" ").append(Language.GUN).toString();
		// gun is a long, so this product is computed in long arithmetic.
		sure-=gun*1000*60*60*24;
		long saat=sure/(1000*60*60);
		if (saat>0)
			kalanSure+=new StringBuilder().append(", ").append(saat).append(" ").append(Language.SAAT).toString();
		sure-=saat*1000*60*60;
		long dakika=sure/(1000*60);
		if (dakika>0)
			kalanSure+=new StringBuilder().append(", ").append(dakika).append(" ").append(Language.DAKIKA).toString();
		
			
		simdikiZaman.setText(kalanSure);		
	}
// times are scaled to tenths of a second so they fit into the int range of the progress bar
progressBar.setMaximum((int) (cer.bitisTarihiAl().getTime()/100));
progressBar.setMinimum((int) (cer.baslangicTarihiAl().getTime()/100));
// Current time on the same tenth-of-a-second scale as the minimum and maximum, so the bar's fill
// is the elapsed share of the validity period.
progressBar.setValue((int) (new Date().getTime()/100));
progressBar.setStringPainted(true);
		// initTable must run after anahtarKullanimiaciklamasi is set above, because the key-usage
		// row reads it.
		initTable();
		
		// setChain returns the topmost issuer node it reached, with the viewed certificate as the
		// deepest leaf, so the tree root is the start of the chain.
		DefaultTreeModel treeModel = new DefaultTreeModel(setChain(cer, new DefaultMutableTreeNode("root")));
		 chainTree.setModel(treeModel);
		 chainTree.setEditable(false);
		 chainTree.setCellRenderer(new IconCellRenderer()); 
		 
             
             
             // Centering, always-on-top and showing come last, so the dialog appears only after
             // all tabs are filled.
             this.setLocationRelativeTo(null);
             this.setAlwaysOnTop(true);
             this.setVisible(true);
	}
	/**
	 * Appends one "name:<tab>value" entry to the end of the summary pane, with the name in the
	 * NAME style and the value in the VALUE style, then moves the caret to the end. Callers add
	 * the newline between entries themselves.
	 */
	private void append(String name, String value) {
		    try{
		      

		      // Inserting at the current document length each time keeps entries in call order.
		      aciklamalar.getDocument().insertString(aciklamalar.getDocument().getLength(),(new StringBuilder()).append(name).append(":	").toString(), NAME);
		      aciklamalar.getDocument().insertString(aciklamalar.getDocument().getLength(),value, VALUE);
		      aciklamalar.setCaretPosition(aciklamalar.getDocument().getLength());
		    }catch (BadLocationException e){
		      e.printStackTrace();
		    }
	}
	// Walks up the issuer chain, wrapping the current node in a new parent node per issuer,
	// until a self-issued certificate or an unavailable issuer is reached
	private DefaultMutableTreeNode setChain(Sertifika cer,DefaultMutableTreeNode current){
		try {
			  // Example: certificate A is issued by B, and B is self-issued. The first call labels
			  // its node with A's owner, wraps it in a new node x and recurses with B and x. B's
			  // issuer equals its owner, so x gets B's owner name and is returned, giving root B
			  // with child A.
			  if (cer.ESHSAdiAl().equals(cer.sahibiAl())) {
				  current.setUserObject(cer.sahibiAl());
				  return current;
			  }
		} catch (Exception e) {
			// If reading the names throws, the node is returned as it is; on the first call it
			// keeps its "root" label.
			return current;
		}
		
		// New parent for the current node. When the issuer certificate is missing or cannot be
		// read, it becomes the returned root, labelled with the issuer name only.
		DefaultMutableTreeNode x = new DefaultMutableTreeNode("root");
		current.setUserObject(cer.sahibiAl());
      		x.add(current);
      		try {
      			if (cer.ESHSSertifikasiniAl() == null) {
			x.setUserObject(cer.ESHSAdiAl());
			return x;
			}
      			return setChain(cer.ESHSSertifikasiniAl(),x);
		} catch (Exception e) {
			x.setUserObject(cer.ESHSAdiAl());
			return x;
		}
	}
	/**
	 * Expands row by row. getRowCount is read again on every pass and grows as rows expand, so
	 * rows revealed by an expansion are also reached.
	 */
	private void expandAll(JTree tree){
	    for(int row = 0; row < tree.getRowCount(); row++){
	        tree.expandRow(row);
	    }
	}
	/**
	 * Fills the details table with three columns (icon, field name, value) and one row per
	 * certificate field. It then sizes the columns to their content and installs the selection
	 * listener that shows the chosen value below the table.
	 */
	private void initTable() {
		// 0 is ListSelectionModel.SINGLE_SELECTION, so only one row can be selected and the
		// listener reads a single row.
		ayrintilarTablosu.setSelectionMode(0); 
		// The model is the DefaultTableModel set in getAyrintilarTablosu, so this cast holds.
		DefaultTableModel model = (DefaultTableModel)ayrintilarTablosu.getModel();
		model.addColumn("");

		model.addColumn(Language.ALAN);
		model.addColumn(Language.DEGER);
	        
		// One renderer instance serves all three columns.
		MyTableCellRenderer renderer = new MyTableCellRenderer();
		ayrintilarTablosu.getColumnModel().getColumn(0).setCellRenderer(renderer);
	        ayrintilarTablosu.getColumnModel().getColumn(1).setCellRenderer(renderer);  
	        ayrintilarTablosu.getColumnModel().getColumn(2).setCellRenderer(renderer); 
	        
	        // Rows from the base certificate fields get the standard icon; rows from extensions
	        // get the extension icon.
	        ImageIcon standardField = new ImageIcon(getClass().getResource("/pritevel/resources/standardField.gif"));
	        ImageIcon extensionField = new ImageIcon(getClass().getResource("/pritevel/resources/extensionField.gif"));
	        
	        model.addRow(new Object[]{standardField,Language.SURUM,cer.surumAl()});
	        model.addRow(new Object[]{standardField,Language.SERI_NUMARASI,cer.sertifikaSeriNoAl()});
	        model.addRow(new Object[]{standardField,Language.SERTIFIKAYI_VEREN,cer.ESHSDNAl()});
	        model.addRow(new Object[]{standardField,Language.KONU_AL,cer.konuAl()});
	        model.addRow(new Object[]{standardField,Language.ACIK_ANAHTAR,cer.acikAnahtarAl()});

	        SimpleDateFormat formatter = new SimpleDateFormat("dd MMMMMM yyyy EEEEEEE ',' HH:mm:ss");
	        
	        model.addRow(new Object[]{standardField,Language.GECERLILIK_BASLANGIC_TARIHI,formatter.format(cer.baslangicTarihiAl())});
	        model.addRow(new Object[]{standardField,Language.GECERLILIK_SONU,formatter.format(cer.bitisTarihiAl())});
	        model.addRow(new Object[]{extensionField,Language.ANAHTAR_KULLANIMI,anahtarKullanimiaciklamasi});
	        
	        // The qualified-certificate row is built only for qualified certificates. Each part is
	        // added only when present, with newlines between parts.
	        if (cer.Niteliklimi()) {
	        	String nitelikliIbareleri="";
	        	if (cer.TKIbaresiAl() != null)
	        		nitelikliIbareleri += Language.TK_IBARESI+":\n"+cer.TKIbaresiAl();
	        	if (cer.maddiSinirAl() != null)
	        		nitelikliIbareleri +="\n"+Language.MADDI_SINIR+":\n"+cer.maddiSinirAl();
	        	if (cer.ETSIUyumluMu())
	        		nitelikliIbareleri +="\n\n"+Language.ETSI_UYUMLU;
	        	
	        	model.addRow(new Object[]{extensionField,Language.NITELIKLI_SERTIFIKA_IBARELERI,nitelikliIbareleri});
	        	
			}
        try {
		// The distribution points are joined with ", " and the trailing separator is cut off, so
		// {"a","b"} gives "a, b". An empty array makes substring throw, and the empty catch then
		// leaves the row out, as it does for any failure while reading the points.
		String[] siller = cer.SILDagitimNoktalariniAl();
		if (siller != null) {
			String silNoktalari = "";
			for (int i = 0; i < siller.length; i++) 
				silNoktalari += siller[i]+", ";
			silNoktalari  = silNoktalari.substring(0, silNoktalari.length() - 2);
			model.addRow(new Object[]{extensionField,Language.SIL_DAGITIM_NOKTALARI,silNoktalari});
		}
		} catch (Exception e) {
		}
        
        try {
		String ocspAdres = cer.ocspAdresAl();
		// The row is skipped for an empty address, and any exception while reading the address
		// also leaves the row out.
		if (!"".equals(ocspAdres)) 
			model.addRow(new Object[]{extensionField,"Ocsp Adresi",ocspAdres});
 
		} catch (Exception e) {
		}
        
		// For each column, the width starts at the header's preferred width and grows to the
		// widest preferred cell width in that column, plus the intercell spacing.
		JTableHeader header = ayrintilarTablosu.getTableHeader();
            int rowCount = ayrintilarTablosu.getRowCount();
            	Enumeration columns = ayrintilarTablosu.getColumnModel().getColumns();
            	while(columns.hasMoreElements()) {
                  TableColumn column = (TableColumn)columns.nextElement();
                  int col = header.getColumnModel().getColumnIndex(column.getIdentifier());
                  int width = (int)ayrintilarTablosu.getTableHeader().getDefaultRenderer()
                     .getTableCellRendererComponent(ayrintilarTablosu, column.getIdentifier()
                           , false, false, -1, col).getPreferredSize().getWidth();
                  for(int row = 0; row<rowCount; row++) {
                     int preferedWidth =(int)ayrintilarTablosu.getCellRenderer(row, col).getTableCellRendererComponent(ayrintilarTablosu,
                        ayrintilarTablosu.getValueAt(row, col), false, false, row, col).getPreferredSize().getWidth();
                     width = Math.max(width, preferedWidth);
                  }
                  // Marking the column as the resizing column makes the table's layout apply the
                  // new width to this column.
                  header.setResizingColumn(column); 
                  column.setWidth(width+ayrintilarTablosu.getIntercellSpacing().width);
            	}
		// Resizing and reordering are turned off so the computed widths stay as set. This also
		// keeps the value column at view index 2, which the listener reads.
		header.setResizingAllowed(false);
        header.setReorderingAllowed(false);
        
        // The table was created disabled in getAyrintilarTablosu; enabling it here, after it is
        // filled, lets rows be selected.
        ayrintilarTablosu.setEnabled(true);
        ayrintilarTablosu.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events during a drag are ignored, so only the final selection is
                // handled.
                if (e.getValueIsAdjusting()) 
                    return;

                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty())
                    return;
                
                
                
// The value of the selected row is split at commas and shown one item per line; for "a, b" the
// pane shows "a" and "b" on separate lines. A value without commas is shown whole.
String[] arr = ayrintilarTablosu.getValueAt(lsm.getMinSelectionIndex(),2).toString().trim().split(",");
String text = "";
for (int i = 0; i < arr.length; i++) {
	text+=arr[i].trim()+"\n";
}
	ayrintilar.setFont(new Font("Dialog", Font.BOLD, 16));
                ayrintilar.setText(text);
                }
        });
	}
 	/**
 	 * The lazy getters below create each component on first call and return the same instance
 	 * afterwards. Building the three tabs here creates every component that initialize fills.
 	 */
 	private javax.swing.JTabbedPane getJTabbedPane() {
		if (jTabbedPane == null) {
			jTabbedPane = new javax.swing.JTabbedPane();
			jTabbedPane.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
			jTabbedPane.setLocale(new java.util.Locale("tr", "TR", ""));
			jTabbedPane.setBackground(java.awt.Color.white);
			jTabbedPane.setEnabled(true);
			jTabbedPane.addTab(Language.SERTIFIKA, null, getJPanel(), null);
			jTabbedPane.addTab(Language.AYRINTILAR, null, getJPanel1(), null);
			jTabbedPane.addTab(Language.SERTIFIKA_ZINCIRI, null, getChainPane(), null);
		}	
		return jTabbedPane;
	}
	/**
	 * Builds the summary tab on a single-column grid: row 0 holds the certificate-type label, row
	 * 1 the name and identity pane, row 2 the styled description pane and row 3 the validity
	 * panel. Only rows 2 and 3 take spare height.
	 */
	private javax.swing.JPanel getJPanel() {
		if (jPanel == null) {
			GridBagConstraints aciklamalarConstraints = new GridBagConstraints();
			aciklamalarConstraints.fill = GridBagConstraints.BOTH;
			aciklamalarConstraints.gridy = 2;
			aciklamalarConstraints.weightx = 1.0;
			aciklamalarConstraints.weighty = 1.0D;
			aciklamalarConstraints.insets = new Insets(5, 15, 15, 15);
			aciklamalarConstraints.ipady = 30;
			aciklamalarConstraints.gridx = 0;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.insets = new Insets(5, 15, 5, 15);
			gridBagConstraints7.fill = GridBagConstraints.BOTH;
			gridBagConstraints7.weighty = 1.0D;
			gridBagConstraints7.weightx = 1.0D;
			gridBagConstraints7.gridy = 3;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.insets = new Insets(5, 20, 5, 0);
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			gridBagConstraints6.weightx = 0;
			gridBagConstraints6.weighty = 0;
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.gridy = 0;
			serifikaIconLabel = new JLabel();
			// The "<html>" prefix makes the label render the bold blue markup. The wording depends
			// on whether the certificate is qualified.
			if (cer.Niteliklimi())
				serifikaIconLabel.setText("<html><b><font color = blue >"+ Language.NITELIKLI_IMZA_SERTIFIKASI);
			else
				serifikaIconLabel.setText("<html><b><font color = blue >"+ Language.IMZA_SERTIFIKASI);
			serifikaIconLabel.setPreferredSize(new Dimension(170,36));
			serifikaIconLabel.setBackground(java.awt.Color.white);
			serifikaIconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pritevel/resources/certificate.gif")));
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridy = 1;
			gridBagConstraints5.weightx = 1.0;
			gridBagConstraints5.weighty = 0;
			gridBagConstraints5.insets = new Insets(5, 15, 5, 15);
			gridBagConstraints5.ipady = 0;
			gridBagConstraints5.anchor = GridBagConstraints.NORTH;
			gridBagConstraints5.gridx = 0;
			
			
			jPanel = new javax.swing.JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.setName("");
			jPanel.setBackground(java.awt.Color.white);
			jPanel.add(getIsimvekimlikNo(), gridBagConstraints5);
			jPanel.add(serifikaIconLabel, gridBagConstraints6);
			jPanel.add(getGecerlilik(), gridBagConstraints7);
			jPanel.add(getAciklamalarScrollPane(), aciklamalarConstraints);
		}
	return jPanel;
	}
	
	/**
	 * The details tab uses absolute positions: the table at the top, the caption below it and the
	 * value pane at the bottom. The dialog is fixed at 640 by 480 and is not resizable, so these
	 * bounds do not need to adapt.
	 */
	private javax.swing.JPanel getJPanel1() {
		if (jPanel1 == null) {
			secilenAlanLabel = new javax.swing.JLabel();
			secilenAlanLabel.setBounds(15, 207, 407, 16);
			secilenAlanLabel.setText(Language.AYRINTILAR+":");
			secilenAlanLabel.setBackground(java.awt.Color.white);
			jPanel1 = new javax.swing.JPanel();
			jPanel1.setLayout(null);
			jPanel1.setBackground(java.awt.Color.white);
			jPanel1.add(getAyrintilarPane(), null);
			jPanel1.add(secilenAlanLabel, null);
			jPanel1.add(getAyrintilarScrollu(), null);
		}
		return jPanel1;
	}
	
	/**
	 * Read-only pane for the owner name and identity number; initialize sets its text.
	 */
	private javax.swing.JTextPane getIsimvekimlikNo() {
		if (isimvekimlikNo == null) {
			isimvekimlikNo = new javax.swing.JTextPane();
			isimvekimlikNo.setFont(new Font("Arial", Font.BOLD, 12));
			isimvekimlikNo.setEditable(false);
			isimvekimlikNo.setEnabled(true);
			isimvekimlikNo.setBackground(new java.awt.Color(237,244,254));
			isimvekimlikNo.setPreferredSize(new java.awt.Dimension(0,32));
		}
		return isimvekimlikNo;
	}

	/**
	 * Validity panel with the progress bar in row 0 and the remaining-time label in row 1,
	 * spanning two columns. initialize replaces the label's initial text.
	 */
	private javax.swing.JPanel getGecerlilik() {
		if (gecerlilik == null) {
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.gridx = 0;
			gridBagConstraints21.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints21.gridwidth = 2;
			gridBagConstraints21.fill = GridBagConstraints.NONE;
			gridBagConstraints21.ipady = 10;
			gridBagConstraints21.gridy = 1;
			simdikiZaman = new JLabel();
			simdikiZaman.setText(Language.SIMDIKI_ZAMAN);
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.gridheight = 1;
			gridBagConstraints4.gridwidth = 1;
			gridBagConstraints4.weightx = 1.0D;
			gridBagConstraints4.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints4.insets = new Insets(3, 3, 2, 3);
			gridBagConstraints4.gridy = 0;
			gecerlilik = new JPanel();
			gecerlilik.setLayout(new GridBagLayout());
			gecerlilik.setMinimumSize(new Dimension(80,14));
			gecerlilik.setBorder(BorderFactory.createTitledBorder(null,Language.SERTIFIKA_GECERLILIK_SURESI, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial Unicode MS", Font.BOLD, 12),new java.awt.Color(0,51,255)));
			gecerlilik.setBackground(java.awt.Color.white);
			gecerlilik.add(getProgressBar(), gridBagConstraints4);
			gecerlilik.add(simdikiZaman, gridBagConstraints21);
		}
		return gecerlilik;
	}
	
	private javax.swing.JProgressBar getProgressBar(){
		if (progressBar == null) {
			progressBar = new javax.swing.JProgressBar();
			progressBar.setMinimumSize(new Dimension(40,14));
			progressBar.setBackground(java.awt.Color.white);
			progressBar.setBorder(BorderFactory.createLineBorder(Color.gray, 2));
			progressBar.setPreferredSize(new Dimension(250,14));
		}
		return progressBar;
	}

	/**
	 * Chain tab in which the tree fills the single grid cell; initialize sets the tree's model
	 * from setChain.
	 */
	private javax.swing.JPanel getChainPane() {
		if (chainPane == null) {
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.fill = GridBagConstraints.BOTH;
			gridBagConstraints11.gridy = 0;
			gridBagConstraints11.weightx = 1.0;
			gridBagConstraints11.weighty = 1.0;
			gridBagConstraints11.insets = new Insets(20, 20, 0, 0);
			gridBagConstraints11.gridx = 0;
			
			chainPane = new javax.swing.JPanel();
			chainPane.setLayout(new GridBagLayout());
			chainPane.setBackground(Color.white);
			chainPane.add(getChainTree(), gridBagConstraints11);
		}
		return chainPane;
	}

	private javax.swing.JTree getChainTree() {
		if (chainTree == null) {
			chainTree = new javax.swing.JTree();
			
			chainTree.setBackground(Color.white);
		}
		return chainTree;
	}

	private javax.swing.JScrollPane getAyrintilarPane() {
		if (ayrintilarPane == null) {
			ayrintilarPane = new javax.swing.JScrollPane();
			ayrintilarPane.setBounds(15, 20, 600, 181);
			ayrintilarPane.setPreferredSize(new java.awt.Dimension(3,190));
			ayrintilarPane.setBackground(java.awt.Color.white);
			ayrintilarPane.setViewportView(getAyrintilarTablosu());
		}
		return ayrintilarPane;
	}
	
	/**
	 * Cells can never be edited. The table starts disabled with an empty DefaultTableModel;
	 * initTable adds the columns and rows and then enables it.
	 */
	private javax.swing.JTable getAyrintilarTablosu() {
		if (ayrintilarTablosu == null) {
			ayrintilarTablosu = new JTable() {
			    private static final long serialVersionUID = -3283168301165557476L;
			    public boolean isCellEditable(int rowIndex, int colIndex){
		                return false;   //Disallow the editing of any cell
		            } };
			ayrintilarTablosu.setLayout(new GridBagLayout());
			ayrintilarTablosu.setEnabled(false);
			ayrintilarTablosu.setModel(new DefaultTableModel());
			ayrintilarTablosu.setToolTipText("");
			ayrintilarTablosu.setBackground(java.awt.Color.white);
			ayrintilarTablosu.setLocale(new java.util.Locale("tr", "", ""));
		}
		return ayrintilarTablosu;
	}

	/**
	 * Maps the first nine key-usage flags, by index, to labels and joins the set ones with ", " in
	 * index order; for {true, true, false, ...} the result is the SAYISAL_IMZA and
	 * INKAR_EDILEMEZLIK labels separated by a comma. A null array gives null, no set flag gives
	 * "", and an array shorter than nine throws ArrayIndexOutOfBoundsException.
	 */
	private String anahtarKullanimiAl(boolean[] keyUsage2) {
		if (keyUsage2 == null) 
			return null;
		ArrayList usage = new ArrayList<String>();
		if (keyUsage2[0])
			usage.add(Language.SAYISAL_IMZA);
		if (keyUsage2[1])
			usage.add(Language.INKAR_EDILEMEZLIK);
		if (keyUsage2[2])
			usage.add(Language.ANAHTAR_IMZALAMA);
		if (keyUsage2[3])
			usage.add(Language.VERI_SIFRELEME);
		if (keyUsage2[4])
			usage.add(Language.ANAHTAR_ANLASMASI);
		if (keyUsage2[5])
			usage.add(Language.SERTIFIKA_IMZALAMA);
		if (keyUsage2[6])
			usage.add(Language.SIL_IMZALAMA);
		if (keyUsage2[7])
			usage.add(Language.SADECE_SIFRELEME);
		if (keyUsage2[8])
			usage.add(Language.SADECE_SIFRE_COZME);
		
		String sonuc = "";
		Iterator iterator = usage.iterator();
		int i =0;
		while (iterator.hasNext()) {
			String anahtar = (String) iterator.next();
			sonuc += anahtar+", ";
		} 
		// Drops the trailing ", " added after the last label. An empty string is returned
		// unchanged, since there is nothing to trim.
		return sonuc.length() == 0 ? sonuc : sonuc.substring(0,sonuc.length()-2);
	}

	/**
	 * Scroll pane for the value of the selected table row, placed below the caption on the details
	 * tab.
	 */
	private javax.swing.JScrollPane getAyrintilarScrollu() {
		if (AyrintilarScrollu == null) {
			AyrintilarScrollu = new JScrollPane();
			AyrintilarScrollu.setFont(new Font("Dialog", Font.BOLD, 22));
			AyrintilarScrollu.setBounds(15, 229, 600, 162);
			AyrintilarScrollu.setMaximumSize(new java.awt.Dimension(0,300));
			AyrintilarScrollu.setMinimumSize(new java.awt.Dimension(0,300));
			AyrintilarScrollu.setViewportView(getAyrintilar());
		}
		return AyrintilarScrollu;
	}

	/**
	 * Text pane that the table's selection listener fills.
	 */
	private JTextPane getAyrintilar() {
		if (ayrintilar == null) {
			ayrintilar = new JTextPane();
			ayrintilar.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE,50));
			ayrintilar.setMinimumSize(new java.awt.Dimension(6,30));
		}
		return ayrintilar;
	}

	private JScrollPane getAciklamalarScrollPane() {
		if (aciklamalarScrollPane == null) {
			aciklamalarScrollPane = new JScrollPane();
			aciklamalarScrollPane.setViewportView(getAciklamalar());
		}
		return aciklamalarScrollPane;
	}

	/**
	 * Summary text pane that append fills; it is read-only, so only the code writes to it.
	 */
	private JTextPane getAciklamalar() {
		if (aciklamalar == null) {
			aciklamalar = new JTextPane();
			aciklamalar.setEnabled(true);
			aciklamalar.setEditable(false);
		}
		return aciklamalar;
	}
}
