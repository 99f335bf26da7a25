/*
 * Builds and shows a Swing dialog that presents one `Sertifika` in three tabs: a summary, a table
 * of fields, and a tree of the issuing chain. The constructor stores the certificate and calls
 * `initialize`. `initialize` first builds every component through the lazy `get...` methods
 * reached from `getJTabbedPane`, and only then fills those components from the certificate.
 * `anahtarKullanimiaciklamasi` is computed in `initialize` before `initTable` reads it for the
 * key-usage row. The dialog is made visible as the last step of construction, so a modal instance
 * blocks its caller there until it is closed.
 */
package zenrovel.window.dialogs;

import zenrovel.EgaApplet;
import zenrovel.images.Images;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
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

public class SertifikaGoruntulemeEkrani extends JDialog {
	
	/**
	 * NAME and VALUE are shared by every instance and set once at class load; `append` uses NAME
	 * for each label and VALUE for each value in the summary text pane.
	 */
	static SimpleAttributeSet	NAME	= new SimpleAttributeSet();
	static SimpleAttributeSet	VALUE	= new SimpleAttributeSet();
	static {
		StyleConstants.setForeground(NAME,Color.gray);
		StyleConstants.setBold(NAME,true);
		StyleConstants.setFontFamily(NAME,"Helvetica");
		StyleConstants.setFontSize(NAME,13);
		
		StyleConstants.setForeground(VALUE,Color.getHSBColor(0.3f,0.9f,0.5f));
		StyleConstants.setBold(VALUE,false);
		StyleConstants.setFontFamily(VALUE,"Arial");
		StyleConstants.setFontSize(VALUE,12);
	}
	
	private static final long	serialVersionUID			= 1L;
	
	/**
	 * The owner is a new `JFrame` that is never shown. `cer` must be assigned before `initialize`,
	 * because `getJPanel` reads `cer.Niteliklimi()` while the tabs are built.
	 */
	public SertifikaGoruntulemeEkrani(Sertifika cer,boolean modal) {
		super(new javax.swing.JFrame(),modal);
		// This sets the JVM-wide default locale, not just this dialog's. The `SimpleDateFormat`
		// instances created later use the default locale, so month and weekday names come out in
		// Turkish.
		Locale.setDefault(new Locale("tr","TR"));
		this.cer = cer;
		initialize();
	}
	
	private JTabbedPane		jTabbedPane					= null;
	private JPanel			jPanel						= null;
	private JPanel			jPanel1						= null;
	private JTextPane		isimvekimlikNo				= null;
	private JPanel			gecerlilik					= null;
	private JProgressBar	progressBar					= null;
	private JLabel			serifikaIconLabel			= null;
	private JLabel			simdikiZaman				= null;
	private Sertifika		cer							= null;
	private JPanel			chainPane					= null;
	private JTree			chainTree					= null;
	private JScrollPane		ayrintilarPane				= null;
	private JTable			ayrintilarTablosu			= null;
	private JLabel			secilenAlanlabel			= null;
	private String			anahtarKullanimiaciklamasi	= null;
	private JScrollPane		AyrintilarScrollu			= null;
	private JTextPane		ayrintilar					= null;
	private JScrollPane		aciklamalarScroolPane		= null;
	private JTextPane		aciklamalar					= null;
	
