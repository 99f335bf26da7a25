/*
 * Runs a smart-card e-signature client that a socket server drives, and sends every result back as
 * a JavaScript call to all connected clients. The constructor turns a "##"/"|"-separated parameter
 * string into a map; init() then loads the native PKCS#11 wrapper, checks the license, reads the
 * parameters into fields and builds a single Sign button. Pressing it signs every entry of
 * pFileList on a background thread. For each entry it logs in to the card once, checks the
 * certificate, then makes a parallel signature or a counter signature. The results gather in
 * detachedSignData, which is joined with "é" and passed to the pJSAfterUpload callback. The card
 * PIN and certificate are cached across entries of one batch, and disposeCards() clears them when
 * the batch ends.
 */
package pritevel;

import ixberen.LoggingOutputStream;
import ixberen.SocketServer;

import pritevel.dialogs.MessageWindow;
import pritevel.dialogs.PinDialogGui4;
import pritevel.dialogs.SertifikaSecimEkrani;
import pritevel.lang.Language;
import pritevel.utils.AppletArchiveException;
import pritevel.utils.EgaTimer;
import pritevel.utils.ReturnErrorCodes;

import iaik.pkcs.pkcs11.wrapper.PKCS11Implementation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Policy;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import tr.com.quatevio.eimza.api.AkilliKart;
import tr.com.quatevio.eimza.api.AkilliKartSeti;
import tr.com.quatevio.eimza.api.Arsivci;
import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.ImzaliBelge;
import tr.com.quatevio.eimza.api.KartOkuyucu;
import tr.com.quatevio.eimza.api.OzetImzaci;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.ZamanDamgasiParametreleri;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.security.EGAPKCS11SecurityProvider;
import tr.com.quatevio.eimza.utils.Utilities;

public class PriteVelApplet extends JApplet {

	private static final long serialVersionUID = 8897869046020875794L;

	/**
	 * Only btnSign is added to the content pane; btnCancel and waitImage are created and
	 * configured in initComponents().
	 */
	private JButton btnCancel;
	private JButton btnSign;
	private JLabel waitImage;

	
	/**
	 * Used as the owner of the message, PIN and legal-notice windows; it is created in
	 * initComponents() but never shown.
	 */
	JFrame mainFrame = null;
	private WaitFrame wf = new WaitFrame();
	public Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
	public Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	/**
	 * Has no handlers, so while it is attached to the visible glass pane it takes in mouse clicks
	 * without acting on them (see changeCursor).
	 */
	private static final MouseAdapter mouseAdapter = new MouseAdapter() {
	};
	private String jniLibraryName = "pkcs11wrapper";
	String tmpdir = "";

	private String pServerTime = null;
	/**
	 * Becomes false when pServerTime is missing, and imzaTarihiHesapla() then falls back to the
	 * local clock.
	 */
	private boolean zamaniSunucudanAl = true;
	private Date sunucuZamaniDate = null;

	private static String[] akilliKartKutuphaneleri;
	public KartOkuyucu[] okuyucular;
	public AkilliKartSeti akilliKartSeti;
	public AkilliKart akilliKart;
	public Sertifika imzaciSertifikasi = null;
	/**
	 * The PIN entered in OturumAc(). While it is non-empty, later entries of the same batch skip
	 * the login. The finally block of signDocumentsThreadMethod() and disposeCards() reset it to
	 * "".
	 */
	private String akilliKartSifresi = "";
	public String sertifikaSahibi = "";

	private EgaTimer egaTimer = null;
	/**
	 * Groups of three fields, all split by "é": data in base64, digest algorithm, and a kind flag
	 * ("C", "S" or anything else for parallel).
	 */
	private String pFileList = "";
	private boolean pDoValidation = true;
	private String pIdentityNo = null;
	private String pCardPin = "";
	private String httpPosterParameters = null;

	private String pJSAfterUpload = "";
	private String pJSError = "";

	public int islemSonucu;

	private boolean vShowLegalNotice = true;
	private String vBackgroundColor = null;
	private boolean vEnableAfterSign = false;
	private String pJSOnLoad = null;

	private boolean expired = false;

	private boolean enableSignString = false;
	private String pJSAfterSignString = "";
	private boolean enableMixedSigning = false;

	private String vSignButtonText;

	private boolean showSignString = false;
	public String pJSExit = "";

	/**
	 * Holds one slot per signed item, filled by index by the three signing methods. It is rebuilt
	 * for each batch or single-item call.
	 */
	private String[] detachedSignData;
	private String pDigestAlgorithm = "SHA256";

	/**
	 * Identity number from the certificate of the last successful signature, exposed through
	 * getImzaliStringTCKN().
	 */
	private String imzaliStringTCKN;

	private String pTimeStampProvider = null;
	private String pTimeStampUrl = null;
	private String pTimeStampUser = null;
	private String pTimeStampPassword = null;
	private String pTimeStampDigestAlgorithm = null;

	private String pCmsArchiveType;
	public Logger logger = Logger.getLogger(PriteVelApplet.class);

	/**
	 * Maps parameter names to values. A name given without "|value" maps to null, and
	 * getParameterCustom() cannot tell that apart from an absent name.
	 */
	private HashMap<String, String> appletParameters = new HashMap<String, String>();

	private SocketServer socketServer;
	private LoggingOutputStream loggingOutputStreamOut;
	private LoggingOutputStream loggingOutputStreamErr;
	private PrintStream printStreamOut;
	private PrintStream printStreamErr;
	private String firmId;

	/**
	 * The parameters are parsed here, before init(), so every later getParameterCustom() call sees
	 * the full map.
	 */
	public PriteVelApplet(SocketServer socketServer, String appletParams, String firmId) {
		this.socketServer = socketServer;
		this.firmId = firmId;
		setAppletParameters(appletParams);
	}
	/**
	 * Redirects logging first (openLogger), then splits the input on "##" into entries and each
	 * entry on "|". For example "pJSError|onErr##pDoValidation" gives pJSError=onErr and
	 * pDoValidation=null. When an entry has more than one "|", only the text between the first and
	 * second bar is kept as its value.
	 */
	public void setAppletParameters(String appletParams){
		openLogger();
		String[] arrParams = appletParams.split("##");
		for(int i=0;i<arrParams.length;i++){
			try{
				String[] arrTempParam=arrParams[i].split("\\|");
				if(arrTempParam.length==1){
					appletParameters.put(arrTempParam[0], null);
					logger.info(arrTempParam[0]+"=");
				}else{
					appletParameters.put(arrTempParam[0], arrTempParam[1]);
					// parametre değerleri PIN ve parola içerebildiğinden loglanmaz
					logger.info(arrTempParam[0]+"=***");
				}
			}catch(Exception e){
				System.out.println("hata");
			}
		}
	}

