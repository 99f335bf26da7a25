/*
 * Shows one Sertifika in a fixed-size dialog with three tabs: a summary with styled name/value
 * lines and a validity bar, a details table whose selected value is split into lines in a text
 * pane below it, and a tree of the issuer chain. The constructor stores the certificate and calls
 * initialize. initialize first builds every widget through the lazy getters reached from
 * getJTabbedPane and only then fills them, so the order of its steps matters. The key usage text
 * is computed once into a field by anahtarKullanimiAl and reused by initTable for its table row.
 * The chain tree comes from the recursive setChain, and the dialog is made visible at the end of
 * initialize, so a modal constructor call returns only after the dialog closes.
 */
package galsanor.dialogs;

import pritevel.lang.Language;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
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
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import tr.com.quatevio.eimza.api.Sertifika;

/**
 * Each child component field starts null and is created once by its getter; the getters are
 * reached only through getJTabbedPane, so simdikiZaman, progressBar, aciklamalar and the other
 * widgets are non-null only after setContentPane(getJTabbedPane()) has run.
 */
public class SertifikaGoruntulemeEkrani  extends JDialog {
 /**
  * NAME and VALUE are static, so every instance of this dialog shares them; append writes labels
  * with NAME and values with VALUE, and changing either set restyles later dialogs too.
  */
 static SimpleAttributeSet NAME = new SimpleAttributeSet();
 static SimpleAttributeSet VALUE = new SimpleAttributeSet();
 static{
 	   // The static block fills both attribute sets once, when the class loads, before any append
 	   // call can use them.
 	   StyleConstants.setForeground(NAME, Color.gray);
 	   StyleConstants.setBold(NAME, true);
 	   StyleConstants.setFontFamily(NAME, "Helvetica"); // or Dialog, etc.
 	   StyleConstants.setFontSize(NAME, 13);

 	   // HSB hue 0.3 is about 108 degrees, a green; with 0.9 saturation and 0.5 brightness this
 	   // gives a dark green for values.
 	   StyleConstants.setForeground(VALUE,Color.getHSBColor(0.3f, 0.9f, 0.5f));
 	   StyleConstants.setBold(VALUE, false);
 	   StyleConstants.setFontFamily(VALUE, "Arial"); // or Dialog, etc.
 	   StyleConstants.setFontSize(VALUE, 12);
 }	

	private static final long serialVersionUID = 1L;
	                                                                                              
	private JTabbedPane jTabbedPane = null;
	private JPanel jPanel = null;
	private JPanel jPanel1 = null;
	private JTextPane isimvekimlikNo = null;
	private JPanel gecerlilik = null;

	private JProgressBar progressBar = null;
	private JLabel serifikaIconLabel = null;
	private JLabel simdikiZaman = null;
	/**
	 * The certificate shown; set in the constructor before initialize reads it, and every later
	 * step calls its accessors directly.
	 */
	private Sertifika cer = null;
	private JPanel chainPane = null;
	private JTree chainTree = null;
	private JScrollPane ayrintilarPane = null;
	private JTable ayrintilarTablosu = null;
	private JLabel secilenAlanLabel = null;
	/**
	 * Filled in initialize only when cer.anahtarKullanimiAl() is non-null; otherwise it stays
	 * null, the key usage table row gets a null value, and selecting that row clears the details
	 * pane.
	 */
	private String anahtarKullanimiaciklamasi =null;

	private JScrollPane AyrintilarScrollu = null;

	private JTextPane ayrintilar = null;

	private JScrollPane aciklamalarScrollPane = null;

	private JTextPane aciklamalar = null;

