/*
 * Runs a local signing session whose results reach a web page through connected socket clients.
 * The constructor parses a "##"- and "|"-delimited parameter string into a map. init then runs
 * girisIslemleri, which loads the PKCS#11 wrapper, checks the licence and copies every parameter
 * into fields. It then builds the button, and downloads the files or copies user-picked files into
 * a temp folder under the user's home. Signing runs per file through a smart-card session (CMS,
 * PAdES or XML) or a mobile-signature dialog, writes the result over the temp file and uploads it.
 * OturumAc fills the card, certificate and PIN fields, and disposeCards clears them. Every outcome
 * and error is pushed to the page through callScript as a "TRG_JS|" message.
 */
package norrenix;

import ixberen.LoggingOutputStream;
import ixberen.SocketServer;

import norrenix.dialogs.MessageWindow;
import norrenix.dialogs.MobileNumberDialog;
import norrenix.dialogs.PinDialog;
import norrenix.dialogs.SertifikaSecimEkrani;
import norrenix.lang.Language;
import norrenix.utils.AppletArchiveException;
import norrenix.utils.ChunkedServletUploader;
import norrenix.utils.EgaTimer;
import norrenix.utils.ExtHttpFileDownloader;
import norrenix.utils.HttpFileDownloader;
import norrenix.utils.ServletUploader;
import norrenix.utils.WebServiceUploader;
import norrenix.utils.Zipper;
import norrenix.utils.ReturnErrorCodes;

import pritevel.PriteVelApplet;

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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.security.AccessController;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Policy;
import java.security.PrivilegedAction;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import netscape.javascript.compat.JSObject;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import tr.com.quatevio.eimza.api.AkilliKart;
import tr.com.quatevio.eimza.api.AkilliKartSeti;
import tr.com.quatevio.eimza.api.Arsivci;
import tr.com.quatevio.eimza.api.Dogrulayici;
import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.ImzaliBelge;
import tr.com.quatevio.eimza.api.ImzaliVeri;
import tr.com.quatevio.eimza.api.KartOkuyucu;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.ZamanDamgasiParametreleri;
import tr.com.quatevio.eimza.api.pdf.ImzaliPdfMobile;
import tr.com.quatevio.eimza.api.pdf.ImzaliPdfPades;
import tr.com.quatevio.eimza.api.pdf.PdfImzalamaParametreleri;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.security.EGAPKCS11SecurityProvider;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.XMLSigner;
import tr.com.quatevio.eimza.xml.XMLSignerParameters;
import tr.com.quatevio.eimza.xml.XmlArchiver;
import tr.com.quatevio.mss_sender.SignatureResult;

public class NorreNixApplet extends JApplet
{

private static final long serialVersionUID = 8897869046020875794L;
    
/**
 * Owner frame for every dialog and message window; it is created in initComponents and never made
 * visible here, so anything shown before that point gets a null owner.
 */
JFrame mainFrame =  null;

private JButton btnSign;
private JButton btnCancel;
private JLabel waitImage;

/**
 * Progress window shared by the download, signing, upload and resume paths; callers show it before
 * long work and hide it on both the success and error branches.
 */
private WaitFrame wf = new WaitFrame();

        
//cursor
public Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
/**
 * changeCursor compares by identity with hourglassCursor, so passing any Cursor other than that
 * exact instance, this one included, takes the restore branch.
 */
public Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
/**
 * Empty listener attached to the glass pane while busy; a visible glass pane with a mouse listener
 * consumes clicks that would otherwise reach the button underneath.
 */
private static final MouseAdapter mouseAdapter = new MouseAdapter()
{
    //boş; imleci engellemek için
};

/**
 * Working folder for downloaded, copied and signed files; empty until girisIslemleri sets it, and
 * every relative path from pFileList is resolved against it.
 */
String tmpdir = "";
/**
 * Separate folder that holds output.zip for chunked uploads, so the archive survives and
 * resumeChunkedUpload can send it again.
 */
String outputZipLocation = "";

//imza değişkenleri
private String pServerTime = null;
/**
 * Becomes false when pServerTime is absent, and imzaTarihiHesapla then falls back to the local
 * clock.
 */
private boolean zamaniSunucudanAl = true; //parametre yoksa sistem tarihi alınacak
/**
 * Server clock at page load, in epoch milliseconds; imzaTarihiHesapla adds the timer value to it
 * to get the signing time.
 */
private Date sunucuZamaniDate = null;
/**
 * Library names split from pSmartCardLibs on "#", handed to the card set before any reader is
 * listed.
 */
private static String[] akilliKartKutuphaneleri;
public KartOkuyucu[] okuyucular;
public AkilliKartSeti akilliKartSeti;
public AkilliKart akilliKart;
/**
 * Selected signing certificate; when non-null, OturumAc skips the reader search. Login failure and
 * disposeCards reset it to null.
 */
public Sertifika imzaciSertifikasi = null;
/**
 * PIN of the open session; an empty string means no session. tokenSign only logs in while it is
 * empty, so within one batch the first file prompts for the PIN and the rest reuse it.
 */
private String akilliKartSifresi = "";
public String sertifikaSahibi = "";
/**
 * Created and started only when pServerTime is given; imzaTarihiHesapla only reads it on that
 * path.
 */
private EgaTimer egaTimer = null;

/**
 * "é"-separated list read in groups of three fields, or four with mixed signing: the second field
 * is the path relative to tmpdir, and in mixed mode the fourth is that file's signing method.
 * Local selection builds groups such as "dummyédocs/a.pdfédummy".
 */
private String pFileList = "";
/**
 * Parsed with Boolean.parseBoolean, so any given value other than "true" in any case turns
 * validation off; it stays on only when the value is "true" or the parameter is absent.
 */
private boolean             pDoValidation = true;
/**
 * Expected identity number; when non-empty, each signer's certificate (or mobile result) must
 * carry the same number or signing stops with TCNO_NOT_MATCHED.
 */
private String pIdentityNo = null;
/**
 * "parallel" when the parameter starts with "paral", otherwise "serial"; it decides whether an
 * already-signed file gets a sibling or a counter-signature.
 */
private String pSignType = "parallel";
private String pUploadUrl = null;
/**
 * pUploadUrl split on "é"; per-file uploads pick entry index modulo length, and zipped or single
 * uploads use the first entry.
 */
private String[] uploadUrlArray = null;

private String pJSAfterUpload = "";
/**
 * Name of the page function that receives error reports; when it is empty, createErrorScript
 * returns "" and callScript sends only the prefix.
 */
private String pJSError = "";
private String errorLogUrl = null;
/**
 * "cms", "pdf" or "xml" route to tokenSign; a value containing "mobil" sends every file to
 * mobileSign, which accepts only "pdfmobil" and "cmsmobil".
 */
private String pSignMethod = "cms";
/**
 * Upload outcome written by the upload thread: 0 on success, 1 when uploadFiles reported a
 * failure.
 */
public int islemSonucu;
/**
 * Only the literal "false" in any case suppresses the legal-notice dialog before signing.
 */
private boolean vShowLegalNotice = true;
private String vBackgroundColor = null;
private boolean vEnableAfterSign = false;
private boolean vEnableAfterUpload = false;
/**
 * When true, signing starts as soon as the download or local copy finishes, without a button
 * press.
 */
private boolean pSignAtStartUp = false;
private String pJSOnLoad = null;
private boolean expired = false;

private PdfImzalamaParametreleri pdfParameters = null;
/**
 * Page numbers from pPdfSignPage, indexed by file position modulo length; "1#3" with three files
 * gives pages 1, 3 and 1.
 */
private int[] pPdfSignPage;
/**
 * True for any value ending in "rue", so "true" and "True" both enable it.
 */
private boolean pAddTimeStamp = false;
/**
 * The four timestamp fields are "é"-separated lists that zamanDamgasiParametreleriniAl pairs by
 * index into one parameter object per provider.
 */
private String pTimeStampProvider = null;
private String pTimeStampUrl = null;
private String pTimeStampUser = null;
private String pTimeStampPassword = null;
private String pTimeStampDigestAlgorithm = null;
/**
 * Each entry holds four comma-separated integers, chosen per file by index modulo length in
 * initializePdfParameters.
 */
private String[] pPdfSignArea;
/**
 * Visible text per file, chosen by index modulo length; "~nl~" in a value becomes a line break.
 */
private String[] pPdfSignText;
private String pPdfSignImage = null;
private boolean pPdfShowTick = false;
/**
 * Default 6, restored when the parameter does not parse as an integer.
 */
private int pPdfFontSize = 6;
private boolean pPdfImageAsBackground = false;
private float pPdfImageScale = 1.0f;
private boolean pPdfSignTextBold = false;
/**
 * Default 25000; an unparsable value is reported and the default is kept.
 */
private int pPdfCacheSize = 25000;
private boolean pdfCadesT = false;
private boolean pDoPdfArchive = false;
/**
 * 1 when pPdfArchiveType is "OCSP" in any case, otherwise 0; passed to the PDF parameters as the
 * archive type.
 */
private int pPdfArchiveType = 0;
/**
 * CMS upgrade level applied after signing; tokenSign accepts "est", "xlong", "xlongtype1" and
 * "esa", and archiveCmsSignature also accepts "archive" and "bes".
 */
private String pCmsArchiveType = "";
/**
 * Makes the sign button sign a text value instead of the file list.
 */
private boolean pEnableSignString = false;
private String pStringToBeSigned = "";
private String pJSAfterSignString = "";
private String pJSGetStringToBeSigned = "";
/**
 * Defaults to true; only the value "false" in any case skips the upload after signing.
 */
private boolean pUploadAfterSign = true;
/**
 * Only read in the ServletUploader branch, and only when files came from local selection.
 */
private boolean pUploadEachSign = false; //false ise tüm dosyalar zip'lenecek ve 1 request ile upload edilecek.
/**
 * Switches pFileList to four-field groups and downloads with ExtHttpFileDownloader instead of
 * HttpFileDownloader.
 */
private boolean pEnableMixedSign = false;

private String vSignButtonText;
private boolean vShowSignString = false;

/**
 * Any value other than the two named alternatives falls through to the plain servlet branch in
 * uploadFiles.
 */
private String pUploadType = "ServletUploader"; //diğer seçenekler WebServiceUploader, ChunkedServletUploader

/**
 * Forces the API digest to SHA256 in OturumAc regardless of the certificate's own algorithm.
 */
private boolean pRequireSHA256 = false;

/**
 * Shows a file chooser instead of downloading; it also makes the uploaders send one zip of all
 * signed files.
 */
private boolean vEnableSelectLocalFile = false;
/**
 * Page function called with the relative path of each file right after it is signed.
 */
private String pJSSignedNotify = null;

/**
 * When set, a chunked upload failure calls this page function instead of the pJSError report.
 */
private String pJSChunkedUploadError = null;
/**
 * -1 until a chunked upload fails; then it holds the uploader's chunk index so resumeChunkedUpload
 * can continue from there.
 */
private long chunkedUploadResumeId = -1L;

public String pJSExit = "";

/**
 * Mobile number and operator from the last mobile dialog, prefilled for the next file of the same
 * batch and reset when the batch ends.
 */
private String cachedGSMNo = "";
private int cachedGSMOp = 0;

private String pProxyHost = null;
private String pProxyPort = null;
private String pProxyUser = null;
private String pProxyPassword = null;

/**
 * The only channel to the page: callScript broadcasts through it to every connected client.
 */
private SocketServer socketServer;
/**
 * openLogger routes System.out and System.err into this logger, so every println in the class ends
 * up in the log files.
 */
public Logger logger = Logger.getLogger(PriteVelApplet.class);

//kendi parametrelerini yönetmek için
private HashMap<String, String> appletParameters = new HashMap<String, String>();

private LoggingOutputStream loggingOutputStreamOut;
private LoggingOutputStream loggingOutputStreamErr;
private PrintStream printStreamOut;
private PrintStream printStreamErr;

/**
 * Compared with the licence owner id in girisIslemleri; a mismatch stops startup.
 */
private String firmId;

/**
 * Parses parameters at construction time, which also redirects the standard streams; init must
 * still be called to run the checks and build the UI.
 */
public NorreNixApplet(SocketServer socketServer, String appletParams, String firmId)
{

    this.socketServer = socketServer;
    this.firmId=firmId;
    setAppletParameters(appletParams);
    
}

    
    
/**
 * Splits on "##" into entries and each entry on "|" into key and value;
 * "pSignMethod|pdf##vLanguage|en" gives two entries. An entry without "|" is stored with a null
 * value, which getParameterCustom reports like a missing key, and only the second field is kept
 * when a value contains another "|". Keys containing "password" are masked in the log.
 */
public void setAppletParameters(String appletParams) {

    // The logger is opened first so the parameter lines below already land in the log files.
    openLogger();
    String[] arrParams = appletParams.split("##");

    for (int i = 0; i < arrParams.length; i++) {
		try {
			// The pipe is escaped because split takes a regular expression; an unescaped "|" would
			// split between every character.
			String[] arrTempParam = arrParams[i].split("\\|");
			if (arrTempParam.length == 1) {
				appletParameters.put(arrTempParam[0], null);
				logger.info(arrTempParam[0]+"=");
			} else {
				appletParameters.put(arrTempParam[0], arrTempParam[1]);
				logger.info(arrTempParam[0]+"="+(arrTempParam[0].toLowerCase().contains("password") ? "****" : arrTempParam[1]));
			}
		} catch (Exception e) {
			System.out.println("hata");
		}
        
    }

}
    
/**
 * Wraps the logger in two TRACE-level streams that replace System.out and System.err. It then
 * points the parent logger's "infofile" and "sysout" file appenders at per-day files under the
 * user's home. Both appenders must exist and be file appenders, or the cast and the setFile calls
 * throw.
 */
private void openLogger() {
    
	loggingOutputStreamOut = new LoggingOutputStream(logger, Level.TRACE );
	loggingOutputStreamErr = new LoggingOutputStream(logger, Level.TRACE );
    
	// Auto-flush is on so each println is handed to the logger at once instead of waiting in a
	// buffer.
	printStreamOut = new PrintStream(loggingOutputStreamOut, true);
	printStreamErr = new PrintStream(loggingOutputStreamErr, true);

	System.setOut(printStreamOut);
	System.setErr(printStreamErr);
    
    // The yyyyMMdd stamp gives one log file name per day, so runs on the same day share a file
    // name.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    String dFormat = sdf.format(new Date());

    
    FileAppender tmpAppender = (FileAppender) logger.getParent().getAppender("infofile");
    tmpAppender.setFile(System.getProperty("user.home")+ "/EgaClientSigner/logs/" + "ECS_log_"+dFormat+".log");
    // activateOptions makes the appender reopen at the new path; setFile alone only records the
    // name.
    tmpAppender.activateOptions();
    
    tmpAppender = (FileAppender) logger.getParent().getAppender("sysout");
    tmpAppender.setFile(System.getProperty("user.home")+ "/EgaClientSigner/logs/" + "ECS_sys_"+dFormat+".log");
    tmpAppender.activateOptions();
    
}    
    
    //parametreleri almak için
private String getParameterCustom(String name) {
    // Both an absent key and a key stored with a null value return null, so callers cannot tell
    // the two apart.
    try {
        if (!appletParameters.containsKey(name)) {
            return null;
        }
        return appletParameters.get(name);
    } catch (Exception e) {
        return null;
    }
}    
    
