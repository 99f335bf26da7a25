/*
 * Runs a signing client in a Swing applet driven through a socket server. The constructor parses
 * the parameter string and redirects standard output and error into the logger; init checks the
 * licence on the event thread, builds the UI and downloads the listed files, each becoming a node
 * in a check-box tree. Signing collects the checked top-level files, prepares the signer (legal
 * notice, card login, identity and certificate checks), signs each as PDF, package or CMS, adds
 * timestamps or archive data and then uploads unless disabled. Results and errors go back to
 * clients as JavaScript calls through callScript. Card session, PIN and certificate live in fields
 * from OturumAc until disposeCards.
 */
package zenrovel;

import ixberen.EgaAppletFrame;
import ixberen.LoggingOutputStream;
import ixberen.SocketServer;

import zenrovel.eyp.EypAgac;
import zenrovel.eyp.EypPaket;
import zenrovel.eyp.NodeDataEYP;
import zenrovel.eyp.panels.MainPanelDagitim;
import zenrovel.eyp.panels.MainPanelIlgili;
import zenrovel.eyp.panels.MainPanelIlgiler;
import zenrovel.eyp.panels.MainPanelImzaListesi;
import zenrovel.eyp.panels.MainPanelUstVeri;
import zenrovel.filedownload.EasyWSFileDownloader;
import zenrovel.filedownload.FileDownloader;
import zenrovel.filedownload.FileDownloaderFactory;
import zenrovel.lang.Language;
import zenrovel.mail.ImzaliMail;
import zenrovel.mail.MailBilgileri;
import zenrovel.mail.MailBilgileriDialog;
import zenrovel.save.Saver;
import zenrovel.save.SaverFactory;
import zenrovel.sil.SilIndiriciFactory;
import zenrovel.upload.EasyWSUploader;
import zenrovel.upload.UploadException;
import zenrovel.upload.Uploader;
import zenrovel.upload.UploaderFactory;
import zenrovel.utils.EgaTimer;
import zenrovel.utils.Settings;
import zenrovel.utils.Zipper;
import zenrovel.window.browser.ViewWindow;
import zenrovel.window.browser.WindowFactory;
import zenrovel.window.dialogs.MessageWindow;
import zenrovel.window.dialogs.SertifikaGoruntulemeEkrani;
import zenrovel.window.dialogs.SertifikaSecimEkrani;
import zenrovel.window.newbrowser.MultipleWindowViewer;

import iaik.pkcs.pkcs11.wrapper.PKCS11Implementation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import tr.com.quatevio.eimza.api.AkilliKart;
import tr.com.quatevio.eimza.api.AkilliKartSeti;
import tr.com.quatevio.eimza.api.Arsivci;
import tr.com.quatevio.eimza.api.Dogrulayici;
import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.ImzaliBelge;
import tr.com.quatevio.eimza.api.KartOkuyucu;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.ZamanDamgasiParametreleri;
import tr.com.quatevio.eimza.api.pdf.ImzaliPdfPades;
import tr.com.quatevio.eimza.api.pdf.PdfImzalamaParametreleri;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.iptalkontrol.sil.SilIndirici;
import tr.com.quatevio.eimza.iptalkontrol.sil.SilYoneticisi;
import tr.com.quatevio.eimza.utils.Utilities;
import ixberen.utils.ReturnErrorCodes;

/**
 * BIG applet: indirilen belgeleri onay kutulu bir agacta gosterir, imzalar, kaydeder ve gonderir.
 */
public class EgaApplet extends JApplet implements TreePathSelectable
{

private static final long serialVersionUID = 3218850196384770583L;

/**
 * Static, so every instance hands its viewer windows to this same IslemYurutucu; pencereGoster and
 * tumunuGoster both use it.
 */
private static final IslemYurutucu gosterimYurutucu = new IslemYurutucu();

/**
 * Parent for dialogs: the hosting frame when one was given, otherwise a new JFrame created in
 * initComponents and never shown.
 */
JFrame mainFrame = null;
private EgaAppletFrame appletFrame;

private JTree dosyaAgaci;
private DefaultMutableTreeNode rootTreeNode;
private DefaultTreeModel treeModel;
private CheckTreeSelectionModel checkTreeSelectionModel;
private JButton btnSign;
private JButton btnSave;
private JCheckBox chkDosyalariGoster;
private JCheckBox chkZamanDamgasiEkle;
private TimeLabel timeLabel;
/**
 * Single-thread executor handed to the signature list panel of package views, so that panel's
 * background work runs one task at a time.
 */
private ExecutorService imzaListesiServisi = Executors.newSingleThreadExecutor();

public Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
public Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);

/**
 * Working folder under the user home, set in girisIslemleri; downloads, sonuc.xml, output.zip and
 * the mail settings file are kept here.
 */
String tmpdir = "";

private String pServerTime = null;
/**
 * Server time from pServerTime; imzaTarihiHesapla adds egaTimer's value to it to get the signing
 * time, so signatures use server-based time rather than the local clock.
 */
private Date sunucuZamaniDate = null;
public KartOkuyucu[] okuyucular;
public AkilliKartSeti akilliKartSeti;
public AkilliKart akilliKart;
public Sertifika imzaciSertifikasi = null;
/**
 * Empty means no card login is held, so imzaciyiHazirla runs OturumAc again; cleared by
 * disposeCards and after a failed login.
 */
private String akilliKartSifresi = "";
/**
 * Identity number of the last signer that passed imzaciyiHazirla; imzaciTCKNOAl returns FAIL while
 * it is null.
 */
private String imzaciTCKNO = null;
private EgaTimer egaTimer = null;

private String pFileList = "";
private String pFileListType = "DefaultFileListType";
private String pUploadType = "DefaultUploader";
private String pSaverType = "DefaultSaver";
private String pEasyWSConnection = null;
private boolean pDoValidation = true;
private String pIdentityNo = null;
private String pSignType = "parallel";
private String pUploadUrl = null;
private String pJSAfterUpload = "";
private String pJSError = "";
private String pSignMethod = "cms";
private boolean vShowLegalNotice = true;
private String vBackgroundColor = null;
private boolean vEnableAfterSign = false;
private boolean vEnableAfterUpload = false;
private boolean pSignAtStartUp = false;
private String pJSOnLoad = null;
private boolean pAddTimeStamp = false;
private String pTimeStampProvider = null;
private String pTimeStampUrl = null;
private String pTimeStampUser = null;
private String pTimeStampPassword = null;
private String pTimeStampDigestAlgorithm = null;
/**
 * Page, area and text arrays for the PDF stamp are indexed by file position and wrap around when
 * shorter than the file list; see pdfParametreleriniHazirla.
 */
private int[] pPdfSignPage = new int[]{1};
private String[] pPdfSignArea = new String[]{"0,0,200,50"};
private String[] pPdfSignText = new String[]{""};
private int pPdfFontSize = 6;
private String pCmsArchiveType = "";
private String pJSAfterSignString = "";
private String vSignButtonText;
private boolean pRequireSHA256 = false;
private boolean pUploadAfterSign = true;
private String pJSSignedNotify = null;
public String pJSExit = "";
private String pProxyHost = null;
private String pProxyPort = null;
private String pProxyUser = null;
private String pProxyPassword = null;

/**
 * These statics are written by parametreleriOku of whichever instance ran last and read by other
 * classes through the static getters at the end.
 */
public static boolean vHideIdentityNo = false;
private static boolean vDownloadUnsigned = false;
private static String staticWebServiceParam = null;
private static String staticSplitStringParam = null;
private static String httpPosterParameters = null;
private static String cookieString = "";

private SocketServer socketServer;
public Logger logger = Logger.getLogger(EgaApplet.class);

/**
 * Parameter name to value, parsed from the ## and | separated string; a name given without a value
 * maps to null.
 */
private HashMap<String, String> appletParameters = new HashMap<String, String>();

private LoggingOutputStream loggingOutputStreamOut;
private LoggingOutputStream loggingOutputStreamErr;
private PrintStream printStreamOut;
private PrintStream printStreamErr;

private String firmId;

public EgaApplet(SocketServer socketServer, String appletParams, EgaAppletFrame frame, String firmId)
{
    // Parameters are parsed immediately, which also opens the logger; no UI, card or file work
    // happens until init.
    this.socketServer = socketServer;
    this.appletFrame = frame;
    this.firmId = firmId;
    setAppletParameters(appletParams);
}

public void setAppletParameters(String appletParams) {

    // Must run before parsing so the appenders point at today's files when the parameters are
    // logged.
    openLogger();
    // Entries are separated by ## and name from value by |, e.g. a##b|c gives a=null and b=c;
    // anything after a second | is dropped.
    String[] arrParams = appletParams.split("##");

    for (int i = 0; i < arrParams.length; i++) {
        try {
            String[] arrTempParam = arrParams[i].split("\\|");
            if (arrTempParam.length == 1) {
                appletParameters.put(arrTempParam[0], null);
                logger.info(arrTempParam[0] + "=");
            } else {
                appletParameters.put(arrTempParam[0], arrTempParam[1]);
                // Any name containing password, in any case, is logged with **** instead of its
                // value.
                logger.info(arrTempParam[0] + "=" + (arrTempParam[0].toLowerCase().contains("password") ? "****" : arrTempParam[1]));
            }
        } catch (Exception e) {
            System.out.println("hata");
        }
    }
}

private void openLogger() {

    // From here on System.out and System.err feed the logger at TRACE level, so every println in
    // this class ends up in the log files rather than the console.
    loggingOutputStreamOut = new LoggingOutputStream(logger, Level.TRACE);
    loggingOutputStreamErr = new LoggingOutputStream(logger, Level.TRACE);

    printStreamOut = new PrintStream(loggingOutputStreamOut, true);
    printStreamErr = new PrintStream(loggingOutputStreamErr, true);

    System.setOut(printStreamOut);
    System.setErr(printStreamErr);

    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    String dFormat = sdf.format(new Date());

    // The parent logger must have FileAppenders named infofile and sysout; a missing one ends in
    // NullPointerException, another type in ClassCastException.
    FileAppender tmpAppender = (FileAppender) logger.getParent().getAppender("infofile");
    // The yyyyMMdd stamp gives one log file per startup day under the user's home folder.
    tmpAppender.setFile(System.getProperty("user.home") + "/EgaClientSigner/logs/" + "ECS_log_" + dFormat + ".log");
    // activateOptions reopens the appender so the new file name takes effect.
    tmpAppender.activateOptions();

    tmpAppender = (FileAppender) logger.getParent().getAppender("sysout");
    tmpAppender.setFile(System.getProperty("user.home") + "/EgaClientSigner/logs/" + "ECS_sys_" + dFormat + ".log");
    tmpAppender.activateOptions();
}