	/**
	 * Sized to fit the absolute bounds used in `getJPanel1`, and not resizable, so those fixed
	 * positions stay valid.
	 */
	private void initialize() {
		this.setSize(433,461);
		this.setResizable(false);
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// This must precede the lines below. Building the tabbed pane is what creates
		// `isimvekimlikNo`, `simdikiZaman`, `progressBar`, `aciklamalar`, `chainTree` and
		// `ayrintilarTablosu`, which the rest of this method dereferences.
		this.setContentPane(getJTabbedPane());
		this.setTitle(zenrovel.lang.Language.SERTIFIKA_BILGILERI);
		
		// When hiding is on and the number is exactly 11 characters, only the first two and last
		// two are kept, so "12345678901" becomes "12..01". Any other length, or null, is shown
		// unchanged.
		String tmpTcNo = EgaApplet.vHideIdentityNo && cer.kimlikNoAl() != null && cer.kimlikNoAl().length() == 11 ? cer.kimlikNoAl().substring(0,2) + ".." + cer.kimlikNoAl().substring(9,11) : cer.kimlikNoAl();
		
		// In the monospaced font, this pads the name line with as many spaces as TC_KIMLIK_NO is
		// longer than ADI, so both values start in the same column. A zero or negative difference
		// adds no spaces.
		int diffLen = zenrovel.lang.Language.TC_KIMLIK_NO.length() - zenrovel.lang.Language.ADI.length();
		StringBuffer alignStringBuffer = new StringBuffer();
		for (int i = 0;i < diffLen;i++) {
			alignStringBuffer.append(" ");
		}
		
		String tab = ":     ";
		isimvekimlikNo.setText(zenrovel.lang.Language.ADI + tab + alignStringBuffer.toString() + cer.sahibiAl()
		   +"\n"+zenrovel.lang.Language.TC_KIMLIK_NO+tab+ tmpTcNo);
		
		java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("dd MMMMMM yyyy EEEEEEE ',' HH:mm:ss");
		
		// Each later label starts with "\n" so every label/value pair sits on its own line, while
		// the first pair adds no leading blank line.
		append(zenrovel.lang.Language.SERTIFIKAYI_VEREN,cer.ESHSAdiAl().trim());
		append("\n"+zenrovel.lang.Language.BASLANGIC_TARIHI,formatter.format(cer.baslangicTarihiAl()));
		append("\n"+zenrovel.lang.Language.BITIS_TARIHI,formatter.format(cer.bitisTarihiAl()));
		append("\n"+zenrovel.lang.Language.SERI_NUMARASI,cer.sertifikaSeriNoAl());
		// `anahtarKullanimiaciklamasi` is set only here. If the certificate has no key usage, the
		// key-usage row that `initTable` adds later holds null.
		if (cer.anahtarKullanimiAl() != null) {
			anahtarKullanimiaciklamasi = anahtarKullanimiAl(cer.anahtarKullanimiAl());
			append("\n"+zenrovel.lang.Language.KULLANIM_AMACLARI,anahtarKullanimiaciklamasi);
		}
		// A missing monetary limit is shown as an empty value, not the text "null".
		append("\n"+zenrovel.lang.Language.MADDI_SINIR,cer.maddiSinirAl() == null ? "" : cer.maddiSinirAl());
		
		formatter = new java.text.SimpleDateFormat("dd MMMMMM yyyy EEEEEEE ',' HH:mm");
		// `sure` is the milliseconds left until expiry, split into whole days, hours and minutes
		// by division and subtraction. For example, 90,061,000 ms gives 1 day, leaves 3,661,000,
		// gives 1 hour, leaves 61,000, and gives 1 minute. Parts that come out zero are left out,
		// and leftover seconds are dropped.
		long sure = cer.bitisTarihiAl().getTime() - new Date().getTime();
		// Zero or negative time left means the expiry moment has passed or is exactly now.
		if (sure <= 0) {
			simdikiZaman.setText(zenrovel.lang.Language.KALAN_SURE+": "+zenrovel.lang.Language.GECERLILIK_SURESI_DOLMUS);
		} else {
			String kalanSure = zenrovel.lang.Language.KALAN_SURE+": ";
			long gun = (sure / (1000l * 60l * 60l * 24l));
			if (gun > 0) {
				kalanSure += gun+" "+zenrovel.lang.Language.GUN;
			}
			
			sure -= gun * (1000l * 60l * 60l * 24l);
			long saat = sure / (1000l * 60l * 60l);
			if (saat > 0) {
				kalanSure += ", "+saat+" "+zenrovel.lang.Language.SAAT;
			}
			sure -= saat * (1000l * 60l * 60l);
			long dakika = sure / (1000l * 60l);
			if (dakika > 0) {
				kalanSure += ", "+dakika+" "+zenrovel.lang.Language.DAKIKA;
			}
			simdikiZaman.setText(kalanSure);
		}
		
		// progress is measured in seconds from the start of validity so the values fit in an int
		long baslangic = cer.baslangicTarihiAl().getTime();
		// The maximum is the validity span in seconds and the value is the seconds elapsed since
		// the start. The bar's default bounded range model clamps the value into 0..max, so a
		// certificate not yet valid shows empty and an expired one shows full.
		progressBar.setMaximum((int)((cer.bitisTarihiAl().getTime() - baslangic) / 1000l));
		progressBar.setMinimum(0);
		progressBar.setValue((int)((new Date().getTime() - baslangic) / 1000l));
		progressBar.setStringPainted(true);
		
		// This must run after `anahtarKullanimiaciklamasi` is set above, because the table copies
		// that string into a row.
		initTable();
		// `setChain` returns the topmost node it built. The node passed in becomes the deepest
		// leaf and is labelled with this certificate's subject.
		DefaultTreeModel treeModel = new DefaultTreeModel(setChain(cer,new DefaultMutableTreeNode("root")));
		chainTree.setModel(treeModel);
		chainTree.setEditable(false);
		
		chainTree.setCellRenderer(new IconCellRenderer());
		// Expand only after the model is installed, since expanding works on the tree's current
		// rows.
		expandAll(chainTree);
		
		// The dialog is centered on the screen. `setVisible` comes last so everything is filled
		// before display, and for a modal dialog the constructor does not return until it closes.
		setLocationRelativeTo(null);
		setAlwaysOnTop(true);
		this.setVisible(true);
	}
	
