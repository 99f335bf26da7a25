/*
 * Shows one Sertifika in a dialog with three tabs. The summary tab lists the holder's name and ID,
 * then issuer, dates, serial number, key usage and amount limit, and shows a validity bar with the
 * time left. The details tab is a field/value table; selecting a row splits its value on commas
 * into lines in a text pane below. The chain tab is a tree built by walking issuer certificates
 * upward. The constructor stores the certificate and calls initialize. initialize first builds
 * every component through lazy getters, then fills them, and shows the dialog only at the end.
 */
package norrenix.dialogs;

import norrenix.lang.Language;

import java.awt.Color;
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

/**
 * Every component field is created by its getter the first time it is asked for, so initialize
 * must build the tab pane before it writes to any of these fields.
 */
public class SertifikaGoruntulemeEkrani extends JDialog {
	
	/**
	 * Shared by every instance; append uses NAME for the label part and VALUE for the value part
	 * of each summary line.
	 */
	static SimpleAttributeSet NAME = new SimpleAttributeSet();
	static SimpleAttributeSet VALUE = new SimpleAttributeSet();
		   
	static{
		   StyleConstants.setForeground(NAME,Color.gray);
		   StyleConstants.setBold(NAME,true);
		   StyleConstants.setFontFamily(NAME,"Helvetica");
		   StyleConstants.setFontSize(NAME,13);
		   StyleConstants.setForeground(VALUE,Color.getHSBColor(0.3f, 0.9f, 0.5f));
     	   StyleConstants.setBold(VALUE,false);
		   StyleConstants.setFontFamily(VALUE,"Arial");
		   StyleConstants.setFontSize(VALUE,12);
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
	 * Set in the constructor before initialize runs; every fill step reads it.
	 */
	private Sertifika cer = null; 
	private JPanel chainPane = null;
	private JTree chainTree = null;
	private JScrollPane ayrintilarPane = null;
	private JTable ayrintilarTablosu = null;
	private JLabel secilenAlanLabel = null;
	/**
	 * Filled in initialize only when the certificate reports key usage, otherwise it stays null.
	 * initTable still adds a key-usage row with this value, and the selection listener clears the
	 * details pane when that value is null.
	 */
	private String anahtarKullanimiaciklamasi = null ;  
	private JScrollPane AyrintilarScrollu = null;
	private JTextPane ayrintilar = null;
	private JScrollPane aciklamalarScrollPane = null;
	private JTextPane aciklamalar = null;

	/**
	 * The owner is a fresh, never-shown JFrame. Because setVisible is the last step of initialize,
	 * a modal dialog blocks this constructor until it is closed. Locale.setDefault changes the
	 * JVM-wide default, which every SimpleDateFormat created afterwards uses for month and weekday
	 * names.
	 */
	public SertifikaGoruntulemeEkrani(Sertifika cer, boolean modal){
		super(new JFrame(), modal);
		Locale.setDefault(new Locale("tr","TR"));
		this.cer = cer;
		initialize();
	}
	
	
   private void initialize() {
       this.setSize(433, 461);
       setResizable(false);
       setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
       // Building the tab pane creates isimvekimlikNo, aciklamalar, simdikiZaman, progressBar,
       // chainTree and the table; the steps below would fail on null fields if this call came
       // later.
       setContentPane(getJTabbedPane());
       setTitle(Language.SERTIFIKA_BILGILERI);
       isimvekimlikNo.setText(new StringBuilder(String.valueOf(Language.ADI)).append("\t\t").append(this.cer.sahibiAl()).append("\n").append(Language.TC_KIMLIK_NO).append(":\t").append(this.cer.kimlikNoAl()).toString());
       // MMMMMM and EEEEEEE give full month and weekday names rather than numbers.
       SimpleDateFormat formatter = new SimpleDateFormat ("dd MMMMMM yyyy EEEEEEE ',' HH:mm:ss");
       // Each later label starts with "\n", so every name/value pair sits on its own line in the
       // summary pane.
       append(Language.SERTIFIKAYI_VEREN,this.cer.ESHSAdiAl().trim());
       append(new StringBuilder("\n").append(Language.BASLANGIC_TARIHI).toString(),formatter.format(this.cer.baslangicTarihiAl()));
       append(new StringBuilder("\n").append(Language.BITIS_TARIHI).toString(),formatter.format(this.cer.bitisTarihiAl()));
       append(new StringBuilder("\n").append( Language.SERI_NUMARASI).toString(), this.cer.sertifikaSeriNoAl());
       // The description is computed here, before initTable, because initTable reads the stored
       // string for its key-usage row.
       if(cer.anahtarKullanimiAl() != null){
    	   anahtarKullanimiaciklamasi = anahtarKullanimiAl(cer.anahtarKullanimiAl());
    	   append(new StringBuilder("\n").append(Language.KULLANIM_AMACLARI).toString(), anahtarKullanimiaciklamasi);
       }
       // A missing amount limit still gets its label, with an empty value.
       append(new StringBuilder("\n").append(Language.MADDI_SINIR).toString(), cer.maddiSinirAl() == null ? "" : cer.maddiSinirAl());
       formatter = new SimpleDateFormat ("dd MMMMMM yyyy EEEEEEE ',' HH:mm");
       // Milliseconds left until expiry; zero or less means the certificate has already expired.
       long sure = cer.bitisTarihiAl().getTime() - new Date().getTime();
       if(sure <= 0){
    	   simdikiZaman.setText(new StringBuilder(String.valueOf(Language.KALAN_SURE)).append(": ").append(Language.GECERLILIK_SURESI_DOLMUS).toString());
       }else{
    	   String kalanSure = new StringBuilder(String.valueOf(Language.KALAN_SURE)).append(": ").toString();
    	   // Whole days are taken first and their milliseconds removed, then hours, then minutes,
    	   // and seconds are dropped. For example, 90,061,000 ms gives 1 day (86,400,000), leaving
    	   // 3,661,000, which gives 1 hour, leaving 61,000, which gives 1 minute. Zero parts are
    	   // omitted.
    	   long gun = sure / (1000 * 60 * 60 * 24);
    	   if(gun > 0)
    		   kalanSure = new StringBuilder(kalanSure).append(gun).append(" ").append(Language.GUN).toString();
    	   sure -= gun * (1000 * 60 * 60 * 24);
    	   long saat = sure / (1000 * 60 * 60);
    	   if(saat > 0)
    		   kalanSure = new StringBuilder(kalanSure).append(", ").append(saat).append(" ").append(Language.SAAT).toString();
    	   sure -= saat * (1000 * 60 * 60);
    	   long dakika = sure / (1000 * 60);
    	   if(dakika > 0)
    		   kalanSure = new StringBuilder(kalanSure).append(", ").append(dakika).append(" ").append(Language.DAKIKA).toString();
    	   simdikiZaman.setText(kalanSure);
       }
       // progress bar works in minutes so that epoch times fit into an int
       progressBar.setMaximum((int) (cer.bitisTarihiAl().getTime() / 60000L));
       progressBar.setMinimum((int) (cer.baslangicTarihiAl().getTime() / 60000L));
       // The bar's model keeps the value inside the min..max range, so an expired certificate
       // shows a full bar. The painted string shows the elapsed share as a percentage.
       progressBar.setValue((int) (new Date().getTime() / 60000L));
       progressBar.setStringPainted(true);
       initTable();
       // setChain returns the topmost node it built, which becomes the tree root; the leaf
       // certificate ends up at the bottom.
       DefaultTreeModel treeModel = new DefaultTreeModel(setChain(cer, new DefaultMutableTreeNode("root")));
       this.chainTree.setModel(treeModel);
       chainTree.setEditable(false);
       chainTree.setCellRenderer(new IconCellRenderer());
       // Expanding must happen after the model is set, otherwise there are no rows to expand.
       expandAll(chainTree);
       // All content is filled before the dialog becomes visible.
       this.setLocationRelativeTo(null);
       this.setAlwaysOnTop(true); 
       this.setVisible(true);
   }
   
   
   
   /**
    * Inserts the name followed by ":\t" in NAME style, then the value in VALUE style, both at the
    * end of the summary document. Moving the caret to the end scrolls the pane to the newest line.
    * A BadLocationException is only printed, so the line is then lost.
    */
   private void append(String name, String value) {
	    try {	    
	        aciklamalar.getDocument().insertString(aciklamalar.getDocument().getLength(), new StringBuilder(String.valueOf(name)).append(":\t").toString(), NAME);
	        aciklamalar.getDocument().insertString(aciklamalar.getDocument().getLength(), value, VALUE);
	        aciklamalar.setCaretPosition(aciklamalar.getDocument().getLength()); 
	    } catch(BadLocationException exc) {	    	
	    	exc.printStackTrace();
	    }
	}
   
   /**
    * current is the node for cer. A self-issued certificate, where the issuer name equals the
    * owner name, labels current with the owner and ends the walk. Otherwise a new parent node is
    * labelled with the issuer name and gets current as its child. If the issuer's certificate is
    * available, the walk recurses with the parent as current, and that call relabels it with the
    * issuer certificate's owner. Example: a user certificate issued by a self-issued CA gives a CA
    * node with one user child.
    */
   private DefaultMutableTreeNode setChain(Sertifika cer, DefaultMutableTreeNode current){
	   try{
		   if(cer.ESHSAdiAl().equals(cer.sahibiAl())){
			   current.setUserObject(cer.sahibiAl());
			   return current;
		   }
	   }catch (Exception ex) {
		   // If the name comparison throws, current is returned still labelled "root".
		   return current;
	   }
	   DefaultMutableTreeNode newNode = new DefaultMutableTreeNode("root");
	   current.setUserObject(cer.sahibiAl());
	   newNode.add(current);
	   try{
		   if(cer.ESHSSertifikasiniAl() == null){
			   newNode.setUserObject(cer.ESHSAdiAl());
			   return  newNode;
		   }else{
			   return setChain(cer.ESHSSertifikasiniAl(), newNode);
		   }
	   }catch(Exception ex){
		   newNode.setUserObject(cer.ESHSAdiAl());
		   return newNode;
	   }   
   }
   
   /**
    * getRowCount is re-read on every pass, because expanding a row adds its children as new rows;
    * this is how nested chain nodes are reached.
    */
   private void expandAll(JTree tree) {
	    int row = 0;
	    while (row < tree.getRowCount()) {
	      tree.expandRow(row);
	      row++;
	    }
	  }
      
   private void initTable() {
	   ayrintilarTablosu.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	   // The model comes from getAyrintilarTablosu with no columns. The three columns added here
	   // are the icon, the field name and the value; the selection listener reads the value by
	   // view index 2.
	   DefaultTableModel model = (DefaultTableModel)ayrintilarTablosu.getModel();
	   model.addColumn("");
	   model.addColumn(Language.ALAN);
	   model.addColumn(Language.DEGER);
	   // A single renderer instance serves all three columns.
	   MyTableCellRenderer renderer = new MyTableCellRenderer();
	   ayrintilarTablosu.getColumnModel().getColumn(0).setCellRenderer(renderer);
	   ayrintilarTablosu.getColumnModel().getColumn(1).setCellRenderer(renderer);
	   ayrintilarTablosu.getColumnModel().getColumn(2).setCellRenderer(renderer);
	   ImageIcon standardField = new ImageIcon(getClass().getResource("/norrenix/resources/standardField.gif"));
	   ImageIcon extensionField = new ImageIcon(getClass().getResource("/norrenix/resources/extensionField.gif"));
	   model.addRow(new Object[]{standardField,Language.SURUM, cer.surumAl()});
	   model.addRow(new Object[]{standardField,Language.SERI_NUMARASI,cer.sertifikaSeriNoAl()});
	   model.addRow(new Object[]{standardField,Language.SERTIFIKAYI_VEREN, cer.ESHSDNAl()});
	   model.addRow(new Object[]{standardField,Language.KONU_AL,cer.konuAl()});
	   model.addRow(new Object[]{standardField,Language.ACIK_ANAHTAR, cer.acikAnahtarAl()});
	   SimpleDateFormat formatter = new SimpleDateFormat ("dd MMMMMM yyyy EEEEEEE ',' HH:mm:ss");
	   model.addRow(new Object[]{standardField,Language.GECERLILIK_BASLANGIC_TARIHI,formatter.format(cer.baslangicTarihiAl())});
	   model.addRow(new Object[]{standardField,Language.GECERLILIK_SONU,formatter.format(cer.bitisTarihiAl())});
	   // This row is always added, even when the description is null.
	   model.addRow(new Object[]{extensionField,Language.ANAHTAR_KULLANIMI,anahtarKullanimiaciklamasi});
	   // The parts are joined only when present. The ETSI note gets a blank line before it. With
	   // no TK phrase and no amount limit, the text can start with "\n" or be empty.
	   if (cer.Niteliklimi()){
		   String nitelikliIbareleri = "";
		   if(cer.TKIbaresiAl() != null)
			   nitelikliIbareleri = new StringBuilder(nitelikliIbareleri).append(Language.TK_IBARESI).append(":\n").append(cer.TKIbaresiAl()).toString();
		   if(cer.maddiSinirAl() != null)
			   nitelikliIbareleri = new StringBuilder(nitelikliIbareleri).append("\n").append(Language.MADDI_SINIR).append(":\n").append(cer.maddiSinirAl()).toString();
		   if(cer.ETSIUyumluMu())
			   nitelikliIbareleri = new StringBuilder(nitelikliIbareleri).append("\n\n").append(Language.ETSI_UYUMLU).toString();
		    model.addRow(new Object[]{extensionField,Language.NITELIKLI_SERTIFIKA_IBARELERI,nitelikliIbareleri});
	   }
	   // The points are joined with ", " and the trailing two characters are cut: {"a","b"} gives
	   // "a, b, " and then "a, b". An empty array makes the substring call throw, and the empty
	   // catch then leaves the row out, as it does for any exception from the getter.
	   try{
		   String[] siller = cer.SILDagitimNoktalariniAl();
		   if(siller != null){
			   String silNoktalari = "";
			   for(int i=0; i<siller.length; i++)
				   silNoktalari = new StringBuilder(silNoktalari).append(siller[i]).append(", ").toString();
			   silNoktalari = silNoktalari.substring(0, silNoktalari.length()-2);
			   model.addRow(new Object[]{extensionField,Language.SIL_DAGITIM_NOKTALARI,silNoktalari});
		   }
	   }catch(Exception ex){}
	   // Each column's width is the larger of its header's preferred width and every cell's
	   // rendered preferred width, plus the intercell spacing. The loop runs after all rows are
	   // added so every value is measured.
	   JTableHeader header = ayrintilarTablosu.getTableHeader();
	   int rowCount = ayrintilarTablosu.getRowCount();
	   Enumeration columns = ayrintilarTablosu.getColumnModel().getColumns();
	   while (columns.hasMoreElements()) {
	  TableColumn column = (TableColumn) columns.nextElement();
	         int col = header.getColumnModel().getColumnIndex(column.getIdentifier());
	         int width = (int) ayrintilarTablosu.getTableHeader().getDefaultRenderer()
	            .getTableCellRendererComponent(ayrintilarTablosu, column.getIdentifier()
	                  , false, false, -1, col).getPreferredSize().getWidth();
	         for (int row = 0; row < rowCount; row++) {
	            int preferedWidth = (int) ayrintilarTablosu.getCellRenderer(row, col)
	               .getTableCellRendererComponent(ayrintilarTablosu, ayrintilarTablosu.getValueAt(row, col),
	                  false, false, row, col).getPreferredSize().getWidth();
	            width = Math.max(width, preferedWidth);
	         }
	         header.setResizingColumn(column);
	         column.setWidth(width + ayrintilarTablosu.getIntercellSpacing().width);
	      }
	      // With reordering off, view column 2 always stays the value column that the listener
	      // reads.
	      header.setResizingAllowed(false);
	      header.setReorderingAllowed(false);
	      // The table is created disabled in getAyrintilarTablosu and enabled only here, once it
	      // is filled, so rows become selectable.
	      ayrintilarTablosu.setEnabled(true);
	      ayrintilarTablosu.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				  // Only the final event of a selection change is handled. With single selection,
				  // the minimum index is the chosen row.
				  if (e.getValueIsAdjusting())
					  return;
				  ListSelectionModel lsm = (ListSelectionModel)e.getSource();
				  if (lsm.isSelectionEmpty())
				      return;
				  int selectedRow = lsm.getMinSelectionIndex();
				  Object deger = ayrintilarTablosu.getValueAt(selectedRow, 2);
				  if (deger == null) {
					  ayrintilar.setText("");
					  return;
				  }
				  // Each comma-separated part is trimmed and placed on its own line, so "A, B"
				  // shows as two lines. DN values therefore show one attribute per line.
				  String[] arr = deger.toString().trim().split(",");
				  String text ="";
				  for(int i=0; i<arr.length;i++)
					  text = new StringBuilder(text).append(arr[i].trim()).append("\n").toString();
				  ayrintilar.setText(text);
			  }
	      });
    }
	
	
	/**
	 * Tab order is summary, details, then chain. Each getter creates its component once and
	 * returns the same instance afterwards.
	 */
	private JTabbedPane getJTabbedPane() {
		if (jTabbedPane == null) {
			jTabbedPane = new JTabbedPane();
			jTabbedPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			jTabbedPane.setLocale(new Locale("tr", "TR", ""));
			jTabbedPane.setBackground(Color.white);
			jTabbedPane.setEnabled(true);
			jTabbedPane.addTab(Language.SERTIFIKA, null, getJPanel(), null);
			jTabbedPane.addTab(Language.AYRINTILAR, null, getJPanel1(), null);
			jTabbedPane.addTab(Language.SERTIFIKA_ZINCIRI, null, getChainPane(), null);
		}
		return jTabbedPane;
	}

	/**
	 * Rows are set by gridy, not by add order: row 0 is the icon label, 1 the name/ID pane, 2 the
	 * summary text and 3 the validity panel. Only rows 2 and 3 take extra vertical space.
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			GridBagConstraints aciklamalarConstraints = new GridBagConstraints();
			aciklamalarConstraints.fill = GridBagConstraints.BOTH;
			aciklamalarConstraints.gridy = 2;
			aciklamalarConstraints.weightx = 1.0;
			aciklamalarConstraints.weighty = 1.0;
			aciklamalarConstraints.insets = new Insets(5,15,15,15);
			aciklamalarConstraints.ipady = 30;
			aciklamalarConstraints.gridx = 0;
			GridBagConstraints gecerlilikConstraints = new GridBagConstraints();
			gecerlilikConstraints.gridx = 0;
			gecerlilikConstraints.insets = new Insets(5, 15, 5, 15);
			gecerlilikConstraints.fill = GridBagConstraints.BOTH;
			gecerlilikConstraints.weighty = 1.0;
			gecerlilikConstraints.weightx = 1.0;
			gecerlilikConstraints.gridy = 3;
			GridBagConstraints iconLabelConstraints = new GridBagConstraints();
			iconLabelConstraints.gridx = 0;
			iconLabelConstraints.insets = new Insets(5, 20, 5, 0);
			iconLabelConstraints.anchor = GridBagConstraints.WEST;
			iconLabelConstraints.weightx = 0.0;
			iconLabelConstraints.weighty = 0.0;
			iconLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			iconLabelConstraints.gridy = 0;
			serifikaIconLabel = new JLabel();
			// The title is HTML in bold blue and differs for qualified certificates.
			if(cer.Niteliklimi())
				serifikaIconLabel.setText(new StringBuilder("<html><b><font color = blue >").append(Language.NITELIKLI_IMZA_SERTIFIKASI).toString());
			else
				serifikaIconLabel.setText(new StringBuilder("<html><b><font color = blue >").append(Language.IMZA_SERTIFIKASI).toString());
			serifikaIconLabel.setPreferredSize(new Dimension(170, 36));
			serifikaIconLabel.setBackground(Color.white);
			serifikaIconLabel.setIcon(new ImageIcon(getClass().getResource("/norrenix/resources/certificate.gif")));
			GridBagConstraints isimvekimlikConstraints = new GridBagConstraints();
			isimvekimlikConstraints.fill = GridBagConstraints.HORIZONTAL;
			isimvekimlikConstraints.gridy = 1;
			isimvekimlikConstraints.weightx = 1.0;
			isimvekimlikConstraints.weighty = 0.0;
			isimvekimlikConstraints.insets = new Insets(5,15,5,15);
			isimvekimlikConstraints.ipady = 0;
			isimvekimlikConstraints.anchor = GridBagConstraints.NORTH;
			isimvekimlikConstraints.gridx = 0;
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.setName("");
			jPanel.setBackground(Color.white);
			jPanel.add(getIsimvekimlikNo(), isimvekimlikConstraints);
			jPanel.add(serifikaIconLabel, iconLabelConstraints);
			jPanel.add(getGecerlilik(), gecerlilikConstraints);
			jPanel.add(getAciklamalarScrollPane(),aciklamalarConstraints);
		}
		return jPanel;
	}

	/**
	 * Uses a null layout with fixed bounds: the table at y 20–201, the label at 207 and the text
	 * pane at 229–391. These bounds fit the fixed 433-pixel-wide, non-resizable dialog.
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			secilenAlanLabel = new JLabel();
			secilenAlanLabel.setBounds(15, 207, 407, 16);
			secilenAlanLabel.setText(new StringBuilder(String.valueOf(Language.AYRINTILAR)).append(":").toString());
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
	 * Read-only, with a fixed height of 32 pixels for the two name/ID lines.
	 */
	private JTextPane getIsimvekimlikNo() {
		if (isimvekimlikNo == null) {
			isimvekimlikNo = new JTextPane();
			isimvekimlikNo.setFont(new Font("Arial", Font.BOLD, 12));
			isimvekimlikNo.setEditable(false);
			isimvekimlikNo.setEnabled(true);
			isimvekimlikNo.setBackground(new Color(237,244,254));
			isimvekimlikNo.setPreferredSize(new Dimension(0,32));
		}
		return isimvekimlikNo;
	}

	/**
	 * The progress bar sits in row 0, column 1. The time-left label sits in row 1 and spans both
	 * columns. initialize replaces the label's initial text.
	 */
	private JPanel getGecerlilik() {
		if (gecerlilik == null) {
			GridBagConstraints simdikiZamanConstraints = new GridBagConstraints();
			simdikiZamanConstraints.gridx = 0;
			simdikiZamanConstraints.anchor = GridBagConstraints.NORTHWEST;
			simdikiZamanConstraints.gridwidth = 2;
			simdikiZamanConstraints.fill = GridBagConstraints.NONE;
			simdikiZamanConstraints.ipady = 10;
			simdikiZamanConstraints.gridy = 1;
			simdikiZaman = new JLabel();
			simdikiZaman.setText(Language.SIMDIKI_ZAMAN);
			GridBagConstraints progressBarConstraints = new GridBagConstraints();
			progressBarConstraints.gridx = 1;
			progressBarConstraints.gridheight = 1;
			progressBarConstraints.gridwidth = 1;
			progressBarConstraints.weightx = 1.0;
			progressBarConstraints.fill = GridBagConstraints.VERTICAL;
			progressBarConstraints.insets = new Insets(3,3,2,3);
			progressBarConstraints.gridy = 0;
			gecerlilik = new JPanel();
			gecerlilik.setLayout(new GridBagLayout());
			gecerlilik.setMinimumSize(new Dimension(80, 14));
			gecerlilik.setBorder(BorderFactory.createTitledBorder(null, Language.SERTIFIKA_GECERLILIK_SURESI, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, 
			new Font("Arial Unicode MS", Font.BOLD, 12), new Color(0, 51, 255)));
			gecerlilik.setBackground(Color.white);
			gecerlilik.add(getProgressBar(), progressBarConstraints);
			gecerlilik.add(simdikiZaman, simdikiZamanConstraints);
		}
		return gecerlilik;
	}

	private JProgressBar getProgressBar() {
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
	 * Holds only the chain tree. The tree's model and renderer are set later, in initialize.
	 */
	private JPanel getChainPane() {
		if (chainPane == null) {
			GridBagConstraints chainTreeConstraints = new GridBagConstraints();
			chainTreeConstraints.fill = GridBagConstraints.BOTH;
			chainTreeConstraints.gridy = 0;
			chainTreeConstraints.weightx = 1.0;
			chainTreeConstraints.weighty = 1.0;
			chainTreeConstraints.insets = new Insets(20,20,0,0);
			chainTreeConstraints.gridx = 0;
			chainPane = new JPanel();
			chainPane.setLayout(new GridBagLayout());
			chainPane.setBackground(Color.white);
			chainPane.add(getChainTree(), chainTreeConstraints);
		}
		return chainPane;
	}

	private JTree getChainTree() {
		if (chainTree == null) {
			chainTree = new JTree();
			chainTree.setBackground(Color.white);
		}
		return chainTree;
	}

	private JScrollPane getAyrintilarPane() {
		if (ayrintilarPane == null) {
			ayrintilarPane = new JScrollPane();
			ayrintilarPane.setBounds(15, 20, 392, 181);
			ayrintilarPane.setPreferredSize(new Dimension(3, 90));
			ayrintilarPane.setBackground(Color.white);
			ayrintilarPane.setViewportView(getAyrintilarTablosu());
		}
		return ayrintilarPane;
	}

	/**
	 * isCellEditable always returns false, so every cell is read-only. The table starts disabled
	 * until initTable enables it.
	 */
	private JTable getAyrintilarTablosu() { 
		if (ayrintilarTablosu == null) {
			ayrintilarTablosu = new JTable(){
				private static final long serialVersionUID = -3283168301165557476L;
				@Override
				public boolean isCellEditable(int row, int column){
					return false;
				}
			};
			ayrintilarTablosu.setLayout(new GridBagLayout());
			ayrintilarTablosu.setEnabled(false);
			ayrintilarTablosu.setModel(new DefaultTableModel());
			ayrintilarTablosu.setToolTipText("");
			ayrintilarTablosu.setBackground(Color.white);
			ayrintilarTablosu.setLocale(new Locale("tr", "", ""));
		}
		return ayrintilarTablosu;
	}

	/**
	 * The fixed bounds place this pane below the "details" label. It shows the split value of the
	 * selected row.
	 */
	private JScrollPane getAyrintilarScrollu() {
		if (AyrintilarScrollu == null) {
			AyrintilarScrollu = new JScrollPane();
			AyrintilarScrollu.setBounds(15, 229, 392, 162);
			AyrintilarScrollu.setMaximumSize(new Dimension(0, 300));
			AyrintilarScrollu.setMinimumSize(new Dimension(0, 300));
			AyrintilarScrollu.setViewportView(getAyrintilar());
		}
		return AyrintilarScrollu;
	}

	private JTextPane getAyrintilar() {
		if (ayrintilar == null) {
			ayrintilar = new JTextPane();
			ayrintilar.setMaximumSize(new Dimension(Integer.MAX_VALUE, 50));
			ayrintilar.setMinimumSize(new Dimension(6, 30));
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
	 * Read-only target of append; all summary name/value lines are added to its document.
	 */
	private JTextPane getAciklamalar() {
		if (aciklamalar == null) {
			aciklamalar = new JTextPane();
			aciklamalar.setEnabled(true);
			aciklamalar.setEditable(false);
		}
		return aciklamalar;
	}
	
	
	/**
	 * Checks indices 0 through 8 in order, so the array needs at least nine entries. Each true
	 * entry adds its label, and the labels are joined with ", " after the trailing separator is
	 * cut. For example, true at 0 and 1 only gives the first two labels joined. All false gives
	 * "", and null gives null.
	 */
	private String anahtarKullanimiAl(boolean[] keyUsage){
		if(keyUsage == null)
			return null;
		ArrayList usage = new ArrayList();
		if(keyUsage[0]){
			usage.add(Language.SAYISAL_IMZA);
		}
		if(keyUsage[1]){
			usage.add(Language.INKAR_EDILEMEZLIK);
		}
		if(keyUsage[2]){
			usage.add(Language.ANAHTAR_IMZALAMA);
		}
		if(keyUsage[3]){
			usage.add(Language.VERI_SIFRELEME);
		}
		if(keyUsage[4]){
			usage.add(Language.ANAHTAR_ANLASMASI);
		}
		if(keyUsage[5]){
			usage.add(Language.SERTIFIKA_IMZALAMA);
		}
		if(keyUsage[6]){
			usage.add(Language.SIL_IMZALAMA);
		}
		if(keyUsage[7]){
			usage.add(Language.SADECE_SIFRELEME);
		}
		if(keyUsage[8]){
			usage.add(Language.SADECE_SIFRE_COZME);
		}	
		String sonuc = "";
		int i=0;
		Iterator iterator = usage.iterator();
		while (iterator.hasNext())
			sonuc = new StringBuilder(sonuc).append(((String)iterator.next())).append(", ").toString();
		return sonuc.length() == 0 ? sonuc : sonuc.substring(0,sonuc.length()-2);
	}	
}