/**
 * Returns null both for a name that was never given and for one given without a value.
 */
private String getParameterCustom(String name) {
    try {
        if (!appletParameters.containsKey(name)) {
            return null;
        }
        return appletParameters.get(name);
    } catch (Exception e) {
        return null;
    }
}

    /** Lisans ve parametre kontrolleri, bilesenler, kartlar ve dosya listesinin indirilmesi. */
    public void init()
    {
        try {
            System.out.println("applet-init");

            // One-element array so the event-thread Runnable can hand its result back to this
            // thread.
            final boolean[] sonuc = new boolean[1];
            // Licence checks and UI construction run on the event thread while this thread waits;
            // an exception thrown there reaches the catch below wrapped by invokeAndWait.
            EventQueue.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    sonuc[0] = girisIslemleri(); //lisans hatalarında false döndürür
                    if (sonuc[0]) {
                        initComponents();
                        setProxies();
                    }
                }
            });

            // On a licence failure the UI was never built; stop releases card and timer and no
            // download happens.
            if (!sonuc[0]) {
                stop();
                return;
            }

            System.out.println("Download-start");
            // Runs on this thread; dosyalariIndir moves the finished nodes into the visible tree
            // on the event thread itself.
            dosyalariIndir();

            // Set once the download step returns, including when dosyalariIndir caught and
            // reported an error itself.
            EgaAppletFrame.isAppletOK = true;

            // Startup signing runs on its own thread so init can return without waiting for
            // dialogs and card work.
            if (pSignAtStartUp) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        signAllDocuments();
                    }
                }).start();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            callScript(createErrorScript(ReturnErrorCodes.ERROR_ON_INIT, "error in init", ex));
        }
    }

    private boolean girisIslemleri() {

        // Loads the PKCS#11 wrapper before any card object is created in parametreleriOku.
        SaveLibrary();

        tmpdir = System.getProperty("user.home") + File.separator + "EgaApplet";

        pJSError = getParameterCustom("pJSError");
        if (pJSError == null) {
            System.err.println("Parametre Verilmedi: pJSError");
            pJSError = "";
        }

        // An existing working folder is emptied except for the saved settings file and the last
        // sonuc.xml.
        File tmpDirectory = new File(tmpdir);
        if (!tmpDirectory.exists()) {
            tmpDirectory.mkdir();
        } else {
            Utilities.deleteDirUnderExcept(tmpDirectory, new String[]{"settings", "sonuc.xml"});
        }

        String pEgaLicence = null;
        if (getParameterCustom("pEgaLicence") != null && !getParameterCustom("pEgaLicence").equalsIgnoreCase("")) {
            pEgaLicence = getParameterCustom("pEgaLicence");
        }

        // Each of the three checks that fails sends error 100 to the clients and returns false,
        // which makes init stop before any UI or download.
        boolean lisansIsOk = ApiAyarlari.lisansKontroluYap(pEgaLicence);
        if (!lisansIsOk) {
            logger.error("Lisans Hatası");
            sendError(100, "Lisans Hatası", null);
            return false;
        }

        String applicationRights = ApiAyarlari.getAppRights();
        if (!applicationRights.contains("B")) {
            logger.error("Uygulama Hakki Yok");
            sendError(100, "Uygulama Hakki Yok", null);
            return false;
        }

        // Only the licence side is normalized through int: an owner id of 0042 becomes 42, and
        // firmId must then be 42, compared ignoring case; a non-numeric owner id throws
        // NumberFormatException.
        int intFirma = Integer.parseInt(ApiAyarlari.getLicenceOwnerId());
        String strFirma = String.valueOf(intFirma);
        if (!firmId.equalsIgnoreCase(strFirma)) {
            logger.error("Lisans Firma Uyusmazligi");
            sendError(100, "Lisans Firma Uyusmazligi", null);
            return false;
        }

        // Parameters are read only after all licence checks pass.
        parametreleriOku();
        return true;
    }

    /** Lisans kontrolunden sonra: dil, kartlar ve parametreler. */
    void parametreleriOku() {

        String langString = getParameterCustom("vLanguage");
        // Any language other than tr selects English; a missing parameter means Turkish.
        if (langString != null && !langString.equalsIgnoreCase("tr")) {
            Language.init("en");
        } else {
            Language.init("tr");
        }

        String yasalUyariString = getParameterCustom("vShowLegalNotice");
        if (yasalUyariString != null && yasalUyariString.equalsIgnoreCase("false")) {
            vShowLegalNotice = false;
        }

        pJSExit = getParameterCustom("pJSExit") != null ? getParameterCustom("pJSExit") : "";

        vBackgroundColor = getParameterCustom("vBackgroundColor");

        akilliKartSeti = new AkilliKartSeti();

        String kutuphaneler = getParameterCustom("pSmartCardLibs");
        if (kutuphaneler == null) {
            System.err.println("Parametre Hatasi: pSmartCardLibs");
        } else {
            // Card library names are separated by #.
            akilliKartSeti.kartKutuphaneleriniBelirle(kutuphaneler.split("#"));
        }

        pServerTime = getParameterCustom("pServerTime");
        if (pServerTime == null) {
            System.err.println("Parametre Verilmedi: pServerTime");
        } else {
            // A non-numeric value throws here and ends init through its error handler; when valid,
            // the timer is started so imzaTarihiHesapla can add its value to this time.
            sunucuZamaniDate = new Date(Long.parseLong(pServerTime));
            egaTimer = new EgaTimer();
            egaTimer.start();
        }

        pFileList = getParameterCustom("pFileList");

        if (getParameterCustom("pFileListType") != null && !getParameterCustom("pFileListType").equals("")) {
            pFileListType = getParameterCustom("pFileListType");
        }

        if (getParameterCustom("pUploadType") != null && !getParameterCustom("pUploadType").equals("")) {
            pUploadType = getParameterCustom("pUploadType");
        }

        if (getParameterCustom("pSaverType") != null && !getParameterCustom("pSaverType").equals("")) {
            pSaverType = getParameterCustom("pSaverType");
        }

        pEasyWSConnection = getParameterCustom("pEasyWSConnection");

        String silIndiriciTipi = getParameterCustom("pCrlDownloaderType");
        String silIndiriciUrl = getParameterCustom("pCrlDownloaderUrl");
        // A CRL downloader is added only when both type and URL are given, and it is placed in
        // front of the already configured ones, comma separated.
        if (silIndiriciTipi != null && silIndiriciUrl != null) {
            SilIndirici silIndirici = SilIndiriciFactory.getSilIndirici(silIndiriciTipi, silIndiriciUrl);
            SilYoneticisi.silIndiriciEkle(silIndirici);
            String mevcutIndiriciler = ApiAyarlari.silIndiricileriAl();
            ApiAyarlari.silIndiricileriBelirle(silIndirici.toString()
                    + (mevcutIndiriciler != null && !mevcutIndiriciler.equals("") ? "," + mevcutIndiriciler : ""));
        }

        pIdentityNo = getParameterCustom("pIdentityNo");
        if (pIdentityNo == null || pIdentityNo.equals("")) {
            System.err.println("Parametre Verilmedi: pIdentityNo");
        }

        String signatureTypeString = getParameterCustom("pSignType");
        if (signatureTypeString != null) {
            // Any value starting with paral means parallel; every other value means serial.
            pSignType = (signatureTypeString.startsWith("paral")) ? "parallel" : "serial";
        }

        pUploadUrl = getParameterCustom("pUploadUrl");
        if (pUploadUrl == null) {
            System.err.println("Parametre Hatasi: pUploadUrl");
        }

        pJSAfterUpload = getParameterCustom("pJSAfterUpload") != null ? getParameterCustom("pJSAfterUpload") : "";

        if (getParameterCustom("pSignMethod") != null) {
            pSignMethod = getParameterCustom("pSignMethod");
        }

        if (getParameterCustom("pAddTimeStamp") != null) {
            // Only the ending is checked, so true and True both turn it on.
            pAddTimeStamp = getParameterCustom("pAddTimeStamp").endsWith("rue");
        }

        pTimeStampProvider = getParameterCustom("pTimeStampProvider");
        pTimeStampUrl = getParameterCustom("pTimeStampUrl");
        pTimeStampUser = getParameterCustom("pTimeStampUser");
        pTimeStampPassword = getParameterCustom("pTimeStampPassword");
        pTimeStampDigestAlgorithm = getParameterCustom("pTimeStampDigestAlgorithm");

        if (pTimeStampDigestAlgorithm != null && !pTimeStampDigestAlgorithm.equals("")) {
            ApiAyarlari.zamanDamgasiOzetAlgoritmasiBelirle(pTimeStampDigestAlgorithm);
        }

        if (getParameterCustom("pPdfSignPage") != null) {
            // Page numbers are separated by #; a non-numeric entry throws and ends init through
            // its error handler, unlike the font size below, which is guarded.
            String[] sayfalar = getParameterCustom("pPdfSignPage").split("#");
            pPdfSignPage = new int[sayfalar.length];
            for (int x = 0; x < sayfalar.length; x++) {
                pPdfSignPage[x] = Integer.parseInt(sayfalar[x]);
            }
        }

        if (getParameterCustom("pPdfSignArea") != null) {
            pPdfSignArea = getParameterCustom("pPdfSignArea").split("#");
        }

        if (getParameterCustom("pPdfSignText") != null) {
            pPdfSignText = getParameterCustom("pPdfSignText").split("#");
        }

        if (getParameterCustom("pPdfFontSize") != null && !getParameterCustom("pPdfFontSize").equals("")) {
            try {
                pPdfFontSize = Integer.parseInt(getParameterCustom("pPdfFontSize"));
            } catch (NumberFormatException nfe) {
                System.err.println(getParameterCustom("pPdfFontSize") + " numerik bir değer olmalı");
            }
        }

        String parDoVal = getParameterCustom("pDoValidation");
        // Validation stays on when the parameter is missing; when given, only true in any case
        // keeps it on.
        pDoValidation = parDoVal == null || Boolean.parseBoolean(parDoVal);

        vEnableAfterSign = getParameterCustom("vEnableAfterSign") != null
                && getParameterCustom("vEnableAfterSign").equalsIgnoreCase("true");

        vEnableAfterUpload = getParameterCustom("vEnableAfterUpload") != null
                && getParameterCustom("vEnableAfterUpload").equalsIgnoreCase("true");

        pSignAtStartUp = getParameterCustom("pSignAtStartUp") != null
                && getParameterCustom("pSignAtStartUp").equalsIgnoreCase("true");

        pJSOnLoad = getParameterCustom("pJSOnLoad");

        pJSAfterSignString = getParameterCustom("pJSAfterSignString") != null ? getParameterCustom("pJSAfterSignString") : "";

        // Upload after signing is on unless the value is false in any case.
        pUploadAfterSign = getParameterCustom("pUploadAfterSign") == null || !getParameterCustom("pUploadAfterSign").equalsIgnoreCase("false");

        pCmsArchiveType = getParameterCustom("pCmsArchiveType") != null ? getParameterCustom("pCmsArchiveType") : "";

        // Without a custom text the sign button uses the language's default label;
        // butonlariEtkinlestir restores this text after signing.
        vSignButtonText = getParameterCustom("vSignButtonText") != null ? getParameterCustom("vSignButtonText") : Language.IMZALA;

        pRequireSHA256 = getParameterCustom("pRequireSHA256") != null
                && getParameterCustom("pRequireSHA256").equalsIgnoreCase("true");

        if (getParameterCustom("pJSSignedNotify") != null && !getParameterCustom("pJSSignedNotify").equals("")) {
            pJSSignedNotify = getParameterCustom("pJSSignedNotify");
        }

        pProxyHost = getParameterCustom("pProxyHost");
        pProxyPort = getParameterCustom("pProxyPort");
        pProxyUser = getParameterCustom("pProxyUser");
        pProxyPassword = getParameterCustom("pProxyPassword");

        // Static flags and strings below are shared through the static getters, so the last
        // instance to read parameters sets them for all readers.
        vDownloadUnsigned = getParameterCustom("vDownloadUnsigned") != null
                && getParameterCustom("vDownloadUnsigned").equalsIgnoreCase("true");
        vHideIdentityNo = getParameterCustom("vHideIdentityNo") != null
                && getParameterCustom("vHideIdentityNo").equalsIgnoreCase("true");
        staticWebServiceParam = getParameterCustom("pWSUParams");
        staticSplitStringParam = getParameterCustom("pWSUSplitString");
        httpPosterParameters = getParameterCustom("httpPosterParameters");
        cookieString = getParameterCustom("pCookie") != null ? getParameterCustom("pCookie") : "";
    }

    /** Agac, dugmeler, yasal uyari ve saat. */
    void initComponents() {

        // Changes the JVM-wide default locale, which also affects date formatting and locale-less
        // toUpperCase/toLowerCase calls everywhere in the process.
        Locale.setDefault(new Locale("tr", "TR"));

        mainFrame = appletFrame != null ? appletFrame : new JFrame();

        NodeData rootData = new NodeData();
        rootData.SetIsmi(Language.BELGE_IMZALAMA);
        rootData.SetTipi(NodeData.NODE_TIPI_KLASOR);
        rootTreeNode = new DefaultMutableTreeNode(rootData);
        treeModel = new DefaultTreeModel(rootTreeNode);

        dosyaAgaci = new JTree(treeModel);
        // The root only holds the title; downloaded files appear as its children, each with its
        // own expand handle.
        dosyaAgaci.setRootVisible(false);
        dosyaAgaci.setShowsRootHandles(true);
        checkTreeSelectionModel = new CheckTreeSelectionModel();
        // Selecting the root makes every file start checked, because isPathSelected with dig true
        // counts a path as checked when an ancestor is selected.
        checkTreeSelectionModel.addSelectionPath(new TreePath(rootTreeNode));
        // The renderer reads this check model, which is separate from the JTree's own selection
        // model used by the popup actions.
        dosyaAgaci.setCellRenderer(new CheckTreeCellRenderer(checkTreeSelectionModel, this));
        ToolTipManager.sharedInstance().registerComponent(dosyaAgaci);

        // Clicks within this many pixels of the row's left edge count as clicks on the check box.
        final int checkBoxGenisligi = new JCheckBox().getPreferredSize().width;
        final JPopupMenu popupMenu = agacMenusuOlustur();
        dosyaAgaci.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                TreePath path = dosyaAgaci.getPathForLocation(e.getX(), e.getY());
                if (path == null) {
                    return;
                }
                // Right click selects the row under the mouse in the JTree so the popup actions,
                // which read that selection, act on it.
                if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
                    dosyaAgaci.setSelectionPath(path);
                    popupMenu.show(dosyaAgaci, e.getX(), e.getY());
                    return;
                }
                Rectangle bounds = dosyaAgaci.getPathBounds(path);
                // Toggling works on the check model: a path checked directly or through an
                // ancestor is unchecked with secimiKaldir, otherwise it is added; nodes that are
                // not selectable never toggle.
                if (isSelectable(path) && e.getX() < bounds.x + checkBoxGenisligi) {
                    if (checkTreeSelectionModel.isPathSelected(path, true)) {
                        secimiKaldir(path);
                    } else {
                        checkTreeSelectionModel.addSelectionPath(path);
                    }
                    dosyaAgaci.repaint();
                } else if (e.getClickCount() == 2) {
                    goster(seciliNodeData());
                }
            }
        });

        btnSign = new JButton(vSignButtonText);
        btnSign.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Signing, saving and revalidation run off the event thread; their UI updates go
                // back through invokeLater.
                arkaPlandaCalistir(new Runnable() {
                    public void run() {
                        signAllDocuments();
                    }
                });
            }
        });

        btnSave = new JButton(Language.KAYDET);
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                arkaPlandaCalistir(new Runnable() {
                    public void run() {
                        uploadAllDocuments();
                    }
                });
            }
        });

        JButton btnGecerlilik = new JButton(Language.GECERLILIKLERI_YENILE);
        btnGecerlilik.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                arkaPlandaCalistir(new Runnable() {
                    public void run() {
                        gecerlilikleriYenile();
                    }
                });
            }
        });

        chkDosyalariGoster = new JCheckBox(Language.IMZALARKEN_DOSYALARI_GOSTER);
        chkDosyalariGoster.setOpaque(false);
        // Starts ticked when pAddTimeStamp is true; for file signing the box, not the parameter,
        // decides whether a timestamp is added.
        chkZamanDamgasiEkle = new JCheckBox(Language.IMZALARA_ZAMAN_DAMGASI_EKLE, pAddTimeStamp);
        chkZamanDamgasiEkle.setOpaque(false);

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(new UyariMenuItem(mainFrame));
        timeLabel = new TimeLabel();
        // The clock shows server-based time only when pServerTime was given and the timer exists.
        if (egaTimer != null) {
            timeLabel.setTimeSource(egaTimer, sunucuZamaniDate.getTime());
        }
        menuBar.add(timeLabel);
        setJMenuBar(menuBar);

        JPanel buttonsPanel = new JPanel(new FlowLayout());
        buttonsPanel.add(chkDosyalariGoster);
        buttonsPanel.add(chkZamanDamgasiEkle);
        buttonsPanel.add(btnGecerlilik);
        buttonsPanel.add(btnSign);
        buttonsPanel.add(btnSave);

        try {
            // vBackgroundColor is a hex RGB string without prefix, e.g. FFFFFF; an unparsable
            // value falls back to white.
            buttonsPanel.setBackground(vBackgroundColor != null ? new Color(Integer.valueOf(vBackgroundColor, 16)) : Color.WHITE);
        } catch (NumberFormatException nfe) {
            System.out.println(vBackgroundColor + " doğru hex formatı değil.");
            buttonsPanel.setBackground(Color.WHITE);
        }

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(dosyaAgaci), BorderLayout.CENTER);
        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
    }

    private JPopupMenu agacMenusuOlustur() {
        // Every action reads the row selected in the JTree, not the check marks; mail sending is
        // moved to a background task because it shows dialogs and uses the card.
        JPopupMenu menu = new JPopupMenu();
        menu.add(menuOgesi(Language.GOSTER, new Runnable() {
            public void run() {
                goster(seciliNodeData());
            }
        }));
        menu.add(menuOgesi(Language.TUMUNU_GOSTER, new Runnable() {
            public void run() {
                tumunuGoster();
            }
        }));
        menu.add(menuOgesi(Language.KOPYASINI_AL, new Runnable() {
            public void run() {
                kopyala(seciliNodeData(), false);
            }
        }));
        menu.add(menuOgesi(Language.IMZASIZ_DOSYAYI_AL, new Runnable() {
            public void run() {
                kopyala(seciliNodeData(), true);
            }
        }));
        menu.add(menuOgesi(Language.GECERLILIK_BILGISINI_GOSTER, new Runnable() {
            public void run() {
                gecerlilikBilgisiniGoster(seciliNodeData());
            }
        }));
        menu.add(menuOgesi(Language.SERTIFIKA_BILGISINI_GOSTER, new Runnable() {
            public void run() {
                NodeData node = seciliNodeData();
                // Certificate details are shown only for signature nodes that carry a signer
                // certificate; other rows do nothing.
                if (node != null && node.Imzami() && node.getImzaciSertifikasi() != null) {
                    new SertifikaGoruntulemeEkrani(node.getImzaciSertifikasi(), true);
                }
            }
        }));
        menu.add(menuOgesi(Language.MAIL_GONDER, new Runnable() {
            public void run() {
                arkaPlandaCalistir(new Runnable() {
                    public void run() {
                        mailGonder();
                    }
                });
            }
        }));
        return menu;
    }

    private JMenuItem menuOgesi(String text, final Runnable islem) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                islem.run();
            }
        });
        return item;
    }

    private void arkaPlandaCalistir(Runnable islem) {
        // Each call hands the task to a new ParalelIslemYurutucu.
        new ParalelIslemYurutucu().islemiYurut(islem);
    }

    @Override
    public void start()
    {
        // The page's onload script is sent when the applet starts, if one was configured.
        if (pJSOnLoad != null && !pJSOnLoad.equals("")) {
            callScript(pJSOnLoad);
        }
    }

    @Override
    public void stop()
    {
        // Closes any card session and stops the server-time clock; also used when init fails the
        // licence checks.
        disposeCards();
        if (egaTimer != null) {
            egaTimer.stop();
        }
    }

    /**
     * PKCS11 wrapper kütüphanesinin yolunu belirler ve kütüphaneyi yükler
     */
    private void SaveLibrary() {

        // The wrapper path is the temp folder plus a name with the bit width and a random number
        // from 0 to 199, e.g. pkcs11wrapper_x64_57.dll on 64-bit Windows; on other systems the
        // path stays empty.
        String dllPath = "";
        String osName = System.getProperty("os.name");
        // This property gives the JVM's bit width, not the operating system's.
        boolean is64bit = "64".equals(System.getProperty("sun.arch.data.model"));

        if (osName.indexOf("Windows") > -1) {
            dllPath = System.getProperty("java.io.tmpdir") + ((is64bit) ? "pkcs11wrapper_x64_" : "pkcs11wrapper_x32_") + new Random().nextInt(200) + ".dll";
        } else if (osName.indexOf("Linux") > -1) {
            dllPath = System.getProperty("java.io.tmpdir") + ((is64bit) ? "/libpkcs11wrapper_x64_" : "/libpkcs11wrapper_x32_") + new Random().nextInt(200) + ".so";
        } else if (osName.indexOf("Mac") > -1) {
            dllPath = System.getProperty("java.io.tmpdir") + "libpkcs11wrapper_" + new Random().nextInt(200) + ".jnilib";
        }
        System.out.println("DLL Path: " + dllPath);
        ApiAyarlari.jniLibraryPathBelirle(dllPath);

        // Loads and initializes the native wrapper from the path just stored in the settings.
        PKCS11Implementation.ensureLinkedAndInitialized(ApiAyarlari.jniLibraryPathAl());
    }

    /**
     * pFileList dosyalarini pFileListType ile indirir, imzali dosyalarin imza agaclarini kurar.
     */
    void dosyalariIndir() {

        if (pFileList == null || pFileList.equals("")) {
            return;
        }

        try {
            FileDownloader downloader = FileDownloaderFactory.createDownloader(pFileListType);
            if (downloader instanceof EasyWSFileDownloader) {
                ((EasyWSFileDownloader) downloader).setConnectionParams(pEasyWSConnection);
            }
            // Files are downloaded under a detached root with the same title, so the visible tree
            // is not touched from this thread.
            final DefaultMutableTreeNode yeniRoot = new DefaultMutableTreeNode(rootTreeNode.getUserObject());
            downloader.downloadFiles(pFileList, tmpdir, yeniRoot);

            // Signature subtrees are built here, before the nodes become visible.
            for (int i = 0; i < yeniRoot.getChildCount(); i++) {
                imzaAgaciniKur((DefaultMutableTreeNode) yeniRoot.getChildAt(i));
            }

            // Children move one at a time: add() detaches each child from yeniRoot, so index 0
            // always holds the next one until yeniRoot is empty.
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    while (yeniRoot.getChildCount() > 0) {
                        rootTreeNode.add((DefaultMutableTreeNode) yeniRoot.getChildAt(0));
                    }
                    treeModel.nodeStructureChanged(rootTreeNode);
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
            MesajGoster(Language.DOSYA_INDIR_HATA, 0);
            callScript(createErrorScript(ReturnErrorCodes.ERROR_ON_FILEDOWNLOAD, "error downloading files", e));
        }
    }

    /**
     * Dosya dugumunun altindaki imza dugumlerini yeniden olusturur; dugum imza agaci olarak saklanir.
     */
    private void imzaAgaciniKur(DefaultMutableTreeNode dosyaTreeNode) {

        NodeData dosya = (NodeData) dosyaTreeNode.getUserObject();
        // Old signature nodes are removed first, so this also refreshes a file after signing or
        // revalidation.
        dosyaTreeNode.removeAllChildren();
        // Unsigned files, PDFs and .eyp packages get no signature subtree.
        if (!dosya.ImzaliDosyami() || "pdf".equals(dosya.getImzaYapisi()) || eypMi(dosya)) {
            return;
        }
        try {
            ImzaliBelge imzaliBelge = new ImzaliBelge();
            // Content that does not parse as signed data leaves the file node without children.
            if (!imzaliBelge.imzaliVeriBelirle(Utilities.getBytesFromFile(new File(dosya.getPath())))) {
                return;
            }
            if (pDoValidation) {
                ApiAyarlari.silIptalKontrolSekliBelirle("VarsayilanSilIptalKontrolSekli");
            }
            imzaDugumleriniEkle(dosyaTreeNode, imzaliBelge.imzalariAl());
            // The file node itself is stored as the signature tree of its data object.
            dosya.setImzaAgaci(dosyaTreeNode);
        } catch (Exception e) {
            // Errors are only printed; the file keeps whatever children were added before the
            // failure.
            e.printStackTrace();
        }
    }

    private void imzaDugumleriniEkle(DefaultMutableTreeNode ustNode, Imza[] imzalar) {

        if (imzalar == null) {
            return;
        }
        for (int i = 0; i < imzalar.length; i++) {
            // 2 stays when validation is off or throws; 0 maps to valid, 1 to invalid and any
            // other result to the warning type.
            int gecerlilik = 2;
            Dogrulayici dogrulayici = new Dogrulayici(imzalar[i]);
            if (pDoValidation) {
                try {
                    gecerlilik = dogrulayici.dogrula();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            NodeData imzaNode = new NodeData();
            imzaNode.SetTipi(gecerlilik == 0 ? NodeData.NODE_TIPI_IMZA_GECERLI
                    : gecerlilik == 1 ? NodeData.NODE_TIPI_IMZA_GECERSIZ : NodeData.NODE_TIPI_IMZA_UYARILI);
            imzaNode.imzaBilgileriniEkle(imzalar[i], pDoValidation ? dogrulayici.bilgiAl() : null, gecerlilik);
            DefaultMutableTreeNode imzaTreeNode = new DefaultMutableTreeNode(imzaNode);
            ustNode.add(imzaTreeNode);
            // Recursion adds the signatures made over this signature below it.
            imzaDugumleriniEkle(imzaTreeNode, imzalar[i].imzalariAl());
        }
    }

    private void gecerlilikleriYenile() {
        boolean eskiDeger = pDoValidation;
        // Validation is forced on for this pass only and the previous setting is restored
        // afterwards.
        pDoValidation = true;
        for (int i = 0; i < rootTreeNode.getChildCount(); i++) {
            imzaAgaciniKur((DefaultMutableTreeNode) rootTreeNode.getChildAt(i));
        }
        pDoValidation = eskiDeger;
        agaciYenile(rootTreeNode);
    }

    private void agaciYenile(final DefaultMutableTreeNode node) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                treeModel.nodeStructureChanged(node);
            }
        });
    }

    @Override
    public boolean isSelectable(TreePath path) {
        // Only file, attachment and signed-file nodes get a check box; signature nodes do not.
        Object userObject = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (!(userObject instanceof NodeData)) {
            return false;
        }
        NodeData node = (NodeData) userObject;
        return node.Dosyami() || node.Attachmi() || node.ImzaliDosyami();
    }

    private void secimiKaldir(TreePath path) {
        // A directly selected path is simply removed. Otherwise the nearest selected ancestor is
        // replaced by its children level by level down to the path, leaving every sibling checked;
        // e.g. with the root selected and file B clicked, the root is removed and every root child
        // except B is added.
        if (checkTreeSelectionModel.isPathSelected(path)) {
            checkTreeSelectionModel.removeSelectionPath(path);
            return;
        }
        Stack<TreePath> stack = new Stack<TreePath>();
        TreePath parent = path.getParentPath();
        while (parent != null && !checkTreeSelectionModel.isPathSelected(parent)) {
            stack.push(parent);
            parent = parent.getParentPath();
        }
        // No selected ancestor means nothing was checked, so there is nothing to undo.
        if (parent == null) {
            return;
        }
        stack.push(parent);
        checkTreeSelectionModel.removeSelectionPath(parent);
        while (!stack.isEmpty()) {
            TreePath temp = stack.pop();
            // At each level the child to leave out is the next path down, or the clicked node at
            // the last level.
            Object peek = stack.isEmpty() ? path.getLastPathComponent() : stack.peek().getLastPathComponent();
            Object node = temp.getLastPathComponent();
            for (int i = 0; i < treeModel.getChildCount(node); i++) {
                Object child = treeModel.getChild(node, i);
                if (child != peek) {
                    checkTreeSelectionModel.addSelectionPath(temp.pathByAddingChild(child));
                }
            }
        }
    }

    private List<DefaultMutableTreeNode> isaretliDosyalar() {
        // Only top-level files are returned; a file counts as checked when it or the root is
        // selected, and checks on deeper nodes are ignored.
        List<DefaultMutableTreeNode> dosyalar = new ArrayList<DefaultMutableTreeNode>();
        for (int i = 0; i < rootTreeNode.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) rootTreeNode.getChildAt(i);
            if (checkTreeSelectionModel.isPathSelected(new TreePath(child.getPath()), true)) {
                dosyalar.add(child);
            }
        }
        return dosyalar;
    }

    private NodeData seciliNodeData() {
        // Uses the JTree's selection, not the check model; shows a message and returns null when
        // no row is selected.
        TreePath path = dosyaAgaci.getSelectionPath();
        if (path == null) {
            MesajGoster(Language.BELGE_SECMEDINIZ, 0);
            return null;
        }
        return (NodeData) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }

    private boolean eypMi(NodeData node) {
        return node.getPath() != null && node.getPath().toLowerCase().endsWith(".eyp");
    }

    /**
     * SWT pencereleri tek bir is parcaciginda calistirilir; sonuc beklenir.
     */
    private int pencereGoster(final NodeData node, final boolean onIzle) throws Exception {
        // The window is created and shown inside the task on the shared display executor; get()
        // blocks the calling thread until the window returns its result code, and rethrows its
        // failure wrapped.
        FutureTask<Integer> gorev = new FutureTask<Integer>(new Callable<Integer>() {
            public Integer call() throws Exception {
                return WindowFactory.getWindow(node.getPath()).display(node, null, onIzle);
            }
        });
        gosterimYurutucu.islemiYurut(gorev);
        return gorev.get();
    }

    private void goster(final NodeData node) {
        if (node == null || node.getPath() == null) {
            return;
        }
        // .eyp packages open in a Swing frame instead of the window factory.
        if (eypMi(node)) {
            eypGoster(node);
            return;
        }
        arkaPlandaCalistir(new Runnable() {
            public void run() {
                try {
                    // Preview mode; the viewer can ask for a copy with or without signatures,
                    // which is saved once it has closed.
                    int sonuc = pencereGoster(node, true);
                    if (sonuc == ViewWindow.KOPYAAL) {
                        kopyala(node, false);
                    } else if (sonuc == ViewWindow.IMZASIZKOPYAAL) {
                        kopyala(node, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MesajGoster(Language.DOSYA_GOSTER_HATA, 0);
                }
            }
        });
    }

    private void tumunuGoster() {
        final List<DefaultMutableTreeNode> dosyalar = isaretliDosyalar();
        if (dosyalar.isEmpty()) {
            MesajGoster(Language.BELGE_SECMEDINIZ, 0);
            return;
        }
        // Node data is read inside the task, on the display executor.
        gosterimYurutucu.islemiYurut(new Runnable() {
            public void run() {
                NodeData[] nodes = new NodeData[dosyalar.size()];
                for (int i = 0; i < nodes.length; i++) {
                    nodes[i] = (NodeData) dosyalar.get(i).getUserObject();
                }
                new MultipleWindowViewer(nodes).display();
            }
        });
    }

    /**
     * Dosyayi ya da (imzasiz == true) imzali dosyanin icerigini kullanicinin sececegi yere yazar.
     */
    private void kopyala(NodeData node, boolean imzasiz) {
        if (node == null || node.getPath() == null) {
            return;
        }
        try {
            byte[] icerik = Utilities.getBytesFromFile(new File(node.getPath()));
            String dosyaAdi = new File(node.getPath()).getName();
            if (imzasiz) {
                ImzaliBelge imzaliBelge = new ImzaliBelge();
                // Unwraps signed data repeatedly until the content no longer parses as signed, so
                // data signed in several layers yields the innermost document.
                while (imzaliBelge.imzaliVeriBelirle(icerik)) {
                    icerik = imzaliBelge.belgeIcerigiAl();
                }
            }
            JFileChooser chooser = new JFileChooser();
            chooser.setDialogTitle(imzasiz ? Language.IMZASIZ_DOSYAYI_AL : Language.DOSYANIN_KOPYASINI_AL);
            // The suggested name is the original file name, even for the unsigned copy.
            chooser.setSelectedFile(new File(dosyaAdi));
            if (chooser.showSaveDialog(mainFrame) == JFileChooser.APPROVE_OPTION) {
                FileOutputStream dosya = new FileOutputStream(chooser.getSelectedFile());
                dosya.write(icerik);
                dosya.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MesajGoster(Language.BELGE_KOPYA_HATA, 0);
        }
    }

    private void gecerlilikBilgisiniGoster(NodeData node) {
        if (node == null) {
            return;
        }
        if (!node.Imzami() || node.getGecerlilikBilgisi() == null) {
            MesajGoster(Language.GECERLILIK_BELGE_SECMEDINIZ, 0);
            return;
        }
        new MessageWindow(mainFrame, 1, node.getGecerlilikBilgisi().AciklamaAl(), new Dimension(500, 300));
    }

    /**
     * .eyp paketini EypAgac ile gosterir; secilen dugumun ayrintisi sagdaki panelde acilir.
     */
    private void eypGoster(NodeData node) {
        try {
            final JFrame eypFrame = new JFrame(node.toString());
            final DefaultTreeModel eypModel = new DefaultTreeModel(null);
            // EypAgac fills the model passed to it; the tree is built on that model afterwards.
            new EypAgac(node, eypModel);
            final JTree eypTree = new JTree(eypModel);
            final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(eypTree), new JPanel());
            splitPane.setDividerLocation(250);
            eypTree.addTreeSelectionListener(new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent e) {
                    DefaultMutableTreeNode secili = (DefaultMutableTreeNode) eypTree.getLastSelectedPathComponent();
                    if (secili == null || !(secili.getUserObject() instanceof NodeDataEYP)) {
                        return;
                    }
                    JPanel panel = eypPaneli((NodeDataEYP) secili.getUserObject(), eypFrame);
                    splitPane.setRightComponent(panel != null ? new JScrollPane(panel) : new JPanel());
                    // The divider is put back at 250 pixels each time the right panel changes.
                    splitPane.setDividerLocation(250);
                }
            });
            eypFrame.getContentPane().add(splitPane);
            eypFrame.setSize(900, 600);
            eypFrame.setLocationRelativeTo(null);
            eypFrame.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
            MesajGoster(Language.DOSYA_GOSTER_HATA + ": " + e.getMessage(), 0);
        }
    }

    private JPanel eypPaneli(final NodeDataEYP eypNode, JFrame eypFrame) {
        // Returns null when the node's detail data is missing; the caller then shows an empty
        // panel.
        switch (eypNode.getTip()) {
            case NodeDataEYP.NODE_TIPI_USTVERI:
                if (eypNode.ustVeri == null) {
                    return null;
                }
                return new MainPanelUstVeri(eypNode, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        ustYaziyiAc(eypNode.paket);
                    }
                }, eypFrame);
            case NodeDataEYP.NODE_TIPI_DAGITIM_LISTESI_DETAIL:
                return eypNode.dagitim != null ? new MainPanelDagitim(eypNode) : null;
            case NodeDataEYP.NODE_TIPI_ILGILI_LISTESI_DETAIL:
                return eypNode.ilgili != null ? new MainPanelIlgili(eypNode) : null;
            case NodeDataEYP.NODE_TIPI_ILGILER_DETAIL:
                return eypNode.ilgi != null ? new MainPanelIlgiler(eypNode) : null;
            case NodeDataEYP.NODE_TIPI_IMZALAR_DETAIL:
                return eypNode.imza != null ? new MainPanelImzaListesi(eypNode, imzaListesiServisi) : null;
            default:
                return null;
        }
    }

    private void ustYaziyiAc(EypPaket paket) {
        try {
            // The cover document is written into the working folder under its base name only, so
            // any folder part of the package's name is dropped.
            String path = tmpdir + File.separator + new File(paket.paketUstYaziDosyaAdiAl()).getName();
            Utilities.writeBytesToFile(paket.paketUstYaziAl(), new File(path));
            NodeData ustYazi = new NodeData();
            ustYazi.SetIsmi(paket.paketUstYaziDosyaAdiAl());
            ustYazi.setPath(path);
            ustYazi.SetTipi(NodeData.NODE_TIPI_DOSYA);
            goster(ustYazi);
        } catch (Exception e) {
            e.printStackTrace();
            MesajGoster(Language.DOSYA_GOSTER_HATA, 0);
        }
    }

    private void mailGonder() {
        // Only checked top-level files that are already signed are sent.
        List<NodeData> imzaliDosyalar = new ArrayList<NodeData>();
        List<DefaultMutableTreeNode> dosyalar = isaretliDosyalar();
        for (int i = 0; i < dosyalar.size(); i++) {
            NodeData node = (NodeData) dosyalar.get(i).getUserObject();
            if (node.ImzaliDosyami()) {
                imzaliDosyalar.add(node);
            }
        }
        if (imzaliDosyalar.isEmpty()) {
            MesajGoster(Language.EMAILDEN_ONCE_IMZALA, 0);
            return;
        }
        Settings settings = new Settings();
        File settingsFile = new File(tmpdir + File.separator + "settings");
        try {
            // Earlier mail settings are loaded so the dialog opens pre-filled; the entries are
            // saved back before any card work starts.
            if (settingsFile.exists()) {
                FileInputStream in = new FileInputStream(settingsFile);
                settings.load(in);
                in.close();
            }
            MailBilgileri mailBilgileri = new MailBilgileriDialog(mainFrame, true, settings.mailBilgileriniOku()).getMailBilgileri();
            // Null means the dialog was cancelled.
            if (mailBilgileri == null) {
                return;
            }
            settings.mailBilgileriniKaydet(mailBilgileri);
            FileOutputStream out = new FileOutputStream(settingsFile);
            settings.store(out, null);
            out.close();

            // No legal notice here, unlike document signing; card login still runs when no PIN is
            // held.
            String hata = imzaciyiHazirla(false);
            if (hata != null) {
                callScript(hata);
                return;
            }
            ImzaliMail imzaliMail = new ImzaliMail();
            int sonuc = imzaliMail.imzaliMesajGonder(mailBilgileri, imzaliDosyalar.toArray(new NodeData[0]), akilliKart,
                    imzaTarihiHesapla().getTime(), true);
            if (sonuc != 0) {
                MesajGoster(imzaliMail.bilgiAl().AciklamaAl(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MesajGoster(Language.HATA_OLUSTU + ": " + e.getMessage(), 0);
        } finally {
            // The card session is closed whether sending succeeded or not.
            disposeCards();
        }
    }

    /**
     * İşaretli dosyaları imzalar. Sonuç "OK" ya da "FAIL"; hata ayrıntısı pJSError ile gider.
     */
    public String signAllDocuments() {

        System.out.println("SignDocuments: " + new Date());
        butonlariEtkinlestir(false);
        String sonuc = belgeleriImzala();
        // After success the buttons stay disabled unless vEnableAfterSign is set; after a failure
        // they are always enabled again.
        if (vEnableAfterSign || !sonuc.equals("OK")) {
            butonlariEtkinlestir(true);
        }
        return sonuc;
    }

    private String belgeleriImzala() {

        try {
            List<DefaultMutableTreeNode> dosyalar = isaretliDosyalar();
            if (dosyalar.isEmpty()) {
                MesajGoster(Language.IMZALANACAK_DOSYA_SECMEDINIZ, 0);
                callScript(createErrorScript(ReturnErrorCodes.EXCEPTION, "No File Selected", null));
                return "FAIL";
            }

            // The signer is prepared once, and every file then uses the same card login.
            String hata = imzaciyiHazirla(true);
            if (hata != null) {
                callScript(hata);
                return "FAIL";
            }

            int imzalanan = 0;
            for (int i = 0; i < dosyalar.size(); i++) {
                DefaultMutableTreeNode treeNode = dosyalar.get(i);
                NodeData node = (NodeData) treeNode.getUserObject();

                // With preview on, each non-package file is shown first and skipped unless the
                // user chooses to sign in the viewer.
                if (chkDosyalariGoster.isSelected() && !eypMi(node)
                        && pencereGoster(node, false) != ViewWindow.IMZALA) {
                    continue;
                }

                // The first failure stops the loop; files signed before it are already written to
                // disk.
                String sonuc = belgeyiImzala(node, i);
                if (sonuc != null) {
                    callScript(sonuc);
                    return "FAIL";
                }

                // Marks the node as signed by the user so uploadAllDocuments picks it up, then
                // rebuilds its signature subtree.
                node.SetTipi(NodeData.NODE_TIPI_IMZALI_DOSYA);
                node.SetkullaniciImzaladi();
                imzaAgaciniKur(treeNode);
                agaciYenile(treeNode);
                imzalanan++;

                if (pJSSignedNotify != null) {
                    callScript(pJSSignedNotify + "(\"" + new File(node.getPath()).getName() + "\")");
                }
            }

            // No file signed means each one was skipped in the viewer, which is reported as a user
            // cancel.
            if (imzalanan == 0) {
                callScript(createErrorScript(ReturnErrorCodes.USER_CANCELLED, "User Cancelled Operation", null));
                return "FAIL";
            }

            // The card is released before upload; the finally block calls disposeCards again and
            // finds the fields already cleared.
            disposeCards();

            if (pUploadAfterSign) {
                return uploadAllDocuments();
            }
            // Without upload the after-upload script is still sent to signal completion.
            callScript(pJSAfterUpload);
            return "OK";

        } catch (Exception exp) {
            exp.printStackTrace();
            MesajGoster(Language.HATA_OLUSTU + ": " + exp.getMessage(), 0);
            callScript(createErrorScript(ReturnErrorCodes.SIGN_FAILED, "Could Not Sign Data", exp));
            return "FAIL";
        } finally {
            disposeCards();
        }
    }

    private void butonlariEtkinlestir(final boolean etkin) {
        // Called from worker threads, so the button changes go through invokeLater.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                btnSign.setText(etkin ? vSignButtonText : Language.BEKLEYINIZ);
                btnSign.setEnabled(etkin);
                btnSave.setEnabled(etkin);
            }
        });
    }

    /**
     * Yasal uyari, oturum acma, kimlik ve gecerlilik kontrolu. Hata yoksa null, varsa hata betigi.
     */
    private String imzaciyiHazirla(boolean yasalUyariGoster) {

        if (yasalUyariGoster && vShowLegalNotice) {
            MessageWindow mw = new MessageWindow(mainFrame, 2, Language.YASAL_UYARI, new Dimension(500, 280));
            // Any result other than 0 from the notice dialog counts as declining.
            if (mw.getSonuc() != 0) {
                return createErrorScript(ReturnErrorCodes.TERMS_NOT_ACCEPTED, "Terms Not Accepted", null);
            }
        }

        // Login runs only when no PIN is held from an earlier call.
        if (akilliKartSifresi.equals("")) {
            String oturumAcResult = OturumAc();
            if (oturumAcResult != null) {
                return oturumAcResult;
            }
        }

        // A non-empty pIdentityNo must equal the identity number in the signer certificate.
        if (pIdentityNo != null && !pIdentityNo.equals("") && !pIdentityNo.equals(imzaciSertifikasi.kimlikNoAl())) {
            MesajGoster(pIdentityNo + " " + Language.KIMLIK_BILGISI_UYUSMUYOR, 0);
            return createErrorScript(ReturnErrorCodes.TCNO_NOT_MATCHED, "Could Not Match TCNO", null);
        }

        if (pDoValidation) {
            ApiAyarlari.silIptalKontrolSekliBelirle("VarsayilanSilIptalKontrolSekli");
            // The certificate is checked at the server-based signing time from imzaTarihiHesapla.
            int sonuc = imzaciSertifikasi.gecerliliginiKontrolEt(imzaTarihiHesapla().getTime(), true);
            if (sonuc != 0) {
                MesajGoster(imzaciSertifikasi.bilgiAl().AciklamaAl(), 0);
                return createErrorScript(ReturnErrorCodes.CERTIFICATE_NOT_VALID, "Certificate Not Valid", null);
            }
        }

        imzaciTCKNO = imzaciSertifikasi.kimlikNoAl();
        return null;
    }

    private String OturumAc() {

        changeCursor(hourglassCursor);

        // Scans readers in order and takes the first qualified certificate; the loop stops there,
        // so akilliKart is the card holding it. When none is found, akilliKart is whatever the
        // last reader returned.
        if (imzaciSertifikasi == null) {
            okuyucular = akilliKartSeti.kartOkuyuculariAl();
            if (okuyucular != null) {
                for (int i = 0; i < okuyucular.length && imzaciSertifikasi == null; i++) {
                    akilliKart = okuyucular[i].akilliKartiAl();
                    if (akilliKart == null) {
                        continue;
                    }
                    Sertifika[] sertifikalar = akilliKart.sertifikalariAl();
                    for (int ss = 0; sertifikalar != null && ss < sertifikalar.length; ss++) {
                        if (sertifikalar[ss].nitelikliMi()) {
                            imzaciSertifikasi = sertifikalar[ss];
                            break;
                        }
                    }
                }
            }
        }

        if (imzaciSertifikasi == null) {
            // Without a qualified certificate a selection dialog is opened with this applet;
            // imzaciSertifikasi is checked again once the constructor returns.
            new SertifikaSecimEkrani(this, mainFrame, true);
        }

        changeCursor(normalCursor);

        if (imzaciSertifikasi == null) {
            return createErrorScript(ReturnErrorCodes.CERTIFICATE_NOT_SELECTED, "Certificate Not Selected", null);
        }

        akilliKartSifresi = promptPin();
        if (akilliKartSifresi.equals("")) {
            return createErrorScript(ReturnErrorCodes.PIN_NOT_ENTERED, "PIN Not Entered", null);
        }

        // On login failure PIN and certificate are cleared so the next attempt starts over with
        // detection.
        int sonuc = akilliKart.oturumAc(imzaciSertifikasi, akilliKartSifresi.toCharArray());
        if (sonuc != 0) {
            MesajGoster(akilliKart.bilgiAl().AciklamaAl(), 0);
            akilliKartSifresi = "";
            imzaciSertifikasi = null;
            return createErrorScript(ReturnErrorCodes.LOGIN_FAILED, "Could Not Login: " + akilliKart.bilgiAl().AciklamaAl(), null);
        }

        // SHA256 when required; otherwise SHA1 only if the certificate's own signature algorithm
        // name contains sha1, else SHA256. E.g. a certificate issued with SHA1withRSA leads to
        // SHA1 unless pRequireSHA256 is true.
        if (pRequireSHA256) {
            ApiAyarlari.setDigestAlgorithm("SHA256");
        } else if (imzaciSertifikasi.imzaAlgoritmasiAdiAl().toLowerCase().contains("sha1")) {
            ApiAyarlari.setDigestAlgorithm("SHA1");
        } else {
            ApiAyarlari.setDigestAlgorithm("SHA256");
        }

        return null;
    }

    private String promptPin() {
        JPasswordField sifreAlani = new JPasswordField(12);
        JPanel panel = new JPanel(new FlowLayout());
        panel.add(new JLabel(Language.KART_SIFRESI + ": "));
        panel.add(sifreAlani);
        int secim = JOptionPane.showConfirmDialog(mainFrame, panel, Language.SIFRE_EKRANI,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Cancel or closing the dialog returns the empty string, which callers treat as no PIN
        // entered.
        if (secim != JOptionPane.OK_OPTION) {
            return "";
        }
        return new String(sifreAlani.getPassword());
    }

    /**
     * Dosyayi dugumun imza yapisina gore (pdf, eyp ya da cms) imzalar. Hata yoksa null.
     */
    private String belgeyiImzala(NodeData node, int fileIndex) {

        String path = node.getPath();
        System.out.println("Signing: " + path);

        // PAdES is used when the node has a PDF signature structure or pSignMethod is pdf; the
        // signed PDF overwrites the original file.
        if ("pdf".equals(node.getImzaYapisi()) || "pdf".equals(pSignMethod)) {
            try {
                // fileIndex picks this file's page, area and text entries.
                PdfImzalamaParametreleri pdfParameters = pdfParametreleriniHazirla(fileIndex);
                ImzaliPdfPades imzaliPdf = new ImzaliPdfPades();
                imzaliPdf.belgeBelirle(new File(path));
                imzaliPdf.imzala(akilliKart, pdfParameters);
                byte[] imzaliPdfBytes = imzaliPdf.imzaliPdfiAl();
                FileOutputStream dosya = new FileOutputStream(path);
                dosya.write(imzaliPdfBytes);
                dosya.close();
            } catch (Exception e) {
                e.printStackTrace();
                MesajGoster(Language.VERI_IMZALANAMADI, 0);
                return createErrorScript(ReturnErrorCodes.SIGN_FAILED, "Could Not Sign Data", e);
            }
            return null;
        }

        try {
            Date imzaZamani = imzaTarihiHesapla().getTime();

            // For .eyp the package signature is extended when it parses, otherwise a new one is
            // made over the package digest; the result is stored back into the package.
            if (eypMi(node)) {
                EypPaket eypPaket = new EypPaket();
                eypPaket.belgeBelirle(path);
                ImzaliBelge paketImzasi = new ImzaliBelge();
                byte[] mevcutImza = eypPaket.paketImzaAl();
                if (mevcutImza == null || !paketImzasi.imzaliVeriBelirle(mevcutImza)) {
                    paketImzasi = new ImzaliBelge();
                    paketImzasi.belgeIcerigiBelirle(eypPaket.paketOzetiAl());
                }
                paketImzasi.imzaZamaniBelirle(imzaZamani);
                if (paketImzasi.imzala(akilliKart) != 0) {
                    MesajGoster(Language.VERI_IMZALANAMADI, 0);
                    return createErrorScript(ReturnErrorCodes.SIGN_FAILED, "Could Not Sign Data", null);
                }
                String hata = zamanDamgasiVeArsivEkle(sonParalelImzayiAl(paketImzasi.imzalariAl()));
                if (hata != null) {
                    return hata;
                }
                eypPaket.imzaEkle(path, paketImzasi.imzaliVeriyiAl(), paketImzasi.imzalariAl());
                return null;
            }

            byte[] icerik = Utilities.getBytesFromFile(new File(path));
            ImzaliBelge imzaliVeri = new ImzaliBelge();
            // Treated as already signed only when the quick check passes and the content parses.
            boolean imzaliDosyami = Utilities.imzaliVeriMi(icerik) && imzaliVeri.imzaliVeriBelirle(icerik);
            if (!imzaliDosyami) {
                imzaliVeri = new ImzaliBelge();
                imzaliVeri.belgeIcerigiBelirle(icerik);
            }

            Imza sonImza;
            // Parallel adds a signature beside the existing ones; unsigned data always gets its
            // first signature this way.
            if (pSignType.equals("parallel") || !imzaliDosyami) {
                imzaliVeri.imzaZamaniBelirle(imzaZamani);
                if (imzaliVeri.imzala(akilliKart) != 0) {
                    MesajGoster(Language.VERI_IMZALANAMADI, 0);
                    return createErrorScript(ReturnErrorCodes.SIGN_FAILED, "Could Not Sign Data", null);
                }
                // The new signature is taken to be the one with the latest signing time.
                sonImza = sonParalelImzayiAl(imzaliVeri.imzalariAl());
            } else {
                // Serial follows the first signature down its first child at each level and signs
                // the deepest one, which had no signatures, so [0] afterwards is the new one.
                Imza imzalanacak = sonSeriImzayiAl(imzaliVeri.imzalariAl()[0]);
                imzalanacak.imzaZamaniBelirle(imzaZamani);
                if (imzalanacak.imzala(akilliKart) != 0) {
                    MesajGoster(Language.VERI_IMZALANAMADI, 0);
                    return createErrorScript(ReturnErrorCodes.SIGN_FAILED, "Could Not Sign Data", null);
                }
                sonImza = imzalanacak.imzalariAl()[0];
            }

            String hata = zamanDamgasiVeArsivEkle(sonImza);
            if (hata != null) {
                return hata;
            }

            // The file is overwritten only after signing and timestamping have succeeded.
            FileOutputStream dosya = new FileOutputStream(path);
            dosya.write(imzaliVeri.imzaliVeriyiAl());
            dosya.close();

        } catch (Exception exco) {
            exco.printStackTrace();
            MesajGoster(Language.BELGE_KAYDET_HATA, 0);
            return createErrorScript(ReturnErrorCodes.SAVE_FAILED, "Error Writing Signed Data", exco);
        }
        return null;
    }

    /**
     * Imzaya pCmsArchiveType'in arsiv bicimini, yoksa istenmisse imza zaman damgasini ekler. Hata yoksa null.
     */
    private String zamanDamgasiVeArsivEkle(Imza sonImza) throws Exception {
        // An archive type takes precedence over the check box; archiveCmsSignature adds its own
        // timestamps.
        if (pCmsArchiveType != null && !pCmsArchiveType.equals("")) {
            archiveCmsSignature(sonImza, pCmsArchiveType);
        } else if (chkZamanDamgasiEkle.isSelected()) {
            if (sonImza.imzaZamanDamgasiEkle(zamanDamgasiParametreleriniAl()) != 0) {
                MesajGoster(Language.ZD_EKLENEMEDI, 0);
                return createErrorScript(ReturnErrorCodes.SIGN_FAILED, "Zaman Damgası Alınamadı", null);
            }
        }
        return null;
    }

    private PdfImzalamaParametreleri pdfParametreleriniHazirla(int index) throws Exception {
        PdfImzalamaParametreleri pdfParameters = new PdfImzalamaParametreleri();
        pdfParameters.setImzaZamani(imzaTarihiHesapla());
        // Arrays wrap by index: with pages 1#3 and three files, files 0, 1 and 2 get pages 1, 3
        // and 1.
        pdfParameters.setImzaSayfasi(pPdfSignPage[index % pPdfSignPage.length]);
        // Each area entry is four comma-separated integers such as 0,0,200,50; fewer parts or
        // non-numbers throw.
        String[] alan = pPdfSignArea[index % pPdfSignArea.length].split(",");
        pdfParameters.setImzaAlani(Integer.parseInt(alan[0].trim()), Integer.parseInt(alan[1].trim()),
                Integer.parseInt(alan[2].trim()), Integer.parseInt(alan[3].trim()));
        pdfParameters.setLayer2Font("arial unicode ms", "Cp1254", true, pPdfFontSize, 0, Color.BLUE);
        // ~nl~ in the text marks a line break.
        pdfParameters.setLayer2Text(pPdfSignText[index % pPdfSignText.length].replaceAll("~nl~", "\n"));
        if (chkZamanDamgasiEkle.isSelected()) {
            pdfParameters.setZamanDamgala(true);
            pdfParameters.setZamanDamgasiParametreleri(zamanDamgasiParametreleriniAl());
        }
        return pdfParameters;
    }

    /**
     * Sonucu pSaverType ile kaydeder, imzalanan dosyalari pUploadType ile pUploadUrl'e gonderir.
     * Sonuç "OK" ya da "FAIL".
     */
    public String uploadAllDocuments() {

        try {
            List<String> dosyaYollari = new ArrayList<String>();
            for (int i = 0; i < rootTreeNode.getChildCount(); i++) {
                NodeData node = (NodeData) ((DefaultMutableTreeNode) rootTreeNode.getChildAt(i)).getUserObject();
                // Only files signed in this session are sent, whether or not they are still
                // checked.
                if (node.KullaniciImzaladimi()) {
                    dosyaYollari.add(node.getPath());
                }
            }
            if (dosyaYollari.isEmpty()) {
                MesajGoster(Language.ISLEM_YAPILMADI, 0);
                callScript(createErrorScript(ReturnErrorCodes.ERROR_ON_FILEUPLOAD, "No Signed File To Upload", null));
                return "FAIL";
            }

            Saver saver = SaverFactory.createSaver(pSaverType);
            String sonucXml = tmpdir + File.separator + "sonuc.xml";
            // The saver decides whether sonuc.xml is written and whether it travels with the
            // files.
            if (saver.isSaveToDisk()) {
                saver.save(rootTreeNode, sonucXml);
            }

            Uploader uploader = UploaderFactory.uploader(pUploadType);
            if (uploader instanceof EasyWSUploader) {
                ((EasyWSUploader) uploader).setConnectionParams(pEasyWSConnection);
            }

            // Zipping uploaders get one archive with the signed files and, when the saver asks,
            // sonuc.xml.
            if (uploader.isZipped()) {
                String zipPath = tmpdir + File.separator + "output.zip";
                Zipper zipper = new Zipper(zipPath);
                for (int i = 0; i < dosyaYollari.size(); i++) {
                    zipper.addFileToZip(new File(dosyaYollari.get(i)));
                }
                if (saver.isSendToServer() && new File(sonucXml).exists()) {
                    zipper.addFileToZip(new File(sonucXml));
                }
                zipper.closeStream();
                uploader.upload(new String[]{zipPath}, pUploadUrl);
            } else {
                uploader.upload(dosyaYollari.toArray(new String[0]), pUploadUrl);
            }

            if (vEnableAfterUpload) {
                butonlariEtkinlestir(true);
            }
            callScript(pJSAfterUpload);
            return "OK";

        } catch (UploadException e) {
            // An UploadException's own message is shown; any other failure gets a generic text.
            e.printStackTrace();
            MesajGoster(Language.UPLOAD_HATA + ": " + e.getMessage(), 0);
            callScript(createErrorScript(ReturnErrorCodes.ERROR_ON_FILEUPLOAD, e.getMessage(), e));
            return "FAIL";
        } catch (Throwable e) {
            e.printStackTrace();
            MesajGoster(Language.DOSYA_GONDERILEMEDI + ": " + e.getMessage(), 0);
            callScript(createErrorScript(ReturnErrorCodes.ERROR_ON_FILEUPLOAD, "Error Uploading File", e));
            return "FAIL";
        }
    }

    /**
     * Agactaki tum dosyalarin iceriklerinin base64'u, "é" ile ayrilmis.
     */
    public String imzaliVeriyiAlBase64() throws Exception {
        // Covers every top-level file in tree order, checked or not, signed or not.
        StringBuilder sonuc = new StringBuilder();
        for (int i = 0; i < rootTreeNode.getChildCount(); i++) {
            if (i > 0) {
                sonuc.append("é");
            }
            sonuc.append(imzaliVeriyiAlBase64(i));
        }
        return sonuc.toString();
    }

    public String imzaliVeriyiAlBase64(int index) throws Exception {
        // index counts top-level files; an index out of range throws
        // ArrayIndexOutOfBoundsException.
        NodeData node = (NodeData) ((DefaultMutableTreeNode) rootTreeNode.getChildAt(index)).getUserObject();
        return Utilities.base64Encode(Utilities.getBytesFromFile(new File(node.getPath())));
    }

    public String imzaciTCKNOAl() {
        return imzaciTCKNO != null ? imzaciTCKNO : "FAIL";
    }

    /**
     * Metni (UTF-8) icerik ekli CMS olarak imzalar. Basarisizlikta istisna atar.
     */
    public byte[] signString(String stringToBeSigned) throws Exception {
        return imzaliVeriOlustur(stringToBeSigned.getBytes("UTF-8"));
    }

    /**
     * Base64 veriyi imzalar (imzaliysa pSignType'a gore imza ekler), sonucu base64 dondurur.
     */
    public String signStringBase64(String dataToBeSignedB64) throws Exception {
        return Utilities.base64Encode(imzaliVeriOlustur(Utilities.base64Decode(dataToBeSignedB64)));
    }

    private byte[] imzaliVeriOlustur(byte[] veri) throws Exception {
        try {
            // Unlike file signing, failures throw after the error script has been sent, so caller
            // and clients both learn of them.
            String hata = imzaciyiHazirla(true);
            if (hata != null) {
                callScript(hata);
                throw new Exception("Sign Failed");
            }

            ImzaliBelge imzaliBelge = new ImzaliBelge();
            Imza yeniImza;
            int sonuc;
            // Signed input gets a serial or parallel signature per pSignType; anything else is
            // wrapped as new content.
            if (Utilities.imzaliVeriMi(veri) && imzaliBelge.imzaliVeriBelirle(veri)) {
                if (pSignType.equals("serial")) {
                    Imza sonImza = sonSeriImzayiAl(imzaliBelge.imzalariAl()[0]);
                    sonImza.imzaZamaniBelirle(imzaTarihiHesapla().getTime());
                    sonuc = sonImza.imzala(akilliKart);
                    yeniImza = sonuc == 0 ? sonImza.imzalariAl()[0] : null;
                } else {
                    imzaliBelge.imzaZamaniBelirle(imzaTarihiHesapla().getTime());
                    sonuc = imzaliBelge.imzala(akilliKart);
                    yeniImza = sonuc == 0 ? sonParalelImzayiAl(imzaliBelge.imzalariAl()) : null;
                }
            } else {
                imzaliBelge = new ImzaliBelge();
                imzaliBelge.belgeIcerigiBelirle(veri);
                imzaliBelge.imzaZamaniBelirle(imzaTarihiHesapla().getTime());
                sonuc = imzaliBelge.imzala(akilliKart);
                yeniImza = sonuc == 0 ? imzaliBelge.imzalariAl()[0] : null;
            }

            if (sonuc != 0) {
                callScript(createErrorScript(ReturnErrorCodes.SIGN_FAILED, "Sign Failed", null));
                throw new Exception("Sign Failed");
            }

            if (pCmsArchiveType != null && !pCmsArchiveType.equals("")) {
                archiveCmsSignature(yeniImza, pCmsArchiveType);
            } else if (pAddTimeStamp && yeniImza.imzaZamanDamgasiEkle(zamanDamgasiParametreleriniAl()) != 0) {
                callScript(createErrorScript(ReturnErrorCodes.SIGN_FAILED, "Zaman Damgası Alınamadı", null));
                throw new Exception("Zaman Damgası Alınamadı");
            }

            byte[] imzali = imzaliBelge.imzaliVeriyiAl();
            callScript(pJSAfterSignString);
            return imzali;
        } finally {
            // The card session is closed after each call, so each call logs in again.
            disposeCards();
        }
    }

    private Calendar imzaTarihiHesapla() {
        // Server time plus the timer value; without pServerTime the local clock is used. E.g. a
        // timer value of 5000 on a server time of 1000000 gives 1005000 ms.
        Calendar cal = new GregorianCalendar(Locale.getDefault());
        if (egaTimer != null) {
            cal.setTimeInMillis(egaTimer.getTime() + sunucuZamaniDate.getTime());
        }
        return cal;
    }

    private Imza sonParalelImzayiAl(Imza[] imzalar) {
        // Null for no signatures; with equal times the earlier one in the array is kept.
        if (imzalar == null || imzalar.length == 0) {
            return null;
        }
        Imza sonImza = imzalar[0];
        for (int i = 1; i < imzalar.length; i++) {
            if (sonImza.imzaTarihiAl().before(imzalar[i].imzaTarihiAl())) {
                sonImza = imzalar[i];
            }
        }
        return sonImza;
    }

    private Imza sonSeriImzayiAl(Imza imza) {
        // Only the first child is followed at each level, so other branches are never visited.
        Imza sonImza = imza;
        Imza[] seriImzalar = sonImza.imzalariAl();
        while (seriImzalar != null && seriImzalar.length > 0) {
            sonImza = seriImzalar[0];
            seriImzalar = sonImza.imzalariAl();
        }
        return sonImza;
    }

    private ZamanDamgasiParametreleri[] zamanDamgasiParametreleriniAl() throws Exception {

        // All four are required and hold one entry per timestamp server, separated by é.
        if (pTimeStampProvider == null || pTimeStampUrl == null || pTimeStampUser == null || pTimeStampPassword == null) {
            throw new Exception("Zaman Damgası Parametreleri Hatalı");
        }
        String[] providerArray = pTimeStampProvider.split("é");
        String[] urlArray = pTimeStampUrl.split("é");
        String[] userArray = pTimeStampUser.split("é");
        String[] passwordArray = pTimeStampPassword.split("é");

        // The four counts, summed and divided by four, must equal the provider count: 2,2,2,2
        // gives 8/4 = 2 and passes, 2,1,1,1 gives 5/4 = 1 and is rejected.
        if ((providerArray.length + urlArray.length + userArray.length + passwordArray.length) / 4 != providerArray.length) {
            throw new Exception("Zaman Damgası Parametreleri Hatalı");
        }

        ZamanDamgasiParametreleri[] zdpArray = new ZamanDamgasiParametreleri[providerArray.length];
        for (int i = 0; i < zdpArray.length; ++i) {
            // Entries pair by position: provider i with URL i, user i and password i.
            zdpArray[i] = new ZamanDamgasiParametreleri(urlArray[i], userArray[i], passwordArray[i], providerArray[i]);
        }
        return zdpArray;
    }

    private void archiveCmsSignature(Imza imza, String archiveType) throws Exception {
        // Types build on each other: bes adds nothing, est converts to CAdES-T, xlong also adds
        // X-Long data, xlongtype1 uses its own conversion, esa and archive add an archive
        // timestamp on top. Matching ignores case; an unknown type throws after the T conversion
        // has already run.
        if (archiveType.equalsIgnoreCase("bes")) {
            return;
        }
        ZamanDamgasiParametreleri[] zdp = zamanDamgasiParametreleriniAl();
        Arsivci.cadesTFormatinaCevir(imza, zdp);
        if (archiveType.equalsIgnoreCase("est")) {
            return;
        }
        if (!archiveType.equalsIgnoreCase("xlong") && !archiveType.equalsIgnoreCase("xlongtype1")
                && !archiveType.equalsIgnoreCase("esa") && !archiveType.equalsIgnoreCase("archive")) {
            throw new Exception("'" + archiveType + "' tanımlı bir arşiv tipi değil");
        }
        Dogrulayici dd = new Dogrulayici(imza);
        // The signature must validate before long-term data is added; a failure shows the reason
        // and throws.
        if (dd.dogrula() != 0) {
            MesajGoster(Language.ARSIV_EKLENEMEDI + "\n\n" + dd.bilgiAl().AciklamaAl(), 0);
            throw new Exception(Language.ARSIV_EKLENEMEDI);
        }
        if (archiveType.equalsIgnoreCase("xlong")) {
            Arsivci.cadesXLongFormatinaCevir(imza, zdp);
            return;
        }
        Arsivci.cadesXLongType1FormatinaCevir(imza, zdp);
        if (!archiveType.equalsIgnoreCase("xlongtype1")) {
            Arsivci.arsivZamanDamgasiEkle(imza, zdp);
        }
    }

    private void disposeCards() {
        // Clears PIN and certificate, closes the card session and releases the readers; each part
        // checks for null and clears its field, so repeated calls are harmless.
        akilliKartSifresi = "";
        imzaciSertifikasi = null;
        if (akilliKart != null) {
            akilliKart.oturumKapat();
            akilliKart.sonlandir();
            akilliKart = null;
        }
        if (okuyucular != null) {
            for (int i = 0; i < okuyucular.length; i++) {
                okuyucular[i].dispose();
            }
            okuyucular = null;
        }
    }

    private void changeCursor(Cursor cursor) {
        getGlassPane().setCursor(cursor);
        // The glass pane is shown only while the hourglass cursor is set.
        getGlassPane().setVisible(cursor == hourglassCursor);
    }

    private int MesajGoster(String message, int messageType) {
        // Returns the window's result code; callers in this class ignore it.
        MessageWindow window = new MessageWindow(mainFrame, messageType, message);
        return window.getSonuc();
    }

    private void setProxies() {

        // Sets JVM-wide HTTP proxy properties, each only when given.
        if (pProxyHost != null) System.getProperties().put("http.proxyHost", pProxyHost);
        if (pProxyPort != null) System.getProperties().put("http.proxyPort", pProxyPort);
        if (pProxyUser != null) System.getProperties().put("http.proxyUser", pProxyUser);
        if (pProxyPassword != null) System.getProperties().put("http.proxyPassword", pProxyPassword);

        if (pProxyUser != null && pProxyPassword != null) {
            // The default Authenticator answers every password request in the JVM with the proxy
            // credentials.
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(pProxyUser, pProxyPassword.toCharArray());
                }
            });
        }
    }

    /**
     * Sends a javascript call to all connected socket clients
     */
    public void callScript(String function)
    {
        // Each message is TRG_JS| followed by the script text; an empty string from
        // createErrorScript is still sent.
        socketServer.sendToAll("TRG_JS|" + function);
    }

    private String createErrorScript(int errorCode, String message, Throwable exp) {
        // Empty when no error callback is configured; callers still pass the result to callScript.
        if (pJSError == null || pJSError.equals("")) return "";

        // Newlines and double quotes are replaced so the message fits inside a double-quoted
        // script string.
        String correctedMessage = (message == null ? "" : message).replaceAll("\n", " ").replaceAll("\"", "'");

        // E.g. with pJSError onErr, code 5 and message No File Selected without an exception, the
        // result is onErr(5, "No File Selected", "").
        String func = pJSError + "(" + errorCode + ", \"" + correctedMessage + "\", \"";
        String detail = "";

        if (exp != null) {
            detail = exp.getClass().getName() + "\n" + exp.getMessage() + "\n";

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            exp.printStackTrace(new PrintStream(baos));
            detail += new String(baos.toByteArray());

            try {
                // The detail (class name, message and stack trace) is base64-encoded so its
                // newlines and quotes cannot break the script string.
                detail = Utilities.base64Encode(detail.getBytes("utf-8"));
            } catch (UnsupportedEncodingException uce) {
                uce.printStackTrace();
                detail = "";
            }
        }

        func += detail + "\")";
        return func;
    }

    private void sendError(int errorCode, String errorMessage, Throwable expData) {
        callScript(createErrorScript(errorCode, errorMessage, expData));
    }

    /**
     * These static getters let other classes read parameters set by the last instance that ran
     * parametreleriOku.
     */
    public static boolean getDownloadUnsigned() {
        return vDownloadUnsigned;
    }

    public static String getStaticWebServiceParam() {
        return staticWebServiceParam;
    }

    public static String getStaticSplitStringParam() {
        return staticSplitStringParam;
    }

    public static String getHttpPosterParameters() {
        return httpPosterParameters;
    }

    public static String getCookieString() {
        return cookieString;
    }

}
