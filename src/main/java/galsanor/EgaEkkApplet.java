/*
 * Drives a smart-card e-signature workflow from a Swing applet that is built with a socket server
 * and a "##"-separated parameter string instead of browser parameters. Construction parses the
 * parameters into a map and routes System.out and System.err into log4j. init() then checks the
 * license, reads every parameter in girisIslemleri and builds the UI on the event thread, in that
 * order. Signing starts from the sign button or from the public single-item methods: detachedSign
 * opens a card session, checks the holder's identity and certificate, and makes a parallel or
 * counter CMS signature, which can then be raised to an archive format with time stamps. Results
 * and errors reach the page only as script strings that callScript sends to every socket client,
 * while fields such as akilliKartSifresi, imzaciSertifikasi and detachedSignData carry state from
 * one step to the next.
 */
package galsanor;

import ixberen.LoggingOutputStream;
import ixberen.SocketServer;

import galsanor.cardutils.BasicService4Std;
import galsanor.dialogs.MessageWindow;
import galsanor.dialogs.PinDialog;
import galsanor.ekkutils.Asn1AdiVeSoyadi;
import galsanor.ekkutils.Asn1KartSeriNumarasi;
import galsanor.ekkutils.Asn1TCKimlikNumarasi;
import galsanor.ekkutils.Asn1VGN;
import galsanor.ekkutils.TCKKInfo;
import galsanor.utils.AppletArchiveException;
import galsanor.utils.EgaTimer;
import galsanor.utils.ReturnErrorCodes;

import java.awt.Color;
import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.JFrame;
import javax.xml.bind.DatatypeConverter;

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
import tr.com.quatevio.eimza.utils.CMSToolkit;
import tr.com.quatevio.eimza.utils.Utilities;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import tr.com.quatevio.security.util.CMSHelper;

/**
 * The fields fall into three groups: Swing widgets, values parsed from the parameter map, and
 * per-signing state; disposeCards clears the per-signing state after each file-list run.
 */
public class EgaEkkApplet extends javax.swing.JApplet {

	private static final long serialVersionUID = 8897869046020875794L;
	private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnSign;
    private javax.swing.JButton btnGetCardInfo;
    private javax.swing.JLabel waitImage;
    private javax.swing.JLabel lblKartSahibiCaption;
    private javax.swing.JLabel lblKartSahibiIsim;
    private javax.swing.JLabel lblKartSahibiTCKNoCaption;
    private javax.swing.JLabel lblKartSahibiTCKNo;
    private javax.swing.JLabel lblKartSeriNoCaption;
    private javax.swing.JLabel lblKartSeriNo;
    private javax.swing.JLabel lblSertifikaSahibiCaption;
    private javax.swing.JLabel lblSertifikaSahibiIsim;
    private javax.swing.JLabel lblSertifikaTCKNoCaption;
    private javax.swing.JLabel lblSertifikaTCKNo;
    