    /** Initialises applet: runs startup checks, builds the components and
     * downloads or selects the files to be signed.
     */
    public void init()
    {
         
        // Any exception thrown during startup, including one wrapped by invokeAndWait from the
        // runnable, reaches the catch below and is reported as ERROR_ON_INIT.
        try {

            System.out.println("applet-init");
            // Installs a JVM-wide policy before the native library is loaded or files are touched.
            // Code from this class's code source gets AllPermission, and every other code source
            // gets an empty permission set.
            Policy.setPolicy(new Policy() { 
                
                
                public PermissionCollection getPermissions(CodeSource codeSource) { 
                    
                    Permissions perms = new Permissions(); 
                    // All permissions go to the program's own code, not to every code source.
                    if (codeSource != null && codeSource.equals(NorreNixApplet.class.getProtectionDomain().getCodeSource()))
                        perms.add(new AllPermission()); 
                    return(perms); 
                    
                } 
                // Nothing is cached, so there is nothing to reload.
                public void refresh() { 
                    //boş
                } 
            }); 
            
            // Set before any process is launched so that later launches on macOS use the
            // posix_spawn mechanism.
            if (System.getProperty("os.name").indexOf("Mac") > -1) {
            	System.out.println(" mac posix ");
                System.setProperty("jdk.lang.Process.launchMechanism", "POSIX_SPAWN");
            }

            // The whole startup runs on the event dispatch thread, and init blocks until it
            // completes, so components exist before start can run scripts.
            EventQueue.invokeAndWait(new Runnable() {

                @Override
                public void run() {

                    //girişte ihtiyaç duyulacak tüm işlemler burada yapılıyor
                    boolean res = girisIslemleri(); //lisans hatalarında false döndürür

                    // When the licence, rights or firm checks fail, the runnable stops here
                    // without building the UI or fetching files; the failure was already sent to
                    // the page by sendError.
                    if (!res) {
                        try {
                            stop();
                            finalize();
                            return;
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    // The UI is built after girisIslemleri because the button text and background
                    // colour are read there, and proxies are set before any download so the HTTP
                    // transfers use them.
                    initComponents();
                    setProxies();


                    System.out.println("Download-start");                                     
                    // Local selection and download are alternatives; both end by filling pFileList
                    // and optionally starting signing.
                    if(vEnableSelectLocalFile){
                        SelectFilesToBeSigned();
                    } else {
                        DownloadFiles(pFileList); //pFileList paramteresi varsa 
                    }                    

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            callScript(createErrorScript(ReturnErrorCodes.ERROR_ON_INIT, "error in init", ex));
        }

    }

    /** Initialise the components of the applet.
     */
    private void initComponents() {

        // The Windows look and feel is applied only on Windows; a failure is printed and the
        // default look stays.
        try {
            if(System.getProperty("os.name").indexOf("Windows") > -1){
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");   
            }

            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        getLocale();
        // The default locale becomes Turkish, which later affects Calendar.getInstance() in the
        // PDF parameters and other locale-dependent formatting.
        Locale.setDefault(new Locale("tr", "TR"));
        
        // Called once per initialisation, before any card reader is listed.
        EGAPKCS11SecurityProvider.dispose();

        mainFrame = new JFrame();

        btnSign = new JButton();
        btnCancel = new JButton();
        waitImage = new JLabel();


        this.setBackground(new Color(204, 204, 255));

        btnSign.setFont(new Font("Tahoma", 0, 12));
        btnSign.setIcon(new ImageIcon(getClass().getResource("/norrenix/resources/Imzala.png")));
        // Text comes from vSignButtonText, or the localised default read in girisIslemleri.
        btnSign.setText(vSignButtonText);
        btnSign.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSignActionPerformed(evt);
            }
        });

        btnCancel.setFont(new Font("Tahoma", 0, 12));
        btnCancel.setIcon(new ImageIcon(getClass().getResource("/norrenix/resources/Gecersiz.png")));
        btnCancel.setText("Vazgeç");
        btnCancel.setVisible(false);
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        waitImage.setIcon(new ImageIcon(getClass().getResource("/norrenix/resources/wait.gif")));

        waitImage.setVisible(false);


        getContentPane().setLayout(new BorderLayout());

        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new FlowLayout());
        buttonsPanel.add(btnSign);
        
        try {

        // Parsed as hexadecimal RGB, so "FFCC00" gives red 255, green 204, blue 0. A leading "#"
        // or any non-hex text throws NumberFormatException and falls back to white, and a null
        // value gives white directly.
        buttonsPanel.setBackground(vBackgroundColor != null ? new Color(
                Integer.valueOf(vBackgroundColor, 16))
                : Color.WHITE);
        } catch (NumberFormatException nfe) {
            System.out.println(vBackgroundColor+" doğru hex formatı değil.");
            buttonsPanel.setBackground( Color.WHITE);
        }
        // Only the button panel is placed, docked at the bottom of the applet.
        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

    }
  
    /**
     * Returns false on a licence, rights or firm mismatch; otherwise it copies every parameter
     * into fields with defaults and returns true. The native library is loaded first so the
     * licence and card APIs can use it.
     */
    private boolean girisIslemleri() {

        SaveLibrary();

        tmpdir = System.getProperty("user.home")+File.separator+"EgaApplet";
        outputZipLocation = System.getProperty("user.home")+File.separator+"EgaAppletZip";

        // pJSError is read before the licence checks so sendError below can already reach the
        // page.
        pJSError = getParameterCustom("pJSError");
        if (pJSError == null) {
            System.err.println("Parametre Verilmedi: pJSError");
            pJSError = "";
        }

        //geçici klasörün temizlenmesi gerekiyor
        File tmpDirectory = new File(tmpdir);
        if (!tmpDirectory.exists()) {
            tmpDirectory.mkdir();
        } else {
            // Leftovers from earlier sessions are deleted so old files cannot mix with this
            // session's downloads; the two named entries are kept.
            Utilities.deleteDirUnderExcept(tmpDirectory,
                    new String[]{"settings", "sonuc.xml"});
        }
        
        File tmpZipDirectory = new File(outputZipLocation);
        if (!tmpZipDirectory.exists()) {
            tmpZipDirectory.mkdir();
        }

        // An empty licence string is treated like an absent one and passed on as null.
        String pEgaLicence = null;
        if (getParameterCustom("pEgaLicence") != null && !getParameterCustom("pEgaLicence").equalsIgnoreCase("")) {
            pEgaLicence = getParameterCustom("pEgaLicence");
        }

        boolean lisansIsOk = ApiAyarlari.lisansKontroluYap(pEgaLicence);
        if (!lisansIsOk) {
            logger.error("Lisans Hatası");
            sendError(100, "Lisans Hatası", null);
            return false;
        }

        String applicationRights = ApiAyarlari.getAppRights();
        // The rights string must contain "M" for this component to run.
        if (!applicationRights.contains("M")) {
            logger.error("Uygulama Hakki Yok");
            sendError(100, "Uygulama Hakki Yok", null);
            return false;
        }
        
        // Going through an int normalises leading zeros, so an owner id of "007" matches a firmId
        // of "7"; a non-numeric owner id throws and ends startup through init's catch.
        int intFirma = Integer.parseInt(ApiAyarlari.getLicenceOwnerId());
		String strFirma = String.valueOf(intFirma);
		if(!firmId.equalsIgnoreCase(strFirma))  {
            logger.error("Lisans Firma Uyusmazligi");
            sendError(100, "Lisans Firma Uyusmazligi", null);
            return false;
        }
        
        
        //dil desteği için global değişken
        String langString = getParameterCustom("vLanguage");
        // Any language value other than "tr" selects English; an absent value selects Turkish.
        if (langString != null && !langString.equalsIgnoreCase("tr")) {
            Language.init("en");
        } else {
            Language.init("tr");
        }

        //yasal uyarı gösterilsin mi
        String yasalUyariString = getParameterCustom("vShowLegalNotice");
        if (yasalUyariString != null && yasalUyariString.equalsIgnoreCase("false")) {
            vShowLegalNotice = false;
        }

        pJSExit = getParameterCustom("pJSExit");
        
        //background color
        vBackgroundColor = getParameterCustom("vBackgroundColor");

        //akıllı kartları ara
        akilliKartSeti = new AkilliKartSeti();

        String kutuphaneler = getParameterCustom("pSmartCardLibs");
        if (kutuphaneler == null) {
            System.err.println("Parametre Hatasi: pSmartCardLibs");
        }
        // "#" separates the PKCS#11 library names, which are handed to the card set before any
        // reader is listed.
        akilliKartKutuphaneleri = kutuphaneler.split("#");

        akilliKartSeti.kartKutuphaneleriniBelirle(akilliKartKutuphaneleri);

        //sunucu zamanını al
        pServerTime = getParameterCustom("pServerTime");
        if (pServerTime == null) {
            zamaniSunucudanAl = false;
            System.err.println("Parametre Verilmedi: pServerTime");
        } else {
            // pServerTime is epoch milliseconds; the timer starts now so imzaTarihiHesapla can
            // advance the server time by the time elapsed since load.
            sunucuZamaniDate = new Date(Long.parseLong(pServerTime));
            egaTimer = new EgaTimer();
            egaTimer.start();
            System.err.println("" + sunucuZamaniDate.getTime());
        }

        pFileList = getParameterCustom("pFileList");

        pIdentityNo = getParameterCustom("pIdentityNo");

        if (pIdentityNo == null || pIdentityNo.equals("")) {
            System.err.println("Parametre Verilmedi: pIdentityNo");
        }

        String signatureTypeString = getParameterCustom("pSignType");
        if (signatureTypeString == null) {
            System.err.println("Parametre Verilmedi: pSignType");
        }
        else  pSignType = (signatureTypeString.startsWith("paral")) ? "parallel" : "serial";

        pUploadUrl = getParameterCustom("pUploadUrl");
        if (pUploadUrl == null) {
            System.err.println("Parametre Hatasi: pUploadUrl");
        } else {
            // "é" separates the upload targets, as it does every other list here.
            uploadUrlArray = pUploadUrl.split("é");
            System.out.println("pUploadUrl: " + pUploadUrl);
        }

        pJSAfterUpload = getParameterCustom("pJSAfterUpload");
        if (pJSAfterUpload == null) {
            System.err.println("Parametre Verilmedi: pJSAfterUpload");
            pJSAfterUpload = "";
        }

        String stringSigningMethod = getParameterCustom("pSignMethod");
        if (stringSigningMethod != null) {
            pSignMethod = stringSigningMethod;
        }

        String parPdfImzaSayfasi = getParameterCustom("pPdfSignPage");
        if (parPdfImzaSayfasi != null) {
            String[] parPdfImzaSayfasiPieces = parPdfImzaSayfasi.split("#");
            pPdfSignPage = new int[parPdfImzaSayfasiPieces.length];
            for (int x = 0; x < parPdfImzaSayfasiPieces.length; x++) {
                // A non-numeric page entry throws NumberFormatException here and aborts startup
                // through init's catch.
                pPdfSignPage[x] = Integer.parseInt(parPdfImzaSayfasiPieces[x]);
            }
        }

        String parZamanDamgasiAl = getParameterCustom("pAddTimeStamp");
        if (parZamanDamgasiAl != null) {
            // endsWith("rue") accepts "true" and "True" and rejects "false".
            pAddTimeStamp = parZamanDamgasiAl.endsWith("rue");
        }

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
        } catch (Exception e) {}

        // An explicit digest algorithm is pushed into the API. With the TubitakV2 provider the
        // field takes the API's current setting instead, and otherwise the field becomes "SHA256"
        // without changing the API.
        if(pTimeStampDigestAlgorithm != null && !pTimeStampDigestAlgorithm.equals("")) ApiAyarlari.zamanDamgasiOzetAlgoritmasiBelirle(pTimeStampDigestAlgorithm);
        else if(pTimeStampProvider != null && pTimeStampProvider.equalsIgnoreCase("TubitakV2")){
            pTimeStampDigestAlgorithm = ApiAyarlari.zamanDamgasiOzetAlgoritmasiAl();
        } else {
            pTimeStampDigestAlgorithm = "SHA256";
        }

        String parPdfImzaAlani = getParameterCustom("pPdfSignArea");
        if (parPdfImzaAlani != null) {
            pPdfSignArea = parPdfImzaAlani.split("#");
        }

        String parPdfImzaText = getParameterCustom("pPdfSignText");
        if (parPdfImzaText != null) {
            pPdfSignText = parPdfImzaText.split("#");
        }

        // Enables the timestamp step that initializePdfParameters adds to PDF signatures.
        if (getParameterCustom("pDoPdfCadesT") != null && getParameterCustom("pDoPdfCadesT").equalsIgnoreCase("true")) {
            pdfCadesT = true;
        }

        if (getParameterCustom("pDoPdfArchive") != null && getParameterCustom("pDoPdfArchive").equalsIgnoreCase("true")) {
            pDoPdfArchive = true;
        }

        if (getParameterCustom("pPdfArchiveType") != null && getParameterCustom("pPdfArchiveType").equalsIgnoreCase("OCSP")) {
            pPdfArchiveType = 1;
        }

        if (getParameterCustom("pPdfSignImage") != null && !getParameterCustom("pPdfSignImage").equals("")) {
            pPdfSignImage = getParameterCustom("pPdfSignImage");
        }

        if (getParameterCustom("pPdfShowTick") != null && getParameterCustom("pPdfShowTick").equalsIgnoreCase("false")) {
            pPdfShowTick = true;
        }

        // An unparsable size is reported and 6 is used.
        if (getParameterCustom("pPdfFontSize") != null && !getParameterCustom("pPdfFontSize").equals("")) {
            try {
                pPdfFontSize = Integer.parseInt(getParameterCustom("pPdfFontSize"));
            } catch (NumberFormatException nfe) {
                System.err.println(getParameterCustom("pPdfFontSize") + " numerik bir değer olmalı");
                pPdfFontSize = 6;
            }
        }

        if (getParameterCustom("pPdfImageAsBackground") != null && getParameterCustom("pPdfImageAsBackground").equalsIgnoreCase("true")) {
            pPdfImageAsBackground = true;
        }

        // An unparsable scale is reported and 1.0 is used.
        if (getParameterCustom("pPdfImageScale") != null && !getParameterCustom("pPdfImageScale").equals("")) {
            try {
                pPdfImageScale = Float.parseFloat(getParameterCustom("pPdfImageScale"));
            } catch (NumberFormatException nfe) {
                System.err.println(getParameterCustom("pPdfImageScale") + " numerik bir değer olmalı");
                pPdfImageScale = 1.0f;
            }
        }

        if (getParameterCustom("pPdfSignTextBold") != null && getParameterCustom("pPdfSignTextBold").equalsIgnoreCase("true")) {
            pPdfSignTextBold = true;
        }

        String strCacheSize = getParameterCustom("pPdfCacheSize");
        if (strCacheSize != null && !strCacheSize.equals("")) {
            try {
                pPdfCacheSize = Integer.parseInt(strCacheSize);
            } catch (NumberFormatException nfe) {
                System.err.println("pPdfCacheSize numerik değer olmalı.");
            }
        }

        String parDoVal = getParameterCustom("pDoValidation");
        if (parDoVal != null) {
            // parseBoolean treats anything but "true" as false, so "yes" disables validation.
            pDoValidation = Boolean.parseBoolean(parDoVal);
        }
        
        //Çoklu upload için
        vEnableAfterSign = getParameterCustom("vEnableAfterSign") != null // kullanıcı parametreyi erişebilir
                && getParameterCustom("vEnableAfterSign").equalsIgnoreCase("true");

        vEnableAfterUpload = getParameterCustom("vEnableAfterUpload") != null
                && getParameterCustom("vEnableAfterUpload").equalsIgnoreCase("true");

        pSignAtStartUp = getParameterCustom("pSignAtStartUp") != null
                && getParameterCustom("pSignAtStartUp").equalsIgnoreCase("true");

        pJSOnLoad = getParameterCustom("pJSOnLoad");

        //generic stringtobesigned ile ilgili parametreler

        pEnableSignString = getParameterCustom("pEnableSignString") != null // kullanıcı parametreyi erişebilir
                && getParameterCustom("pEnableSignString").equalsIgnoreCase("true");;

        pStringToBeSigned = getParameterCustom("pStringToBeSigned") != null ? getParameterCustom("pStringToBeSigned") : "";

        pJSAfterSignString = getParameterCustom("pJSAfterSignString") != null ? getParameterCustom("pJSAfterSignString") : "";

        // Defaults to true; only "false" in any case disables the upload.
        pUploadAfterSign = getParameterCustom("pUploadAfterSign") == null || !getParameterCustom("pUploadAfterSign").equalsIgnoreCase("false");

        pEnableMixedSign = getParameterCustom("pEnableMixedSign") != null // kullanıcı parametreyi erişebilir
                && getParameterCustom("pEnableMixedSign").equalsIgnoreCase("true");

        pCmsArchiveType = getParameterCustom("pCmsArchiveType") != null ? getParameterCustom("pCmsArchiveType") : "";

        System.out.println("pCmsArchiveType: " + pCmsArchiveType);

        vSignButtonText = getParameterCustom("vSignButtonText") != null ? getParameterCustom("vSignButtonText") : Language.IMZALA;

        vShowSignString = getParameterCustom("vShowSignString") != null && getParameterCustom("vShowSignString").equalsIgnoreCase("true");

        // The ternary yields null both when the key is missing and when it maps to null.
        pJSGetStringToBeSigned = getParameterCustom("pJSGetStringToBeSigned") != null ? getParameterCustom("pJSGetStringToBeSigned") : null;

        if (getParameterCustom("pRequireSHA256") != null
                && getParameterCustom("pRequireSHA256").equalsIgnoreCase("true")) {
            pRequireSHA256 = true;
        }

        if (getParameterCustom("vEnableSelectLocalFile") != null
                && getParameterCustom("vEnableSelectLocalFile").equalsIgnoreCase("true")) {
            vEnableSelectLocalFile = true;
        }

         // An empty value keeps the ServletUploader default.
         if (getParameterCustom("pUploadType") != null && !getParameterCustom("pUploadType").equals("")) {
            pUploadType = getParameterCustom("pUploadType");
        }

        if (getParameterCustom("pJSSignedNotify") != null && !getParameterCustom("pJSSignedNotify").equals("")) {
            pJSSignedNotify = getParameterCustom("pJSSignedNotify");
        }

        // Compared without case, so "TRUE" enables per-file upload; absent keeps false.
        if(getParameterCustom("pUploadEachSign") != null) {
            pUploadEachSign = getParameterCustom("pUploadEachSign").equalsIgnoreCase("true");
        }

        if(getParameterCustom("pJSChunkedUploadError")!= null) {
            pJSChunkedUploadError = getParameterCustom("pJSChunkedUploadError");
        }
        
        // Proxy settings are only stored here; setProxies applies them after the UI is built.
        if(getParameterCustom("pProxyHost") != null) {
            pProxyHost = getParameterCustom("pProxyHost");
        }
        
        if(getParameterCustom("pProxyPort") != null) {
            pProxyPort = getParameterCustom("pProxyPort");
        }
        
        if(getParameterCustom("pProxyUser") != null) {
            pProxyUser = getParameterCustom("pProxyUser");
        }
        
        if(getParameterCustom("pProxyPassword") != null) {
            pProxyPassword = getParameterCustom("pProxyPassword");
        }

        return true;

    }

    @Override
    public void start()
    {

        // expired starts false and is not set anywhere in this class, so the hook below runs on
        // each start call.
        if(expired) return;

        // Varsa yükleme sonrası js fonksiyonunu çağır.
        if (pJSOnLoad != null && !pJSOnLoad.equals("")) {
            // pJSOnLoad runs every time start is invoked, not only after the first load.
            callScript(pJSOnLoad);
        }

    }

    /**
     * PKCS11 wrapper kütüphanesinin yolunu belirler ve kütüphaneyi yükler
     */
    private void SaveLibrary() {

        // Picks the wrapper resource and a target path in java.io.tmpdir with a random suffix from
        // 0 to 199; 64-bit Windows yields "pkcs11wrapper_x64_" plus the number plus ".dll". The
        // path is registered with the API and the wrapper is linked from it. On any other OS name
        // the path stays empty and is passed on as is.
        String dllPath = "";
        String pkcs11DllResourceLocation = "";
        String osName = System.getProperty("os.name");
        System.out.println("OS is :" + osName);
        System.out.println("Temp : "+System.getProperty("java.io.tmpdir"));

        if (osName.indexOf("Windows") > -1) {
            System.out.println("Selected OS is: Windows");
            String dllPath32 = System.getProperty("java.io.tmpdir") + "pkcs11wrapper_x32_";
            String dllPath64 = System.getProperty("java.io.tmpdir") + "pkcs11wrapper_x64_";
            // The sun.arch.data.model property reports the JVM data model, not the OS, so a 32-bit
            // JVM on 64-bit Windows takes the 32-bit names.
            boolean is64bit = (System.getProperty("sun.arch.data.model").equals("64"));
            pkcs11DllResourceLocation = "/tr/com/quatevio/eimza/utils/pkcs11wrapper" + ((is64bit) ? "_64" : "") + ".dll";
            dllPath = ((is64bit) ? dllPath64 : dllPath32) + new Random().nextInt(200) + ".dll";
        }
        else if (osName.indexOf("Linux") > -1) {
            System.out.println("Selected OS is: Linux");
            String dllPath32 = System.getProperty("java.io.tmpdir") + "/libpkcs11wrapper_x32_";
            String dllPath64 = System.getProperty("java.io.tmpdir") + "/libpkcs11wrapper_x64_";
            boolean is64bit = (System.getProperty("sun.arch.data.model").equals("64"));
            pkcs11DllResourceLocation = "/tr/com/quatevio/eimza/utils/libpkcs11wrapper" + ((is64bit) ? "_64" : "") + ".so";
            dllPath = ((is64bit) ? dllPath64 : dllPath32) + new Random().nextInt(200) + ".so";
        }
        else if (osName.indexOf("Mac") > -1) {
            System.out.println("Selected OS is: Mac");
            String dllPath32 = System.getProperty("java.io.tmpdir") + "libpkcs11wrapper_";
            // macOS has a single library name with no 32/64-bit split.
            pkcs11DllResourceLocation = "/tr/com/quatevio/eimza/utils/libpkcs11wrapper.jnilib";
            dllPath = dllPath32 + new Random().nextInt(200) + ".jnilib";
        }        
        System.out.println("DLL Path: "+dllPath);
        ApiAyarlari.jniLibraryPathBelirle(dllPath);

        // Linking uses the path just stored, read back through the API, so the two must stay in
        // this order.
        PKCS11Implementation.ensureLinkedAndInitialized(ApiAyarlari.jniLibraryPathAl());
    }
    
    /**
     * Small always-on-top progress window with an icon and a message that the user cannot close;
     * setMessage changes the text, and callers hide it with setVisible(false) on completion or
     * failure.
     */
    public class WaitFrame extends JFrame {

        private JPanel jContentPane = null;

        private JLabel bilgiLabel = null;

        private JLabel infoIconLabel = null;

        private String message = null;

        public WaitFrame() {
            setTitle(Language.BEKLEYINIZ);
            setSize(415, 105);
            setPreferredSize(new Dimension(415, 105));

            GridBagConstraints gridBagConstraints2;
            gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.insets = new Insets(10, 10, 5, 0);
            gridBagConstraints2.gridy = 0;
            infoIconLabel = new JLabel();
            infoIconLabel.setText("");
            infoIconLabel
                    .setIcon(new ImageIcon(getClass().getResource(
                            "/norrenix/resources/info.gif")));
            bilgiLabel = new JLabel();
            // message is still null during construction, so the label starts empty until
            // setMessage is called.
            bilgiLabel.setText(message);
            jContentPane = new JPanel();

            jContentPane.setBorder(new LineBorder(Color.BLUE,
                    2, false));
            jContentPane.setBackground(Color.white);
            jContentPane.setLayout(new FlowLayout());

            jContentPane.add(infoIconLabel);
            jContentPane.add(bilgiLabel);

            setContentPane(jContentPane);

            // A null reference centres the window on the screen, using the 415×105 size set above.
            this.setLocationRelativeTo(null);
            this.setAlwaysOnTop(true);
            this.toFront();

            // The window can only be closed by code, so a progress message stays until the
            // operation hides it.
            setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

            pack();
        }

        public void setMessage(String mesaj) {
            message = mesaj;
            bilgiLabel.setText(message);
        }

    }

    /**
     * Lets the user pick files or folders, several at once. On approval it shows the progress
     * window, copies the selection into tmpdir, builds pFileList from the copies and optionally
     * starts signing. A cancelled chooser leaves pFileList unchanged.
     */
    private void SelectFilesToBeSigned(){

        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Dosya ya da Klasör Seçiniz");
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setMultiSelectionEnabled(true);

        if (chooser.showOpenDialog(NorreNixApplet.this) == JFileChooser.APPROVE_OPTION) {

            wf.setMessage(Language.DOSYA_IMZA_HAZIRLIK_BEKLE);
            wf.setVisible(true);
            
            final File[] selectedFiles = chooser.getSelectedFiles();

            // The copy is deferred to a later event so events already queued, such as painting the
            // progress window, run first.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {

                    try{

                    StringBuilder fileListBuilder = new StringBuilder();
                        
                        copyAndBuildFileListFromSelectedFiles(fileListBuilder, "", selectedFiles);
                        //StringBuilder bittiginde tamamla
                        fileListBuilder.setLength(fileListBuilder.length() - 1);
                        // After the trailing "é" is dropped, pFileList holds the three-field
                        // groups. With nothing copied, the builder is empty, setLength(-1) throws,
                        // and the catch reports a file error.
                        pFileList = fileListBuilder.toString();
                        wf.setVisible(false);
                        // Signing starts without a button press only when pSignAtStartUp is set.
                        if (pSignAtStartUp) {
                            signAllDocuments();
                        }

                    }
                    catch (Throwable e){

                        wf.setVisible(false);
                        e.printStackTrace();
                        MesajGoster(Language.DOSYA_INDIR_HATA, 0);
                        callScript(createErrorScript(ReturnErrorCodes.ERROR_ON_FILEDOWNLOAD, "error downloading files", e));
                    }

                }

            });

        }

    }

    /**
     * Copies files and folders recursively under tmpdir, keeping the relative structure, and adds
     * one "dummyé<relative path>édummyé" group per copied file. Picking folder docs that holds
     * a.pdf creates tmpdir/docs and appends "dummyédocs/a.pdfédummyé", with the platform
     * separator. A file that fails to copy is logged and gets no entry.
     */
    private void copyAndBuildFileListFromSelectedFiles(StringBuilder sb, String targetDir, File[] selectedFiles){
        int len = selectedFiles.length;
        for(int i = 0; i < len; ++i){
            File thisFile = selectedFiles[i];
            if(thisFile.isDirectory()){
                //create directory in tmp dir
                File newDirFile = new File(tmpdir + File.separator + targetDir + thisFile.getName());
                // mkdir returns false when the folder already exists, which is logged as an error,
                // but copying into it still proceeds.
                if(newDirFile.mkdir())System.out.println("Created Dir: " + newDirFile.getAbsolutePath());
                else System.out.println("ERROR: Failed to create dir: " + newDirFile.getAbsolutePath());
                //recurse call for items in newly created dir
                copyAndBuildFileListFromSelectedFiles(sb, targetDir + newDirFile.getName() + File.separator, thisFile.listFiles());
            }
            else if(thisFile.isFile()){
                //create file in tmp dir and get its name
                File newFileToCreate = new File(tmpdir + File.separator + targetDir + thisFile.getName());
                try{
                    Utilities.writeBytesToFile(Utilities.getBytesFromFile(thisFile), newFileToCreate);
                    System.out.println("Copied File: " + newFileToCreate.getAbsolutePath());
                    // The first and third fields are placeholders; only the middle field, the
                    // path, is read by the signing loop.
                    sb.append("dummyé" + targetDir + newFileToCreate.getName() + "édummyé");
                }catch(Exception exp){
                    System.out.println("ERROR: Failed to copy file: " + thisFile.getAbsolutePath());
                    exp.printStackTrace();
                }

            }
        }
    }

    /**
     * Dosyaları indir
     * @param fileList
     */
    private void DownloadFiles(final String fileList) {

        // A null or empty list means nothing to fetch, so the button waits for the user.
        if(fileList == null || fileList.equals("")) return;

        wf.setMessage(Language.DOSYA_IMZA_HAZIRLIK_BEKLE);
        wf.setVisible(true);
        
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {

                try {
                        // Mixed signing uses the extended downloader, matching the four-field
                        // group layout.
                        if (pEnableMixedSign) {
                            ExtHttpFileDownloader downloader = new ExtHttpFileDownloader();
                            downloader.downloadFiles(fileList, tmpdir);
                        } else {
                            HttpFileDownloader downloader = new HttpFileDownloader();
                            downloader.downloadFiles(fileList, tmpdir);
                        }
                    // Signing is started before the progress window is hidden; signAllDocuments
                    // hands its heavy work to a new thread, so this returns quickly.
                    if (pSignAtStartUp) {
                        signAllDocuments();
                    }
                    wf.setVisible(false);

                } catch (Throwable e) {
                    wf.setVisible(false);
                    e.printStackTrace();
                    MesajGoster(Language.DOSYA_INDIR_HATA, 0);
                    callScript(createErrorScript(ReturnErrorCodes.ERROR_ON_FILEDOWNLOAD, "error downloading files", e));
                }
            }

        });

    }
    
    /**
     * Walks pFileList group by group and checks each path. Each file goes to the mobile or token
     * signer, and a non-null result is an error script that stops the batch. Signed paths are
     * collected for one upload, which runs on its own thread. The finally block closes the card
     * session whatever happens.
     */
    private void signDocumentsThreadMethod() {

        try {

            // For a mixed list "aéf1.pdfébépdfmobiléaéf2.xmlébéxml", the split gives 8 fields.
            // With chunk size 4 that is two files: f1.pdf is signed through handlePdfMobilSign and
            // f2.xml through tokenSign with "xml".
            int chunkSize = pEnableMixedSign ? 4 : 3;
            String[] fileNames = pFileList.split("é");
            String[] onlyPaths = new String[fileNames.length / chunkSize];

            for (int i = 0, j = 0; i < fileNames.length; i += chunkSize, j++) {

                // Canonical-path check so a path like "../x" cannot sign or overwrite anything
                // outside tmpdir; the exception goes to the catch below.
                if (!isInsideTmpDir(fileNames[i + 1])) {
                    throw new Exception("Geçersiz dosya yolu: " + fileNames[i + 1]);
                }

                String signResult = null;

                // In mixed mode each file's fourth field decides, but a pSignMethod containing
                // "mobil" sends every file to mobileSign. Note the differing argument orders of
                // mobileSign (path, index, method) and tokenSign (path, method, index).
                if ((pEnableMixedSign && fileNames[i + 3].contains("mobil")) || pSignMethod.contains("mobil")) {
                    signResult = pEnableMixedSign ? mobileSign(fileNames[i + 1], j, fileNames[i + 3]) : mobileSign(fileNames[i + 1], j, pSignMethod);
                } else {
                    signResult = pEnableMixedSign ? tokenSign(fileNames[i + 1], fileNames[i + 3], j) : tokenSign(fileNames[i + 1], pSignMethod, j);
                }

                // Files signed before the failure stay overwritten in tmpdir and are not uploaded;
                // later files are left unsigned.
                if (signResult != null) {
                    System.out.println(signResult);
                    callScript(signResult);
                    btnSign.setText(vSignButtonText);
                    btnSign.setIcon(new ImageIcon(getClass().getResource("/norrenix/resources/Imzala.png")));
                    btnSign.setEnabled(true);
                    return; //kendiliğinden "finally" metodunu çağıracak
                }
                
                if(pJSSignedNotify != null) {
                    // The relative path is passed as a double-quoted string literal, so the notify
                    // function receives it as its single argument.
                    callScript(pJSSignedNotify+"(\""+fileNames[i + 1]+"\")");
                }

                // Absolute paths are collected for the uploaders, which read files directly from
                // disk.
                onlyPaths[j] = tmpdir + File.separator + fileNames[i + 1];
            }

            if (pUploadAfterSign) {
                System.out.println("Upload Start: " + new Date());

                wf.setMessage(Language.DOSYA_KAYDET_BEKLE);
                wf.setVisible(true);

                // The upload runs on its own thread; islemSonucu is written from there and the
                // progress window is hidden from there too.
                Thread uploadThread = new Thread() {
                    @Override
                    public void run() {

                        islemSonucu = uploadFiles(onlyPaths);
                        
                        System.out.println("Upload Ended: " + new Date());

                        wf.setVisible(false);

                        // pJSAfterUpload runs only on success, because uploadFiles already sent
                        // its own error script on failure.
                        if (islemSonucu == 0) {
                            callScript(pJSAfterUpload);
                        }

                        if (vEnableAfterUpload) {
                            btnSign.setText(vSignButtonText);
                            btnSign.setIcon(new ImageIcon(getClass().getResource("/norrenix/resources/Imzala.png")));
                            btnSign.setEnabled(true);
                        }

                    }

                };

                uploadThread.start();

            } else {
                System.out.println("Toplu Upload Yapılmıyor.");
                // Without the upload, pJSAfterUpload still runs so the page can continue, for
                // example by fetching getFilePaths.
                callScript(pJSAfterUpload);
            }

        } catch (Exception exp) { //imza atılırken hata olması

            // Reached by the path check or an unexpected exception while signing; it is reported
            // to the page under the upload error code.
            if (wf.isVisible()) {
                wf.setVisible(false);
            }

            new MessageWindow(mainFrame, 0,
                    Language.HATA_OLUSTU + ": " + exp.getMessage());
            exp.printStackTrace();

            callScript(createErrorScript(ReturnErrorCodes.ERROR_ON_FILEUPLOAD, "Error Uploading File", exp));

            btnSign.setText(vSignButtonText);
            btnSign.setEnabled(true);

        } finally {

            // Runs on every exit, including the early return, so the next batch asks for the PIN
            // again; the upload thread may still be running, but it does not use the card.
            disposeCards();

            if (vEnableAfterSign) {
                btnSign.setText(vSignButtonText);
                btnSign.setIcon(new ImageIcon(getClass().getResource("/norrenix/resources/Imzala.png")));
                btnSign.setEnabled(true);
            }
            // The mobile number cache lives only for one batch.
            cachedGSMNo="";
            cachedGSMOp=0;

        }

    }

    /**
     * swing threading için
     */
    public void signAllDocuments() {

        // Puts the button into a busy state on the EDT and shows the legal notice, if enabled,
        // where a non-zero result cancels. The signing loop then runs on a new thread so card and
        // network calls do not freeze the UI.
        System.out.println("SignDocuments: " + new Date());

        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                btnSign.setText(Language.BEKLEYINIZ);
                btnSign.setIcon(new ImageIcon(getClass().getResource("/norrenix/resources/loading_transparent.gif")));
                btnSign.setEnabled(false);
            }

        });

        if (vShowLegalNotice) {
            MessageWindow mw = new MessageWindow(mainFrame, 2,
                    Language.YASAL_UYARI, new Dimension(500, 280));

            // A non-zero dialog result means the terms were not accepted; no card is touched.
            if (mw.getSonuc() != 0) {
                callScript(createErrorScript(ReturnErrorCodes.TERMS_NOT_ACCEPTED, "Terms Not Accepted", null));
                return;
            }
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                signDocumentsThreadMethod();
            }

        }).start();

    }

    /**
     * İmzala butonuna basıldığında string ya da belge imzalamayı başlatır.
     *
     * @param evt
     */
    private void btnSignActionPerformed(ActionEvent evt) {
        // In string mode, a configured page function supplies the value and overwrites
        // pStringToBeSigned. An empty or null value shows a message instead of signing. Otherwise
        // the file list is signed.
        if (pEnableSignString) {
            if (pJSGetStringToBeSigned != null && !pJSGetStringToBeSigned.equals("")) {
                pStringToBeSigned = getStringFromJS(pJSGetStringToBeSigned);
            }
            if (pStringToBeSigned != null && !pStringToBeSigned.equals("")) {
                signString(pStringToBeSigned);
            } else {
                MesajGoster("İmzalancak Değer Girilmedi!", 0);
            }
        } else {
            signAllDocuments();
        }
    }

    /**
     * Returns 0 on success and 1 on failure; failures have already been shown and reported to the
     * page. WebServiceUploader and ChunkedServletUploader select their branches, and any other
     * value uses ServletUploader.
     */
    private int uploadFiles(String[] files) {
        if (pUploadType.equals("WebServiceUploader")) {
            return uploadFilesWebService(files);
        } else if (pUploadType.equals("ChunkedServletUploader")) {

            ChunkedServletUploader uploader = new ChunkedServletUploader(wf);

            try {
                // Zips every signed file into outputZipLocation/output.zip with names relative to
                // tmpdir. With tmpdir "/home/u/EgaApplet" (17 characters), trimLength is 18, and
                // "/home/u/EgaApplet/docs/a.pdf" becomes "docs/a.pdf". The zip stays outside
                // tmpdir for a later resume.
                if (vEnableSelectLocalFile) {

                    final int trimLength = tmpdir.length() + 1; //fileNames with / at start removed
                    String outputZipPath = outputZipLocation + File.separator + "output.zip";
                    Zipper zipper = new Zipper(outputZipPath);
                    for (int i = 0, len = files.length; i < len; ++i) {
                        zipper.addFileToZip(Utilities.getBytesFromFile(new File(files[i])), files[i].substring(trimLength));
                    }
                    zipper.closeStream();

                    uploader.upload(new String[]{outputZipPath}, uploadUrlArray[0]);
                } else {
                    for (int i = 0; i < files.length; i++) {
                        // Targets rotate by file index: three files and two URLs go to URL 0, URL
                        // 1, URL 0.
                        uploader.upload(new String[]{files[i]}, uploadUrlArray[i % uploadUrlArray.length]);
                    }
                }
            } catch (Exception e) {

                // This runs on the upload thread, so hiding the window is handed to the EDT.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        wf.setVisible(false);
                    }

                });

                MesajGoster(Language.UPLOAD_HATA + ": " + e.getMessage(), 0);
                // The failed chunk index is saved here; resumeChunkedUpload reads it later.
                chunkedUploadResumeId = uploader.getChunkIndex(); //resume için index'i kaydediyoruz
                if (pJSChunkedUploadError != null) {
                    //pJSError'dan farklı olarak createErrorScript ile sunucuya mesaj gönderilmeyecek. Müşteri tarafında halledilecek.
                    callScript(pJSChunkedUploadError);
                } else {
                    callScript(createErrorScript(ReturnErrorCodes.ERROR_ON_FILEUPLOAD, e.getMessage(), e));
                }
                return 1;
            }

            return 0;

        } else {
            ServletUploader uploader = new ServletUploader();
            
            try {
                if(!vEnableSelectLocalFile) {
                    for (int i = 0; i < files.length; i++) {
                        uploader.upload(new String[]{files[i]}, uploadUrlArray[i % uploadUrlArray.length]);
                    }
                } else {
                    // The servlet variant writes its zip inside tmpdir rather than
                    // outputZipLocation; it is still built from the same relative entry names.
                    if(!pUploadEachSign) {
                        final int trimLength = tmpdir.length() + 1; //fileNames with / at start removed
                        String outputZipPath = tmpdir + File.separator + "output.zip";
                        Zipper zipper = new Zipper(outputZipPath);
                        for (int i = 0, len = files.length; i < len; ++i) {
                            zipper.addFileToZip(Utilities.getBytesFromFile(new File(files[i])), files[i].substring(trimLength));
                        }
                        zipper.closeStream();
                        uploader.upload(new String[]{outputZipPath}, uploadUrlArray[0]);
                    } else {
                        // Per-file mode sends all files in one call and appends "&filename=" plus
                        // the first file's name to the first URL.
                        File targetFile = new File(files[0]);
                        String extractName = targetFile.getName();
                        uploader.upload( files , uploadUrlArray[0] + "&filename=" + extractName + "");
                    }
                }
                return 0;
            } catch (Exception e) {

                MesajGoster(Language.UPLOAD_HATA + ": " + e.getMessage(), 0);
                callScript(createErrorScript(ReturnErrorCodes.ERROR_ON_FILEUPLOAD, e.getMessage(), e));

                return 1;
            }
            
        }

    }
    
    /**
     * Callable from the page after a chunked failure. It builds an uploader from the saved chunk
     * index and sends outputZipLocation/output.zip to the first URL again. That zip exists only
     * when the failed upload took the local-selection branch.
     */
    public void resumeChunkedUpload() {
        System.out.println("resume chunked triggered");
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                wf.setMessage(Language.DOSYA_KAYDET_BEKLE);
                wf.setVisible(true);

                // The network transfer runs on a worker thread while window changes go back to the
                // EDT.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("chunk upload resumed");
                        ChunkedServletUploader uploader = new ChunkedServletUploader(chunkedUploadResumeId, wf);
                        try {
                            String outputZipPath = outputZipLocation + File.separator + "output.zip";
                            uploader.upload(new String[]{outputZipPath}, uploadUrlArray[0]);
                            
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    wf.setVisible(false);
                                }
                            });
                            System.out.println("calling upload done script: " + pJSAfterUpload);
                            callScript(pJSAfterUpload);
                        } catch (Exception e) {
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    wf.setVisible(false);
                                }
                            });
                            MesajGoster(Language.UPLOAD_HATA + ": " + e.getMessage(), 0);
                            // A second failure stores the new chunk index, so resume can be called
                            // again from that point.
                            chunkedUploadResumeId = uploader.getChunkIndex(); //resume için index'i kaydediyoruz
                            if (pJSChunkedUploadError != null) {
                                //pJSError'dan farklı olarak createErrorScript 
                                //ile sunucuya mesaj gönderilmeyecek. 
                                //Müşteri tarafında halledilecek.
                                callScript(pJSChunkedUploadError);
                            } else {
                                callScript(createErrorScript(ReturnErrorCodes.ERROR_ON_FILEUPLOAD, e.getMessage(), e));
                            }
                        }
                        
                    }
                });
                t.start();
            }
        });
        
    }
    
    /**
     * Optional extra parameters come from the page function named by pJSGetWSUParams, and the
     * split string from pWSUSplitString. All files go in one call to the unsplit pUploadUrl.
     * Returns 0 or 1 like uploadFiles.
     */
    private int uploadFilesWebService(String[] files) {
        String wsParams = getParameterCustom("pJSGetWSUParams") != null
                ? getStringFromJS(getParameterCustom("pJSGetWSUParams"))
                : "";

        final String wsSplitString = getParameterCustom("pWSUSplitString");

        WebServiceUploader uploader = new WebServiceUploader(wsParams, wsSplitString);
        try {
            uploader.upload(files, pUploadUrl);
        } catch (Exception e) {
            MesajGoster(Language.UPLOAD_HATA + ": " + e.getMessage(), 0);
            callScript(createErrorScript(ReturnErrorCodes.ERROR_ON_FILEUPLOAD, e.getMessage(), e));
            return 1;
        }

        return 0;
    }

    private void btnCancelActionPerformed(ActionEvent evt)
    {
        // Only reports the cancellation to the page; no running operation is interrupted.
        callScript(createErrorScript(ReturnErrorCodes.USER_CANCELLED,"User Cancelled Operation",null));
    }

    /** Changes cursor to hourglassCursor or normalCursor
     * depending on param 'cursor'.
     *
     * @param cursor An instance of class Cursor
     */
    private void changeCursor(Cursor cursor) {
        // The busy cursor also makes the glass pane visible with the empty listener, which blocks
        // clicks until the normal cursor is restored.
        getGlassPane().setCursor(cursor);

        if (cursor == hourglassCursor) {
            getGlassPane().addMouseListener(mouseAdapter);
            getGlassPane().setVisible(true);
        } else {
            getGlassPane().removeMouseListener(mouseAdapter);
            getGlassPane().setVisible(false);
        }
    }

    /**
     * Sends a javascript call to all connected socket clients
     *
     * @param function javascript function to call
     */
    public void callScript(String function)
    {
        // Every page call is broadcast with a "TRG_JS|" prefix; an empty argument, as
        // createErrorScript returns without pJSError, still sends the bare prefix.
        socketServer.sendToAll("TRG_JS|"+function);
    }

    /**
     * Evaluates the given expression in the browser window and casts the result to String; on any
     * failure it shows a message and returns null, as it does for a null name.
     */
    private String getStringFromJS(String functionName) {
        if (functionName != null) {
            try {
                JSObject win = JSObject.getWindow(this);
                return (String) win.eval(functionName);
            } catch (Exception ex) {
                ex.printStackTrace();
                MesajGoster(Language.JAVASCRIPT_HATASI + ": '" + functionName + "' ile veri alınamadı", 0);
            }

        }
        return null;

    }

    /**
     * Kartın pin'inin girilmesi için popup
     *
     * @return textbox'a girilen metni döner.
     */
    private String promptPin() {
        // The dialog is opened modal, so this blocks until the user enters or cancels the PIN.
        PinDialog pd = new PinDialog(this, mainFrame, true);
        return pd.getSifre();
    }

    /**
     * Returns the window's result code; errors use type 0 and the legal notice uses type 2, where
     * 0 means accepted.
     */
    private int MesajGoster(String message, int messageType) {


        MessageWindow window = new MessageWindow(mainFrame, messageType, message);
        return window.getSonuc();
    }

    private String sertifikaSahibiniAl(Sertifika sertifika) {
        // The three certificate values are joined with no separator.
        return sertifika.kimlikNoAl() + sertifika.sertifikaSeriNoAl() + sertifika.ESHSAdiAl();
    }

    /**
     * Returns null once a session is open, or an error script. It picks the first qualified
     * certificate found across readers in order, else it asks the user. It then prompts for the
     * PIN, logs in, and sets the API digest from the certificate. It leaves akilliKart,
     * imzaciSertifikasi and the PIN set for the signing methods.
     */
    private String OturumAc() {

        changeCursor(hourglassCursor);

        if (imzaciSertifikasi == null) //daha önce seçilmediyse
        {
            //akilli kartı al
            okuyucular = akilliKartSeti.kartOkuyuculariAl();
            // No readers, or none holding a qualified certificate, leads to the selection screen
            // below.
            if (okuyucular != null && okuyucular.length > 0)
            {
                for (int i = 0; i < okuyucular.length && imzaciSertifikasi == null; i++)
                {
                    // akilliKart is reassigned per reader, so after the loop it refers to the card
                    // on which the certificate was found, or to the last one tried.
                    akilliKart = okuyucular[i].akilliKartiAl();
                    if (akilliKart == null) {
                        System.out.println("Akilli Kart Alınamadı");
                        continue;
                    }

                    Sertifika[] sertifikalar = akilliKart.sertifikalariAl();

                    if (sertifikalar != null && sertifikalar.length > 0)
                    {
                        for (int ss = 0; ss < sertifikalar.length; ss++)
                        {

                            if (imzaciSertifikasi == null && sertifikalar[ss].nitelikliMi()) {
                                imzaciSertifikasi = sertifikalar[ss];
                                break;
                            }
                        }
                    }

                    if (imzaciSertifikasi != null) {
                        break;
                    }

                }

            }
        }

        // The selection screen receives this applet, and imzaciSertifikasi is checked again
        // afterwards, so choosing there means setting that public field.
        if (imzaciSertifikasi == null) {
            //seçim ekranı çıkartılacak
            new SertifikaSecimEkrani(this, null, true);
        }

        //sertifika seçimi yapılmamışsa
        if (imzaciSertifikasi == null)
        {
            changeCursor(normalCursor);
            return createErrorScript(ReturnErrorCodes.CERTIFICATE_NOT_SELECTED, "Certificate Not Selected", null);
        }



        try
        {
            // An empty PIN returns PIN_NOT_ENTERED without calling the card, and because
            // akilliKartSifresi stays empty, the next attempt prompts again.
            akilliKartSifresi = promptPin();

            System.out.println("PIN Entered: " + new Date());
            changeCursor(normalCursor);

            //boş geldiğinde apiye yollanmayacak
            if (akilliKartSifresi.equals("")){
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
        // On a non-zero login result the PIN and certificate are cleared so the next attempt
        // starts from the certificate search.
        int sonuc = akilliKart.oturumAc(imzaciSertifikasi, akilliKartSifresi.toCharArray());

        changeCursor(normalCursor);

        if (sonuc != 0)
        {
            //hata bildir
            MesajGoster(akilliKart.bilgiAl().AciklamaAl(), 0);
            akilliKartSifresi = "";
            imzaciSertifikasi = null;
            return createErrorScript(ReturnErrorCodes.LOGIN_FAILED, "Could Not Login: "+akilliKart.bilgiAl().AciklamaAl(), null);
        }

        sertifikaSahibi = sertifikaSahibiniAl(imzaciSertifikasi);
        
        if(imzaciSertifikasi != null) {
            // pRequireSHA256 wins. Otherwise a certificate whose signature algorithm name contains
            // "sha1", such as "SHA1withRSA", selects SHA1, and anything else SHA256. This is a
            // global API setting read later by signing and by handleXMLSign.
            if(pRequireSHA256) {
                
                ApiAyarlari.setDigestAlgorithm("SHA256");
                
            } else if(imzaciSertifikasi.imzaAlgoritmasiAdiAl().toLowerCase().contains("sha1")){
                
                ApiAyarlari.setDigestAlgorithm("SHA1");
                
            } else {

                ApiAyarlari.setDigestAlgorithm("SHA256");
                
            }
        }
        
        return null;
    }
    

    /**
     * EgaTimer sınıfı varsa ona göre tarihi alır
     */
    private Calendar imzaTarihiHesapla() {
        // With a server time the result is server time plus elapsed time: pServerTime 1,000,000
        // and a timer value of 5,000 give 1,005,000 ms. Without one it is the local clock.
        if (zamaniSunucudanAl) {
            if (pServerTime != null) {
                long gecenSure = egaTimer.getTime();
                Calendar cal = new GregorianCalendar(Locale.getDefault());
                cal.setTimeInMillis(gecenSure + sunucuZamaniDate.getTime());

                return cal;
            } else //pServerTime null
            {
                return new GregorianCalendar();
            }
        } else //zamani sunucudan al false
        {
            return new GregorianCalendar();
        }
    }

    /**
     * Signs one file in tmpdir with the card and overwrites it; returns null on success or an
     * error script. The CMS branch handles new, parallel and serial signatures plus optional
     * archiving, the PDF branch uses PAdES, and XML goes to handleXMLSign.
     */
    private String tokenSign(String fileForSign,String thisSigningType, int fileIndex) {
        System.out.println("Signing: " + fileForSign);

        ImzaliBelge imzaliVeri = null;
        boolean imzaliDosyami = true;
        int sonuc = 0;
        String path = tmpdir + File.separator + fileForSign;

        // Validation runs only when no session is open yet, i.e. for the first file of a batch and
        // only if pDoValidation is on.
        boolean sertifikaGecerlilikKontroluYap = akilliKartSifresi.equals("") && pDoValidation;

        if (akilliKartSifresi.equals("")) {
            String oturumAcResult = OturumAc();
            if(oturumAcResult != null) return oturumAcResult;
        }

        //eğer tc no parametre olarak verilmişse onu kontrol edelim.
        if (pIdentityNo != null && !pIdentityNo.equals("") && !pIdentityNo.equals(imzaciSertifikasi.kimlikNoAl())) {
            MesajGoster(pIdentityNo + " " + Language.KIMLIK_BILGISI_UYUSMUYOR, 0);
            return createErrorScript(ReturnErrorCodes.TCNO_NOT_MATCHED,"Could Not Match TCNO", null);
        }

        if (sertifikaGecerlilikKontroluYap) {
            System.out.println("geçerlilik kontrolü");
            ApiAyarlari.silIptalKontrolSekliBelirle("VarsayilanSilIptalKontrolSekli");
            // Index 0 is the digital-signature key-usage bit and index 1 non-repudiation, as in
            // X.509; both must be set.
            boolean[] keyUsageCheck = imzaciSertifikasi.anahtarKullanimiAl();
            if(keyUsageCheck==null) {
                MesajGoster("Sertifikada Anahtar Kullanımı Bulunmuyor", 0);
                return createErrorScript(ReturnErrorCodes.CERTIFICATE_NOT_VALID, "Certificate Not Valid", null);
            }
            if(!keyUsageCheck[0]) {
                MesajGoster("Anahtar Kullanımında Elektronik İmza Bulunmuyor", 0);
                return createErrorScript(ReturnErrorCodes.CERTIFICATE_NOT_VALID, "Certificate Not Valid", null);
            }
            if(!keyUsageCheck[1]) {
                MesajGoster("Anahtar Kullanımında İnkar Edilemezlik Bulunmuyor", 0);
                return createErrorScript(ReturnErrorCodes.CERTIFICATE_NOT_VALID, "Certificate Not Valid", null);
            }

            // Validity is checked at the computed signing time, so a server time shifts the check
            // accordingly.
            sonuc = imzaciSertifikasi.gecerliliginiKontrolEt(imzaTarihiHesapla().getTime(), true);
            if (sonuc != 0) {
                //İşleme devam etme!!!
                akilliKartSifresi = "";
                MesajGoster(imzaciSertifikasi.bilgiAl().AciklamaAl(), 0);
                return createErrorScript(ReturnErrorCodes.CERTIFICATE_NOT_VALID, "Certificate Not Valid", null);
            }

        }

        if (thisSigningType.equals("cms")) //cms imzalama ise
        {

            try{
                //imzali mi sorgusu
                if (Utilities.imzaliVeriMi(new FileInputStream(path))) {

                    imzaliVeri = new ImzaliBelge();
                    // Data that looks signed but fails to parse as signed data is treated as plain
                    // content and gets a fresh signature.
                    if (!imzaliVeri.imzaliVeriBelirle(new FileInputStream(path))) /// true -> imzali degilse
                    {
                        //imzali degilse belge muamelesi yapip biz bu dosyaya daha simdi imza atacagiz
                        imzaliVeri = new ImzaliBelge();
                        imzaliVeri.belgeIcerigiBelirle(new FileInputStream(path));
                        imzaliDosyami = false;
                    }

                } else //imzali degil
                {
                    imzaliDosyami = false;
                    imzaliVeri = new ImzaliBelge();
                    imzaliVeri.belgeIcerigiBelirle(new FileInputStream(path));
                }

            } catch (FileNotFoundException e) {
                MesajGoster(Language.DOSYA_BULUNMUYOR, 0);
                return createErrorScript(ReturnErrorCodes.FILE_NOT_FOUND,"File Not Found", e);
            }

            // İmza zamanını belirle
            Date imzaZamani = imzaTarihiHesapla().getTime();

            /**
             * İMZALA
             */

            //imzaladiktan sonra Imza objesi degisebilecegi icin
            Imza sonImza = null;

            // Unsigned files always get a new top-level signature; already-signed files get one
            // only in parallel mode.
            if (pSignType.equals("parallel") || !imzaliDosyami) //paralel imzala
            {
                imzaliVeri.imzaZamaniBelirle(imzaZamani);
                sonuc = imzaliVeri.imzala(akilliKart);

                if (sonuc != 0) {
                    String message = Language.VERI_IMZALANAMADI + "\n";
                    MesajGoster(message, 0);
                    return createErrorScript(ReturnErrorCodes.SIGN_FAILED,"Could Not Sign Data", null);
                }

                // The newest top-level signature by date is taken as the one just added, for
                // archiving below.
                sonImza = sonParalelImzayiAl(imzaliVeri.imzalariAl());

            } else //SERİ imza ise
            {
                //en alttaki imzayı al
                Imza[] imzalar = null;

                imzalar = imzaliVeri.imzalariAl();

                if (imzalar.length == 0) {

                    String message = Language.IMZA_BULUNMUYOR;
                    MesajGoster(message, 0);
                    return createErrorScript(ReturnErrorCodes.SIGNATURE_NOT_FOUND,"File Does Not Contain Signature", null);

                }

                Imza imzalanacak = imzalar[0];

                // Follows the first counter-signature down to the deepest one. Top signature A
                // with child B, where B has none, makes B the signature that gets signed.
                while (true) {
                    imzalar = imzalanacak.imzalariAl();
                    if (imzalar != null && imzalar.length != 0) {
                        imzalanacak = imzalar[0];
                    } else {
                        break;
                    }
                }

                imzalanacak.imzaZamaniBelirle(imzaZamani);
                sonuc = imzalanacak.imzala(akilliKart);

                if (sonuc != 0) {
                    String message = Language.VERI_IMZALANAMADI + "\n";
                    MesajGoster(message, 0);
                    return createErrorScript(ReturnErrorCodes.SIGN_FAILED,"Could Not Sign Data", null);
                }

                // The new counter-signature is taken as the first child of the signature just
                // signed.
                sonImza = imzalanacak.imzalariAl()[0];
            }

            if (pCmsArchiveType != null && !pCmsArchiveType.equals("")) {

                System.out.println("cmsArchiveType: " + pCmsArchiveType);

                try {

                    ZamanDamgasiParametreleri[] zdpArray = zamanDamgasiParametreleriniAl();

                    // "est" adds only the timestamp; "xlong" timestamps, verifies and upgrades to
                    // X-Long; "xlongtype1" verifies then converts to type 1; "esa" verifies,
                    // converts to type 1 and adds an archive timestamp.
                    if (pCmsArchiveType.equalsIgnoreCase("est")) //arsiv t
                    {

                        Arsivci.cadesTFormatinaCevir(sonImza, zdpArray);

                    } else if (pCmsArchiveType.equalsIgnoreCase("xlong")) {

                        Arsivci.cadesTFormatinaCevir(sonImza, zdpArray);

                        Dogrulayici dd = new Dogrulayici(sonImza);

                        int ddSonuc = dd.dogrula();
                        if (ddSonuc != 0) {

                            MesajGoster(dd.bilgiAl().AciklamaAl(), 0);
                            throw new Exception("'" + sonImza.imzaciSertifikasiAl().sahibiAl() + "' sertifikası için Imza Doğrulanamıyor!");

                        }

                        Arsivci.cadesXLongFormatinaCevir(sonImza, zdpArray);

                    } else if (pCmsArchiveType.equalsIgnoreCase("xlongtype1")) {

                        Dogrulayici dd = new Dogrulayici(sonImza);

                        int ddSonuc = dd.dogrula();
                        if (ddSonuc != 0) {

                            MesajGoster(dd.bilgiAl().AciklamaAl(), 0);
                            throw new Exception("'" + sonImza.imzaciSertifikasiAl().sahibiAl() + "' sertifikası için Imza Doğrulanamıyor!");

                        }

                        Arsivci.cadesXLongType1FormatinaCevir(sonImza, zdpArray);

                    } else if (pCmsArchiveType.equalsIgnoreCase("esa")) {

                        Dogrulayici dd = new Dogrulayici(sonImza);

                        int ddSonuc = dd.dogrula();
                        if (ddSonuc != 0) {

                            MesajGoster(dd.bilgiAl().AciklamaAl(), 0);
                            throw new Exception("'" + sonImza.imzaciSertifikasiAl().sahibiAl() + "' sertifikası için Imza Doğrulanamıyor!");

                        }

                        Arsivci.cadesXLongType1FormatinaCevir(sonImza, zdpArray);
                        Arsivci.arsivZamanDamgasiEkle(sonImza, zdpArray);

                    } else {

                        // Unknown types end up in the catch below as a save failure.
                        throw new Exception("Tanımlanmamış CMS Arşiv Tipi: " + pCmsArchiveType);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    MesajGoster("Arşivleme Esnasında Hata Oluştu", 0);
                    return createErrorScript(ReturnErrorCodes.SAVE_FAILED, "Error Writing Signed Data", e);
                }

            }

            // imzali veriyi kaydet
            try {

                // An unsigned original is deleted before writing; a signed one is overwritten in
                // place by the output stream.
                if(!imzaliDosyami) {
                    File fTmp = new File(path);
                    fTmp.delete();
                }

                FileOutputStream dosya = new FileOutputStream(path);
                dosya.write(imzaliVeri.imzaliVeriyiAl());
                dosya.close();

            } catch (Exception exco) {
                exco.printStackTrace();
                MesajGoster(Language.BELGE_KAYDET_HATA, 0);
                return createErrorScript(ReturnErrorCodes.SAVE_FAILED, "Error Writing Signed Data", exco);
            }

        }
        //pades imzalama
        else if (thisSigningType.equals("pdf")) {

            System.out.println("pdfsign start: " + new Date());
            try
            {
                // PDF parameters are rebuilt for this file index, so page, area and text follow
                // the per-file lists.
                initializePdfParameters(fileIndex);

                
            } catch (Exception e)
            {
                e.printStackTrace();
                
                String message = Language.HATA_OLUSTU + " " + e.getMessage();
                
                MesajGoster(message, 0);
                
                return createErrorScript(ReturnErrorCodes.EXCEPTION,e.getMessage(), null);

            }

            File pdfToBeSigned = new File(path);

            ImzaliPdfPades imzaliPdf = new ImzaliPdfPades();
            imzaliPdf.belgeBelirle(pdfToBeSigned);

            try {

                imzaliPdf.imzala(akilliKart, pdfParameters);

            } catch (Exception e) {
                e.printStackTrace();
                String message = Language.VERI_IMZALANAMADI + "\n";
                MesajGoster(message, 0);
                return createErrorScript(ReturnErrorCodes.SIGN_FAILED,"Could Not Sign Data", null);
            }

            // imzali veriyi kaydet
            try {
                
                // The unsigned PDF is deleted and replaced with the signed bytes under the same
                // name.
                new File(path).delete();

                FileOutputStream dosya = new FileOutputStream(path);
                dosya.write(imzaliPdf.imzaliPdfiAl());
                dosya.close();
            } catch (Exception exp) {
                exp.printStackTrace();
                MesajGoster(Language.BELGE_KAYDET_HATA, 0);
                return createErrorScript(ReturnErrorCodes.SAVE_FAILED,"Error Writing Signed Data", exp);
            }

            System.out.println("pdfsign end: " + new Date());

        }
        //xml imzalama
        else if (thisSigningType.equals("xml")) 
        {
           // The XML branch returns directly, with its own save and error handling.
           return handleXMLSign(path);
        }
        else
        {
            MesajGoster("İmzalama Tipi Bilinmiyor: "+thisSigningType, 0);
            return createErrorScript(ReturnErrorCodes.SIGN_FAILED,"Unknown Signature Format", new Exception("Unknown Signature Format: "+thisSigningType));
        }

        return null;

    }
    
    /**
     * Only "pdfmobil" and "cmsmobil" are accepted; any other method containing "mobil" is reported
     * as an unknown format.
     */
    private String mobileSign(String fileForSign, int fileIndex, String thisSigningType) {

        String path = tmpdir + File.separator + fileForSign;
  
        if (thisSigningType.equals("pdfmobil")) {
           return handlePdfMobilSign(path, fileIndex);
        } else if (thisSigningType.equals("cmsmobil")) {
           return handleCmsMobilSign(path, fileIndex);
        } else {
            MesajGoster("İmzalama Tipi Bilinmiyor: "+thisSigningType, 0);
            return createErrorScript(ReturnErrorCodes.SIGN_FAILED,"Unknown Signature Format", new Exception("Unknown Signature Format: "+thisSigningType));
        }
        
    }

    /**
     * Sends the whole file to the mobile service through a modal number dialog, with a flag saying
     * whether it is already signed. It checks the returned identity number, optionally timestamps
     * the signer's signature, and overwrites the file. Returns null so the next file follows, or
     * an error script.
     */
    private String handleCmsMobilSign(String path, int fileIndex) {
        
        System.out.println("cms mobil signing start");
        
        try {
            String endpoint = getParameterCustom("pMobilWSUrl");
            if(endpoint == null || endpoint.equals("")) {
                MesajGoster("Mobil İmza Servis Adresi Belirtilmemiş", 0);
                return
                createErrorScript(ReturnErrorCodes.SIGN_FAILED,"Mobil İmza Servis Adresi Belirtilmemiş", new Exception("Mobil İmza Servis Adresi Belirtilmemiş"));
            }

            // A missing or empty display message gets a fixed default text.
            String displayMessage = getParameterCustom("pMobilDisplayMessage");
            if(displayMessage == null || displayMessage.equals("")) {
                displayMessage = "Dosyayi Imzaliyorsunuz";
            }

            File fileToBeSigned = new File(path);
            byte[] cmsFileBytes = Utilities.getBytesFromFile(fileToBeSigned);
            
            //imzalı mı kontrolü yapılacak
            boolean imzaliMi = Utilities.imzaliVeriMi(cmsFileBytes);
            
            MobileNumberDialog mnd = new MobileNumberDialog(cmsFileBytes, endpoint, displayMessage, imzaliMi, fileToBeSigned.getName(), cachedGSMNo, cachedGSMOp, mainFrame, true);
            SignatureResult signatureResult = mnd.getSignatureResult();
            // Number and operator are kept so the dialog for the next file is prefilled.
            cachedGSMNo = mnd.getMobileNo();
            cachedGSMOp = mnd.getOperator();

            if(!signatureResult.isIsSuccessful()) {
                MesajGoster("Mobil İmza İşlemi Tamamlanamadı: "+signatureResult.getMessage(), 0);
                return
                createErrorScript(ReturnErrorCodes.SIGN_FAILED,"Mobil İmza Başarılı Değil: "+signatureResult.getMessage(), new Exception(signatureResult.getMessage()));
            }

            System.out.println("İmzalı Veri Alındı");
            
            //kimlik kontrolü
            if (pIdentityNo != null && !pIdentityNo.equals("")) {
                if(!pIdentityNo.equals(signatureResult.getTcKimlikNo())) {
                    MesajGoster(pIdentityNo + " " + Language.KIMLIK_BILGISI_UYUSMUYOR, 0);
                    return createErrorScript(ReturnErrorCodes.TCNO_NOT_MATCHED,"Could Not Match TCNO", null);
                }
                System.out.println("Kimlik Kontrolü Yapıldı");
            }
            
            // The service returns the signed container as base64.
            byte[] imzaliBytes = Utilities.base64Decode(signatureResult.getSignedData());
            
            if(pAddTimeStamp) {
                
                ImzaliVeri iv = new ImzaliBelge();
                iv.imzaliVeriBelirle(imzaliBytes);

                Imza[] imzalar =  iv.imzalariAl();

                // The signature to timestamp is looked up by the returned identity number through
                // the whole counter-signature tree.
                Imza imza = kisiImzasiAl(imzalar, signatureResult.getTcKimlikNo());

                // Missing or mismatched timestamp parameters throw here and reach the outer catch
                // as an EXCEPTION report.
                if(imza.imzaZamanDamgasiEkle(zamanDamgasiParametreleriniAl()) != 0 ){
                    MesajGoster("Zaman Damgası Alınamadı", 0);
                    return
                    createErrorScript(ReturnErrorCodes.SIGN_FAILED,"Zaman Damgası Alınamadı", new Exception("Zaman Damgası Alınamadı"));
                }
                
                System.out.println("Zaman Damgası Alındı");

                imzaliBytes = iv.imzaliVeriyiAl();
                
            }

            try
            {
                new File(path).delete();

                FileOutputStream dosya = new FileOutputStream(path);
                dosya.write(imzaliBytes);
                dosya.close();

            } catch (Exception exp)
            {
                exp.printStackTrace();
                MesajGoster(Language.BELGE_KAYDET_HATA, 0);
                return createErrorScript(ReturnErrorCodes.SAVE_FAILED,"Error Writing Signed Data", exp);
            }
            
            System.out.println("İmzalı Dosya Kaydedildi");
            return null; //null döndürülürse bir sonraki belgeye geçilecek

        } catch (Exception exp) { //imza atılamaması
            exp.printStackTrace();
            MesajGoster("İmza Atılamadı", 0);
            return
            createErrorScript(ReturnErrorCodes.EXCEPTION,"İmza Atılamadı", exp);
        }
    }

    /**
     * Signs in two phases: imzaHazirla produces the bytes to sign, the modal mobile dialog has
     * them signed, and imzayiTamamla embeds the result with the same pdfParameters. Those must not
     * change between the two calls.
     */
    private String handlePdfMobilSign(String path, int fileIndex) {
        System.out.println("pdf mobil signing start");
        try {
            
            String endpoint = getParameterCustom("pMobilWSUrl");
            if(endpoint == null || endpoint.equals("")) {
                MesajGoster("Mobil İmza Servis Adresi Belirtilmemiş", 0);
                return
                createErrorScript(ReturnErrorCodes.SIGN_FAILED,"Mobil İmza Servis Adresi Belirtilmemiş", new Exception("Mobil İmza Servis Adresi Belirtilmemiş"));
            }

            String displayMessage = getParameterCustom("pMobilDisplayMessage");
            if(displayMessage == null || displayMessage.equals("")) {
                displayMessage = "Dosyayi Imzaliyorsunuz";
            }

            // Parameters are built before preparation because both phases read them.
            initializePdfParameters(fileIndex);
            File fileToBeSigned = new File(path);
            byte[] pdfFileBytes = Utilities.getBytesFromFile(fileToBeSigned);

            ImzaliPdfMobile pdfSigner = new ImzaliPdfMobile(pdfFileBytes);
            byte[] imzalanacakBytes = pdfSigner.imzaHazirla(pdfParameters);
            // Passes false because only the prepared bytes are sent, never an existing signature
            // container.
            MobileNumberDialog mnd = new MobileNumberDialog(imzalanacakBytes, endpoint, displayMessage, false, fileToBeSigned.getName(), cachedGSMNo, cachedGSMOp, mainFrame, true);
            SignatureResult signatureResult = mnd.getSignatureResult();
            cachedGSMNo = mnd.getMobileNo();
            cachedGSMOp = mnd.getOperator();
            
            if(!signatureResult.isIsSuccessful()) {
                MesajGoster("Mobil İmza İşlemi Tamamlanamadı: "+signatureResult.getMessage(), 0);
                return
                createErrorScript(ReturnErrorCodes.SIGN_FAILED,"Mobil İmza Başarılı Değil: "+signatureResult.getMessage(), new Exception(signatureResult.getMessage()));
            }

            System.out.println("İmzalı Veri Alındı");
            
            //kimlik kontrolü
            if (pIdentityNo != null && !pIdentityNo.equals("")) {
                if( !pIdentityNo.equals(signatureResult.getTcKimlikNo())) {
                    MesajGoster(pIdentityNo + " " + Language.KIMLIK_BILGISI_UYUSMUYOR, 0);
                    return createErrorScript(ReturnErrorCodes.TCNO_NOT_MATCHED,"Could Not Match TCNO", null);
                }
                System.out.println("Kimlik Kontrolü Yapıldı");
            }
            
            byte[] imzaliBytes = Utilities.base64Decode(signatureResult.getSignedData());
            // The returned signature must match the prepared bytes, so imzaHazirla and
            // imzayiTamamla run on the same signer object.
            pdfSigner.imzayiTamamla(imzaliBytes, pdfParameters);

            try
            {
                new File(path).delete();

                FileOutputStream dosya = new FileOutputStream(path);
                dosya.write(pdfSigner.imzaliPdfiAl());
                dosya.close();

            } catch (Exception exp) {
                exp.printStackTrace();
                MesajGoster(Language.BELGE_KAYDET_HATA, 0);
                return createErrorScript(ReturnErrorCodes.SAVE_FAILED,"Error Writing Signed Data", exp);
            }
            
            System.out.println("İmzalı Dosya Kaydedildi");
            return null;
        } catch (Exception exp) { //imza atılamaması
            exp.printStackTrace();
            MesajGoster("İmza Atılamadı", 0);
            return
            createErrorScript(ReturnErrorCodes.EXCEPTION,"İmza Atılamadı", exp);
        }
    }
    
    

    /**
     * XML imzalama işlemleri
     *
     * @param path
     */
    private String handleXMLSign(String path)
    {
        
        // Reads method, nodes, enveloping node and archive type from the parameters and signs with
        // the open card session. It optionally upgrades the first signature to an XAdES level and
        // writes the document back over the file.
        System.out.println("xmlsign start");

        String xmlSigningMethod = getParameterCustom("pXmlMethod");
        String xmlNodesToBeSigned = getParameterCustom("pXmlNodesToBeSigned");
        String xmlEnvelopingNode = getParameterCustom("pXmlEnvelopingNode");
        String xmlArchiveType = getParameterCustom("pXmlArchiveType");

        if (xmlSigningMethod == null) {
            // A missing method defaults to enveloped.
            xmlSigningMethod = "enveloped";
        }

        if (!xmlSigningMethod.equals("enveloped")
                && !xmlSigningMethod.equals("enveloping")
                && xmlSigningMethod.equals("detached")) {

            MesajGoster("Geçerli XML İmza Yöntemi Değil: "+xmlSigningMethod, 0);
           return createErrorScript(ReturnErrorCodes.SIGN_FAILED,"Not A Valida XML Signature Method: "+xmlSigningMethod, new Exception("Not A Valida XML Signature Method: "+xmlSigningMethod));
        }

        // 2: enveloping, 1: enveloped
        int xmlSignatureDesc = xmlSigningMethod.equals("enveloping")
                ? 2
                : 1;

         if (xmlNodesToBeSigned == null)
        {
            // An empty node list splits into one empty reference URI.
            xmlNodesToBeSigned = "";
        }

        if (xmlEnvelopingNode == null) {
            xmlEnvelopingNode = "";
        }

        XMLSignerParameters xmlSignerParameters = new XMLSignerParameters();
        xmlSignerParameters.setRefURIs(xmlNodesToBeSigned.split("é"));
        xmlSignerParameters.setEnvelopingNode(xmlEnvelopingNode);
        // Certificate and card come from the session tokenSign opened just before.
        xmlSignerParameters.setSigningCertificate(imzaciSertifikasi);
        xmlSignerParameters.setSmartCard(akilliKart);
        xmlSignerParameters.setCanonicalizationAlgorithm(
                "http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
        xmlSignerParameters.setAddSignedProperties(true);
        xmlSignerParameters.setSignatureDescription(xmlSignatureDesc);
        
        // The SHA-256 digest URI is set only when OturumAc chose SHA256; otherwise the parameter
        // object's default stays.
        if(ApiAyarlari.getDigestAlgorithm().equals("SHA256")) xmlSignerParameters.setDigestAlgorithm("http://www.w3.org/2001/04/xmlenc#sha256");

        XMLSigner xmlSigner = new XMLSigner();

        // Enveloped signing loads the file directly; enveloping adds it with a flag set to true.
        if (xmlSignatureDesc == 1) {
            xmlSigner.setXmlFile(path);
        } else {
            xmlSigner.addXmlFile(path, true);
        }

        if (!xmlSigner.signXML(xmlSignerParameters))
        { 
            MesajGoster("XML İmzalama Başarısız", 0);
            return createErrorScript(ReturnErrorCodes.SIGN_FAILED,"Could Not Sign XML", new Exception("Could Not Sign XML"));
        }

        //sorgulanacak arşiv tipi var mı
        if (xmlArchiveType != null && !xmlArchiveType.equals(""))
        {
            // Every archive level uses only the first timestamp provider.
            List<XMLSignatureObject> xmlSignatures = xmlSigner.getXmlSignatures();
            if (xmlSignatures == null || xmlSignatures.size() < 1)
            { 
                MesajGoster("XML İmza Nodu Bulunamadı", 0);
                return
                createErrorScript(ReturnErrorCodes.SIGN_FAILED,"XML İmza Nodu Bulunamadı", new Exception("XML İmza Nodu Bulunamadı"));
            }

            XMLSignatureObject xmlSignature = xmlSignatures.get(0); // tek imza olacak '0' dan alabiliriz
            try
            {
                ZamanDamgasiParametreleri[] zdpArray = zamanDamgasiParametreleriniAl();
                XmlArchiver archiver = new XmlArchiver(xmlSignature);
                if (xmlArchiveType.equals("xadest")) {
                    xmlSignature.addTimestamp(zdpArray[0], xmlSignerParameters);
                } else if (xmlArchiveType.equals("xadesxlong")) {
                    archiver.xadexlt1(zdpArray[0], xmlSignerParameters);
                } else if (xmlArchiveType.equals("xadesa")) {
                    archiver.xadexlt1(zdpArray[0], xmlSignerParameters);
                    archiver.arsivZamanDamgasiEkle(zdpArray[0], xmlSignerParameters);
                } else {

                    MesajGoster("Xml Arşivleme Tipi Bilinmiyor: "+xmlArchiveType, 0);
                    return createErrorScript(ReturnErrorCodes.SIGN_FAILED,"Unknown XML Archive Format", new Exception("Unknown XML Archive Format: "+xmlArchiveType));
                }

            } catch (Exception archEx) {
                archEx.printStackTrace();
                MesajGoster("XML İmza Arşivlenemedi", 0);
                return createErrorScript(ReturnErrorCodes.SIGN_FAILED,"XML İmza Arşivlenemedi", archEx);
            }
        }


        try
        {
            new File(path).delete();
            
            FileOutputStream dosya = new FileOutputStream(path);
            // The signed document is streamed into the file just truncated above.
            xmlSigner.getXmlFile(dosya);
            
            dosya.close();
            
            return null;

        } catch (Exception exp1) {
            exp1.printStackTrace();
            MesajGoster(Language.BELGE_KAYDET_HATA, 0);
            return createErrorScript(ReturnErrorCodes.SAVE_FAILED,"Error Writing Signed Data", exp1);
        }


    }

    /**
     * Clears the PIN and certificate so the next operation logs in again, then closes the card
     * session and disposes every reader; the card and reader fields keep their objects until
     * OturumAc replaces them.
     */
    private void disposeCards() {
        akilliKartSifresi = "";
        imzaciSertifikasi = null;
        if (akilliKart != null) {
            akilliKart.oturumKapat();
            akilliKart.sonlandir();
        }

        if (okuyucular != null) {
            for (int i = 0; i < okuyucular.length; i++) {
                okuyucular[i].dispose();
            }
        }

    }

    /**
     * Builds a call like onErr(100, "Lisans Hatası", "") for pJSError "onErr". Newlines become
     * spaces and double quotes single quotes so the message fits its quoted literal. With an
     * exception, the class, message and stack trace are base64-encoded from UTF-8 so they cannot
     * break the string either. Returns "" when pJSError is unset.
     */
    private String createErrorScript(int errorCode, String message, Throwable exp) {
        if(pJSError == null || pJSError.equals("")) return "";
        
        // mesaj çift tırnak içinde gönderildiği için çift tırnaklar tek tırnağa çevriliyor
        String correctedMessage = message.replaceAll("\n"," ").replaceAll("\"", "'");
        
        String func = pJSError+"("+errorCode+", \""+correctedMessage+"\", \"";
        String detail = "";
        
        if(exp != null) {
            detail = exp.getClass().getName()+"\n"+exp.getMessage()+"\n";

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            exp.printStackTrace(new PrintStream(baos));
            // The trace bytes are decoded with the platform default charset before the UTF-8
            // re-encoding.
            detail += new String(baos.toByteArray());

            try {
                detail = Utilities.base64Encode( detail.getBytes("utf-8"));
            }
            catch (UnsupportedEncodingException uce){
                uce.printStackTrace();
                detail="";
            }
        }
        
        func +=detail+"\")";
        return func;
        
    }


    /**
     * Verilen metni imzalar
     * @param stringToBeSigned 
     * @return işlem sonucu kodu
     */
    public String signString(String stringToBeSigned){

        // Signs a text value with a fresh login each time and stores the base64 result and signer
        // identity for the getters. It then calls pJSAfterSignString, and returns a status word
        // such as "OK" or "COULD_NOT_LOGIN" after sending any error script.
        try {
            
            System.out.println("SignString begins");

            akilliKartSifresi = ""; /// bu sekilde kullanıcı herseferinde pin girmeye zorlanıyor.

            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {
                    btnSign.setText(Language.BEKLEYINIZ);
                    btnSign.setIcon(new ImageIcon(getClass().getResource("/norrenix/resources/loading_transparent.gif")));
                    btnSign.setEnabled(false);
                }

            });

            if (vShowLegalNotice) {

                String msg = Language.YASAL_UYARI;

                // In string mode with vShowSignString, the text itself is prepended to the notice
                // so the user sees what is signed.
                if(pEnableSignString && vShowSignString){
                    msg  = stringToBeSigned + "\n\n\n#" + msg;
                }

                MessageWindow mw = new MessageWindow(mainFrame, 2,
                        msg, new Dimension(500, 280));

                if (mw.getSonuc() != 0) {
                    callScript(createErrorScript(ReturnErrorCodes.TERMS_NOT_ACCEPTED, "Terms Not Accepted", null));
                    return "TERMS_NOT_ACCEPTED";
                }

            }

            int sonuc = 0;

            // The PIN was just cleared, so this login always happens.
            if (akilliKartSifresi.equals("")) {
                String oturumAcResult = OturumAc();
                if (oturumAcResult != null) {
                    callScript(oturumAcResult);
                    return "COULD_NOT_LOGIN";
                }

            }
            
            System.out.println("kimlik kontrolü");

            //eğer tc no parametre olarak verilmişse onu kontrol edelim.
            if (pIdentityNo != null && !pIdentityNo.equals("") && !pIdentityNo.equals(imzaciSertifikasi.kimlikNoAl())) {
                MesajGoster(pIdentityNo + " " + Language.KIMLIK_BILGISI_UYUSMUYOR, 0);
                callScript(createErrorScript(ReturnErrorCodes.TCNO_NOT_MATCHED,"TC Numbers Do Not Match", null));
                return "TCNO_NOT_MATCHED";
            }

            if (pDoValidation) {
                System.out.println("geçerlilik kontrolü");
                ApiAyarlari.silIptalKontrolSekliBelirle("VarsayilanSilIptalKontrolSekli");
                sonuc = imzaciSertifikasi.gecerliliginiKontrolEt(imzaTarihiHesapla().getTime(), true);
                if (sonuc != 0) {
                    MesajGoster(imzaciSertifikasi.bilgiAl().AciklamaAl(), 0);
                    callScript(createErrorScript(ReturnErrorCodes.CERTIFICATE_NOT_VALID,"Certificate Not Valid", null));
                    return "CERTIFICATE_NOT_VALID";
                }

            }

            ImzaliBelge imzaliBelge = new ImzaliBelge();

            // The text is signed as UTF-8 bytes, and the signing time is the local clock rather
            // than imzaTarihiHesapla.
            imzaliBelge.belgeIcerigiBelirle(stringToBeSigned.getBytes("UTF-8"));
            imzaliBelge.imzaZamaniBelirle(new Date());

            System.out.println("imzalanıyor");

            sonuc = imzaliBelge.imzala(akilliKart);

            if (sonuc != 0) {
                callScript(createErrorScript(ReturnErrorCodes.SIGN_FAILED, "Sign Failed", null));
                return "SIGNING_FAILED";
            }

            // The page reads these through getImzaliStringTCKN and getImzaliStringBase64 once
            // pJSAfterSignString is called.
            imzaliStringTCKN = imzaciSertifikasi.kimlikNoAl();
            imzaliStringBase64 = Utilities.base64Encode(imzaliBelge.imzaliVeriyiAl());

            System.out.println("varsa js çağırılıyor");

            // Varsa çağırılacak olan js fonksiyonunu çağır
            callScript(pJSAfterSignString);

        } catch (Exception exp) {

            exp.printStackTrace();
            callScript(createErrorScript(ReturnErrorCodes.EXCEPTION, "Error Occurred", exp));
            return "HATA_OLUSTU";

        } finally {

            if (vEnableAfterSign) {
                btnSign.setText(vSignButtonText);
                btnSign.setIcon(new ImageIcon(getClass().getResource("/norrenix/resources/Imzala.png")));
                btnSign.setEnabled(true);
            }

        }
        
        return "OK";
    }
    
    
    /**
     * Signs base64-encoded data: new data gets a first signature, and signed data a parallel or
     * serial one per pSignType. An archive type or timestamp is applied to the new signature
     * before the results are stored for the getters. disposeCards in finally means each call logs
     * in again.
     */
    public String signB64String(String dataToBeSignedB64) {

        try {

            System.out.println("SB64: Method Begins");

            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    btnSign.setText(Language.BEKLEYINIZ);
                    btnSign.setIcon(new ImageIcon(getClass()
                            .getResource("/norrenix/resources/loading_transparent.gif")));
                    btnSign.setEnabled(false);
                }
            });

            if (vShowLegalNotice) {

                MessageWindow mw = new MessageWindow(mainFrame,
                        2, Language.YASAL_UYARI,
                        new Dimension(500, 280));

                if (mw.getSonuc() != 0) {
                    callScript(createErrorScript(ReturnErrorCodes.TERMS_NOT_ACCEPTED, "Terms Not Accepted", null));
                    return "TERMS_NOT_ACCEPTED";
                }

            }

            int sonuc = 0;

            if (akilliKartSifresi.equals("")) {
                String oturumAcResult = OturumAc();
                if (oturumAcResult != null) {
                    callScript(oturumAcResult);
                    return "COULD_NOT_LOGIN";
                }
            }

            if (pIdentityNo != null && !pIdentityNo.equals("")) {
                System.out.println("SB64: Kimlik Kontrolü");
                if (!pIdentityNo.equals(imzaciSertifikasi.kimlikNoAl())) {
                    MesajGoster(pIdentityNo + " "
                            + Language.KIMLIK_BILGISI_UYUSMUYOR,
                            0);
                    callScript(createErrorScript(ReturnErrorCodes.TCNO_NOT_MATCHED, "TC Numbers Do Not Match", null));
                    return "TCNO_NOT_MATCHED";
                }
            }

            if (pDoValidation) {
                System.out.println("SB64: Geçerlilik Kontrolü");
                ApiAyarlari.silIptalKontrolSekliBelirle("VarsayilanSilIptalKontrolSekli");
                sonuc = imzaciSertifikasi.gecerliliginiKontrolEt(imzaTarihiHesapla().getTime(), true);
                if (sonuc != 0) {
                    MesajGoster(imzaciSertifikasi.bilgiAl().AciklamaAl(), 0);
                    callScript(createErrorScript(ReturnErrorCodes.CERTIFICATE_NOT_VALID, "Certificate Not Valid", null));
                    return "CERTIFICATE_NOT_VALID";
                }

            }

            /**
             * gelen veri zaten imzalı mı kontrol edilir.
             */
            byte[] dataToBeSigned = Utilities.base64Decode(dataToBeSignedB64);
            boolean isDataAlreadySigned = Utilities.imzaliVeriMi(dataToBeSigned);

            ImzaliBelge imzaliBelge = new ImzaliBelge();
            Imza yeniImza = null;
            
            if (isDataAlreadySigned) {
                imzaliBelge.imzaliVeriBelirle(dataToBeSigned);
                if (pSignType.equals("serial")) {
                    System.out.println("SB64: Seri İmza ekleniyor");
                    // The serial path signs the deepest first-child signature under the first
                    // top-level signature, and the new one becomes its first child.
                    Imza sonImza = sonSeriImzayiAl(imzaliBelge.imzalariAl()[0]);
                    sonImza.imzaZamaniBelirle(new Date());
                    sonuc = sonImza.imzala(akilliKart);

                    if (sonuc != 0) {
                        callScript(createErrorScript(ReturnErrorCodes.SIGN_FAILED, "Sign Failed", null));
                        return "SIGNING_FAILED";
                    }
                    
                    yeniImza = sonImza.imzalariAl()[0];
                    
                } else {
                    System.out.println("SB64: Paralel İmza ekleniyor");
                    imzaliBelge.imzaZamaniBelirle(new Date());

                    System.out.println("imzalanıyor");

                    sonuc = imzaliBelge.imzala(akilliKart);
                    if (sonuc != 0) {
                        callScript(createErrorScript(ReturnErrorCodes.SIGN_FAILED, "Sign Failed", null));
                        return "SIGNING_FAILED";
                    }
                    
                    yeniImza = sonParalelImzayiAl(imzaliBelge.imzalariAl());
                }
            } else {

                System.out.println("SB64: Yeni İmza ekleniyor");

                imzaliBelge.belgeIcerigiBelirle(dataToBeSigned);
                imzaliBelge.imzaZamaniBelirle(new Date());

                sonuc = imzaliBelge.imzala(akilliKart);

                if (sonuc != 0) {
                    callScript(createErrorScript(ReturnErrorCodes.SIGN_FAILED, "Sign Failed", null));
                    return "SIGNING_FAILED";
                }
                
                yeniImza = imzaliBelge.imzalariAl()[0];
            }
        
            // An archive type takes precedence; pAddTimeStamp only applies when no archive type is
            // set.
            if (pCmsArchiveType != null && !pCmsArchiveType.equals("")) {
               
                try {
                    
                    archiveCmsSignature(yeniImza, pCmsArchiveType);
                    
                } catch (Exception arcEx) {
                    arcEx.printStackTrace();
                    String message = "Arşiv Eklenemedi: "+arcEx.getMessage();
                    // An AppletArchiveException has already been shown inside archiveCmsSignature,
                    // so it is not shown a second time.
                    if(!(arcEx instanceof AppletArchiveException)) {
                        //bu hata diğer exception'lar içindir
                        MesajGoster(message, 0);
                    }
                    return createErrorScript(ReturnErrorCodes.SIGN_FAILED, "Error Adding Archive", arcEx);
                }
                
            }
            else if(pAddTimeStamp) {
                
                System.out.println("SB64: Zaman Damgası Alınıyor");
                
                if(yeniImza.imzaZamanDamgasiEkle(zamanDamgasiParametreleriniAl()) != 0) {
                    MesajGoster("Zaman Damgası Alınamadı", 0);
                    return
                    createErrorScript(ReturnErrorCodes.SIGN_FAILED,"Zaman Damgası Alınamadı", new Exception("Zaman Damgası Alınamadı"));
                }
            }

            imzaliStringTCKN = imzaciSertifikasi.kimlikNoAl();
            imzaliStringBase64 = Utilities.base64Encode(imzaliBelge.imzaliVeriyiAl());

            if (pJSAfterSignString != null && !pJSAfterSignString.equals("")) {

                System.out.println("SB64: JS Fonksiyonu Çağırılıyor");
                callScript(pJSAfterSignString);

            }
            
        } catch (Exception exp) {
            
            exp.printStackTrace();
            callScript(createErrorScript(ReturnErrorCodes.EXCEPTION,"Error Occurred", exp));
            return "HATA_OLUSTU";
            
        } finally {
            
            disposeCards();

            if (vEnableAfterSign) {
                btnSign.setText(vSignButtonText);
                btnSign.setIcon(new ImageIcon(getClass()
                        .getResource("/norrenix/resources/Imzala.png")));
                btnSign.setEnabled(true);
            }
            
        }

        return "OK";
    }

    /**
     * Results of the last successful string signing, null until then; read through the getters
     * below.
     */
    private String imzaliStringBase64 = null;
    private String imzaliStringTCKN = null;

    /**
     * Filled from imzaliVeriyiAl(false), while the field below uses the default imzaliVeriyiAl().
     */
    private String imzaliStringBase64MultipleAyrik = null;
    private String imzaliStringBase64Multiple = null;

    /**
     * Splits the input on "é" into base64 items and signs each in order with one session, applying
     * archive or timestamp per item. Both result fields end as "é"-joined lists in input order, so
     * "QQ==éQg==" yields two entries each. Any failure returns a status word at once.
     */
    public String signB64StringMultiple(String dataToBeSignedB64) {

        try {

            System.out.println("SB64: Method Begins");
            // Both results are reset so the getters never return a previous batch.
            imzaliStringBase64MultipleAyrik = null;
            imzaliStringBase64Multiple = null;
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    btnSign.setText(Language.BEKLEYINIZ);
                    btnSign.setIcon(new ImageIcon(getClass().getResource("/norrenix/resources/loading_transparent.gif")));
                    btnSign.setEnabled(false);
                }
            });

            if (vShowLegalNotice) {

                MessageWindow mw = new MessageWindow(mainFrame, 2,
                        Language.YASAL_UYARI, new Dimension(500, 280));

                if (mw.getSonuc() != 0) {
                    callScript(createErrorScript(ReturnErrorCodes.TERMS_NOT_ACCEPTED, "Terms Not Accepted", null));
                    return "TERMS_NOT_ACCEPTED";
                }

            }

            int sonuc = 0;

            if (akilliKartSifresi.equals("")) {
                String oturumAcResult = OturumAc();
                if (oturumAcResult != null) {
                    callScript(oturumAcResult);
                    return "COULD_NOT_LOGIN";
                }
            }

            if (pIdentityNo != null && !pIdentityNo.equals("")) {
                System.out.println("SB64: Kimlik Kontrolü");
                if (!pIdentityNo.equals(imzaciSertifikasi.kimlikNoAl())) {
                    MesajGoster(pIdentityNo + " " + Language.KIMLIK_BILGISI_UYUSMUYOR, 0);
                    callScript(createErrorScript(ReturnErrorCodes.TCNO_NOT_MATCHED, "TC Numbers Do Not Match", null));
                    return "TCNO_NOT_MATCHED";
                }
            }

            if (pDoValidation) {
                System.out.println("SB64: Geçerlilik Kontrolü");
                ApiAyarlari.silIptalKontrolSekliBelirle("VarsayilanSilIptalKontrolSekli");
                sonuc = imzaciSertifikasi.gecerliliginiKontrolEt(imzaTarihiHesapla().getTime(), true);
                if (sonuc != 0) {
                    MesajGoster(imzaciSertifikasi.bilgiAl().AciklamaAl(), 0);
                    callScript(createErrorScript(ReturnErrorCodes.CERTIFICATE_NOT_VALID, "Certificate Not Valid", null));
                    return "CERTIFICATE_NOT_VALID";
                }

            }
            
            String[] multipleDataToBeSigned = dataToBeSignedB64.split("é");
            
            for (int mIndex = 0; mIndex < multipleDataToBeSigned.length; mIndex++) {

                /**
                 * gelen veri zaten imzalı mı kontrol edilir.
                 */
                byte[] dataToBeSigned = Utilities.base64Decode(multipleDataToBeSigned[mIndex]);
                boolean isDataAlreadySigned = Utilities.imzaliVeriMi(dataToBeSigned);

                ImzaliBelge imzaliBelge = new ImzaliBelge();
                Imza yeniImza = null;

                if (isDataAlreadySigned) {
                    imzaliBelge.imzaliVeriBelirle(dataToBeSigned);
                    if (pSignType.equals("serial")) {
                        System.out.println("SB64: Seri İmza ekleniyor File:" + mIndex);
                        Imza sonImza = sonSeriImzayiAl(imzaliBelge.imzalariAl()[0]);
                        sonImza.imzaZamaniBelirle(new Date());
                        sonuc = sonImza.imzala(akilliKart);

                        if (sonuc != 0) {
                            callScript(createErrorScript(ReturnErrorCodes.SIGN_FAILED, "Sign Failed File:" + mIndex, null));
                            return "SIGNING_FAILED";
                        }
                        
                        yeniImza = sonImza.imzalariAl()[0];
                        
                    } else {
                        System.out.println("SB64: Paralel İmza ekleniyor file:" + mIndex);

                        imzaliBelge.imzaZamaniBelirle(new Date());

                        sonuc = imzaliBelge.imzala(akilliKart);

                        if (sonuc != 0) {
                            callScript(createErrorScript(ReturnErrorCodes.SIGN_FAILED, "Sign Failed File:" + mIndex, null));
                            return "SIGNING_FAILED";
                        }
                        
                        yeniImza = sonParalelImzayiAl(imzaliBelge.imzalariAl());
                    
                    }

                } else {
                    
                    System.out.println("SB64: Yeni İmza ekleniyor File:" + mIndex);

                    imzaliBelge.belgeIcerigiBelirle(dataToBeSigned);
                    imzaliBelge.imzaZamaniBelirle(new Date());

                    sonuc = imzaliBelge.imzala(akilliKart);

                    if (sonuc != 0) {
                        callScript(createErrorScript(ReturnErrorCodes.SIGN_FAILED, "Sign Failed File:" + mIndex, null));
                        return "SIGNING_FAILED";
                    }
                    
                    yeniImza = imzaliBelge.imzalariAl()[0];
                    
                }
                
                if (pCmsArchiveType != null && !pCmsArchiveType.equals("")) {
                   
                    try {                        
                        
                        archiveCmsSignature(yeniImza, pCmsArchiveType);
                    
                    } catch (Exception arcEx) {                        
                    
                        arcEx.printStackTrace();                        
                        String message = "Arşiv Eklenemedi: "+arcEx.getMessage();
                        
                        if(!(arcEx instanceof AppletArchiveException)) {
                            //bu hata diğer exception'lar içindir
                            MesajGoster(message, 0);
                        }
                        
                        return createErrorScript(ReturnErrorCodes.SIGN_FAILED, "Error Adding Archive", arcEx);
                        
                    }
                    
                }
                else if(pAddTimeStamp) {
                    
                    System.out.println("SB64: Zaman Damgası Alınıyor");
                    
                    if(yeniImza.imzaZamanDamgasiEkle(zamanDamgasiParametreleriniAl()) != 0) {
                        MesajGoster("Zaman Damgası Alınamadı", 0);
                        return
                        createErrorScript(ReturnErrorCodes.SIGN_FAILED,"Zaman Damgası Alınamadı", new Exception("Zaman Damgası Alınamadı"));
                    }
                }
                
                imzaliStringTCKN = imzaciSertifikasi.kimlikNoAl();
                if (imzaliStringBase64Multiple == null) {
                    imzaliStringBase64Multiple = Utilities.base64Encode(imzaliBelge.imzaliVeriyiAl()) + "é";
                } else {

                    imzaliStringBase64Multiple += Utilities.base64Encode(imzaliBelge.imzaliVeriyiAl()) + "é";
                }
                
                
                if (imzaliStringBase64MultipleAyrik == null) {
                    
                    imzaliStringBase64MultipleAyrik = Utilities.base64Encode(imzaliBelge.imzaliVeriyiAl(false)) + "é";
                 
                } else {

                    imzaliStringBase64MultipleAyrik += Utilities.base64Encode(imzaliBelge.imzaliVeriyiAl(false)) + "é";
                
                }
            }

            // The loop appends "é" after every item, so the last separator is removed here.
            imzaliStringBase64Multiple = imzaliStringBase64Multiple.substring(0, imzaliStringBase64Multiple.length() - 1);            
            imzaliStringBase64MultipleAyrik = imzaliStringBase64MultipleAyrik.substring(0, imzaliStringBase64MultipleAyrik.length() - 1);            
            
            if (pJSAfterSignString != null && !pJSAfterSignString.equals("")) {

                System.out.println("SB64: JS Fonksiyonu Çağırılıyor");
                callScript(pJSAfterSignString);

            }

            return "OK";

        } catch (Exception exp) {

            exp.printStackTrace();
            callScript(createErrorScript(ReturnErrorCodes.EXCEPTION, "Error Occurred", exp));
            return "HATA_OLUSTU";

        } finally {

            disposeCards();

            if (vEnableAfterSign) {
                btnSign.setText(vSignButtonText);
                btnSign.setIcon(new ImageIcon(getClass().getResource("/norrenix/resources/Imzala.png")));
                btnSign.setEnabled(true);
            }
        }

    }

    public String getImzaliStringBase64Multiple() {
        return imzaliStringBase64Multiple;
    }
    
    public String getImzaliStringBase64MultipleAyrik() {
        return imzaliStringBase64MultipleAyrik;
    }

    public String getImzaliStringBase64() {
        return imzaliStringBase64;
    }

    public String getImzaliStringTCKN() {
        return imzaliStringTCKN;
    }

    /**
     * Builds fresh parameters for one file: page, area and text are picked by index modulo their
     * list lengths. With two areas, file index 3 uses the second. Image, timestamp and archive
     * settings come from the parsed flags.
     */
    private void initializePdfParameters(int index) throws Exception {

        pdfParameters = new PdfImzalamaParametreleri();
        pdfParameters.setImzaZamani(Calendar.getInstance(new Locale("TR", "tr")));
        pdfParameters.setAcro6Layers(pPdfShowTick);
        pdfParameters.setImzaSayfasi(pPdfSignPage[index % pPdfSignPage.length]);
        pdfParameters.setResimArkaPlan(pPdfImageAsBackground);
        pdfParameters.setImzageScale(new Float(pPdfImageScale));

        if(pPdfSignImage != null) {
            if (pPdfSignImage.startsWith("file")) {
                try {
                    pdfParameters.setImzaResmi(pPdfSignImage.replaceAll("file:///", ""));
                } catch (Exception exp) {
                    System.out.println(pPdfSignImage + " resmi eklenemedi.");
                }
            } else {
                try {
                    pdfParameters.setImzaResmi(new URL(pPdfSignImage));
                } catch (Exception exp) {
                    System.out.println(pPdfSignImage + " resmi eklenemedi.");
                }
            }
        }

        if(pdfCadesT) {
            pdfParameters.setZamanDamgala(true);
            ZamanDamgasiParametreleri[] zdpArray = zamanDamgasiParametreleriniAl();
            pdfParameters.setZamanDamgasiParametreleri(zdpArray);
        }

        // Archiving also needs timestamp parameters, even when the CAdES-T flag is off.
        if (pDoPdfArchive) {

            ZamanDamgasiParametreleri[] zdpArray = zamanDamgasiParametreleriniAl();
            pdfParameters.setZamanDamgasiParametreleri(zdpArray);

        }

        int pdfImzaTextStyle = 0;
        // Font name, Cp1254 encoding, style 0 and blue colour are fixed; only the size is
        // configurable.
        pdfParameters.setLayer2Font("arial unicode ms", "Cp1254", true, pPdfFontSize, pdfImzaTextStyle, Color.BLUE);

        // Exactly four trimmed integers are read; fewer parts or a non-number throws, and
        // tokenSign reports it as an exception.
        String[] pdfImzaAlaniParts = pPdfSignArea[index % pPdfSignArea.length].split(",");
        pdfParameters.setImzaAlani(
                Integer.parseInt(pdfImzaAlaniParts[0].trim()),
                Integer.parseInt(pdfImzaAlaniParts[1].trim()),
                Integer.parseInt(pdfImzaAlaniParts[2].trim()),
                Integer.parseInt(pdfImzaAlaniParts[3].trim()));

        // This second call replaces the signing time set above with one using the default locale.
        pdfParameters.setImzaZamani(Calendar.getInstance());

        // "Signed~nl~Name" becomes two text lines.
        pdfParameters.setLayer2Text(pPdfSignText[index % pPdfSignText.length].replaceAll("~nl~", "\n"));
        pdfParameters.setArsivle(pDoPdfArchive);
        pdfParameters.setArsivlemeTipi(pPdfArchiveType);
        pdfParameters.setCacheSize(pPdfCacheSize);

    }

    /**
     * Returns the absolute temp paths of the listed files joined by "é". With tmpdir
     * "/home/u/EgaApplet" and the list "dummyéa.pdfédummy", it returns "/home/u/EgaApplet/a.pdf".
     */
    public String getFilePaths() {
        String[] fileParts = pFileList.split("é");
        String result = "";
        int chunkSize = pEnableMixedSign ? 4 : 3;
        for(int i = 0; i < fileParts.length; i += chunkSize) {
            result += tmpdir + File.separator + fileParts[i+1] + "é";
        }
        result = result.substring(0, result.length()-1);
        return result;
    }

    /**
     * Paralel atılan imzalar içinden imza tarihi en geç olanı bulur
     *
     * @param imzalar
     * @return
     */
    private Imza sonParalelImzayiAl(Imza[] imzalar) {
        
        // Picks the signature with the latest date; because before is strict, ties keep the
        // earlier array entry. Returns null for an empty array.
        if (imzalar == null || imzalar.length == 0) {
            return null;
        }
        
        if (imzalar.length == 1) {
            return imzalar[0];
        }

        // sondaki imzayi bul
        Imza sonImza = imzalar[0];

        for (int i = 1; i < imzalar.length; i++) {
            if (sonImza.imzaTarihiAl().before(imzalar[i].imzaTarihiAl())) {
                sonImza = imzalar[i];
            }
        }

        return sonImza;
    
    }
    
    
    /**
     * seri imzanın sonundakini al
     *
     * @param imza
     * @return
     */
    private Imza sonSeriImzayiAl(Imza imza) {

        // Follows the first child until none is left, so a chain A→B→C returns C, and a signature
        // without children returns itself.
        Imza sonImza = imza;
        Imza[] seriImzalar = sonImza.imzalariAl();

        while (seriImzalar != null && seriImzalar.length > 0) {

            sonImza = seriImzalar[0];
            seriImzalar = sonImza.imzalariAl();

        }

        return sonImza;

    }

    
    private ZamanDamgasiParametreleri[] zamanDamgasiParametreleriniAl() throws Exception {
    
        // All four lists split on "é" and must have the same length for index pairing.
        String[] providerArray = pTimeStampProvider.split("é");
        String[] urlArray = pTimeStampUrl.split("é");
        String[] userArray = pTimeStampUser.split("é");
        String[] passwordArray = pTimeStampPassword.split("é");
        
        // Compares the mean list length with the provider count: 2,2,2,2 gives 8/4 = 2 and passes,
        // while 2,2,2,1 gives 7/4 = 1 and throws.
        if( (providerArray.length + urlArray.length + userArray.length + passwordArray.length) / 4 != providerArray.length) {
            throw new Exception("Zaman Damgası Parametreleri Hatalı");
        }
        
        ZamanDamgasiParametreleri[] zdpArray = new ZamanDamgasiParametreleri[providerArray.length];
        
        for(int i = 0, len = zdpArray.length; i < len; ++i) {
            // The constructor takes URL, user, password and then provider, a different order from
            // the field declarations.
            zdpArray[i] = new ZamanDamgasiParametreleri(urlArray[i], userArray[i], passwordArray[i], providerArray[i]);
        }
        
        return zdpArray;
                        
    }

    /**
     * Depth-first search over signatures and their counter-signatures for a certificate with the
     * given identity number. It returns the first match in pre-order, or null.
     */
    private Imza kisiImzasiAl(Imza[] imzalar, String tcNo) {
        
        if (imzalar == null || imzalar.length == 0) {
            return null;
        }

        for(int i = 0; i < imzalar.length; ++i) {
            Imza imza = imzalar[i];
            
            if(imza.imzaciSertifikasiAl().kimlikNoAl().equals(tcNo)) return imza;
            Imza seriImza = kisiImzasiAl(imza.imzalariAl(), tcNo);
            if(seriImza != null) return seriImza;
                
        }

        return null;
    
    }
    
    /**
     * CMS imzayı archive et. Bu metot {@code signB64String} ve
     * {@code signB64StringMultiple} tarafından kullanılır.
     * @param imza
     * @param archiveType
     * @throws Exception AppletArchiveException şeklinde geliyorsa kullanıcıya gösterilmeyecek
     */
    private void archiveCmsSignature(Imza imza, String archiveType) throws Exception {
        System.out.println("cms arşivleme başlıyor");
        // "bes" needs no timestamp, so the timestamp parameters are not required for it.
        ZamanDamgasiParametreleri[] zdp = archiveType.equalsIgnoreCase("bes") ? null : zamanDamgasiParametreleriniAl();

        // "est" only adds the timestamp. The other levels timestamp, verify, then upgrade: "xlong"
        // to X-Long, "xlongtype1" to type 1, and "archive"/"esa" to type 1 plus an archive
        // timestamp.
        if (archiveType.equalsIgnoreCase("est")) //arsiv t
        {
            Arsivci.cadesTFormatinaCevir(imza, zdp);
            
        } else if (archiveType.equalsIgnoreCase("xlong")) {
            
            Arsivci.cadesTFormatinaCevir(imza, zdp);

            Dogrulayici dd = new Dogrulayici(imza);

            if (dd.dogrula() != 0) {
                String message = "Arşiv Alınamadı!\nİmza Zaman Damgasından sonra geçerlilik kontrolü olumlu değil.";
                MesajGoster(message + "\n\n" + dd.bilgiAl().AciklamaAl(), 0);
                System.out.println(dd.bilgiAl().AciklamaAl());
                // The message is shown here and the exception type tells callers not to show it
                // again.
                throw new AppletArchiveException(message);
            }

            Arsivci.cadesXLongFormatinaCevir(imza, zdp);

        } else if (archiveType.equalsIgnoreCase("xlongtype1")) {

            Arsivci.cadesTFormatinaCevir(imza, zdp);

            Dogrulayici dd = new Dogrulayici(imza);

            if (dd.dogrula() != 0) {
                String message = "Arşiv Alınamadı!\nİmza Zaman Damgasından sonra geçerlilik kontrolü olumlu değil.";
                MesajGoster(message + "\n\n" + dd.bilgiAl().AciklamaAl(), 0);
                System.out.println(dd.bilgiAl().AciklamaAl());
                throw new AppletArchiveException(message);
            }

            Arsivci.cadesXLongType1FormatinaCevir(imza, zdp);

        } else if (archiveType.equalsIgnoreCase("archive") || archiveType.equalsIgnoreCase("esa")) {

            Arsivci.cadesTFormatinaCevir(imza, zdp);

            Dogrulayici dd = new Dogrulayici(imza);

            if (dd.dogrula() != 0) {
                String message = "Arşiv Alınamadı!\nİmza Zaman Damgasından sonra geçerlilik kontrolü olumlu değil.";
                MesajGoster(message + "\n\n" + dd.bilgiAl().AciklamaAl(), 0);
                System.out.println(dd.bilgiAl().AciklamaAl());
                throw new AppletArchiveException(message);
            }

            Arsivci.cadesXLongType1FormatinaCevir(imza, zdp);
            Arsivci.arsivZamanDamgasiEkle(imza, zdp);
        
        } else if (archiveType.equalsIgnoreCase("bes")) {
            
            //bes için arşivleme yapılmaz
            
        } else {
            
            // An unknown type reaches the caller as a plain Exception, which the caller shows to
            // the user.
            throw new Exception("'" + archiveType + "' tanımlı bir arşiv tipi değil");
        
        }
        
    }
    
    /**
     * Sets HTTP proxy system properties only for the values given. When both user and password are
     * present, it installs a default Authenticator that answers every authentication request with
     * them.
     */
    private void setProxies(){
        
        if(pProxyHost != null) System.getProperties().put("http.proxyHost", pProxyHost);
        if(pProxyPort != null) System.getProperties().put("http.proxyPort", pProxyPort);
        if(pProxyUser != null) System.getProperties().put("http.proxyUser", pProxyUser);
        if(pProxyPassword != null) System.getProperties().put("http.proxyPassword", pProxyPassword);
        
        if(pProxyUser != null && pProxyPassword != null) {
            Authenticator.setDefault(
                new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(
                                pProxyUser, pProxyPassword.toCharArray());
                    }
                }
            );
        }
    }
    
    public void killApplet(){
        System.out.println("Killing Applet");
        // Exits the whole JVM with status 0 inside a privileged block, which also ends the socket
        // server.
        AccessController.doPrivileged(
          new PrivilegedAction() {
            public Void run() {
          System.out.println("Killing Applet");
          System.exit(0);
          return null; // nothing to return
            }
          });
    }

    public void killApplet2() {
        System.out.println("Killing Applet 2");
        // Exits the JVM with status 1, without a privileged block.
        System.exit(1);
    }
    
    private void sendError(int errorCode, String errorMessage, Throwable expData) {
       // Used by the startup checks, before the UI exists, to report straight to the page.
       callScript(createErrorScript(errorCode, errorMessage, expData));
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so "docs/../a.pdf" passes and "../x" fails.
     * Requiring base plus a separator rejects tmpdir itself and siblings like "EgaApplet2".
     */
    private boolean isInsideTmpDir(String fileName) throws IOException {
        String base = new File(tmpdir).getCanonicalPath();
        String target = new File(tmpdir + File.separator + fileName).getCanonicalPath();
        return target.startsWith(base + File.separator);
    }
    
    

}