	/**
	 * The owner is a fresh JFrame. Locale.setDefault changes the JVM-wide default, so
	 * SimpleDateFormat instances created afterwards, here and elsewhere in the process, use
	 * Turkish month and weekday names.
	 */
	public SertifikaGoruntulemeEkrani(Sertifika cer, boolean modal) {
		super(new JFrame(), modal);
		Locale.setDefault(new Locale("tr","TR"));
		this.cer=cer;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {

		// setContentPane(getJTabbedPane()) must run before any setText or append below, because
		// that call is what creates isimvekimlikNo, aciklamalar, simdikiZaman, progressBar,
		// chainTree and ayrintilarTablosu.
		this.setSize(433, 461);
		this.setResizable(false);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setContentPane(getJTabbedPane());
		this.setTitle(Language.SERTIFIKA_BILGILERI);
		// Tabs after each label line up the owner name and the ID number in two columns; the
		// pane's fixed height of 32 fits these two lines.
		isimvekimlikNo.setText(Language.ADI+"\t\t" + cer.sahibiAl() +"\n"+ Language.TC_KIMLIK_NO +":\t" + cer.kimlikNoAl());

		// Pattern: two-digit day, full month name, year, full weekday name, a quoted literal
		// comma, then 24-hour time with seconds.
		SimpleDateFormat formatter = new SimpleDateFormat ("dd MMMMMM yyyy EEEEEEE ',' HH:mm:ss");

		// Only the first label lacks a leading newline, so each later name/value pair starts on
		// its own line without a blank line at the top.
		append(Language.SERTIFIKAYI_VEREN, cer.ESHSAdiAl().trim());
		append("\n"+Language.BASLANGIC_TARIHI, formatter.format(cer.baslangicTarihiAl()));
		append("\n"+Language.BITIS_TARIHI, formatter.format(cer.bitisTarihiAl()));
		append("\n"+Language.SERI_NUMARASI,cer.sertifikaSeriNoAl());
		// The key usage line appears only when the array exists; the joined text is also kept in
		// the field for initTable's row.
		if (cer.anahtarKullanimiAl() != null){
			anahtarKullanimiaciklamasi = anahtarKullanimiAl(cer.anahtarKullanimiAl());
			append("\n"+Language.KULLANIM_AMACLARI, anahtarKullanimiaciklamasi);
		}
		// A null limit is shown as an empty value, so the label line still appears.
		append("\n"+Language.MADDI_SINIR,cer.maddiSinirAl()==null?"":cer.maddiSinirAl());

		formatter = new SimpleDateFormat ("dd MMMMMM yyyy EEEEEEE ',' HH:mm");

		// Milliseconds left until the end date; zero or less means the validity has ended.
		long sure = cer.bitisTarihiAl().getTime() - new Date().getTime();
		if (sure <= 0){
			simdikiZaman.setText(Language.KALAN_SURE + ": "+ Language.GECERLILIK_SURESI_DOLMUS);
		}else{
			String kalanSure = Language.KALAN_SURE + ": ";
			// Example: sure = 90,061,000 ms gives gun = 1 (86,400,000), leaving 3,661,000; saat =
			// 1 (3,600,000), leaving 61,000; dakika = 1. Units that are zero are left out and
			// leftover seconds are dropped.
			long gun = sure/(1000*60*60*24);
			if ( gun > 0)// gün
				kalanSure = kalanSure + gun + " " + Language.GUN;
			sure = sure - gun*(1000*60*60*24);
			long saat = sure/(1000*60*60);
			if ( saat > 0)// saat
				kalanSure = kalanSure + ", "+ saat + " "+ Language.SAAT;
			sure = sure - saat*(1000*60*60);
			long dakika = sure/(1000*60);
			if ( dakika > 0)// dakka
				kalanSure = kalanSure + ", "+dakika + " "+ Language.DAKIKA;
			simdikiZaman.setText(kalanSure);
		}
		// Offsets in seconds from the start date keep the values within int range.
		long baslangic = cer.baslangicTarihiAl().getTime();
		// Maximum is the whole validity span in seconds; a two-year span is about 63,072,000, far
		// below int's limit of 2,147,483,647.
		progressBar.setMaximum((int)((cer.bitisTarihiAl().getTime() - baslangic)/1000));
		progressBar.setMinimum(0);
		// Elapsed seconds since the start; the bar's model clamps a negative value up to 0 and a
		// value past the end down to the maximum. setStringPainted shows the percentage, e.g. 50%
		// at mid-span.
		progressBar.setValue((int) ((new Date().getTime() - baslangic)/1000));
		progressBar.setStringPainted(true);

		// initTable reads anahtarKullanimiaciklamasi, so it has to run after that field is set
		// above.
		initTable();

		// setChain returns the topmost issuer node, with the shown certificate as the deepest
		// leaf.
		DefaultTreeModel treeModel = new DefaultTreeModel(setChain(cer, new DefaultMutableTreeNode("root")));
		chainTree.setModel(treeModel);
		chainTree.setEditable(false);
		IconCellRenderer iconCellRenderer = new IconCellRenderer();
		chainTree.setCellRenderer(iconCellRenderer);

		// Runs after the model is set, so the rows exist to expand.
		expandAll(chainTree);

		// Shown last so every tab is filled first; for a modal dialog setVisible blocks here until
		// it closes.
		this.setLocationRelativeTo(null);
		this.setAlwaysOnTop(true);
		this.setVisible(true);
	}

	/**
	 * Both inserts use the current document length as the offset, so text always goes to the end:
	 * the label plus a colon and tab in NAME style, then the value in VALUE style. The caret then
	 * moves to the end.
	 */
	private void append(String name, String value) {
		try {
			aciklamalar.getDocument().insertString(aciklamalar.getDocument().getLength(), name+":\t", NAME);
		 	aciklamalar.getDocument().insertString(aciklamalar.getDocument().getLength(), value, VALUE);
		 	aciklamalar.setCaretPosition(aciklamalar.getDocument().getLength());
		} catch (BadLocationException e) {
		 e.printStackTrace();
		}
	 }

	//Builds the certificate chain upwards by wrapping the current node in a node for its issuer.
	private DefaultMutableTreeNode setChain(Sertifika sertifika,  DefaultMutableTreeNode current) {
		// When the issuer name equals the subject name the certificate counts as self-issued and
		// the current node becomes the top, so a single self-issued certificate yields a one-node
		// tree. If the comparison throws, current is returned with its placeholder label
		// unchanged.
		try{
			if(sertifika.ESHSAdiAl().equals(sertifika.sahibiAl())){
				current.setUserObject(sertifika.sahibiAl());
				return current;
			}
		}catch(Exception e){
			return current;
		}
		// Each call wraps current in a new parent and recurses with that parent. Example: a leaf
		// whose issuer certificate has a null issuer gives issuer-name node, then intermediate
		// node, then leaf.
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode("root");
		current.setUserObject(sertifika.sahibiAl());
		newNode.add(current);
		try{
			// With no issuer certificate the recursion stops, and the top node carries only the
			// issuer's name.
			if (sertifika.ESHSSertifikasiniAl()==null)	{//root sertifika
				newNode.setUserObject(sertifika.ESHSAdiAl());
				return newNode;
			}else{
				return setChain(sertifika.ESHSSertifikasiniAl(), newNode);
			}
		}catch(Exception e){
			// If fetching the issuer certificate throws, the parent is labeled with the issuer
			// name and the chain ends there.
			newNode.setUserObject(sertifika.ESHSAdiAl());
		}
		return newNode;
	}

	private void expandAll(JTree tree) {
		// Expanding a row adds its children to getRowCount, and the loop re-reads that count each
		// pass, so it reaches and expands every level.
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
	}

	//In constructor, this method is being called for filling the table in "details" panel
	private void initTable(){

		// With single selection, getMinSelectionIndex in the listener is the one selected row.
		ayrintilarTablosu.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

		// The cast depends on getAyrintilarTablosu installing a DefaultTableModel; the columns
		// must be added before getColumn(0..2) below can succeed.
		DefaultTableModel model = (DefaultTableModel)ayrintilarTablosu.getModel();

		// Column 0 has an empty header and holds the row icon; column 2 holds the value the
		// selection listener reads.
		model.addColumn("");
		model.addColumn(Language.ALAN);
		model.addColumn(Language.DEGER);

		MyTableCellRenderer renderer = new MyTableCellRenderer();
		ayrintilarTablosu.getColumnModel().getColumn(0).setCellRenderer(renderer);
		ayrintilarTablosu.getColumnModel().getColumn(1).setCellRenderer(renderer);
		ayrintilarTablosu.getColumnModel().getColumn(2).setCellRenderer(renderer);

		// getResource returns null for a missing image, and ImageIcon then throws, which stops the
		// dialog from being built.
		ImageIcon standardField = new ImageIcon(getClass().getResource("/pritevel/resources/standardField.gif"));		
		ImageIcon extensionField = new ImageIcon(getClass().getResource("/pritevel/resources/extensionField.gif"));

		// Standard fields get standardField and extensions extensionField; the key usage row is
		// always added, even when its text is null.
		model.addRow(new Object[]{standardField,Language.SURUM, cer.surumAl()});
		model.addRow(new Object[]{standardField,Language.SERI_NUMARASI, cer.sertifikaSeriNoAl()});
		model.addRow(new Object[]{standardField,Language.SERTIFIKAYI_VEREN, cer.ESHSDNAl()});
		model.addRow(new Object[]{standardField,Language.KONU_AL, cer.konuAl()});
		model.addRow(new Object[]{standardField,Language.ACIK_ANAHTAR, cer.acikAnahtarAl()});		
		SimpleDateFormat formatter = new SimpleDateFormat ("dd MMMMMM yyyy EEEEEEE ',' HH:mm:ss");
		model.addRow(new Object[]{standardField,Language.GECERLILIK_BASLANGIC_TARIHI, formatter.format(cer.baslangicTarihiAl())});
		model.addRow(new Object[]{standardField,Language.GECERLILIK_SONU, formatter.format(cer.bitisTarihiAl())});
		model.addRow(new Object[]{extensionField,Language.ANAHTAR_KULLANIMI, anahtarKullanimiaciklamasi});
		// Only qualified certificates get this row; each present part is appended, separated by
		// newlines.
		if(cer.Niteliklimi()){
			String nitelikliIbareleri   ="";
			if(cer.TKIbaresiAl()!=null){
				nitelikliIbareleri	+= Language.TK_IBARESI+":\n"+cer.TKIbaresiAl();
			}
			if(cer.maddiSinirAl()!=null){
				nitelikliIbareleri	+= "\n"+Language.MADDI_SINIR+":\n"+cer.maddiSinirAl();
			}
			if(cer.ETSIUyumluMu()){
				nitelikliIbareleri += "\n\n" + Language.ETSI_UYUMLU;
			}

			model.addRow(new Object[]{extensionField, Language.NITELIKLI_SERTIFIKA_IBARELERI, nitelikliIbareleri});
		}		
		try {
			// Entries are joined with ", " and the last two characters stripped: ["a","b"] becomes
			// "a, b, " then "a, b". An empty array makes substring throw, and the catch leaves
			// this row out, as it does for any exception from the accessor.
			String[] siller = cer.SILDagitimNoktalariniAl();
			if (siller!=null){
				String silNoktalari ="";
				for (int i=0; i<siller.length; i++) {
					silNoktalari = silNoktalari +siller[i]+", "; 
				}
				silNoktalari = silNoktalari.substring(0, silNoktalari.length()-2);
				model.addRow(new Object[]{extensionField,Language.SIL_DAGITIM_NOKTALARI,  silNoktalari});
			}

		} catch (Exception e) {
		}


		// Each column is fitted to the widest of its header and all its cells, each measured
		// through its own renderer, plus the intercell gap; row -1 asks the header renderer for
		// the header cell.
		JTableHeader header = ayrintilarTablosu.getTableHeader();

        int rowCount = ayrintilarTablosu.getRowCount();

        Enumeration columns = ayrintilarTablosu.getColumnModel().getColumns();
        while (columns.hasMoreElements()) {
            TableColumn column = (TableColumn)columns.nextElement();
            int col = header.getColumnModel().getColumnIndex(column.getIdentifier());
			int width = (int)ayrintilarTablosu.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(ayrintilarTablosu, column.getIdentifier(), false, false, -1, col).getPreferredSize().getWidth();
			for (int row = 0; row<rowCount; row++) {
                TableCellRenderer renderer2 = ayrintilarTablosu.getCellRenderer(row, col);
                Component comp = renderer2.getTableCellRendererComponent(ayrintilarTablosu,
                							ayrintilarTablosu.getValueAt(row, col),false, false,row, col);
                int preferedWidth = (int)comp.getPreferredSize().getWidth();
                width = Math.max(width, preferedWidth);
            }
            header.setResizingColumn(column);
            column.setWidth(width + ayrintilarTablosu.getIntercellSpacing().width);
        }
		// Locking resizing and reordering keeps view column 2 the value column that the listener
		// reads with getValueAt(row, 2).
		header.setResizingAllowed(false);
		header.setReorderingAllowed(false);
		// The table is created disabled; it is enabled only after it is filled so rows can be
		// selected.
		ayrintilarTablosu.setEnabled(true);
		ayrintilarTablosu.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				// Events during a drag and empty selections are skipped, so the pane updates once
				// per final selection.
				if(e.getValueIsAdjusting()){
					return;
				}
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if(lsm.isSelectionEmpty()){
					return;
				}
				int selectedRow = lsm.getMinSelectionIndex();
				Object deger = ayrintilarTablosu.getValueAt(selectedRow, 2);
				if(deger == null){
					ayrintilar.setText("");
					return;
				}
				// The value is split on commas and each trimmed piece goes on its own line: "a, b"
				// becomes "a\na\n" shape, i.e. "a" then "b"; joined key usage text thus shows one
				// usage per line.
				String[] arr = deger.toString().trim().split(",");
				String text ="";
				for(int i = 0; i < arr.length; i++){
					text += arr[i].trim() + "\n";
				}
				ayrintilar.setText(text);
			}

		});

	}
	/**
	 * This method initializes jTabbedPane	
	 * 	
	 * @return javax.swing.JTabbedPane	
	 */
	private JTabbedPane getJTabbedPane() {
		// Building the pane pulls in the whole component tree through getJPanel, getJPanel1 and
		// getChainPane; tab order is summary, details, chain.
		if (jTabbedPane == null) {
			jTabbedPane = new JTabbedPane();
			jTabbedPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			jTabbedPane.setLocale(new java.util.Locale("tr", "TR", ""));
			jTabbedPane.setBackground(Color.white);
			jTabbedPane.setEnabled(true);
			jTabbedPane.addTab(Language.SERTIFIKA, null, getJPanel(), null);
			jTabbedPane.addTab(Language.AYRINTILAR, null, getJPanel1(), null);
			jTabbedPane.addTab(Language.SERTIFIKA_ZINCIRI, null, getChainPane(), null);
		}
		return jTabbedPane;
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			// Rows by gridy: icon label 0, name pane 1, summary text 2, validity panel 3; position
			// follows gridy, not the add order below. Rows 2 and 3 share extra height through
			// weighty 1.0, and ipady 30 pads the text pane.
			GridBagConstraints aciklamalarConstraints = new GridBagConstraints();
			aciklamalarConstraints.fill = GridBagConstraints.BOTH;
			aciklamalarConstraints.gridy = 2;
			aciklamalarConstraints.weightx = 1.0;
			aciklamalarConstraints.weighty = 1.0;
			aciklamalarConstraints.insets = new Insets(5, 15, 15, 15);
			aciklamalarConstraints.ipady = 30;
			aciklamalarConstraints.gridx = 0;
			GridBagConstraints gecerlilikConstraints = new GridBagConstraints();
			gecerlilikConstraints.gridx = 0;
			gecerlilikConstraints.insets = new Insets(5, 15, 5, 15);
			gecerlilikConstraints.fill = GridBagConstraints.BOTH;
			gecerlilikConstraints.weighty = 1.0;
			gecerlilikConstraints.weightx = 1.0;
			gecerlilikConstraints.gridy = 3;
			GridBagConstraints serifikaIconConstraints = new GridBagConstraints();
			serifikaIconConstraints.gridx = 0;
			serifikaIconConstraints.insets = new Insets(5, 20, 5, 0);
			serifikaIconConstraints.anchor = GridBagConstraints.WEST;
			serifikaIconConstraints.weightx = 0.0D;
			serifikaIconConstraints.weighty = 0.0;
			serifikaIconConstraints.fill = GridBagConstraints.HORIZONTAL;
			serifikaIconConstraints.gridy = 0;
			serifikaIconLabel = new JLabel();


			// The heading text depends on whether the certificate is qualified.
			if (cer.Niteliklimi())
				serifikaIconLabel.setText("<html><b><font color = blue >"+Language.NITELIKLI_IMZA_SERTIFIKASI);
			else
				serifikaIconLabel.setText("<html><b><font color = blue >"+Language.IMZA_SERTIFIKASI);

			serifikaIconLabel.setPreferredSize(new Dimension(170, 36));
			serifikaIconLabel.setBackground(Color.white);
			ImageIcon imgicon = new ImageIcon(getClass().getResource("/pritevel/resources/certificate.gif"));
			serifikaIconLabel.setIcon(imgicon);
			GridBagConstraints isimConstraints = new GridBagConstraints();
			isimConstraints.fill = GridBagConstraints.HORIZONTAL;
			isimConstraints.gridy = 1;
			isimConstraints.weightx = 1.0;
			isimConstraints.weighty = 0.0;
			isimConstraints.insets = new Insets(5, 15, 5, 15);
			isimConstraints.ipady = 0;
			isimConstraints.anchor = GridBagConstraints.NORTH;
			isimConstraints.gridx = 0;
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.setName("");
			jPanel.setBackground(Color.white);
			jPanel.add(getIsimvekimlikNo(), isimConstraints);
			jPanel.add(serifikaIconLabel, serifikaIconConstraints);
			jPanel.add(getGecerlilik(), gecerlilikConstraints);
			jPanel.add(getAciklamalarScrollPane(), aciklamalarConstraints);
		}
		return jPanel;
	}

	/**
	 * This method initializes jPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel1() {
		// A null layout places children by absolute bounds: table pane at y 20 to 201, label at
		// 207, details pane at 229 to 391; this fits because the dialog size is fixed and not
		// resizable.
		if (jPanel1 == null) {
			secilenAlanLabel = new JLabel();
			secilenAlanLabel.setBounds(15, 207, 407, 16);
			secilenAlanLabel.setText(Language.AYRINTILAR + ":");
			secilenAlanLabel.setBackground(Color.white);
			jPanel1 = new JPanel();
			jPanel1.setLayout(null);
			jPanel1.setBackground(Color.white);
			jPanel1.add(getAyrintilarPane());
			jPanel1.add(secilenAlanLabel);
			jPanel1.add(getAyrintilarScrollu());
		}
		return jPanel1;
	}

	/**
	 * This method initializes isimvekimlikNo	
	 * 	
	 * @return javax.swing.JTextPane	
	 */
	private JTextPane getIsimvekimlikNo() {
		if (isimvekimlikNo == null) {
			isimvekimlikNo = new JTextPane();
			isimvekimlikNo.setFont(new java.awt.Font("Arial", Font.BOLD, 12));
			isimvekimlikNo.setEditable(false);
			isimvekimlikNo.setEnabled(true);
			isimvekimlikNo.setBackground(new java.awt.Color(237, 244, 254));
			isimvekimlikNo.setPreferredSize(new java.awt.Dimension(0, 32));
		}
		return isimvekimlikNo;
	}

	/**
	 * This method initializes gecerlilik	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getGecerlilik() {
		if (gecerlilik == null) {
			// The progress bar sits at column 1 of row 0 and the time label on row 1 across two
			// columns; the label's placeholder text is replaced in initialize.
			GridBagConstraints simdikiZamanConstraints = new GridBagConstraints();
			simdikiZamanConstraints.gridx = 0;
			simdikiZamanConstraints.anchor = GridBagConstraints.NORTHWEST;
			simdikiZamanConstraints.gridwidth = 2;
			simdikiZamanConstraints.fill = GridBagConstraints.NONE;
			simdikiZamanConstraints.ipady = 10;
			simdikiZamanConstraints.gridy = 1;
			simdikiZaman = new JLabel();
			simdikiZaman.setText(Language.SIMDIKI_ZAMAN);
			GridBagConstraints progressConstraints = new GridBagConstraints();
			progressConstraints.gridx = 1;
			progressConstraints.gridheight = 1;
			progressConstraints.gridwidth = 1;
			progressConstraints.weightx = 1.0;
			progressConstraints.fill = GridBagConstraints.VERTICAL;
			progressConstraints.insets = new Insets(3, 3, 2, 3);
			progressConstraints.gridy = 0;
			gecerlilik = new JPanel();
			gecerlilik.setLayout(new GridBagLayout());
			gecerlilik.setMinimumSize(new Dimension(80, 14));
			gecerlilik.setBorder(javax.swing.BorderFactory.createTitledBorder(null, Language.SERTIFIKA_GECERLILIK_SURESI, javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Arial Unicode MS", Font.BOLD, 12), new java.awt.Color(0, 51, 255)));
			gecerlilik.setBackground(Color.white);
			gecerlilik.add(getProgressBar(), progressConstraints);
			gecerlilik.add(simdikiZaman, simdikiZamanConstraints);
		}
		return gecerlilik;
	}

	/**
	 * This method initializes progressBar	
	 * 	
	 * @return javax.swing.JProgressBar	
	 */
	private JProgressBar getProgressBar() {
		// Only look and size are set here; range and value come from initialize.
		if (progressBar == null) {
			progressBar = new JProgressBar();
			progressBar.setMinimumSize(new Dimension(40, 14));
			progressBar.setBackground(Color.white);
			progressBar.setBorder(BorderFactory.createLineBorder(Color.gray, 2));
			progressBar.setPreferredSize(new Dimension(250, 14));
		}
		return progressBar;
	}

	/**
	 * This method initializes chainPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getChainPane() {
		if (chainPane == null) {
			// The tree is the panel's only child and takes all extra space.
			GridBagConstraints chainTreeConstraints = new GridBagConstraints();
			chainTreeConstraints.fill = GridBagConstraints.BOTH;
			chainTreeConstraints.gridy = 0;
			chainTreeConstraints.weightx = 1.0;
			chainTreeConstraints.weighty = 1.0;
			chainTreeConstraints.insets = new Insets(20, 20, 0, 0);
			chainTreeConstraints.gridx = 0;
			chainPane = new JPanel();
			chainPane.setLayout(new GridBagLayout());
			chainPane.setBackground(Color.white);
			chainPane.add(getChainTree(), chainTreeConstraints);
		}
		return chainPane;
	}

	/**
	 * This method initializes chainTree	
	 * 	
	 * @return javax.swing.JTree	
	 */
	private JTree getChainTree() {
		if (chainTree == null) {
			// A default JTree shows sample data until initialize installs the chain model.
			chainTree = new JTree();
			chainTree.setBackground(Color.white);
		}
		return chainTree;
	}

	/**
	 * This method initializes ayrintilarPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getAyrintilarPane() {
		if (ayrintilarPane == null) {
			ayrintilarPane = new JScrollPane();
			// Bounds place the pane because its parent uses a null layout.
			ayrintilarPane.setBounds(15, 20, 392, 181);
		 	ayrintilarPane.setPreferredSize(new Dimension(3, 90));
			ayrintilarPane.setBackground(Color.white);
			ayrintilarPane.setViewportView(getAyrintilarTablosu());
		}
		return ayrintilarPane;
	}

	/**
	 * This method initializes ayrintilarTablosu	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getAyrintilarTablosu() {
		if (ayrintilarTablosu == null) {
			// Overriding isCellEditable makes every cell read-only whatever the model says.
			ayrintilarTablosu = new JTable(){

				private static final long serialVersionUID = -3283168301165557476L;

				public boolean isCellEditable(int row, int column) {
						return false;
				}

			};
			ayrintilarTablosu.setLayout(new GridBagLayout());
			ayrintilarTablosu.setEnabled(false);
			// initTable casts this model to DefaultTableModel and adds the columns and rows.
			ayrintilarTablosu.setModel(new DefaultTableModel());
			ayrintilarTablosu.setToolTipText("");
			ayrintilarTablosu.setBackground(Color.white);
			ayrintilarTablosu.setLocale(new Locale("tr", "", ""));
		}
		return ayrintilarTablosu;
	}

	/**
	 * This method initializes AyrintilarScrollu	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getAyrintilarScrollu() {
		if (AyrintilarScrollu == null) {
			// Holds the pane that the table's selection listener fills.
			AyrintilarScrollu = new JScrollPane();
			AyrintilarScrollu.setBounds(15, 229, 392, 162);
			AyrintilarScrollu.setMaximumSize(new java.awt.Dimension(0, 300));
			AyrintilarScrollu.setMinimumSize(new java.awt.Dimension(0, 300));
			AyrintilarScrollu.setViewportView(getAyrintilar());
		}
		return AyrintilarScrollu;
	}

	/**
	 * This method initializes ayrintilar	
	 * 	
	 * @return javax.swing.JTextPane	
	 */
	private JTextPane getAyrintilar() {
		if (ayrintilar == null) {
			ayrintilar = new JTextPane();
			ayrintilar.setMaximumSize(new java.awt.Dimension(2147483647, 50));
			ayrintilar.setMinimumSize(new java.awt.Dimension(6, 30));
		}
		return ayrintilar;
	}

	/**
	 * This method initializes aciklamalarScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getAciklamalarScrollPane() {
		if (aciklamalarScrollPane == null) {
			aciklamalarScrollPane = new JScrollPane();
			aciklamalarScrollPane.setViewportView(getAciklamalar());
		}
		return aciklamalarScrollPane;
	}

	/**
	 * This method initializes aciklamalar	
	 * 	
	 * @return javax.swing.JTextPane	
	 */
	private JTextPane getAciklamalar() {
		if (aciklamalar == null) {
			// Not editable by the user; append still writes through the document, which the
			// editable flag does not block.
			aciklamalar = new JTextPane();
			aciklamalar.setEnabled(true);
			aciklamalar.setEditable(false);
		}
		return aciklamalar;
	}
	

	/**
	 * Maps positions 0 to 8 of the array, in order, to labels and joins the set ones with ", ";
	 * the array needs at least nine elements, as each index up to 8 is read. Example: only 0 and 1
	 * set gives the two labels separated by ", ".
	 */
	private String anahtarKullanimiAl(boolean[] keyUsage){
	
		// Null input returns null; initialize only calls this after a non-null check.
		if (keyUsage == null){
			return null;
		}
	
		ArrayList usage = new ArrayList();
		if (keyUsage[0] == true){
			usage.add(Language.SAYISAL_IMZA);
		}
		if (keyUsage[1] ==  true){
			usage.add(Language.INKAR_EDILEMEZLIK); // nonRepudiation
		}
		if (keyUsage[2] ==  true){
			usage.add(Language.ANAHTAR_IMZALAMA); // keyEncipherment
		}
		if (keyUsage[3] ==  true){
			usage.add(Language.VERI_SIFRELEME); // dataEncipherment
		}
		if (keyUsage[4] ==  true){
			usage.add(Language.ANAHTAR_ANLASMASI); // keyAgreement
		}
		if (keyUsage[5] ==  true){
			usage.add(Language.SERTIFIKA_IMZALAMA); // keyCertSign
		}
		if (keyUsage[6] ==  true){
			usage.add(Language.SIL_IMZALAMA); // cRLSign 
		}
			
		if (keyUsage[7] ==  true){
			usage.add(Language.SADECE_SIFRELEME); // encipherOnly
		}
		if (keyUsage[8] ==  true){
			usage.add(Language.SADECE_SIFRE_COZME); // decipherOnly
	}
		String sonuc ="";
		for (Iterator iterator = usage.iterator(); iterator.hasNext();) {
			int i = 0;
			String object = (String) iterator.next();
			sonuc +=object + ", ";
			i++;
		}
	
		// If no bit is set the empty string is returned as is; otherwise the trailing ", " is
		// removed.
		return sonuc.length() == 0 ? sonuc : sonuc.substring(0, sonuc.length()-2);
	}
	
 }