    /**
     * Owner frame for the PIN and message dialogs; it stays null until initComponents runs.
     */
    javax.swing.JFrame mainFrame = null;
    private WaitFrame wf = new WaitFrame();
    public java.awt.Cursor hourglassCursor = new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR);
    public java.awt.Cursor normalCursor = new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR);
    /**
     * Has no handlers of its own; changeCursor adds it to the glass pane so that mouse clicks are
     * swallowed while the hourglass cursor shows.
     */
    private final static java.awt.event.MouseAdapter mouseAdapter = new java.awt.event.MouseAdapter() {};
    
    private String   jniLibraryName = "pkcs11wrapper";
    /**
     * Set by girisIslemleri to the EgaApplet folder under user.home, which is created or emptied
     * there.
     */
    String tmpdir = "";
    
    //parameters
    private String pServerTime			= null;	//Sunucu zamanı
    /**
     * girisIslemleri sets this to false when pServerTime is missing, and imzaTarihiHesapla then
     * falls back to the local clock.
     */
    private boolean zamaniSunucudanAl		= true;
    /**
     * Server time at load, built from pServerTime read as epoch milliseconds; imzaTarihiHesapla
     * adds the time elapsed since then.
     */
    private Date sunucuZamaniDate = null;
    
    /**
     * Library names from pSmartCardLibs, split on "#" and passed to the card set.
     */
    private static String[] akilliKartKutuphaneleri;
    public KartOkuyucu[] okuyucular;
    public AkilliKartSeti akilliKartSeti;
    public AkilliKart  akilliKart;
    
    public Sertifika imzaciSertifikasi = null;
    
    /**
     * PIN of the current card session. An empty string makes detachedSign call OturumAc and is
     * also the value kept when the reader has a PIN pad. The finally block of each file-list run
     * and disposeCards reset it to empty.
     */
    private String akilliKartSifresi = "";

    public String sertifikaSahibi = "";
    
    /**
     * Created and started only when pServerTime is given, at the same moment sunucuZamaniDate is
     * set, so its reading is the time since the server time was taken.
     */
    private EgaTimer egaTimer = null;
    //** parameters with defaults **/
	private String pFileList			= ""; 	//"dosyaAdi"
	/**
	 * Only a value of "true" keeps validation on; detachedSign also validates only when no session
	 * PIN is present on entry.
	 */
	private boolean pDoValidation		= true; //true,false
    /**
     * When non-empty, this must equal the signer certificate's identity number, or detachedSign
     * stops with TCNO_NOT_MATCHED.
     */
    private String pIdentityNo			= null; // "12345678990"
    private String pCardPin				= ""; // ""
    private String httpPosterParameters	= null;
    private String pJSAfterUpload		= ""; //"'function'"
    private String pJSError				= ""; //"'function'"
    public int	   islemSonucu			;
    private boolean vShowLegalNotice		= true;
    private String  vBackgroundColor    	= null;
    private boolean vEnableAfterSign    	= false;
    
    private String pJSOnLoad = null;
    
    /*
     * If this variable is set as true, start() returns without calling pJSOnLoad
     */
    private boolean expired = false;
    
    private boolean enableSignString=false;
    private String pJSAfterSignString		= ""; //"'function'"
    
    private boolean enableMixedSigning=false;
    
    /* Text of the sign button*/
    private String vSignButtonText;
    
    private boolean showSignString=false;
    public String pJSExit = "";

    /**
     * One Base64 result per signed item, indexed by the item's position; getDetachedSignData joins
     * the entries with "é".
     */
    private String[] detachedSignData;
    /**
     * Used only by the two public single-item methods; file-list signing takes the digest method
     * from each item's second piece instead.
     */
    private String pDigestAlgorithm = "SHA256";
    
    /**
     * Identity number of the certificate that produced the most recent successful signature,
     * exposed through getImzaliStringTCKN.
     */
    private String imzaliStringTCKN;
    
    /**
     * Each of the four time stamp parameters may hold several "é"-separated entries;
     * zamanDamgasiParametreleriniAl pairs them up by position.
     */
    private String pTimeStampProvider = null;
    private String pTimeStampUrl = null;
    private String pTimeStampUser = null;
    private String pTimeStampPassword = null;
    /**
     * Null or empty skips archiving. Otherwise the value must be bes, est, xlong, xlongtype1,
     * archive or esa (case ignored), or archiveCmsSignature throws.
     */
    private String pCmsArchiveType;
    
    public Logger logger = Logger.getLogger(EgaEkkApplet.class);
    
    /**
     * Filled by setAppletParameters. A key given without a value maps to null, and a repeated key
     * keeps its last value.
     */
    private HashMap<String, String> appletParameters = new HashMap<String, String>();
    
    /**
     * Receives every script string produced by callScript.
     */
    private SocketServer socketServer;
    private LoggingOutputStream loggingOutputStreamOut;
    private LoggingOutputStream loggingOutputStreamErr;
    private PrintStream printStreamOut;
    private PrintStream printStreamErr;
    
    /**
     * Compared in girisIslemleri with the license owner id; a mismatch stops initialization.
     */
    private String firmId;
    
    /**
     * The parameters are parsed here, so openLogger runs and the output streams are redirected
     * before init() is ever called.
     */
    public EgaEkkApplet(SocketServer socketServer, String appletParams, String firmId) {
    	this.socketServer = socketServer;
    	this.firmId = firmId;
    	setAppletParameters(appletParams);
    }
    
    /**
     * Example: "pJSError|onErr##pCardPin|1234##vLanguage" stores pJSError→onErr, pCardPin→1234
     * (logged as ***) and vLanguage→null. Each call also runs openLogger again, which redirects
     * the streams anew.
     */
    public void setAppletParameters(String appletParams) {
    	openLogger();
		String[] arrParams = appletParams.split("##");
		for(int i=0;i<arrParams.length;i++)
		{
			try{
				// The pipe is escaped because split takes a regular expression, in which a bare
				// "|" means alternation.
				String[] arrTempParam = arrParams[i].split("\\|");
				if(arrTempParam.length==1){
					appletParameters.put(arrTempParam[0], null);
					logger.info(arrTempParam[0] + "=");
				}
				else{
					// Only the piece before a second "|" is kept, so a value that contains "|" is
					// cut at that point.
					appletParameters.put(arrTempParam[0], arrTempParam[1]);
					// PIN and time stamp password are not written to the log
					boolean secret = arrTempParam[0].equals("pCardPin") || arrTempParam[0].equals("pTimeStampPassword");
					logger.info(arrTempParam[0] + "=" + (secret ? "***" : arrTempParam[1]));
				}
			}catch(Exception e){
				// A failure on one entry is printed and the loop goes on to the next entry.
				System.out.println("hata");
			}
		}
    }
    
    /**
     * Returns null both for a missing key and for a key given without a value, so callers cannot
     * tell the two apart.
     */
    private String getParameterCustom(java.lang.String name) {
    	try{
    		if(!appletParameters.containsKey(name))
    		{
    			return null;
    		}
    		return appletParameters.get(name);
    	}catch (Exception e){
    		return null;
    	}
	}
    
    @Override
    public void init() {
        try{
        	logger.info("Operating System=" + System.getProperty("os.name"));
        	
        	// Replaces the JVM-wide policy. Code whose code source equals this class's own gets
        	// AllPermission; any other code source gets an empty permission set from this policy.
        	java.security.Policy.setPolicy(new java.security.Policy() {

        	    @Override
        	    public java.security.PermissionCollection getPermissions(java.security.CodeSource codesource) {
        	        java.security.Permissions perms = new java.security.Permissions();
        	        // All permissions go to the program's own code, not to every code source.
        	        if (codesource != null && codesource.equals(EgaEkkApplet.class.getProtectionDomain().getCodeSource()))
        	            perms.add(new java.security.AllPermission());
        	        return (perms);
        	    }

        	    @Override
        	    public void refresh() {
        	    }
        	});
        	
        	// On macOS the process launch mechanism is switched to POSIX_SPAWN before any other
        	// setup runs.
        	if(System.getProperty("os.name").indexOf("Mac") > -1)
        	{
        		System.out.println(" mac posix ");
        		System.setProperty("jdk.lang.Process.launchMechanism","POSIX_SPAWN");
        	}
        	
        	// invokeAndWait runs setup and UI building on the event thread, and init returns only
        	// when both are done. An exception thrown inside run comes back wrapped and reaches
        	// the catch below, which reports ERROR_ON_INIT.
        	java.awt.EventQueue.invokeAndWait(new Runnable() {

                public void run() {
                	boolean res =girisIslemleri();
                	// On a failed girisIslemleri the run returns before initComponents;
                	// girisIslemleri has already sent its own error script by then.
                	if(!res)
                	{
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
        }catch(Exception ex){
        	ex.printStackTrace();
            callScript(createErrorScript(ReturnErrorCodes.ERROR_ON_INIT,"error in init",ex));
        }
    }// init()
    
    /**
     * Builds the UI from fields that girisIslemleri has already set (vSignButtonText,
     * vBackgroundColor), so it must run after girisIslemleri.
     */
    private void initComponents() {
    	try {
    		if(System.getProperty("os.name").indexOf("Windows") > -1)
    			javax.swing.UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (Exception e) {
            e.printStackTrace();
        }

    	this.getLocale();

        // Changes the JVM-wide default locale to Turkish, which affects all later formatting in
        // the process.
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
        // Drops any PKCS#11 provider state before the UI is shown.
        EGAPKCS11SecurityProvider.dispose();

        mainFrame = new javax.swing.JFrame();

        this.btnSign = new javax.swing.JButton();
        this.btnGetCardInfo = new javax.swing.JButton();
        this.btnCancel = new javax.swing.JButton();
        this.waitImage = new javax.swing.JLabel();
        this.lblKartSahibiCaption = new javax.swing.JLabel();
        this.lblKartSahibiIsim = new javax.swing.JLabel();
        this.lblKartSahibiTCKNo = new javax.swing.JLabel();
        this.lblKartSahibiTCKNoCaption = new javax.swing.JLabel();
        this.lblKartSeriNoCaption = new javax.swing.JLabel();
        this.lblKartSeriNo = new javax.swing.JLabel();
        this.lblSertifikaSahibiCaption = new javax.swing.JLabel();
        this.lblSertifikaSahibiIsim = new javax.swing.JLabel();
        this.lblSertifikaTCKNoCaption = new javax.swing.JLabel();
        this.lblSertifikaTCKNo = new javax.swing.JLabel();
        
        setBackground(new java.awt.Color(204, 204, 255));

        btnSign.setFont(new java.awt.Font("Tahoma", 0, 12)); //NOI18N
        btnSign.setIcon(new javax.swing.ImageIcon(getClass().getResource("/galsanor/resources/Imzala.png")));
        btnSign.setText(vSignButtonText);
        // Each button listener only forwards to a private handler, and the handler calls the
        // public method that does the work.
        btnSign.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSignActionPerformed(evt);
            }
        });
        
        btnGetCardInfo.setFont(new java.awt.Font("Tahoma", 0, 12)); //NOI18N
        btnGetCardInfo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/galsanor/resources/Imzala.png")));
        btnGetCardInfo.setText("TCKK Bilgileri");
        btnGetCardInfo.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnGetCardInfoActionPerformed(evt);
            }
        });

        btnCancel.setFont(new java.awt.Font("Tahoma", 0, 12)); //NOI18N
        btnCancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/galsanor/resources/Gecersiz.png"))); 
        btnCancel.setText("Vazgeç");
        btnCancel.setVisible(false);
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        waitImage.setIcon(new javax.swing.ImageIcon(getClass().getResource("/galsanor/resources/wait.gif"))); 
        waitImage.setVisible(false);
               
        // A two-column grid: column 0 holds the bold captions, and column 1 holds the value labels
        // that getCardInfo fills in for rows 0 to 4.
        javax.swing.JPanel infoPanel = new javax.swing.JPanel();
        infoPanel.setLayout(new java.awt.GridBagLayout());
        java.awt.GridBagConstraints cInfo = new java.awt.GridBagConstraints();
        
        lblKartSahibiCaption.setFont(new java.awt.Font("Tahoma", 1, 11)); //NOI18N
        lblKartSahibiCaption.setText("Ad Soyad: ");
        cInfo.fill = java.awt.GridBagConstraints.FIRST_LINE_START;
        cInfo.anchor = java.awt.GridBagConstraints.NORTHWEST;
        cInfo.weightx = 1.0;
        cInfo.gridx = 0; 
        cInfo.gridy = 0; 
        infoPanel.add(lblKartSahibiCaption,cInfo);
        
        cInfo.weightx = 1.0;
        cInfo.gridx = 1; 
        cInfo.gridy = 0; 
        infoPanel.add(lblKartSahibiIsim,cInfo);

        lblKartSahibiTCKNoCaption.setFont(new java.awt.Font("Tahoma", 1, 11)); //NOI18N
        lblKartSahibiTCKNoCaption.setText("TCKimlik No: ");
        cInfo.weightx = 1.0;
        cInfo.weighty = 1.0;
        cInfo.gridx = 0; 
        cInfo.gridy = 1; 
        infoPanel.add(lblKartSahibiTCKNoCaption, cInfo);

        lblKartSahibiTCKNo.setText("");
        cInfo.weightx = 1.0;
        cInfo.weighty = 1.0;
        cInfo.gridx = 1; 
        cInfo.gridy = 1; 
        infoPanel.add(lblKartSahibiTCKNo, cInfo);
        
        lblKartSeriNoCaption.setFont(new java.awt.Font("Tahoma", 1, 11)); //NOI18N
        lblKartSeriNoCaption.setText("Kart SeriNo: ");
        cInfo.weightx = 1.0;
        cInfo.weighty = 1.0;
        cInfo.gridx = 0; 
        cInfo.gridy = 2; 
        infoPanel.add(lblKartSeriNoCaption, cInfo);
        
        lblKartSeriNo.setText("");
        cInfo.weightx = 1.0;
        cInfo.weighty = 1.0;
        cInfo.gridx = 1; 
        cInfo.gridy = 2; 
        infoPanel.add(lblKartSeriNo, cInfo);
               
        lblSertifikaSahibiCaption.setFont(new java.awt.Font("Tahoma", 1, 11)); //NOI18N
        lblSertifikaSahibiCaption.setText("Sertifika Ad Soyad: ");
        cInfo.weightx = 1.0;
        cInfo.weighty = 1.0;
        cInfo.gridx = 0; 
        cInfo.gridy = 3; 
        infoPanel.add(lblSertifikaSahibiCaption, cInfo);

        lblSertifikaSahibiIsim.setText("");
        cInfo.weightx = 1.0;
        cInfo.weighty = 1.0;
        cInfo.gridx = 1; 
        cInfo.gridy = 3; 
        infoPanel.add(lblSertifikaSahibiIsim, cInfo);

        lblSertifikaTCKNoCaption.setFont(new java.awt.Font("Tahoma", 1, 11)); //NOI18N
        lblSertifikaTCKNoCaption.setText("Sertifika TCKimlik No: ");
        cInfo.weightx = 1.0;
        cInfo.weighty = 1.0;
        cInfo.gridx = 0; 
        cInfo.gridy = 4; 
        infoPanel.add(lblSertifikaTCKNoCaption, cInfo);

        lblSertifikaTCKNo.setText("");
        cInfo.weightx = 1.0;
        cInfo.weighty = 1.0;
        cInfo.gridx = 1; 
        cInfo.gridy = 4; 
        infoPanel.add(lblSertifikaTCKNo, cInfo);
        
        getContentPane().setLayout(new java.awt.BorderLayout());
        
        javax.swing.JPanel buttonsPanel = new javax.swing.JPanel();
        buttonsPanel.setLayout(new java.awt.FlowLayout());
        buttonsPanel.add(this.btnGetCardInfo);
        buttonsPanel.add(this.btnSign);

        try{
        // vBackgroundColor is parsed as hexadecimal RGB, for example "CCCCFF" → 0xCCCCFF →
        // Color(204,204,255). Null gives white, and text that is not valid hex, such as "#CCCCFF"
        // with its leading sign, falls into the catch and also gives white.
        buttonsPanel.setBackground(vBackgroundColor!=null?new java.awt.Color(Integer.valueOf(vBackgroundColor, 16)):java.awt.Color.WHITE);       
        }catch(NumberFormatException nfe)
        {
        	System.out.println(vBackgroundColor + " doğru hex formatı değil.");        	
        	buttonsPanel.setBackground(java.awt.Color.WHITE);
        }
                
        getContentPane().add(infoPanel, java.awt.BorderLayout.NORTH);
        getContentPane().add(buttonsPanel, java.awt.BorderLayout.SOUTH);
    }

    /**
     * Returns false only for a failed license check, missing "O" right or firm mismatch, and each
     * of these first sends an error script with code 100. Every other missing parameter is only
     * logged and given a default.
     */
    private boolean girisIslemleri(){
        ApiAyarlari.ETSIIbaresiKontroluYapilsin(false);
        ApiAyarlari.TKIbaresiKontroluYapilsin(false);
        ApiAyarlari.nitelikliIptalKontrolSekliBelirle("OcspIptalKontrolu");
        ApiAyarlari.kokIptalKontrolSekliBelirle("OcspIptalKontrolu, SilIptalKontrolu");
        
        tmpdir = System.getProperty("user.home") + File.separator + "EgaApplet";
        
        // Read before the license checks so that createErrorScript can already build their error
        // scripts; an empty value turns all error scripts into empty strings.
        pJSError 			= this.getParameterCustom("pJSError");
        
        	if(pJSError==null)
        	{
    			System.err.println("Parametre Verilmedi: pJSError");
    			pJSError = "";
        	}
        
        // A missing folder is created; an existing one is emptied except for entries named
        // "settings" and "sonuc.xml".
        File tmpDirectory = new File(tmpdir);
        if (!tmpDirectory.exists()) {
            tmpDirectory.mkdir();
        } else {
        	String[] ignoreFiles = new String[]{"settings", "sonuc.xml"};
            Utilities.deleteDirUnderExcept(tmpDirectory, ignoreFiles);
        }
        
        String pEgaLicence = null;
        // An empty pEgaLicence is passed on as null, the same as a missing one.
        if(this.getParameterCustom("pEgaLicence") == null || this.getParameterCustom("pEgaLicence").equalsIgnoreCase(""))
        {
        	pEgaLicence = null;
        }
	    else
	    {
	    	pEgaLicence = this.getParameterCustom("pEgaLicence");
	    }
        boolean lisansIsOk = ApiAyarlari.lisansKontroluYap(pEgaLicence);
        if(!lisansIsOk)
        {
        	logger.error("Lisans Hatası");
        	sendError(100, "Lisans Hatası", null);
        	return false;
        }
        
        String applicationRights = ApiAyarlari.getAppRights();
        if(!applicationRights.contains("O"))
        {
        	logger.error("Uygulama Hakki Yok");
        	sendError(100, "Uygulama Hakki Yok", null);
        	return false;
        }
        
        // The owner id goes through int and back, which drops leading zeros ("0042" → 42 → "42")
        // before the case-insensitive compare with firmId. A non-numeric id throws, and init
        // reports that as ERROR_ON_INIT.
        int intFirma = Integer.parseInt(ApiAyarlari.getLicenceOwnerId());
        String strFirma = String.valueOf(intFirma);
        if(!firmId.equalsIgnoreCase(strFirma))
        {
        	logger.error("Lisans Firma Uyusmazligi");
        	sendError(100, "Lisans Firma Uyusmazligi", null);
        	return false;
        }
        
        String langString = this.getParameterCustom("vLanguage");
        // A missing value or "tr" selects Turkish; any other value selects English. Language must
        // be set before vSignButtonText takes its default below.
        if (langString == null || langString.equalsIgnoreCase("tr")) {
        	galsanor.lang.Language.init("tr");
        } else {
        	galsanor.lang.Language.init("en");
        }
        
        // Only the text "false" (case ignored) turns the legal notice off.
        String yasalUyariString = this.getParameterCustom("vShowLegalNotice");
        if (yasalUyariString != null) {
        	if (yasalUyariString.equalsIgnoreCase("false")) {
        		vShowLegalNotice = false;
        	}
        }
                
        pJSExit		= this.getParameterCustom("pJSExit");
        
        vBackgroundColor     = this.getParameterCustom("vBackgroundColor");
        
        akilliKartSeti 		= new AkilliKartSeti();
        
        String kutuphaneler = this.getParameterCustom("pSmartCardLibs");
        if(kutuphaneler==null){
			System.err.println("Parametre Hatasi: pSmartCardLibs");
        }
        // Libraries are given as one "#"-separated string and handed to the card set as an array.
        akilliKartKutuphaneleri = kutuphaneler.split("#");
        akilliKartSeti.kartKutuphaneleriniBelirle(akilliKartKutuphaneleri);
                        
        // pServerTime is epoch milliseconds. The timer starts at this same point, so the signing
        // time is the server time plus the elapsed time.
        pServerTime			= this.getParameterCustom("pServerTime");    
        if(pServerTime==null){
        	zamaniSunucudanAl=false;
			System.err.println("Parametre Verilmedi: pServerTime");
        }else{
        	sunucuZamaniDate=new Date(Long.parseLong(pServerTime));
        	egaTimer = new EgaTimer();
        	egaTimer.start();
            System.err.println(sunucuZamaniDate.getTime() + "");
        }
       
        pFileList			= this.getParameterCustom("pFileList");
        if(pFileList==null) pFileList = "";
        // Turns the entity sequence "&#233" into "é", the separator that pFileList is split on.
        pFileList = pFileList.replaceAll("&#233", "é");
        pIdentityNo			= this.getParameterCustom("pIdentityNo");
        if(pIdentityNo==null || pIdentityNo.equals("")){
			System.err.println("Parametre Verilmedi: pIdentityNo");
        }
        // May stay null; OturumAc checks for null and empty before using it and otherwise asks for
        // the PIN in a dialog.
        pCardPin				= this.getParameterCustom("pCardPin");
        
        httpPosterParameters=this.getParameterCustom("httpPosterParameters");
        if(httpPosterParameters==null)
        {
			System.err.println("Parametre Verilmedi: httpPosterParameters");
        	httpPosterParameters		="";
        }
        
        pJSAfterUpload		= this.getParameterCustom("pJSAfterUpload");
        if(pJSAfterUpload==null)
        {
			System.err.println("Parametre Verilmedi: pJSAfterUpload");
        	pJSAfterUpload 	= "";
        }
        
        pJSAfterSignString  = this.getParameterCustom("pJSAfterSignString");
        if(pJSAfterSignString==null)
        {
			System.err.println("Parametre Verilmedi: pJSAfterSignString");
        	pJSAfterSignString 	= "";
        }
        // Only a non-empty value replaces the SHA256 default.
        if(this.getParameterCustom("pDigestAlgorithm") != null && !this.getParameterCustom("pDigestAlgorithm").equals("")) {
        	pDigestAlgorithm=this.getParameterCustom("pDigestAlgorithm");
        }
              
        // Boolean.parseBoolean gives false for any text other than "true" (case ignored), so for
        // example "yes" turns validation off.
        if(this.getParameterCustom("pDoValidation") != null)
        	pDoValidation	  = Boolean.parseBoolean(this.getParameterCustom("pDoValidation"));

        vEnableAfterSign = this.getParameterCustom("vEnableAfterSign") != null ? this.getParameterCustom("vEnableAfterSign").equalsIgnoreCase("true"):false;
                
        pJSOnLoad = this.getParameterCustom("pJSOnLoad");
		        
        // Falls back to the localized sign text, which is why Language.init has to run first.
        vSignButtonText = this.getParameterCustom("vSignButtonText") != null ? this.getParameterCustom("vSignButtonText") : galsanor.lang.Language.IMZALA;
		        
        String parZamanDamgasiProvider = this.getParameterCustom("pTimeStampProvider");
		if(parZamanDamgasiProvider != null)
        {
			pTimeStampProvider = parZamanDamgasiProvider;
        }
        
        String parZamanDamgasiUrl = this.getParameterCustom("pTimeStampUrl");
		if(parZamanDamgasiUrl != null)
        {
        	pTimeStampUrl = parZamanDamgasiUrl;
        }
		
		String parZamanDamgasiUser = this.getParameterCustom("pTimeStampUser");
		if(parZamanDamgasiUser != null)
		{
			pTimeStampUser = parZamanDamgasiUser;
		}
		
		String parZamanDamgasiPass = this.getParameterCustom("pTimeStampPassword");
		if(parZamanDamgasiPass != null)
		{ 
			pTimeStampPassword = parZamanDamgasiPass;
		}
		
		// A missing archive type is only logged; signatures are then left without archive
		// attributes.
		pCmsArchiveType = this.getParameterCustom("pCmsArchiveType");
		if(pCmsArchiveType == null || pCmsArchiveType.equals(""))
		{
			System.err.println("pCmsArchiveType: Parametre verilmedi.");
		}
		
		return true;
    }
    
    @Override
    public void start() {
        if (this.expired)
            return;
        
        if(this.pJSOnLoad==null || this.pJSOnLoad.equals("")) 
            return;

        callScript(pJSOnLoad);
        
    }

    /**
     * An always-on-top frame with an icon and a message label. Its close button does nothing, so
     * only code can hide it.
     */
    public class WaitFrame extends JFrame {
        private javax.swing.JPanel jContentPane = null;
        private javax.swing.JLabel bilgiLabel = null;
        private javax.swing.JLabel infoIconLabel = null;
        private String message=null;

        public WaitFrame() {
            super();
            initialize();
        }
        
        private void initialize() {
            setTitle(galsanor.lang.Language.BEKLEYINIZ);
            // The fixed size is set first, and pack() then lays the frame out from its preferred
            // size of 415x105.
            setSize(415, 105);
            setPreferredSize(new Dimension(415,105));
            java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.insets = new java.awt.Insets(10, 10, 5, 0);
            gridBagConstraints2.gridy = 0;
            infoIconLabel = new javax.swing.JLabel();
            infoIconLabel.setText("");
            infoIconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/galsanor/resources/info.gif"))); 
            bilgiLabel = new javax.swing.JLabel();
            bilgiLabel.setText(message);
            jContentPane = new javax.swing.JPanel();
            jContentPane.setBorder(new javax.swing.border.LineBorder(Color.BLUE, 2, false));
            jContentPane.setBackground(Color.white);
            jContentPane.setLayout(new java.awt.FlowLayout());
            jContentPane.add(infoIconLabel);
            jContentPane.add(bilgiLabel);
            setContentPane(jContentPane);
            setLocationRelativeTo(null);
            setAlwaysOnTop(true);
            toFront();
            this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            pack();
        }

        /**
         * Writes both the field and the label; the label exists because the constructor always
         * calls initialize first.
         */
        public void setMessage(String mesaj){
            message=mesaj;
            bilgiLabel.setText(message);
        }
    }

    /**
     * Reads the identity card in a fixed order after initFindAndConnect and joins the fields with
     * "~" as serial~TCKN~name~surname~certificateOwner~certificateIdNo. If a read fails, the text
     * gathered so far is returned (for example "serial~") and an error script is sent.
     */
    public String getTCKKCardInfo() {
    	
    	String outputData = "";
		try {
			TCKKInfo tckkinfo = new TCKKInfo();
			
			BasicService4Std.initFindAndConnect();
			
	    	byte[] data = BasicService4Std.readCardSerialNumber();
	        Asn1KartSeriNumarasi kartNo = new Asn1KartSeriNumarasi(data);
	        kartNo.decode();
	    	tckkinfo.setKartSeriNo(kartNo.kartSeriNumarasi.getString());
		    outputData = kartNo.kartSeriNumarasi.getString() + "~";
	        tckkinfo.setKartSeriNo_salt(kartNo.salt.toString());
	        if(data != null){
	    		System.out.println("Card serial number : " + DatatypeConverter.printHexBinary(data));
	    	}
	        
	        data = BasicService4Std.readIDnumber();
	        Asn1TCKimlikNumarasi tckn = new Asn1TCKimlikNumarasi(data);
	        tckn.decode();
	        if(data != null)
	    		System.out.println("Card ID number (TCKN) : " + DatatypeConverter.printHexBinary(data));
	        
	        String tNo = tckn.tckn.getString();
	        outputData = outputData + tNo + "~";
	        
	        data=BasicService4Std.readFullName();
	        Asn1AdiVeSoyadi adsoyad = new Asn1AdiVeSoyadi(data);
	        adsoyad.decode();
	        outputData = outputData + adsoyad.adi.getString() + "~";
	        outputData = outputData + adsoyad.soyadi.getString() + "~";
	        
	        data=BasicService4Std.readIDCertificate();
	        Sertifika cer = new Sertifika(data);
	        outputData = outputData + cer.sahibiAl() + "~";
	        outputData = outputData + cer.kimlikNoAl();
	        
		} catch (Exception e) {
			callScript(createErrorScript(ReturnErrorCodes.EXCEPTION, "TCKK Kartına erişilemedi", e));
		}
		return outputData;
    }
    
	/**
	 * Reads the same fields as getTCKKCardInfo plus the data security object, but shows them in
	 * the labels instead of returning them. Started from the button, it runs on the event thread,
	 * so the UI waits for the card reads; the cursor is set back to normal on both the success and
	 * the error path.
	 */
	public void getCardInfo(){
        try{
        	changeCursor(hourglassCursor);
        	
        	TCKKInfo tckkinfo = new TCKKInfo();
        	
        	BasicService4Std.initFindAndConnect();
        	
        	byte[] data = BasicService4Std.readCardSerialNumber();
            Asn1KartSeriNumarasi kartNo = new Asn1KartSeriNumarasi(data);
            kartNo.decode();
            tckkinfo.setKartSeriNo(kartNo.kartSeriNumarasi.getString());
            lblKartSeriNo.setText(kartNo.kartSeriNumarasi.getString());
            tckkinfo.setKartSeriNo_salt(kartNo.salt.toString());
            if(data != null){
	    		System.out.println("Card serial number : " + DatatypeConverter.printHexBinary(data));
	    	}
            
            data = BasicService4Std.readIDnumber();
            Asn1TCKimlikNumarasi tckn = new Asn1TCKimlikNumarasi(data);
            tckn.decode();
            if(data != null)
	    		System.out.println("Card ID number (TCKN) : " + DatatypeConverter.printHexBinary(data));
            
            String tNo = tckn.tckn.getString();
            lblKartSahibiTCKNo.setText(tNo);
            
            data=BasicService4Std.readFullName();
            Asn1AdiVeSoyadi adsoyad = new Asn1AdiVeSoyadi(data);
            adsoyad.decode();
            lblKartSahibiIsim.setText(adsoyad.adi.getString() + " " + adsoyad.soyadi.getString());
            if(data != null)
	    		System.out.println("Card Name & Surname : " + DatatypeConverter.printHexBinary(data));
            
            data=BasicService4Std.readIDCertificate();
            Sertifika cer = new Sertifika(data);
            lblSertifikaSahibiIsim.setText(cer.sahibiAl());
            lblSertifikaTCKNo.setText(cer.kimlikNoAl());
            
            data=BasicService4Std.readVGNfile();
            Asn1VGN vgn = new Asn1VGN(data);
            vgn.decode();
            System.out.println(vgn.ozetVG1.toString());
            if(data != null)
	    		System.out.println("Veri Guvenlik Nesnesi : " + DatatypeConverter.printHexBinary(data));
            
            changeCursor(normalCursor);
        }catch(Exception e){
        	changeCursor(normalCursor);
        	callScript(createErrorScript(ReturnErrorCodes.EXCEPTION, "TCKK Kartına erişilemedi", e));
        }
	}
    
    public void signDocuments() 
    {
    	logger.info("Imzalama basladi");
    	// show the waiting state on the sign button
    	java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                btnSign.setText(galsanor.lang.Language.BEKLEYINIZ);
                btnSign.setIcon(new javax.swing.ImageIcon(getClass().getResource("/galsanor/resources/loading_transparent.gif")));
                btnSign.setEnabled(false);
            }
        });
        // The notice dialog is waited on before the worker thread starts; any result other than 0
        // ends signing with TERMS_NOT_ACCEPTED.
        if (vShowLegalNotice) {
            MessageWindow mw = new MessageWindow(mainFrame, 2, galsanor.lang.Language.YASAL_UYARI, new Dimension(500, 280));
            if (mw.getSonuc() != 0) {
            	logger.info("Terms Not Accepted");
                callScript(createErrorScript(ReturnErrorCodes.TERMS_NOT_ACCEPTED,"Terms Not Accepted",null));
                return;
            }
        }

        // Card I/O and signing run on a separate thread so the event thread stays free while they
        // work.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run () {
                signDocumentsThreadMethod();
            }
        });
        t.start();

    }
    
    /**
     * Example: "aGFzaA==éSHA256éPéc2lnéSHA256éS" splits into 6 pieces, giving two items: index 0
     * is a parallel signature of "aGFzaA==" and index 1 a counter signature of "c2ln". An empty
     * list yields one empty piece, fileNames[i+1] is then out of range, and the catch reports
     * ERROR_ON_FILEUPLOAD.
     */
    private void signDocumentsThreadMethod() 
    {   
    	try {
            String[] fileNames = pFileList.split("é");
            detachedSignData = new String[fileNames.length/3];
            for (int i = 0, k = 0; i < fileNames.length; i+=3, k++) {
            	logger.info("Imzalanan Dosya:" + (k+1));
                
            	String signResult = detachedSign(fileNames[i], fileNames[i+1], fileNames[i+2], k);

                // A non-null result is an error script: it is sent to the page, the button is
                // reset and the loop stops, so pJSAfterUpload is not called for a partly signed
                // list.
                if (signResult != null) {
                	System.out.println(signResult);
                	callScript(signResult);
                	btnSign.setText(vSignButtonText);
                	btnSign.setIcon(new javax.swing.ImageIcon(getClass().getResource("/galsanor/resources/Imzala.png")));
                	btnSign.setEnabled(true);
                    return;
                }
            }
        
            // Once every item is signed, the joined results are passed to pJSAfterUpload as a
            // single quoted string argument.
            if(this.pJSAfterUpload != null && !this.pJSAfterUpload.equals("")) {
            	logger.info("ImzaCevabi Donuluyor JS: " + pJSAfterUpload);
                callScript(pJSAfterUpload + "(" + "\"" + getDetachedSignData() + "\"" + ")");
            }
        } catch (Exception exp) {
        	logger.error("Imzalama hatasi: " +exp.getMessage());
        	exp.printStackTrace();
            callScript(createErrorScript(ReturnErrorCodes.ERROR_ON_FILEUPLOAD,"İmzalama Yapılamadı",exp));
            btnSign.setText(vSignButtonText);
            btnSign.setEnabled(true);
        }finally{
            akilliKartSifresi="";
            this.disposeCards();
            System.out.println("After dispose");
            if(vEnableAfterSign)
            {
            	btnSign.setText(vSignButtonText);
            	btnSign.setIcon(new javax.swing.ImageIcon(getClass().getResource("/galsanor/resources/Imzala.png")));
                btnSign.setEnabled(true);
            }
        }
    }

    private void btnGetCardInfoActionPerformed(java.awt.event.ActionEvent evt) {                                           
        getCardInfo();
    }
    
    private void btnSignActionPerformed(java.awt.event.ActionEvent evt) {                                           
        signDocuments();
    }

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {                                          
        callScript(createErrorScript(ReturnErrorCodes.USER_CANCELLED, "User Cancelled Operation", null));
    }
    
    /**
     * The hourglass is detected by reference to the hourglassCursor field; any other cursor
     * removes the click blocker and hides the glass pane.
     */
    private void changeCursor(java.awt.Cursor cursor){
        getGlassPane().setCursor(cursor);
        if(cursor==this.hourglassCursor){
            getGlassPane().addMouseListener(mouseAdapter);
            getGlassPane().setVisible(true);
        }else{
            getGlassPane().removeMouseListener(mouseAdapter);
            getGlassPane().setVisible(false);
        }
    }

    /**
     * Example: "onErr(7, ...)" goes out as "TRG_JS|onErr(7, ...)". An empty function string is
     * still sent, as "TRG_JS|".
     */
    public void callScript(String function){
		socketServer.sendToAll("TRG_JS|" + function);
    }
    
    /**
     * The dialog is modal, so this returns only after the user has closed it; the returned text
     * becomes the session PIN.
     */
    private String promptPin() {
        PinDialog pd = new PinDialog(this, mainFrame, true);
        return pd.getSifre();
    }

    private int MesajGoster(String message, int messageType) {
        MessageWindow window = new MessageWindow(mainFrame, messageType,message);
        return window.getSonuc();
    }

    /**
     * Joins identity number, certificate serial number and the ESHS name with no separator.
     */
    private String sertifikaSahibiniAl(Sertifika sertifika) {
        return sertifika.kimlikNoAl() + sertifika.sertifikaSeriNoAl()+sertifika.ESHSAdiAl();
    }
    
    /**
     * Returns null on success and an error script otherwise. The certificate is read from the card
     * only if none is cached. The PIN then comes from the PIN pad (kept empty), then from
     * pCardPin, then from the dialog, and an empty dialog answer ends with PIN_NOT_ENTERED.
     */
    private String OturumAc()
    {
    	changeCursor(hourglassCursor);
    	
		if(imzaciSertifikasi == null)
		{
			BasicService4Std.initFindAndConnect();
			byte[] data = BasicService4Std.readCardSerialNumber();
			data = BasicService4Std.readIDCertificate();
			Sertifika cer = new Sertifika(data);
			imzaciSertifikasi = cer;
		}
			
	    if (imzaciSertifikasi==null) 
	    {
	    	changeCursor(normalCursor);
	        return createErrorScript(ReturnErrorCodes.CERTIFICATE_NOT_SELECTED,"Certificate Not Selected",null);
	    }
	    
	    try {
    		// With a PIN pad the PIN stays empty, so later items in the same run also go through
    		// OturumAc and certificate validation again.
    		if(BasicService4Std.isPINPADsupported())akilliKartSifresi = "";
    		else{
	    		if(pCardPin!=null && !pCardPin.equals(""))
	    			akilliKartSifresi=pCardPin;
	    		else{
	    			
	    			akilliKartSifresi = promptPin();
	    		}
	    		System.out.println("PIN Entered: " + (new Date()));
	    
	    		changeCursor(normalCursor);
	    		 
	    		if (akilliKartSifresi.equals("")) {
	    			System.out.println("oc - PIN Girilmedi");
	    			return createErrorScript(ReturnErrorCodes.PIN_NOT_ENTERED,"PIN Not Entered",null);
	    		}
    		}
	    
	    } 
	    catch (Exception e) 
	    {
	    	System.out.println("oc - PIN Exception");
	    	changeCursor(normalCursor);
	        e.printStackTrace();
	        return createErrorScript(ReturnErrorCodes.ERROR_ON_LOGIN, "On Login",e);
	    }
	    
		changeCursor(hourglassCursor);

        System.out.println("oc - Oturum Ac");
        
        changeCursor(normalCursor);

        System.out.println("oc - Pre Sertifika Sahibi Al");
        sertifikaSahibi = sertifikaSahibiniAl(imzaciSertifikasi);
        System.out.println("oc - Post Sertifika Sahibi Al");
        
        return null;
    }

    /**
     * Example: if pServerTime was 1000000 and egaTimer reports 5000, the calendar is set to
     * 1005000 ms. Without a server time the local clock is used.
     */
    private Calendar imzaTarihiHesapla() {
    	if(zamaniSunucudanAl){
        	if(pServerTime!=null){
        		long gecenSure=egaTimer.getTime();
        		Calendar cal = new GregorianCalendar(Locale.getDefault());
        		cal.setTimeInMillis(gecenSure + sunucuZamaniDate.getTime());
        		return cal;
        	}else{
        		return new GregorianCalendar();
        	}
    	}else{
    		return new GregorianCalendar();
    	}
    }

    /**
     * Returns null on success or an error script. Validation is decided before OturumAc can set a
     * PIN, so within one run only items that arrive with an empty PIN are validated. The mode flag
     * "C" selects counter-signing a signature value, "S" counter-signing a CMS document, and any
     * other value a parallel signature.
     */
    private String detachedSign(String dataToBeSigned, String digestMethod, String isCounter, int index) {
        int SertifikaKontrolSonuc = 0;
        boolean sertifikaKontroluYapilsinMi = akilliKartSifresi.equals("") &&  pDoValidation;
        
        System.out.println("Begin DetachSign");
        
        if (this.akilliKartSifresi.equals("")) {
            String oturumAcResult = OturumAc();
            if(oturumAcResult != null)
            	return oturumAcResult;
        }
        
        // An empty or missing pIdentityNo skips this check.
        if(pIdentityNo != null && !pIdentityNo.equals("") && !pIdentityNo.equals(imzaciSertifikasi.kimlikNoAl())) {
    		MesajGoster(pIdentityNo + " " + galsanor.lang.Language.KIMLIK_BILGISI_UYUSMUYOR, 0);
    		return createErrorScript(ReturnErrorCodes.TCNO_NOT_MATCHED,"Could Not Match TCNO",null);
    	}
        System.out.println("DetachSign oturum acildi");
        
        if (sertifikaKontroluYapilsinMi) {
            ApiAyarlari.silIptalKontrolSekliBelirle("VarsayilanSilIptalKontrolSekli");

            // Element 0 follows the X.509 KeyUsage bit order, where bit 0 is digitalSignature; a
            // null array means the certificate has no key usage extension.
            boolean[] keyUsageCheck = this.imzaciSertifikasi.anahtarKullanimiAl();
            
            if(keyUsageCheck == null)
            {
            	MesajGoster("Sertifikada Anahtar Kullanımı Bulunmuyor", 0);
            	return createErrorScript(ReturnErrorCodes.CERTIFICATE_NOT_VALID, "Certificate Not Valid", null);
            }
            
            if(!keyUsageCheck[0]) 
            {
            	MesajGoster("Anahtar Kullanımında Elektronik İmza Bulunmuyor", 0);
            	return createErrorScript(ReturnErrorCodes.CERTIFICATE_NOT_VALID, "Certificate Not Valid", null);
            }
            
            // Validity is checked at the computed signing time. A non-zero result also clears the
            // PIN, so the next item opens a new session.
            SertifikaKontrolSonuc = imzaciSertifikasi.gecerliliginiKontrolEt(imzaTarihiHesapla().getTime(), true);
            if (SertifikaKontrolSonuc != 0) {
            	akilliKartSifresi = "";
                MesajGoster(imzaciSertifikasi.bilgiAl().AciklamaAl(), 0);
                return createErrorScript(ReturnErrorCodes.CERTIFICATE_NOT_VALID,"Certificate Not Valid",null);
            }
        }
        
        if(isCounter.equalsIgnoreCase("C"))
        	return detachedCounterSignWithHash(dataToBeSigned, digestMethod, index);
        else if(isCounter.equalsIgnoreCase("S"))
        	return detachedCounterSign(dataToBeSigned, digestMethod, index);
		else
		{
			System.out.println("DetachSign paralel imza basla");
			return detachedParallelSign(dataToBeSigned, digestMethod, index);	
		}
		
    }
    
    /**
     * The input is Base64 of an existing signature value. Counter-signature attributes are
     * prepared at the local current time and signed with the card, and the result is stored as
     * "counterSignature~certificate", both parts in Base64.
     */
    private String detachedCounterSignWithHash(String detachedSignedFile, String digestMethod, int index) {
    	System.out.println("Begin DetachCounterSign");
    	
		byte[] signatureHash = Utilities.base64Decode(detachedSignedFile);
	    
	    byte[] dataToBeSigned = OzetImzaci.seriImzalanacakDegeriHazirla(signatureHash, new Date(), this.imzaciSertifikasi, digestMethod);
        
	    byte[] counterSignatureData = OzetImzaci.ayrikSeriImzaOlustur(dataToBeSigned, digestMethod, this.akilliKart, this.imzaciSertifikasi);
        
        imzaliStringTCKN = this.imzaciSertifikasi.kimlikNoAl();
        
        this.detachedSignData[index] = Utilities.base64Encode(counterSignatureData) + "~" + Utilities.base64Encode(this.imzaciSertifikasi.getBytes());
        
        return null;
	}
    
	/**
	 * The input is a Base64 CMS document; the method counter-signs its deepest signature and
	 * stores the whole updated document.
	 */
	private String detachedCounterSign(String detachedSignedFile, String digestMethod, int index) {
    	System.out.println("Begin DetachCounterSign");
    	
    	byte[] detachedSignedData = Utilities.base64Decode(detachedSignedFile);
    	
        byte[] dataToBeSigned = null;
        byte[] counterSignatureData=null;
        
        ImzaliBelge ib = new ImzaliBelge();
	    ib.imzaliVeriBelirle(detachedSignedData);
	    Imza[] imzalar = ib.imzalariAl();
	    if (imzalar == null || imzalar.length < 1) {
	    	MesajGoster("Seri İmzalanacak Veri Yapısı Geçersiz", 0);
	        return createErrorScript(ReturnErrorCodes.EXCEPTION,"Signature Not Found", null);
	    }
	    // walk down to the innermost counter signature
	    Imza sonImza = imzalar[0];
	    // Follows the first child at each level. For example, with signature A counter-signed by B
	    // and B by C, C is the one that gets signed.
	    Imza[] childImzalar = sonImza.imzalariAl();
	    while (childImzalar != null && childImzalar.length > 0) {
	    	sonImza = childImzalar[0];
	    	childImzalar = sonImza.imzalariAl();
	    }
        
        dataToBeSigned = OzetImzaci.seriImzalanacakDegeriHazirla(sonImza, new Date(),this.imzaciSertifikasi, digestMethod);
        
        counterSignatureData = OzetImzaci.ayrikSeriImzaOlustur(dataToBeSigned, digestMethod, this.akilliKart, this.imzaciSertifikasi);
        
        try {
        	OzetImzaci.seriImzayiImzayaEkle(ib, sonImza, counterSignatureData, this.imzaciSertifikasi);
        } catch (Exception exp) {
        	return createErrorScript(ReturnErrorCodes.SIGN_FAILED, "Error Adding Counter Signature", exp);
        }
        
        if(pCmsArchiveType != null && !pCmsArchiveType.equals(""))
		{
			try {
				
				// sonImza had no children when it was chosen, so after the add its first child is
				// taken as the new counter signature to archive.
				this.archiveCmsSignature(sonImza.imzalariAl()[0], pCmsArchiveType);
				
			}catch (Exception arcEx) {
				arcEx.printStackTrace();
				String message = "Arşiv Eklenemedi: " + arcEx.getMessage();
				if(!(arcEx instanceof AppletArchiveException)) MesajGoster(message, 0);
				return createErrorScript(ReturnErrorCodes.SIGN_FAILED, "Error Adding Archive", arcEx);
			}
		}
        
        // The whole document, now containing the added counter signature and any archive
        // attributes, is encoded again.
        byte[] detachedSignBytes = ib.imzaliVeriyiAl(false);

        imzaliStringTCKN = this.imzaciSertifikasi.kimlikNoAl();

        this.detachedSignData[index] = Utilities.base64Encode(detachedSignBytes);
        
        return null;
	}
    
    /**
     * The input is the Base64 digest of the unsigned data. Signed attributes are prepared, hashed
     * with SHA256 whatever digestMethod says, and signed on the card with the ID certificate; a
     * detached CMS structure is then built around that value.
     */
    private String detachedParallelSign(String hashToBeSigned, String digestMethod, int index) {
    	System.out.println("Begin DetachParallelSign");
    	
    	byte[] unsignedDataDigest = Utilities.base64Decode(hashToBeSigned);
    	
    	byte[] dataToBeSigned = OzetImzaci.imzalanacakDegeriHazirla(unsignedDataDigest, null, this.imzaciSertifikasi, digestMethod);
    	
    	byte[] dataToBeSendToSigned = null;
		try {
			dataToBeSendToSigned = EGAPKCS11SecurityProvider.getSecurityProvider().getHash("SHA256", dataToBeSigned);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}
        
        byte[] signatureValue = null;
        // The session PIN is passed when there is one; an empty PIN (the PIN pad case) uses the
        // overload that takes no PIN.
        if(akilliKartSifresi.length() > 0)
        	signatureValue = BasicService4Std.signWithIDCertificate(dataToBeSendToSigned, akilliKartSifresi);
        else
        	signatureValue = BasicService4Std.signWithIDCertificate(dataToBeSendToSigned);
        
        ASN1Object aparam = null;
		try {
			aparam = ASN1Object.fromByteArray(imzaciSertifikasi.signerCertificate.getSigAlgParams());
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// RSA-PSS takes its parameters from the certificate's own signature algorithm parameters,
		// and the digest identifier is SHA256 to match the hash computed above.
		AlgorithmIdentifier encryptionAlg = new AlgorithmIdentifier(CMSHelper.INSTANCE.getEncryptionAlgorithmOid("RSA/PSS"),aparam);
		
        AlgorithmIdentifier digestAlg=CMSHelper.INSTANCE.getDigestAlgorithmIdentifier("SHA256");
        
        byte[] detachedSignature = null;
        
        try{
        	detachedSignature = CMSToolkit.buildDetachedSignature(imzaciSertifikasi, digestAlg, encryptionAlg, dataToBeSigned, signatureValue);
        }
        catch(InvalidKeyException e)
        {
        	e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
        	e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		} catch (SignatureException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        // The built signature is parsed again so that its first signature can be archived, and the
        // result then replaces detachedSignature.
        if(pCmsArchiveType != null && !pCmsArchiveType.equals(""))
		{
			try {
				
				ImzaliBelge iv = new ImzaliBelge();
				iv.imzaliVeriBelirle(detachedSignature);
				Imza sonImza = iv.imzalariAl()[0];
				
				this.archiveCmsSignature(sonImza, pCmsArchiveType);
				detachedSignature = iv.imzaliVeriyiAl(false);
				
			}catch (Exception arcEx) {
				arcEx.printStackTrace();
				String message = "Arşiv Eklenemedi: " + arcEx.getMessage();
				if(!(arcEx instanceof AppletArchiveException)) MesajGoster(message, 0);
				return createErrorScript(ReturnErrorCodes.SIGN_FAILED, "Error Adding Archive", arcEx);
			}
		}
        
        this.detachedSignData[index] = Utilities.base64Encode(detachedSignature);
        
        this.imzaliStringTCKN = this.imzaciSertifikasi.kimlikNoAl();
        
        return null;
	}

    /**
     * Clears the PIN and the cached certificate, closes any open session and disposes the
     * provider, so the next detachedSign reloads the certificate and asks for the PIN again. An
     * exception here is printed and swallowed.
     */
    private void disposeCards(){
    	try{
    		System.out.println("disposing cards");
    		akilliKartSifresi = "";
    		imzaciSertifikasi = null;
    		if(akilliKart != null)
    		{
    			akilliKart.oturumKapat();
    			akilliKart = null;
    		}
    		EGAPKCS11SecurityProvider.dispose();
    		try {
    			this.finalize();
    			System.out.println("finalize applet");
    		} catch (Throwable e) {
    			e.printStackTrace();
    		}
    	}catch(Exception e){
    		System.out.println("Ex: dispose() " + e.getMessage());
    		e.printStackTrace();
    	}
    }
    
    /**
     * Example: pJSError "onErr", code 7, message "Line one\nLine two" and no exception give
     * onErr(7, "Line one Line two", ""). With an exception, the third argument is Base64 of the
     * UTF-8 class name, message and stack trace. With no pJSError the result is "".
     */
    private String createErrorScript(int errorCode, String message, Throwable exp) {
    	if(pJSError!=null && !pJSError.equals("")) {
    		String correctedMessage=message.replaceAll("\n", " ").replaceAll("'", "\"");
    		String func = pJSError + "(" + errorCode + ", " + "\"" + correctedMessage + "\", \"";
    		String detail = "";
	    	if (exp != null) {
	    		 detail = exp.getClass().getName() + "\n" + exp.getMessage() + "\n";
			     ByteArrayOutputStream baos = new ByteArrayOutputStream();
			     exp.printStackTrace(new PrintStream(baos));
			     detail += new String(baos.toByteArray());
			     
			     try {
					detail=Utilities.base64Encode(detail.getBytes("utf-8"));
				} catch (UnsupportedEncodingException uce) {
					uce.printStackTrace();
					detail="";
				}
	    	}
	    	func = func + detail + "\")";
	    	return func;
    	}
    	return "";
    }

    /**
     * Example: ["A","B"] → "AéB". A slot that was never filled appears as "null", and the array
     * must already exist.
     */
    public String getDetachedSignData() {
    	String res = "";
        
    	int len = detachedSignData.length;
        for (int i = 0; i < len; i++) {
        	res += detachedSignData[i] + (i!=len-1?"é":"");
        }
        return res;
    }

    /**
     * Counter-signs a single CMS document at index 0 and returns "OK" or "ERROR"; the result is
     * read with getDetachedSignData. It does not call disposeCards, so the session PIN stays set
     * and the next call skips OturumAc and validation.
     */
    public String counterSignB64DetachedData(String detachedData) 
    {
        detachedSignData = new String[1];
        String signResult = detachedSign(detachedData,pDigestAlgorithm,"S",0);
        if (signResult != null) {
        	System.out.println("ERROR: " + signResult);
        	callScript(signResult);
        	btnSign.setText(vSignButtonText);
        	btnSign.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pritevel/resources/Imzala.png")));
        	btnSign.setEnabled(true);
        	return "ERROR";
        }
        if(this.pJSAfterSignString != null && !this.pJSAfterSignString.equals("")) 
        {
        	System.out.println("Calling JS Function: " + pJSAfterSignString);
            callScript(pJSAfterSignString);   
        }
        return "OK";
    }
    
    /**
     * Same flow as counterSignB64DetachedData, but with mode "P", which makes a parallel signature
     * over a Base64 digest.
     */
    public String signB64DetachedData(String detachedData) 
    {
        detachedSignData = new String[1];
        String signResult = detachedSign(detachedData,pDigestAlgorithm,"P",0);
        if (signResult != null) {
        	System.out.println("ERROR: " + signResult);
        	callScript(signResult);
        	btnSign.setText(vSignButtonText);
        	btnSign.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pritevel/resources/Imzala.png")));
        	btnSign.setEnabled(true);
        	return "ERROR";
        }
        if(this.pJSAfterSignString != null && !this.pJSAfterSignString.equals("")) 
        {
        	System.out.println("Calling JS Function: " + pJSAfterSignString);
            callScript(pJSAfterSignString);   
        }
        return "OK";
    }
    
    public String getImzaliStringTCKN() {
    	return this.imzaliStringTCKN;
    }
    
    /**
     * Each level builds on the one before it: est adds T; xlong and xlongtype1 add T followed by
     * their long form; archive/esa adds T, the type-1 long form and an archive time stamp. bes
     * fetches no time stamp settings and leaves the signature unchanged.
     */
    private void archiveCmsSignature(Imza imza, String archiveType) throws Exception
    {
    	System.out.println("cms arşivleme başlıyor");
    	ZamanDamgasiParametreleri[] zdp = archiveType.equalsIgnoreCase("bes") ? null : zamanDamgasiParametreleriniAl();
		if(archiveType.equalsIgnoreCase("est"))
		{
			Arsivci.cadesTFormatinaCevir(imza, zdp);
		}
		else if(archiveType.equalsIgnoreCase("xlong"))
		{
			Arsivci.cadesTFormatinaCevir(imza, zdp);
			Arsivci.cadesXLongFormatinaCevir(imza, zdp);
		}
		else if(archiveType.equalsIgnoreCase("xlongtype1"))
		{
			Arsivci.cadesTFormatinaCevir(imza, zdp);
			Arsivci.cadesXLongType1FormatinaCevir(imza, zdp);
		}
		else if(archiveType.equalsIgnoreCase("archive") || archiveType.equalsIgnoreCase("esa"))
		{
			Arsivci.cadesTFormatinaCevir(imza, zdp);
			Arsivci.cadesXLongType1FormatinaCevir(imza, zdp);
			Arsivci.arsivZamanDamgasiEkle(imza, zdp);
		}
		else if(archiveType.equalsIgnoreCase("bes"))
		{
			// BES: signature stays as it is
		}
		else
			throw new Exception("'" + archiveType + "' tanımlı bir arşiv tipi değil");
	}
    
    /**
     * All four time stamp parameters must be set when archiving past bes. The check compares the
     * average count with the provider count: counts of 2,2,2,2 give 8/4=2 and pass, while 2,2,2,1
     * give 7/4=1, which is not 2, so it throws.
     */
    private ZamanDamgasiParametreleri[] zamanDamgasiParametreleriniAl() throws Exception
	{
		final String veriAyraci = "é";
		String[] providerArray = pTimeStampProvider.split(veriAyraci);
		String[] urlArray = pTimeStampUrl.split(veriAyraci);
		String[] userArray =pTimeStampUser.split(veriAyraci);
		String[] passwordArray = pTimeStampPassword.split(veriAyraci);
		
		if(((providerArray.length + urlArray.length + userArray.length + passwordArray.length) / 4) != providerArray.length)
			throw new Exception("Zaman Damgası Parametreleri Hatalı");
		
		ZamanDamgasiParametreleri[] zdpArray = new ZamanDamgasiParametreleri[providerArray.length];
		
		for(int i = 0, len = zdpArray.length; i < len; i++)
		{
			zdpArray[i] = new ZamanDamgasiParametreleri(urlArray[i], userArray[i], passwordArray[i], providerArray[i]);
		}
		return zdpArray;
	}
    
    /**
     * Builds the error script and sends it in one step; an empty pJSError still sends "TRG_JS|".
     */
    private void sendError(int errorCode, String errorMessage, Throwable expData) {
    	this.callScript(createErrorScript(errorCode, errorMessage, expData));
    }
    
    /**
     * After this call, every println in this class ends up in log4j at TRACE level. The parent
     * logger's "infofile" and "sysout" appenders must exist as FileAppenders and are pointed at
     * files under user.home/EgaClientSigner/logs, named by the yyyyMMdd date at the time of the
     * call.
     */
    private void openLogger(){
    	loggingOutputStreamOut	= new LoggingOutputStream(logger, Level.TRACE);
    	loggingOutputStreamErr	= new LoggingOutputStream(logger, Level.TRACE);
	    printStreamOut			= new PrintStream(loggingOutputStreamOut, true);
	    printStreamErr			= new PrintStream(loggingOutputStreamErr, true);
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