	/**
	 * Returns null both for unknown names and for names given without a value, so callers only
	 * need a null check.
	 */
	private String getParameterCustom(String name) {
		try {
			if(!appletParameters.containsKey(name))
				return null;
			return appletParameters.get(name);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void init() {
		try {

			logger.info("Operating System=" +System.getProperty("os.name"));
			// Installs a JVM-wide policy, so it affects permission checks for all code in this
			// process, not only for this class.
			Policy.setPolicy(new Policy() {
				@Override
				public PermissionCollection getPermissions(CodeSource codesource) {
					Permissions perms = new Permissions();
					// All permissions go to the program's own code, not to every code source.
					if (codesource != null && codesource.equals(PriteVelApplet.class.getProtectionDomain().getCodeSource()))
						perms.add(new AllPermission());
					return perms;
				}

				@Override
				public void refresh() {
				}
			});
			// Switches process launching to POSIX_SPAWN when the OS name contains "Mac".
			if(System.getProperty("os.name").indexOf("Mac")>-1) {
				System.out.println(" mac posix " );
				System.setProperty("jdk.lang.Process.launchMechanism","POSIX_SPAWN");
			}

			// Setup runs synchronously on the event thread. When girisIslemleri() returns false
			// the run method returns before initComponents(), so no Sign button is ever added.
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {

					boolean res = girisIslemleri();

					if (!res) {
						try {
							stop();
							finalize();
							return;
						} catch (Throwable e) {
							e.printStackTrace();

						}
					}

					initComponents();

				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure of the setup is reported through the pJSError callback with error code
			// ERROR_ON_INIT.
			callScript(createErrorScript(ReturnErrorCodes.ERROR_ON_INIT, "error in init", ex));
		}

	}

	/**
	 * Builds the visible UI. It must run after girisIslemleri(), because it reads vSignButtonText
	 * and vBackgroundColor, which that method sets.
	 */
	private void initComponents() {
		try {
			if (System.getProperty("os.name").indexOf("Windows") > -1) {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel");
			} else {
				UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		getLocale();
		// Fixes the default locale to Turkish for the whole JVM, which also affects the calendar
		// built in imzaTarihiHesapla().
		Locale.setDefault(new Locale("tr", "TR"));

		// Disposes the security provider before any signing starts.
		EGAPKCS11SecurityProvider.dispose();

		mainFrame = new JFrame();
		btnSign = new JButton();
		btnCancel = new JButton();
		waitImage = new JLabel();

		setBackground(new Color(204, 204, 255));

		btnSign.setFont(new Font("Tahoma", 0, 12)); // NOI18N
		btnSign.setIcon(new ImageIcon(getClass().getResource("/pritevel/resources/Imzala.png"))); // NOI18N
		btnSign.setText(vSignButtonText);
		btnSign.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnSignActionPerformed(evt);
			}
		});

		btnCancel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
		btnCancel.setIcon(new ImageIcon(getClass().getResource("/pritevel/resources/Gecersiz.png"))); // NOI18N
		btnCancel.setText("Vazgeç");
		btnCancel.setVisible(false);
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnCancelActionPerformed(evt);
			}
		});

		waitImage.setIcon(new ImageIcon(getClass().getResource("/pritevel/resources/wait.gif"))); // NOI18N
		waitImage.setVisible(false);