	/**
	 * Appends "label:<tab>" in NAME style, then the value in VALUE style, always at the current
	 * end of the document. Moving the caret to the end scrolls the pane to the newest text.
	 */
	private void append(String name,String value) {
		try {
			aciklamalar.getDocument().insertString(aciklamalar.getDocument().getLength(),name + ":\t",NAME);
			aciklamalar.getDocument().insertString(aciklamalar.getDocument().getLength(),value,VALUE);
			aciklamalar.setCaretPosition(aciklamalar.getDocument().getLength());
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the chain tree bottom-up. The node passed in is labelled with this certificate's
	 * subject. If issuer and subject are equal, that node is the top and is returned. Otherwise
	 * the node is placed under a new parent, and the method recurses with the issuer certificate
	 * and that parent. For user ← CA1 ← self-issued Root, this yields Root > CA1 > user.
	 */
	private DefaultMutableTreeNode setChain(Sertifika cer,DefaultMutableTreeNode current) {
		
		try {
			if (cer.ESHSAdiAl().equals(cer.sahibiAl())) {
				current.setUserObject(cer.sahibiAl());
				return current;
			}
		} catch (Exception e) {
			return current;
		}
		
		// The "root" label is provisional. It is replaced either with the issuer name below or
		// with the issuer's subject in the recursive call.
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode("root");
		current.setUserObject(cer.sahibiAl());
		newNode.add(current);
		
		// When there is no issuer certificate, or fetching it throws, the chain stops at a parent
		// labelled with the issuer name.
		try {
			if (cer.ESHSSertifikasiniAl() == null) {
				newNode.setUserObject(cer.ESHSAdiAl());
				return newNode;
			} else {
				return setChain(cer.ESHSSertifikasiniAl(),newNode);
			}
		} catch (Exception ex) {
			newNode.setUserObject(cer.ESHSAdiAl());
			return newNode;
		}
	}
	
	/**
	 * `getRowCount` is re-read on every pass. Expanding a row adds its children as new rows, so
	 * nested levels are opened too, not only the top level.
	 */
	private void expandAll(JTree tree) {
		int row = 0;
		
		while (row < tree.getRowCount()) {
			tree.expandRow(row);
			row++;
		}
	}
	
	/**
	 * Fills the three-column details table: an icon column, the field name and the value. It then
	 * sizes the columns, enables selection, and wires the listener that shows the selected value
	 * below.
	 */
	private void initTable() {
		ayrintilarTablosu.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		DefaultTableModel model = (DefaultTableModel) ayrintilarTablosu.getModel();
		model.addColumn("");
		model.addColumn(zenrovel.lang.Language.ALAN);
		model.addColumn(zenrovel.lang.Language.DEGER);
		
		MyTableCellRenderer renderer = new MyTableCellRenderer();
		ayrintilarTablosu.getColumnModel().getColumn(0).setCellRenderer(renderer);
		ayrintilarTablosu.getColumnModel().getColumn(1).setCellRenderer(renderer);
		ayrintilarTablosu.getColumnModel().getColumn(2).setCellRenderer(renderer);
		
		Images iconManager = Images.getInstance();
		ImageIcon standardField = iconManager.standardField;
		ImageIcon extensionField = iconManager.extensionField;
		
		// Rows are added in a fixed order. Standard fields carry the `standardField` icon, and
		// extension fields carry the `extensionField` icon.
		model.addRow(new Object[] { standardField,zenrovel.lang.Language.SURUM,cer.surumAl() });
		model.addRow(new Object[] { standardField,zenrovel.lang.Language.SERI_NUMARASI,cer.sertifikaSeriNoAl() });
		model.addRow(new Object[] { standardField,zenrovel.lang.Language.SERTIFIKAYI_VEREN,cer.ESHSDNAl() });
		
		if (EgaApplet.vHideIdentityNo && cer.konuAl().indexOf("SERIALNUMBER=") >= 0) {
			// Modify SERIALNUMBER=TC_KİMLİK_NO
			String konu = cer.konuAl();
			// "SERIALNUMBER=" is 13 characters long, so `ind + 13` is where the number starts and
			// `ind + 24` ends an 11-character number. It is masked the same way as on the summary
			// tab, keeping the first two and last two characters.
			int ind = konu.indexOf("SERIALNUMBER=");
			String tcNo = konu.substring(ind + 13,ind + 24);
			
			String modifiedTcNo = tcNo.substring(0,2) + ".." + tcNo.substring(9,11);
			// `replaceFirst` replaces the first occurrence of those 11 characters in the subject
			// text with the masked form.
			String modifiedKonu = konu.replaceFirst(tcNo,modifiedTcNo);
			model.addRow(new Object[] { standardField,zenrovel.lang.Language.KONU_AL,modifiedKonu });
		} else {
			model.addRow(new Object[] { standardField,zenrovel.lang.Language.KONU_AL,cer.konuAl() });
		}
		
		model.addRow(new Object[] { standardField,zenrovel.lang.Language.ACIK_ANAHTAR,cer.acikAnahtarAl() });
		java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("dd MMMMMM yyyy EEEEEEE ',' HH:mm:ss");
		model.addRow(new Object[] { standardField,zenrovel.lang.Language.GECERLILIK_BASLANGIC_TARIHI,formatter.format(cer.baslangicTarihiAl()) });
		model.addRow(new Object[] { standardField,zenrovel.lang.Language.GECERLILIK_SONU,formatter.format(cer.bitisTarihiAl()) });
		
		model.addRow(new Object[] { extensionField,zenrovel.lang.Language.ANAHTAR_KULLANIMI,anahtarKullanimiaciklamasi });
		
		// The qualified-certificate row is added only for qualified certificates. Each part inside
		// it appears only when the certificate provides it.
		if (cer.Niteliklimi()) {
			String nitelikliIbareleri = "";
			if (cer.TKIbaresiAl() != null) {
				nitelikliIbareleri +=zenrovel.lang.Language.TK_IBARESI+":\n"+ cer.TKIbaresiAl();
			}
			if (cer.maddiSinirAl() != null) {
				nitelikliIbareleri +="\n"+zenrovel.lang.Language.MADDI_SINIR+":\n" + cer.maddiSinirAl();
			}
			if (cer.ETSIUyumluMu()) {
				nitelikliIbareleri +="\n\n"+zenrovel.lang.Language.ETSI_UYUMLU;
			}
			model.addRow(new Object[] { extensionField,zenrovel.lang.Language.NITELIKLI_SERTIFIKA_IBARELERI,nitelikliIbareleri });
		}
		
		// Distribution points are joined with ", " and the final separator is cut off. An empty
		// array makes that substring call throw, the empty catch absorbs it, and no row is added.
		try {
			String[] siller = cer.SILDagitimNoktalariniAl();
			if (siller != null) {
				String silNoktalari = "";
				for (int i = 0;i < siller.length;i++) {
					silNoktalari +=siller[i] +", ";
				}
				silNoktalari = silNoktalari.substring(0,silNoktalari.length() - 2);
				
				model.addRow(new Object[] { extensionField,zenrovel.lang.Language.SIL_DAGITIM_NOKTALARI,silNoktalari });
			}
		} catch (Exception e) {}
		
		// size each column to the widest of its header and cell contents
		JTableHeader header = ayrintilarTablosu.getTableHeader();
		int rowCount = ayrintilarTablosu.getRowCount();
		Enumeration columns = ayrintilarTablosu.getColumnModel().getColumns();
		while (columns.hasMoreElements()) {
			TableColumn column = (TableColumn) columns.nextElement();
			int col = header.getColumnModel().getColumnIndex(column.getIdentifier());
			int width = (int) ayrintilarTablosu.getTableHeader().getDefaultRenderer()
			   .getTableCellRendererComponent(ayrintilarTablosu,column.getIdentifier(),false,false,-1,col).getPreferredSize().getWidth();
			for (int row = 0;row < rowCount;row++) {
				int preferedWidth = (int) ayrintilarTablosu.getCellRenderer(row,col)
				   .getTableCellRendererComponent(ayrintilarTablosu,ayrintilarTablosu.getValueAt(row,col),false,false,row,col).getPreferredSize().getWidth();
				width = Math.max(width,preferedWidth);
			}
			header.setResizingColumn(column);
			column.setWidth(width + ayrintilarTablosu.getIntercellSpacing().width);
		}
		// Fixed widths and order are kept after sizing, so column 2 stays the value column that
		// the selection listener reads.
		header.setResizingAllowed(false);
		header.setReorderingAllowed(false);
		// Re-enables the table that `getAyrintilarTablosu` created disabled, so rows can be
		// selected.
		ayrintilarTablosu.setEnabled(true);
		ayrintilarTablosu.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate events during a drag are ignored, so the details pane is updated
				// once per final selection.
				if (e.getValueIsAdjusting()) return;
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (lsm.isSelectionEmpty()) {
					
				} else {
					int selectedRow = lsm.getMinSelectionIndex();
					// Column 2 holds the value. It is split on commas and each trimmed part is put
					// on its own line, so "a, b" shows as "a\nb\n". A null value clears the pane.
					// An empty selection leaves the text unchanged.
					Object selectedValue = ayrintilarTablosu.getValueAt(selectedRow,2);
					if (selectedValue == null) {
						ayrintilar.setText("");
						return;
					}
					String[] arr = selectedValue.toString().trim().split(",");
					String text = "";
					for (int i = 0;i < arr.length;i++) {
						text +=arr[i].trim() +"\n";
					}
					ayrintilar.setText(text);
					
				}
			}
		});
	}
	
	/**
	 * Built once and cached. The tab order is summary, details, then chain, and building it also
	 * creates all the components the tabs contain.
	 */
	private JTabbedPane getJTabbedPane() {
		if (jTabbedPane == null) {
			jTabbedPane = new JTabbedPane();
			jTabbedPane.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
			jTabbedPane.setLocale(new java.util.Locale("tr","TR",""));
			jTabbedPane.setBackground(Color.white);
			jTabbedPane.setEnabled(true);
			jTabbedPane.addTab(zenrovel.lang.Language.SERTIFIKA,null,getJPanel(),null);
			jTabbedPane.addTab(zenrovel.lang.Language.AYRINTILAR,null,getJPanel1(),null);
			jTabbedPane.addTab(zenrovel.lang.Language.SERTIFIKA_ZINCIRI,null,getChainPane(),null);
		}
		return jTabbedPane;
	}
	
	/**
	 * Vertical layout of the summary tab: row 0 is the certificate icon label, row 1 is the name
	 * and identity pane, row 2 is the scrolling description pane, and row 3 is the validity panel.
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints4.gridy = 2;
			gridBagConstraints4.weightx = 1.0;
			gridBagConstraints4.weighty = 1.0;
			gridBagConstraints4.insets = new Insets(5,15,15,15);
			gridBagConstraints4.ipady = 30;
			gridBagConstraints4.gridx = 0;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.insets = new Insets(5,15,5,15);
			gridBagConstraints3.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints3.weighty = 1.0;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.gridy = 3;
			GridBagConstraints gridBagConstraintsSerIcon = new GridBagConstraints();
			gridBagConstraintsSerIcon.gridx = 0;
			gridBagConstraintsSerIcon.insets = new Insets(5,20,5,0);
			gridBagConstraintsSerIcon.anchor = GridBagConstraints.WEST;
			gridBagConstraintsSerIcon.weightx = 0.0;
			gridBagConstraintsSerIcon.weighty = 0.0;
			gridBagConstraintsSerIcon.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraintsSerIcon.gridy = 0;
			serifikaIconLabel = new JLabel();
			if (cer.Niteliklimi()) {
				// The heading reads as a qualified or plain signature certificate, depending on
				// `cer.Niteliklimi()`.
				serifikaIconLabel.setText("<html>" + "<b>" + "<font color = blue >"+ zenrovel.lang.Language.NITELIKLI_IMZA_SERTIFIKASI);
				
			} else {
				serifikaIconLabel.setText("<html>" + "<b>" + "<font color = blue >" + zenrovel.lang.Language.IMZA_SERTIFIKASI);
			}
			serifikaIconLabel.setPreferredSize(new Dimension(170,36));
			serifikaIconLabel.setBackground(Color.white);
			serifikaIconLabel.setIcon(Images.getInstance().certificate);
			GridBagConstraints gridBagConstraintsisimArya = new GridBagConstraints();
			gridBagConstraintsisimArya.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraintsisimArya.gridy = 1;
			gridBagConstraintsisimArya.weightx = 1.0;
			gridBagConstraintsisimArya.weighty = 0.0;
			gridBagConstraintsisimArya.insets = new Insets(5,15,5,15);
			gridBagConstraintsisimArya.ipady = 0;
			gridBagConstraintsisimArya.anchor = GridBagConstraints.NORTH;
			gridBagConstraintsisimArya.gridx = 0;
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.setName("");
			jPanel.setBackground(Color.white);
			jPanel.add(getIsimvekimlikNo(),gridBagConstraintsisimArya);
			
			jPanel.add(serifikaIconLabel,gridBagConstraintsSerIcon);
			
			jPanel.add(getGecerlilik(),gridBagConstraints3);
			
			jPanel.add(getAciklamalarScrollPane(),gridBagConstraints4);
		}
		return jPanel;
	}

	/**
	 * Uses a null layout with absolute bounds: the table's scroll pane at y 20 with height 181,
	 * the label at y 207, and the details pane at y 229 with height 162. All of these fit inside
	 * the fixed 433×461 dialog.
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			
			secilenAlanlabel = new JLabel();
			secilenAlanlabel.setBounds(15,207,407,16);
			secilenAlanlabel.setText(zenrovel.lang.Language.AYRINTILAR+":");
			secilenAlanlabel.setBackground(Color.white);
			jPanel1 = new JPanel();
			jPanel1.setLayout(null);
			jPanel1.setBackground(Color.white);
			jPanel1.add(getAyrintilarPane());
			jPanel1.add(secilenAlanlabel);
			jPanel1.add(getAyrintilarScrollu());
		}
		return jPanel1;
	}
	
	private JTextPane getIsimvekimlikNo() {
		if (isimvekimlikNo == null) {
			isimvekimlikNo = new JTextPane();
			// A monospaced font is what makes the space padding in `initialize` line up the two
			// values.
			isimvekimlikNo.setFont(new Font("Monospaced",Font.BOLD,14));
			isimvekimlikNo.setEditable(false);
			isimvekimlikNo.setEnabled(true);
			isimvekimlikNo.setBackground(new Color(237,244,254));
			isimvekimlikNo.setPreferredSize(new java.awt.Dimension(0,32));
			
		}
		return isimvekimlikNo;
	}
	
	/**
	 * The validity panel puts the progress bar in row 0, column 1, and the remaining-time label in
	 * row 1 spanning two columns. The label's initial text is replaced by `initialize`.
	 */
	private JPanel getGecerlilik() {
		if (gecerlilik == null) {
			
			GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
			gridBagConstraints51.gridx = 0;
			gridBagConstraints51.anchor = java.awt.GridBagConstraints.NORTHWEST;
			gridBagConstraints51.gridwidth = 2;
			gridBagConstraints51.fill = java.awt.GridBagConstraints.NONE;
			gridBagConstraints51.ipady = 10;
			gridBagConstraints51.gridy = 1;
			simdikiZaman = new JLabel();
			simdikiZaman.setText(zenrovel.lang.Language.SIMDIKI_ZAMAN);
			
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 1;
			gridBagConstraints11.gridheight = 1;
			gridBagConstraints11.gridwidth = 1;
			gridBagConstraints11.weightx = 1.0;
			gridBagConstraints11.fill = java.awt.GridBagConstraints.VERTICAL;
			gridBagConstraints11.insets = new Insets(3,3,2,3);
			gridBagConstraints11.gridy = 0;
			gecerlilik = new JPanel();
			gecerlilik.setLayout(new GridBagLayout());
			gecerlilik.setMinimumSize(new Dimension(80,14));
			gecerlilik.setBorder(BorderFactory.createTitledBorder(
			   null,
			   zenrovel.lang.Language.SERTIFIKA_GECERLILIK_SURESI,
			   TitledBorder.DEFAULT_JUSTIFICATION,
			   TitledBorder.DEFAULT_POSITION,
			   new java.awt.Font("Arial Unicode MS",Font.BOLD,12),
			   new java.awt.Color(0,51,255) ));
			gecerlilik.setBackground(Color.white);
			gecerlilik.add(getProgressBar(),gridBagConstraints11);
			
			gecerlilik.add(simdikiZaman,gridBagConstraints51);
		}
		return gecerlilik;
	}
	
	private JProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = new JProgressBar();
			progressBar.setMinimumSize(new Dimension(40,14));
			progressBar.setBackground(Color.white);
			progressBar.setBorder(BorderFactory.createLineBorder(Color.gray,2));
			progressBar.setPreferredSize(new Dimension(250,14));
		}
		return progressBar;
	}
	
	private JPanel getChainPane() {
		if (chainPane == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.insets = new Insets(20,20,0,0);
			gridBagConstraints.gridx = 0;
			chainPane = new JPanel();
			chainPane.setLayout(new GridBagLayout());
			chainPane.setBackground(Color.white);
			chainPane.add(getChainTree(),gridBagConstraints);
		}
		return chainPane;
	}
	
	/**
	 * Created with the default model. `initialize` replaces that model with the chain built by
	 * `setChain`.
	 */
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
			ayrintilarPane.setBounds(15,20,392,181);
			ayrintilarPane.setPreferredSize(new java.awt.Dimension(3,90));
			ayrintilarPane.setBackground(Color.white);
			ayrintilarPane.setViewportView(getAyrintilarTablosu());
		}
		return ayrintilarPane;
	}
	
	private JTable getAyrintilarTablosu() {
		if (ayrintilarTablosu == null) {
			// `isCellEditable` returns false for every cell, so the table can be selected but
			// never edited.
			ayrintilarTablosu = new JTable() {
				private static final long	serialVersionUID	= -3283168301165557476L;
				
				@Override
				public boolean isCellEditable(int rowIndex,int mColIndex) {
					return false;
				}
			};
			ayrintilarTablosu.setLayout(new GridBagLayout());
			// Created disabled; `initTable` enables it after the rows and widths are set.
			ayrintilarTablosu.setEnabled(false);
			ayrintilarTablosu.setModel(new DefaultTableModel());
			ayrintilarTablosu.setToolTipText("");
			ayrintilarTablosu.setBackground(Color.white);
			ayrintilarTablosu.setLocale(new Locale("tr","",""));
		}
		return ayrintilarTablosu;
	}
	
	private JScrollPane getAyrintilarScrollu() {
		if (AyrintilarScrollu == null) {
			AyrintilarScrollu = new JScrollPane();
			AyrintilarScrollu.setBounds(15,229,392,162);
			AyrintilarScrollu.setMaximumSize(new Dimension(0,300));
			AyrintilarScrollu.setMinimumSize(new Dimension(0,300));
			AyrintilarScrollu.setViewportView(getAyrintilar());
		}
		return AyrintilarScrollu;
	}
	
	/**
	 * Receives the comma-split value of the selected table row from the selection listener in
	 * `initTable`.
	 */
	private JTextPane getAyrintilar() {
		if (ayrintilar == null) {
			ayrintilar = new JTextPane();
			ayrintilar.setMaximumSize(new Dimension(java.lang.Integer.MAX_VALUE,50));
			ayrintilar.setMinimumSize(new Dimension(6,30));
		}
		return ayrintilar;
	}
	
	private JScrollPane getAciklamalarScrollPane() {
		if (aciklamalarScroolPane == null) {
			aciklamalarScroolPane = new JScrollPane();
			aciklamalarScroolPane.setViewportView(getAciklamalar());
		}
		return aciklamalarScroolPane;
	}
	
	/**
	 * Read-only and filled only through `append`.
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
	 * Turns the key-usage flags into a comma-separated list of labels. Indexes 0 through 8 are
	 * read, so a non-null array needs at least nine entries. A null array returns null, and no set
	 * flag returns "". For example, flags true at 0 and 1 only give "SAYISAL_IMZA,
	 * INKAR_EDILEMEZLIK".
	 */
	private String anahtarKullanimiAl(boolean[] keyUsage) {
		
		if (keyUsage == null) {
			return null;
		}
		ArrayList usage = new ArrayList();
		
		if (keyUsage[0]) {// "digitalSignature"
			usage.add(zenrovel.lang.Language.SAYISAL_IMZA);
		}
		if (keyUsage[1]) {// "nonRepudiation"
			usage.add(zenrovel.lang.Language.INKAR_EDILEMEZLIK);
		}
		if (keyUsage[2]) {// "keyEncipherment"
			usage.add(zenrovel.lang.Language.ANAHTAR_IMZALAMA);
		}
		if (keyUsage[3]) {// "dataEncipherment"
			usage.add(zenrovel.lang.Language.VERI_SIFRELEME);
		}
		if (keyUsage[4]) {// "keyAgreement"
			usage.add(zenrovel.lang.Language.ANAHTAR_ANLASMASI);
		}
		if (keyUsage[5]) {// "keyCertSign"
			usage.add(zenrovel.lang.Language.SERTIFIKA_IMZALAMA);
		}
		if (keyUsage[6]) {// "cRLSign"
			usage.add(zenrovel.lang.Language.SIL_IMZALAMA);
		}
		if (keyUsage[7]) {// "encipherOnly"
			usage.add(zenrovel.lang.Language.SADECE_SIFRELEME);
		}
		if (keyUsage[8]) {// "decipherOnly"
			usage.add(zenrovel.lang.Language.SADECE_SIFRE_COZME);
		}
		
		String sonuc = "";
		
		int i = 0;
		for (Iterator iterator = usage.iterator();iterator.hasNext();) {
			String usageItem = (String) iterator.next();
			sonuc +=usageItem+", ";
		}
		// The final ", " is cut off only when something was added; an empty result would make that
		// substring call throw.
		return sonuc.length() == 0 ? sonuc : sonuc.substring(0,sonuc.length() - 2);
	}
}