		getContentPane().setLayout(new BorderLayout());

		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new FlowLayout());
		buttonsPanel.add(btnSign);

		try {
			// vBackgroundColor is a hex RGB string without a prefix. For example "FFCC00" gives
			// new Color(0xFFCC00). A null value gives white, and an unparsable one is logged and
			// also gives white.
			buttonsPanel.setBackground((vBackgroundColor != null) ? new Color(Integer.valueOf(vBackgroundColor, 16)) : Color.WHITE);
		} catch (NumberFormatException nfe) {
			System.out.println(vBackgroundColor + " doğru hex formatı değil.");
			buttonsPanel.setBackground(Color.WHITE);
		}

		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

	}

	/**
	 * Reads and checks every parameter in a fixed order. pJSError is read first, so the license
	 * failures below can already report through the error callback. Each failure returns false and
	 * stops init() from building the UI.
	 */
	private boolean girisIslemleri() {
		SaveLibrary();

		String applicationRights;

		tmpdir = System.getProperty("user.home") + File.separator + "EgaApplet";

		pJSError = getParameterCustom("pJSError");
		if (pJSError == null) {
			System.err.println("Parametre Verilmedi: pJSError");
			pJSError = "";
		}

		// The working folder in the user's home is created if missing. Otherwise it is emptied,
		// keeping only "settings" and "sonuc.xml".
		File tmpDirectory = new File(tmpdir);
		if (!tmpDirectory.exists())
			tmpDirectory.mkdir();
		else
			Utilities.deleteDirUnderExcept(tmpDirectory, new String[] { "settings", "sonuc.xml" });

		String pEgaLicence = null;
		if ((getParameterCustom("pEgaLicence") != null) && !(getParameterCustom("pEgaLicence").equalsIgnoreCase(""))) {
			pEgaLicence = getParameterCustom("pEgaLicence");
		}

		// An empty pEgaLicence is treated like a missing one, so null is passed to the check.
		boolean lisansIsOk = ApiAyarlari.lisansKontroluYap(pEgaLicence);

		if (!lisansIsOk) {
			logger.error("Lisans Hatası");
			sendError(100, "Lisans Hatası", null);
			return false;
		}

		applicationRights = ApiAyarlari.getAppRights();
		// The license rights string must contain the letter "O" for the program to run.
		if (!applicationRights.contains("O")) {
			logger.error("Uygulama Hakki Yok");
			sendError(100, "Uygulama Hakki Yok", null);
			return false;
		}

		// The license owner id is parsed as an int and turned back into a string, which drops
		// leading zeros. For example "007" becomes "7", and firmId must match that form, ignoring
		// case. A non-numeric owner id throws NumberFormatException.
		int intFirma = Integer.parseInt(ApiAyarlari.getLicenceOwnerId());
		String strFirma = String.valueOf(intFirma);
		if (!firmId.equalsIgnoreCase(strFirma)) {
			logger.error("Lisans Firma Uyusmazligi");
			sendError(100, "Lisans Firma Uyusmazligi", null);
			return false;
		}

		String langString = getParameterCustom("vLanguage");
		// Any language other than "tr" selects English; a missing vLanguage selects Turkish.
		if (langString != null && !langString.equalsIgnoreCase("tr")) {
			Language.init("en");
		} else {
			Language.init("tr");
		}

		String yasalUyariString = getParameterCustom("vShowLegalNotice");
		if ((yasalUyariString != null) && yasalUyariString.equalsIgnoreCase("false")) {
			vShowLegalNotice = false;
		}

		pJSExit = getParameterCustom("pJSExit");

		vBackgroundColor = getParameterCustom("vBackgroundColor");

		akilliKartSeti = new AkilliKartSeti();
		String kutuphaneler = "";

		String osName = System.getProperty("os.name");

		// The list of card libraries depends on the OS and is "#"-separated. If the OS name
		// matches none of the three branches, the list stays "" and splitting it gives a single
		// empty name.
		if( osName.indexOf("Windows") > -1){
			kutuphaneler =	"siecap11#"+
					"eTPKCS11#"+
					"akisp11#"+
					"aetpkss1#"+
					"iidp11";
		} else if( osName.indexOf("Linux") > -1){
			kutuphaneler="libakisp11#"+
					"#"+
					"aetpkss1#"+
					"libetpkcs11";
		} else if ( osName.indexOf("Mac") > -1 ) {
			kutuphaneler=
					"/usr/local/lib/libakisp11.dylib#"+	
					"/usr/local/lib/libaetpkss1.dylib#"+	
					"/usr/local/lib/libetpkcs11.dylib";
		}

		akilliKartKutuphaneleri = kutuphaneler.split("#");
		akilliKartSeti.kartKutuphaneleriniBelirle(akilliKartKutuphaneleri);

		pServerTime = getParameterCustom("pServerTime");
		if (pServerTime == null) {
			zamaniSunucudanAl = false;
			System.err.println("Parametre Verilmedi: pServerTime");
		} else {
			// pServerTime is epoch milliseconds. egaTimer starts here so imzaTarihiHesapla() can
			// add the elapsed time to it later. A non-numeric value throws NumberFormatException.
			sunucuZamaniDate = new Date(Long.parseLong(pServerTime));
			egaTimer = new EgaTimer();
			egaTimer.start();
			System.err.println(sunucuZamaniDate.getTime());
		}

		pFileList = getParameterCustom("pFileList");
		if (pFileList == null) {
			System.err.println("Parametre Verilmedi: pFileList");
			pFileList = "";
		}
		// Turns the sequence "&#233" into the "é" separator used when pFileList is split in
		// signDocumentsThreadMethod().
		pFileList = pFileList.replaceAll("&#233", "é");

		pIdentityNo = getParameterCustom("pIdentityNo");
		if (pIdentityNo == null || pIdentityNo.equals("")) {
			System.err.println("Parametre Verilmedi: pIdentityNo");
		}

		pCardPin = getParameterCustom("pCardPin");

		httpPosterParameters = getParameterCustom("httpPosterParameters");
		if (httpPosterParameters == null) {
			System.err.println("Parametre Verilmedi: httpPosterParameters");
			httpPosterParameters = "";
		}

		pJSAfterUpload = getParameterCustom("pJSAfterUpload");
		if (pJSAfterUpload == null) {
			System.err.println("Parametre Verilmedi: pJSAfterUpload");
			pJSAfterUpload = "";
		}

		pJSAfterSignString = getParameterCustom("pJSAfterSignString");
		if (pJSAfterSignString == null) {
			System.err.println("Parametre Verilmedi: pJSAfterSignString");
			pJSAfterSignString = "";
		}

		if ((getParameterCustom("pDigestAlgorithm") != null) && !getParameterCustom("pDigestAlgorithm").equals("")) {
			pDigestAlgorithm = getParameterCustom("pDigestAlgorithm");
		}

		// Validation stays on unless pDoValidation is given. Any value other than "true" (ignoring
		// case) turns it off, as Boolean.parseBoolean treats it.
		if (getParameterCustom("pDoValidation") != null) {
			pDoValidation = Boolean.parseBoolean(getParameterCustom("pDoValidation"));
		}

		vEnableAfterSign = (getParameterCustom("vEnableAfterSign") != null) && getParameterCustom("vEnableAfterSign").equalsIgnoreCase("true");
		pJSOnLoad = getParameterCustom("pJSOnLoad");

		vSignButtonText = ((getParameterCustom("vSignButtonText") != null) ? getParameterCustom("vSignButtonText") : Language.IMZALA);

		String parZamanDamgasiProvider = getParameterCustom("pTimeStampProvider");
		if (parZamanDamgasiProvider != null) {
			pTimeStampProvider = parZamanDamgasiProvider;
		}

		String parZamanDamgasiUrl = getParameterCustom("pTimeStampUrl");
		if (parZamanDamgasiUrl != null) {
			pTimeStampUrl = parZamanDamgasiUrl;
		}

		String parZamanDamgasiUser = getParameterCustom("pTimeStampUser");
		if (parZamanDamgasiUser != null) {
			pTimeStampUser = parZamanDamgasiUser;
		}

		String parZamanDamgasiPass = getParameterCustom("pTimeStampPassword");
		if (parZamanDamgasiPass != null) {
			pTimeStampPassword = parZamanDamgasiPass;
		}

		pTimeStampDigestAlgorithm = "";
		try {
			pTimeStampDigestAlgorithm = getParameterCustom("pTimeStampDigestAlgorithm");
		} catch (Exception ex) {
		}

		// Picks the timestamp digest in order: an explicit pTimeStampDigestAlgorithm is pushed
		// into ApiAyarlari; for the "TubitakV2" provider the value is read back from ApiAyarlari;
		// otherwise the field is set to "SHA256".
		if ((pTimeStampDigestAlgorithm != null) && !pTimeStampDigestAlgorithm.equals("")) {
			ApiAyarlari.zamanDamgasiOzetAlgoritmasiBelirle(pTimeStampDigestAlgorithm);
		} else if ((pTimeStampProvider != null) && pTimeStampProvider.equalsIgnoreCase("TubitakV2")) {
			pTimeStampDigestAlgorithm = ApiAyarlari.zamanDamgasiOzetAlgoritmasiAl();
		} else {
			pTimeStampDigestAlgorithm = "SHA256";
		}

		pCmsArchiveType = getParameterCustom("pCmsArchiveType");
		if ((pCmsArchiveType == null) || pCmsArchiveType.equals("")) {
			System.err.println("pCmsArchiveType: Parametre verilmedi.");
		}

		return true;
	}

	/**
	 * Returns at once when expired is set. Otherwise it runs the optional pJSOnLoad callback
	 * through the socket server.
	 */
	public void start() {
		if (expired) {
			return;
		}

		if (pJSOnLoad != null && !pJSOnLoad.equals("")) {
			callScript(pJSOnLoad);
		}

	}

	/**
	 * Picks the OS-specific wrapper resource and a temp-file name with a random number from 0 to
	 * 199. The path actually used is then read from ApiAyarlari.jniLibraryPathAl() and written
	 * back before PKCS11Implementation links and initializes it.
	 */
	private void SaveLibrary() {

		String dllPath = "";
		String pkcs11DllResourceLocation = "";
		String osName = System.getProperty("os.name");
		System.out.println("OS is :"+ osName );
		System.out.println("Temp : " + System.getProperty("java.io.tmpdir"));
		if (osName.indexOf("Windows") > -1) {
			System.out.println("Selected OS is: Windows");
			String dllPath32 = System.getProperty("java.io.tmpdir") + "pkcs11wrapper_x32_";
			String dllPath64 = System.getProperty("java.io.tmpdir") + "pkcs11wrapper_x64_";

			boolean is64bit = System.getProperty("sun.arch.data.model").equals("64");
			pkcs11DllResourceLocation = "/tr/com/quatevio/eimza/utils/pkcs11wrapper" + (is64bit ? "_64" : "") + ".dll";
			dllPath = (is64bit ? dllPath64 : dllPath32) + new Random().nextInt(200) + ".dll";
		} else if (osName.indexOf("Linux") > -1) {
			System.out.println("Selected OS is: Linux");
			String dllPath32 = System.getProperty("java.io.tmpdir") + "/libpkcs11wrapper_x32_";
			String dllPath64 = System.getProperty("java.io.tmpdir") + "/libpkcs11wrapper_x64_";

			boolean is64bit = System.getProperty("sun.arch.data.model").equals("64");
			pkcs11DllResourceLocation = "/tr/com/quatevio/eimza/utils/libpkcs11wrapper" + (is64bit ? "_64" : "") + ".so";
			dllPath = (is64bit ? dllPath64 : dllPath32) + new Random().nextInt(200) + ".so";
		} else if ( osName.indexOf("Mac") > -1) {
			System.out.println("Selected OS is: Mac");
			String dllPath32 = System.getProperty("java.io.tmpdir") +"libpkcs11wrapper_";

			pkcs11DllResourceLocation = "/tr/com/quatevio/eimza/utils/libpkcs11wrapper.jnilib";
			dllPath = dllPath32 +  new Random().nextInt(200) + ".jnilib";
			

		}
		
		dllPath = ApiAyarlari.jniLibraryPathAl();
		System.out.println("DLL Path: "+dllPath);
		ApiAyarlari.jniLibraryPathBelirle(dllPath);

		PKCS11Implementation.ensureLinkedAndInitialized(ApiAyarlari.jniLibraryPathAl());

	}

	/**
	 * A small frame that stays on top, cannot be closed by the user, and shows an info icon and a
	 * message, all built on construction.
	 */
	public class WaitFrame extends JFrame {
		private JPanel jContentPane = null;
		private JLabel bilgiLabel = null;
		private JLabel infoIconLabel = null;
		private String message = null;

		public WaitFrame() {
			this.setTitle(Language.BEKLEYINIZ);
			this.setSize(415, 105);
			setPreferredSize(new java.awt.Dimension(415, 105));

			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.insets = new java.awt.Insets(10, 10, 5, 0);
			gridBagConstraints2.gridy = 0;
			infoIconLabel = new JLabel();
			infoIconLabel.setText("");
			infoIconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pritevel/resources/info.gif")));
			bilgiLabel = new JLabel();
			bilgiLabel.setText(message);

			jContentPane = new JPanel();
			jContentPane.setBorder(new LineBorder(Color.BLUE, 2, false));
			jContentPane.setBackground(Color.white);
			jContentPane.setLayout(new FlowLayout());

			jContentPane.add(infoIconLabel);
			jContentPane.add(bilgiLabel);
			setContentPane(jContentPane);

			setLocationRelativeTo(null); // Dialogu ekranın ortasına yerleştir
			setAlwaysOnTop(true);
			toFront();
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			this.pack();

		}

		/**
		 * The label starts with a null message, so nothing is shown until this is called.
		 */
		public void setMessage(String mesaj) {
			message = mesaj;
			bilgiLabel.setText(message);
		}

	}

	/**
	 * Marks the button as busy on the event thread and asks for the legal notice if
	 * vShowLegalNotice is set. A result of 0 from that window means the terms were accepted; any
	 * other result sends TERMS_NOT_ACCEPTED. The signing itself then runs on a new thread, so the
	 * event thread stays free for the PIN and message dialogs it opens.
	 */
	public void signDocuments() {
		logger.info("Imzalama basladi");

		EventQueue.invokeLater(new Runnable() {
			public void run() {
				btnSign.setText(Language.BEKLEYINIZ);
				btnSign.setIcon(new ImageIcon(getClass().getResource("/pritevel/resources/loading_transparent.gif")));
				btnSign.setEnabled(false);
			}
		});

		if (vShowLegalNotice) {
			MessageWindow mw = new MessageWindow(mainFrame, 2, Language.YASAL_UYARI, new Dimension(500, 280));
			if (mw.getSonuc() != 0) {
				logger.info("Terms Not Accepted");
				callScript(createErrorScript(ReturnErrorCodes.TERMS_NOT_ACCEPTED, "Terms Not Accepted", null));
				return;
			}
		}

		new Thread(new Runnable() {
			public void run() {
				signDocumentsThreadMethod();
			}
		}).start();

	}

	/**
	 * Walks pFileList three fields at a time; k is the result slot. For example
	 * "aGFzaA==éSHA256éP" is one parallel-sign item in slot 0. If the field count is not a
	 * multiple of three, the last group's index goes out of range and the run lands in the catch
	 * block.
	 */
	private void signDocumentsThreadMethod() {
		try {
			String[] fileNames = pFileList.split("é"); 
			detachedSignData = new String[fileNames.length / 3]; 
			int k = 0;
			for (int i = 0; i < fileNames.length; i += 3) {
				logger.info("Imzalanan Dosya:" + (k + 1));
				String signResult = detachedSign(fileNames[i], fileNames[i + 1], fileNames[i + 2], k);
				// A non-null result is an error script. It is sent at once, the button is
				// restored, and the remaining items are not signed. The finally block still clears
				// the card state.
				if (signResult != null) {
					System.out.println(signResult);
					callScript(signResult);
					btnSign.setText(vSignButtonText);
					btnSign.setIcon(new ImageIcon(getClass().getResource("/pritevel/resources/Imzala.png")));
					btnSign.setEnabled(true);
					return;
				}
				k++;
			}

			if (pJSAfterUpload != null && !pJSAfterUpload.equals("")) {
				logger.info("ImzaCevabi Donuluyor JS: " + pJSAfterUpload);
				// The joined results are wrapped in double quotes as the single argument of
				// pJSAfterUpload.
				callScript(pJSAfterUpload + "(" + "\"" + getDetachedSignData() + "\"" + ")");
			}

		} catch (Exception exp) {
			logger.error("Imzalama hatasi: "+exp.getMessage());
			exp.printStackTrace();

			new MessageWindow(mainFrame, 0, Language.HATA_OLUSTU + ": " + exp.getMessage());
			callScript(createErrorScript(ReturnErrorCodes.ERROR_ON_FILEUPLOAD, "Error Uploading File", exp));

			btnSign.setText(vSignButtonText);
			btnSign.setEnabled(true);
		} finally {
			akilliKartSifresi = "";
			disposeCards();
			System.out.println("After dispose");

			if (vEnableAfterSign) {
				btnSign.setText(vSignButtonText);
				btnSign.setIcon(new ImageIcon(getClass().getResource("/pritevel/resources/Imzala.png")));
				btnSign.setEnabled(true);
			}
		}

	}

	private void btnSignActionPerformed(ActionEvent evt) {
		signDocuments();
	}

	private void btnCancelActionPerformed(ActionEvent evt) {
		callScript(createErrorScript(ReturnErrorCodes.USER_CANCELLED, "User Cancelled Operation", null));
	}

	/**
	 * The hourglass path makes the glass pane visible with the empty mouse adapter attached, so
	 * clicks are taken in; any other cursor detaches it and hides the pane. The test compares the
	 * object with the hourglassCursor field, not the cursor type.
	 */
	private void changeCursor(Cursor cursor) {
		this.getGlassPane().setCursor(cursor);
		if (cursor == hourglassCursor) {

			this.getGlassPane().addMouseListener(mouseAdapter);
			getGlassPane().setVisible(true);
		} else {
			this.getGlassPane().removeMouseListener(mouseAdapter);
			getGlassPane().setVisible(false);
		}

	}

	/**
	 * Every callback goes to all connected socket clients as "TRG_JS|" followed by the script
	 * text, even when that text is empty.
	 */
	public void callScript(String function) {
		socketServer.sendToAll("TRG_JS|"+ function);
	}

	/**
	 * Returns the entered PIN, "" when none was given, or "usercanceled" when the dialog was
	 * cancelled; OturumAc() tests for these values.
	 */
	private String promptPin() {
		PinDialogGui4 pd = new PinDialogGui4(this, mainFrame, true);
		return pd.getSifre();
	}

	private int MesajGoster(String message, int messageType) {
		MessageWindow window = new MessageWindow(mainFrame, messageType, message);
		return window.getSonuc();
	}

	private String sertifikaSahibiniAl(Sertifika sertifika) {
		// Joins the identity number, the serial number and the name from the certificate with no
		// separator between them.
		return sertifika.kimlikNoAl() + sertifika.sertifikaSeriNoAl() + sertifika.ESHSAdiAl();
	}

	/**
	 * Returns null on a successful login, or else an error script for the caller to send. When no
	 * certificate is selected yet, it takes the first qualified certificate of the first reader
	 * whose card can be read. If there is none, it opens the selection dialog, and that dialog
	 * decides whether imzaciSertifikasi gets set.
	 */
	private String OturumAc() {

		changeCursor(hourglassCursor);

		if (imzaciSertifikasi == null) {
			okuyucular = akilliKartSeti.kartOkuyuculariAl();

			if (okuyucular != null && okuyucular.length > 0) {
				for (int i = 0; (i < okuyucular.length) && imzaciSertifikasi == null; i++) {
					akilliKart = okuyucular[i].akilliKartiAl();

					if (akilliKart == null) {
						System.out.println("Akilli Kart Alınamadı");
						continue;
					}

					Sertifika[] sertifikalar = akilliKart.sertifikalariAl();
					if (sertifikalar != null && sertifikalar.length > 0) {
						for (int ss = 0; ss < sertifikalar.length; ss++) {
							if (imzaciSertifikasi == null && sertifikalar[ss].nitelikliMi()) {
								imzaciSertifikasi = sertifikalar[ss];
								break;
							}
						}
					}

					if (imzaciSertifikasi != null)
						break;
				}
			}

			if (imzaciSertifikasi == null) {
				new SertifikaSecimEkrani(this, null, true);
			}
		}

		if (imzaciSertifikasi == null) {
			changeCursor(normalCursor);
			return createErrorScript(ReturnErrorCodes.CERTIFICATE_NOT_SELECTED, "Certificate Not Selected", null);
		}

		try {
			akilliKartSifresi = promptPin();
			System.out.println("PIN Entered: " + new Date());

			changeCursor(normalCursor);

			// These two tests run before the cursor is turned back to the hourglass, so both exits
			// leave the normal cursor in place.
			if (akilliKartSifresi.equals("usercanceled")) {
				return createErrorScript(ReturnErrorCodes.USER_CANCELLED, "User Cancelled", null);
			} else if (akilliKartSifresi.equals("")) {
				System.out.println("oc - PIN Girilmedi");
				return createErrorScript(ReturnErrorCodes.PIN_NOT_ENTERED, "PIN Not Entered", null);
			}

		} catch (Exception e) {
			System.out.println("oc - PIN Exception");
			changeCursor(normalCursor);
			e.printStackTrace();
			return createErrorScript(ReturnErrorCodes.ERROR_ON_LOGIN, "On Login", e);
		}

		changeCursor(hourglassCursor);
		System.out.println("oc - Oturum Ac");
		// A non-zero result means the card refused the login. The card's description is shown to
		// the user, and both the PIN and the certificate are cleared so the next attempt starts
		// from the beginning.
		int sonuc = akilliKart.oturumAc(imzaciSertifikasi, akilliKartSifresi.toCharArray());
		changeCursor(normalCursor);

		if (sonuc != 0) {
			MesajGoster(akilliKart.bilgiAl().AciklamaAl(), 0);
			akilliKartSifresi = "";
			imzaciSertifikasi = null;
			return createErrorScript(ReturnErrorCodes.LOGIN_FAILED, "Could Not Login: " + akilliKart.bilgiAl().AciklamaAl(), null);
		}

		System.out.println("oc - Pre Sertifika Sahibi Al");
		sertifikaSahibi = sertifikaSahibiniAl(imzaciSertifikasi);
		System.out.println("oc - Post Sertifika Sahibi Al");
		return null;
	}

	/**
	 * Gives the signing time as the server time plus the value egaTimer reports. For example a
	 * server time of 1,000,000 ms plus 5,000 gives 1,005,000 ms. Without pServerTime it uses the
	 * local clock.
	 */
	private Calendar imzaTarihiHesapla() {
		if (zamaniSunucudanAl) {
			if (pServerTime != null) {
				long gecenSure = egaTimer.getTime();
				Calendar cal = new GregorianCalendar(Locale.getDefault());
				cal.setTimeInMillis(gecenSure + sunucuZamaniDate.getTime());
				return cal;
			} else {
				return new GregorianCalendar();
			}
		} else {
			return new GregorianCalendar();
		}
	}

	/**
	 * The certificate is checked only when no PIN is cached yet, that is for the first item of a
	 * batch, so later items of the same batch skip validation. The isCounter flag chooses the
	 * method: "C" counter-signs a raw signature hash, "S" counter-signs a full signed structure,
	 * and any other value makes a parallel signature.
	 */
	private String detachedSign(String dataToBeSigned, String digestMethod, String isCounter, int index) {
		int sonuc;
		boolean sertifikaKontroluYapilsinMi = akilliKartSifresi.equals("") && pDoValidation;
		System.out.println("Begin DetachSign");

		if (akilliKartSifresi.equals("")) {
			String oturumAcResult = OturumAc();
			if (oturumAcResult != null)
				return oturumAcResult;
		}

		// The identity check needs imzaciSertifikasi, which OturumAc() has just set or which is
		// still cached from an earlier item.
		if ((pIdentityNo != null) && !pIdentityNo.equals("") && !pIdentityNo.equals(imzaciSertifikasi.kimlikNoAl())) {
			MesajGoster(pIdentityNo + " " + Language.KIMLIK_BILGISI_UYUSMUYOR, 0);
			return createErrorScript(ReturnErrorCodes.TCNO_NOT_MATCHED, "Could Not Match TCNO", null);
		}
		System.out.println("DetachSign oturum acildi");
		
		if (sertifikaKontroluYapilsinMi) {
			ApiAyarlari.silIptalKontrolSekliBelirle("VarsayilanSilIptalKontrolSekli");

			// Element 0 is checked for electronic signature and element 1 for non-repudiation,
			// matching the messages shown. A certificate without a key-usage extension is
			// rejected.
			boolean[] keyUsageCheck = imzaciSertifikasi.anahtarKullanimiAl();

			if (keyUsageCheck == null) {
				MesajGoster("Sertifikada Anahtar Kullanımı Bulunmuyor", 0);
				return createErrorScript(ReturnErrorCodes.CERTIFICATE_NOT_VALID, "Certificate Not Valid", null);
			}

			if (!keyUsageCheck[0]) {
				MesajGoster("Anahtar Kullanımında Elektronik İmza Bulunmuyor", 0);
				return createErrorScript(ReturnErrorCodes.CERTIFICATE_NOT_VALID, "Certificate Not Valid", null);
			}
			if (!keyUsageCheck[1]) {
				MesajGoster("Anahtar Kullanımında İnkar Edilemezlik Bulunmuyor", 0);
				return createErrorScript(ReturnErrorCodes.CERTIFICATE_NOT_VALID, "Certificate Not Valid", null);
			}

			// Checks validity at the signing time from imzaTarihiHesapla(). On failure the PIN is
			// cleared, so the next item logs in and validates again.
			sonuc = imzaciSertifikasi.gecerliliginiKontrolEt(imzaTarihiHesapla().getTime(), true);

			if (sonuc != 0) {
				akilliKartSifresi = "";
				MesajGoster(imzaciSertifikasi.bilgiAl().AciklamaAl(), 0);
				return createErrorScript(ReturnErrorCodes.CERTIFICATE_NOT_VALID, "Certificate Not Valid", null);
			}

		}

		if (isCounter.equalsIgnoreCase("C")) {
			return detachedCounterSignWithHash(dataToBeSigned, digestMethod, index);
		} else if (isCounter.equalsIgnoreCase("S")) {
			return detachedCounterSign(dataToBeSigned, digestMethod, index);
		} else {
			System.out.println("DetachSign paralel imza basla");
			return detachedParallelSign(dataToBeSigned, digestMethod, index);
		}

	}

	/**
	 * Takes a base64 signature hash, not a whole signed structure. The slot gets the base64
	 * counter signature and the base64 certificate, joined by "~".
	 */
	private String detachedCounterSignWithHash(String detachedSignedFile, String digestMethod, int index) {
		System.out.println("Begin DetachCounterSign");
		byte[] signatureHash = Utilities.base64Decode(detachedSignedFile);
		byte[] dataToBeSigned = OzetImzaci.seriImzalanacakDegeriHazirla(signatureHash, new Date(), imzaciSertifikasi, digestMethod);

		byte[] counterSignatureData = OzetImzaci.ayrikSeriImzaOlustur(dataToBeSigned, digestMethod, akilliKart, imzaciSertifikasi);

		imzaliStringTCKN = imzaciSertifikasi.kimlikNoAl();
		detachedSignData[index] = Utilities.base64Encode(counterSignatureData) + "~" + Utilities.base64Encode(imzaciSertifikasi.getBytes());

		return null;
	}

	/**
	 * Parses a base64 signed structure and follows the first child down from the first signature
	 * to the deepest one. The new counter signature is attached there, and the whole structure is
	 * re-encoded into the slot. With no signatures at all it returns "Signature Not Found".
	 */
	private String detachedCounterSign(String detachedSignedFile, String digestMethod, int index) {
		System.out.println("Begin DetachCounterSign");
		byte[] detachedSignedData = Utilities.base64Decode(detachedSignedFile);
		ImzaliBelge ib = new ImzaliBelge();
		ib.imzaliVeriBelirle(detachedSignedData);
		Imza[] imzalar = ib.imzalariAl();
		if ((imzalar != null) && (imzalar.length >= 1)) {
			Imza sonImza = imzalar[0]; 
			Imza[] childImzalar = sonImza.imzalariAl();
			while (childImzalar != null && childImzalar.length > 0) {
				sonImza = childImzalar[0];
				childImzalar = sonImza.imzalariAl();
			}
			byte[] dataToBeSigned = OzetImzaci.seriImzalanacakDegeriHazirla(sonImza, new Date(), imzaciSertifikasi, digestMethod);
			byte[] counterSignatureData = OzetImzaci.ayrikSeriImzaOlustur(dataToBeSigned, digestMethod, akilliKart, imzaciSertifikasi);
			try {
				OzetImzaci.seriImzayiImzayaEkle(ib, sonImza, counterSignatureData, imzaciSertifikasi);
			} catch (Exception exp) {
				return createErrorScript(ReturnErrorCodes.SIGN_FAILED, "Error Adding Counter Signature", exp);
			}

			// arşiv tipi verilmişse eklenen seri imza arşivlenir
			if ((pCmsArchiveType != null) && !pCmsArchiveType.equals("")) {
				try {
					// The deepest signature had no children before the add, so its first child is
					// now the counter signature just added; that is the one archived.
					archiveCmsSignature(sonImza.imzalariAl()[0], pCmsArchiveType);
				} catch (Exception arcEx) {
					arcEx.printStackTrace();

					String message = "Arşiv Eklenemedi: " + arcEx.getMessage();
					// AppletArchiveException failures are not shown in a dialog, but every archive
					// failure is still returned as SIGN_FAILED.
					if (!(arcEx instanceof AppletArchiveException))
						MesajGoster(message, 0);
					return createErrorScript(ReturnErrorCodes.SIGN_FAILED, "Error Adding Archive", arcEx);
				}
			}

			byte[] detachedSignBytes = ib.imzaliVeriyiAl(false);

			imzaliStringTCKN = imzaciSertifikasi.kimlikNoAl();
			detachedSignData[index] = Utilities.base64Encode(detachedSignBytes);

		} else {
			MesajGoster("Seri İmzalanacak Veri Yapısı Geçersiz", 0);
			return createErrorScript(ReturnErrorCodes.EXCEPTION, "Signature Not Found", null);
		}

		return null;

	}

	/**
	 * Signs a base64 digest in parallel. The type "kheironP4" selects the P4 preparation of the
	 * data and skips archiving. Any other non-empty type archives the first signature and
	 * re-encodes the structure before it is stored in the slot.
	 */
	private String detachedParallelSign(String hashToBeSigned, String digestMethod, int index) {
		System.out.println("Begin DetachParallelSign");
		byte[] unsignedDataDigest = Utilities.base64Decode(hashToBeSigned);
		byte[] dataToBeSigned = null;

		if ((pCmsArchiveType != null) && pCmsArchiveType.equals("kheironP4"))
			dataToBeSigned = OzetImzaci.imzalanacakDegeriHazirlaP4(unsignedDataDigest, new Date(), imzaciSertifikasi, digestMethod);
		else
			dataToBeSigned = OzetImzaci.imzalanacakDegeriHazirla(unsignedDataDigest, new Date(), imzaciSertifikasi, digestMethod);

		byte[] detachedSignature = OzetImzaci.ayrikImzaOlustur(dataToBeSigned, digestMethod, akilliKart, imzaciSertifikasi);

		if ((pCmsArchiveType != null) && !pCmsArchiveType.equals("") && !pCmsArchiveType.equals("kheironP4")) {
			try {
				ImzaliBelge iv = new ImzaliBelge();
				iv.imzaliVeriBelirle(detachedSignature);
				Imza sonImza = iv.imzalariAl()[0];
				archiveCmsSignature(sonImza, pCmsArchiveType);
				detachedSignature = iv.imzaliVeriyiAl(false);
			} catch (Exception arcEx) {
				arcEx.printStackTrace();

				String message = "Arşiv Eklenemedi: " + arcEx.getMessage();
				if (!(arcEx instanceof AppletArchiveException))
					MesajGoster(message, 0);
				return createErrorScript(ReturnErrorCodes.SIGN_FAILED, "Error Adding Archive", arcEx);
			}
		}

		detachedSignData[index] = Utilities.base64Encode(detachedSignature);
		imzaliStringTCKN = imzaciSertifikasi.kimlikNoAl();
		return null;
	}

	/**
	 * Clears the PIN and certificate, closes the card session if one is open, and disposes the
	 * security provider. Exceptions are only logged, so a failed close does not stop the caller's
	 * finally block.
	 */
	private void disposeCards() {
		try {
			System.out.println("disposing cards");
			akilliKartSifresi = "";
			imzaciSertifikasi = null;

			if (akilliKart != null) {
				akilliKart.oturumKapat();
				akilliKart = null;
			}
			EGAPKCS11SecurityProvider.dispose();

			try {
				finalize();
				System.out.println("finalize applet");
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			System.out.println("Ex: dispose() " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Builds a call such as onErr(5, "Bad 'x' line", "") from pJSError, the code, the message and
	 * a detail string. In the message, newlines become spaces and double quotes become single
	 * quotes. The detail is the class name, message and stack trace, base64-encoded from UTF-8, or
	 * "" when there is no throwable. Without pJSError it returns "".
	 */
	private String createErrorScript(int errorCode, String message, Throwable exp) {

		if ((pJSError == null) || pJSError.equals(""))
			return "";

		String correctedMessage = message.replaceAll("\n", " ").replaceAll("\"", "'");
		String func = pJSError + "(" + errorCode + ", \"" + correctedMessage + "\", \"";
		String detail = "";

		if (exp != null) {
			detail = exp.getClass().getName() + "\n" + exp.getMessage() + "\n";

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			exp.printStackTrace(new PrintStream(baos));
			detail += new String(baos.toByteArray());

			try {
				detail = Utilities.base64Encode(detail.getBytes("utf-8"));
			} catch (UnsupportedEncodingException uce) {
				uce.printStackTrace();
				detail = "";
			}
		}

		func += detail + "\")";
		return func;
	}

	/**
	 * Joins the slots with "é". For example two results "A" and "B" give "AéB", and one result
	 * gives "A" with no separator.
	 */
	public String getDetachedSignData() {
		String res = "";
		int len = detachedSignData.length;

		for (int i = 0; i < len; i++) {
			res += detachedSignData[i] + ((i != (len - 1)) ? "é" : "");
		}

		return res;
	}

	/**
	 * Single-item entry point that counter-signs a full signed structure with pDigestAlgorithm
	 * into a one-slot array. It returns "ERROR" after sending the error script, or "OK" after the
	 * optional pJSAfterSignString callback. The PIN and session are not cleared here, so later
	 * calls reuse them.
	 */
	public String counterSignB64DetachedData(String detachedData) {
		detachedSignData = new String[1];
		String signResult = detachedSign(detachedData, pDigestAlgorithm, "S", 0);

		if (signResult != null) {
			System.out.println("ERROR: " + signResult);
			callScript(signResult);
			btnSign.setText(vSignButtonText);
			btnSign.setIcon(new ImageIcon(getClass().getResource("/pritevel/resources/Imzala.png")));
			btnSign.setEnabled(true);
			return "ERROR";
		}

		if ((pJSAfterSignString != null) && !pJSAfterSignString.equals("")) {
			System.out.println("Calling JS Function: " + pJSAfterSignString);
			callScript(pJSAfterSignString);
		}

		return "OK";
	}

	/**
	 * The same as counterSignB64DetachedData, except that the "P" flag makes detachedSign() choose
	 * a parallel signature.
	 */
	public String signB64DetachedData(String detachedData) {
		detachedSignData = new String[1];
		String signResult = detachedSign(detachedData, pDigestAlgorithm, "P", 0);

		if (signResult != null) {
			System.out.println("ERROR: " + signResult);
			callScript(signResult);
			btnSign.setText(vSignButtonText);
			btnSign.setIcon(new ImageIcon(getClass().getResource("/pritevel/resources/Imzala.png")));
			btnSign.setEnabled(true);
			return "ERROR";
		}

		if ((pJSAfterSignString != null) && !pJSAfterSignString.equals("")) {
			System.out.println("Calling JS Function: " + pJSAfterSignString);
			callScript(pJSAfterSignString);
		}

		return "OK";
	}

	public String getImzaliStringTCKN() {
		return imzaliStringTCKN;
	}

	/**
	 * Each archive level first applies the ones below it in order: est adds the T form; xlong and
	 * xlongtype1 add their own form on top of T; archive and esa add the archive timestamp on top
	 * of T and X-Long type 1. "bes" needs no timestamp parameters. Unknown names throw.
	 */
	private void archiveCmsSignature(Imza imza, String archiveType) throws Exception {
		System.out.println("cms arşivleme başlıyor");
		ZamanDamgasiParametreleri[] zdp = archiveType.equalsIgnoreCase("bes") ? null : zamanDamgasiParametreleriniAl();

		if (archiveType.equalsIgnoreCase("est")) {
			Arsivci.cadesTFormatinaCevir(imza, zdp);
		} else if (archiveType.equalsIgnoreCase("xlong")) {
			Arsivci.cadesTFormatinaCevir(imza, zdp);
			Arsivci.cadesXLongFormatinaCevir(imza, zdp);
		} else if (archiveType.equalsIgnoreCase("xlongtype1")) {
			Arsivci.cadesTFormatinaCevir(imza, zdp);
			Arsivci.cadesXLongType1FormatinaCevir(imza, zdp);
		} else if (archiveType.equalsIgnoreCase("archive") || archiveType.equalsIgnoreCase("esa")) {
			Arsivci.cadesTFormatinaCevir(imza, zdp);
			Arsivci.cadesXLongType1FormatinaCevir(imza, zdp);
			Arsivci.arsivZamanDamgasiEkle(imza, zdp);
		} else if (archiveType.equalsIgnoreCase("bes")) {
			// BES için ek işlem yapılmaz
		} else {
			throw new Exception("'" + archiveType + "' tanımlı bir arşiv tipi değil");
		}
	}

	/**
	 * Splits the four timestamp parameters on "é" and builds one parameter set per provider. The
	 * check compares the average length, rounded down, with the provider count. For example counts
	 * 2,2,2,2 give 8/4=2 and pass, while 2,1,1,1 give 5/4=1 and throw. A missing parameter makes
	 * split throw NullPointerException.
	 */
	private ZamanDamgasiParametreleri[] zamanDamgasiParametreleriniAl() throws Exception {
		String[] providerArray = this.pTimeStampProvider.split("é");
		String[] urlArray = this.pTimeStampUrl.split("é");
		String[] userArray = this.pTimeStampUser.split("é");
		String[] passwordArray = this.pTimeStampPassword.split("é");

		if (((providerArray.length + urlArray.length + userArray.length + passwordArray.length) / 4) != providerArray.length)
			throw new Exception("Zaman Damgası Parametreleri Hatalı");

		ZamanDamgasiParametreleri[] zdpArray = new ZamanDamgasiParametreleri[providerArray.length];
		int len = zdpArray.length;

		for (int i = 0; i < len; i++) {
			zdpArray[i] = new ZamanDamgasiParametreleri(urlArray[i], userArray[i], passwordArray[i], providerArray[i]);
		}

		return zdpArray;
	}

	/**
	 * Sends the error at once instead of returning it, for checks that end init() rather than a
	 * signing step.
	 */
	private void sendError(int errorCode, String errorMessage, Throwable expData) {
		callScript(createErrorScript(errorCode, errorMessage, expData));
	}

	/**
	 * Sends System.out and System.err into the logger at TRACE level, so every println in this
	 * class ends up in the log files. The file names of the parent logger's "infofile" and
	 * "sysout" appenders are then set to daily files named with the yyyyMMdd date. Both appenders
	 * must exist on the parent logger; otherwise getAppender returns null and setFile throws
	 * NullPointerException.
	 */
	@SuppressWarnings("resource")
	private void openLogger()  {
		loggingOutputStreamOut = new LoggingOutputStream(logger, Level.TRACE);
		loggingOutputStreamErr = new LoggingOutputStream(logger, Level.TRACE);
		printStreamOut = new PrintStream(loggingOutputStreamOut, true);
		printStreamErr = new PrintStream(loggingOutputStreamErr, true);
		System.setOut(printStreamOut);
		System.setErr(printStreamErr);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String dFormat = sdf.format(new Date());

		FileAppender tmpAppender = (FileAppender) logger.getParent().getAppender("infofile");
		tmpAppender.setFile(System.getProperty("user.home") + "/EgaClientSigner/logs/" + "ECS_log_" + dFormat + ".log");
		tmpAppender.activateOptions();

		tmpAppender = (FileAppender) logger.getParent().getAppender("sysout");
		tmpAppender.setFile(System.getProperty("user.home") + "/EgaClientSigner/logs/" + "ECS_sys_" + dFormat + ".log");
		tmpAppender.activateOptions();
	}

}
