/*
 * Starts a local WebSocket server (TLS on port 10001, from a keystore bundled in the jar) and puts
 * an icon with a menu in the system tray. It also reads its settings from a properties file,
 * applies proxy settings, and polls an update URL for newer versions. main runs the steps in a
 * fixed order: logging first, so later console output reaches the log files; then settings, since
 * proxies, the update check and the About box read the shared static properties object; then the
 * servers and the tray. Background threads restart the server after five idle minutes and repeat
 * the update check every hour.
 */
package ixberen;

import ixberen.utils.EcsPropertiesFrame;

import java.awt.AWTException;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.MouseInfo;
import java.awt.PopupMenu;
import java.awt.Point;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.CodeSource;
import java.security.KeyStore;
import java.security.ProtectionDomain;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;

import tr.com.quatevio.eimza.utils.Utilities;

public class OpenApplet {
	
	/**
	 * The TLS server on port 10001; checkSSLInstance replaces it when its lastActiveTime is more
	 * than five minutes old.
	 */
	private static SocketServer instance;
	/**
	 * The plain server on port 10002, set only by openNormalInstance.
	 */
	private static SocketServer instance2;
	
	public static Logger logger = Logger.getLogger(OpenApplet.class);
	public static Properties properties;
	/**
	 * Pause between update checks in milliseconds; 3600000 is one hour.
	 */
	public static int versionControlInterval = 3600000;
	
	/**
	 * Static so the anonymous Authenticator built in setProxies can read them whenever a proxy
	 * asks for credentials.
	 */
	private static String pProxyUser = null;
	private static String pProxyPassword = null;
	
	/**
	 * True only until the first open attempt ends; after that, a busy port makes the open methods
	 * retry instead of exiting.
	 */
	private static boolean firstOpening = true;
	
	public static void main(String[] args) {

		try {
			
			// These are set before any socket is opened, so the TLS server offers only TLSv1.2 and
			// networking uses IPv4.
			System.setProperty("java.net.preferIPv6Addresses", "false");
			System.setProperty("java.net.preferIPv4Stack", "true");
			System.setProperty("jdk.tls.server.protocols", "TLSv1.2");
			 
			// openLogger must come first, because it redirects System.out and System.err into the
			// log.
			openLogger();
			getProperties();
			setProxies();
			checkPkcs11wrapperdll();
			checkNewVersionThread(); 
			openSSLInstance();
			
			System.out.println("Os.Name"+System.getProperty("os.name"));
			
			try
			  {
				// The Windows look and feel is applied only when os.name contains "Windows"; a
				// failure just prints the trace and startup continues.
				if( System.getProperty("os.name").indexOf("Windows") > -1 )
				{
					System.out.println( "windows true" );
					UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
				}
				else
				{
					System.out.println( "windows false" );

				}
			  }catch (Exception e) {
				e.printStackTrace();
			}
			
			// Without tray support main returns here, before the idle watchdog is started.
			if (!SystemTray.isSupported()) {
				return;
			}
			
			// Windows gets a Swing popup driven by mouse events; other systems get the AWT
			// PopupMenu that TrayIcon shows itself.
			if( System.getProperty("os.name").indexOf("Windows") > -1 )
			{
				System.out.println( "windows true 2" );
				initSystemTray();
			}
			else
			{
				initSystemTrayNonWindows();
				System.out.println( "windows false 2" );
			}
			
			System.out.println("end of main");
			checkSSLInstance();

		} catch (Exception e) {
			
			System.out.println(e.getMessage());
			e.printStackTrace();
		}

	}
	
	/**
	 * Every 300000 ms this checks the age of instance.lastActiveTime; past five minutes it stops
	 * instance2 with a 1000 ms timeout and calls openNormalInstance.
	 */
	private static void checkNormalInstance() {
		
		Thread instanceThread = new Thread() {
			public void run() {
				
				try {
						
					while(true){
						Thread.sleep(300000);
						
						System.out.println("Instance Idle Kontrolu yapiliyor");
						
						long idleTime = new Date().getTime() - instance.lastActiveTime;
						
						if(idleTime > 300000){//*5 dk
							
							System.out.println("Instance Restart ediliyor");
							
							instance2.stop(1000);
							
							System.out.println("Instance Kapatıldı");
							
							openNormalInstance();
						}
						
					}
					
				} catch (Exception e) {
					
					// Any exception, including an interrupt during sleep, ends the loop and the
					// thread.
					System.out.println("checkSSLInstance Hata:"+e.getMessage());
					return;
				}
				
			}
			
		};

		instanceThread.start();
	}
	
	/**
	 * Every five minutes this checks how long the TLS server has been inactive. Example: if the
	 * last activity was six minutes ago, idleTime is 360000, which is above 300000, so the server
	 * is stopped and reopened. At 240000 nothing happens until the next check.
	 */
	private static void checkSSLInstance() {
		
		Thread instanceThread = new Thread() {
			public void run() {
				
				try {
						
					while(true){
						Thread.sleep(300000);
						
						System.out.println("Instance Idle Kontrolu yapiliyor");
						
						long idleTime = new Date().getTime() - instance.lastActiveTime;
						
						if(idleTime > 300000){//*5 dk
							
							System.out.println("Instance Restart ediliyor");
							
							// The port must be released before openSSLInstance binds it again;
							// while it is still busy, the retry path there tries again each
							// second, because firstOpening is already false.
							instance.stop();
							
							System.out.println("Instance Kapatıldı");
							
							openSSLInstance();
						}
						
					}
					
				} catch (Exception e) {
					
					System.out.println("checkSSLInstance Hata:"+e.getMessage());
					return;
				}
				
			}
			
		};

		instanceThread.start();
	}
	
	/**
	 * Binds the plain WebSocket server to port 10002, using the same busy-port rule as
	 * openSSLInstance.
	 */
	private static void openNormalInstance() {
		
		int port2 = 10002;
		
		try {

			instance2 = new SocketServer(port2);
			instance2.start();
			
		} catch (Exception e) {
			
			// Only a message starting with "Address already in use" is handled; at first start
			// this means another copy holds the port, so the user is told and the process exits.
			if (e.getMessage().startsWith("Address already in use")) {

				logger.error("Port açma hatası:" + e.getMessage());
				
				if(firstOpening) {
					showMessage("Uygulama zaten açık", true);
					System.exit(0);					
				}
				else {
					try {
					      Thread.sleep(1000);
					      openNormalInstance();
					    } catch (InterruptedException e1) {

					      e1.printStackTrace();
					    }
				}

			}

		}

		// From here on, a busy port means a restart in progress rather than a second copy of the
		// application.
		firstOpening = false;
		
		logger.info("EgaClientSigner started on port: " + instance2.getPort());
	}
	
	/**
	 * Builds a TLS context from the bundled JKS keystore and binds the secure WebSocket server to
	 * port 10001.
	 */
	private static void openSSLInstance() {
		
		int port = 10001;
		
		try {

			instance = new SocketServer(port);

			String STORETYPE = "JKS";
			String STOREPASSWORD = "KEYSTORE_PASSWORD";
			String KEYPASSWORD = "KEYSTORE_PASSWORD";

			// The same keystore supplies both the server's key and the certificates it trusts.
			KeyStore ks = KeyStore.getInstance(STORETYPE);
			ks.load(OpenApplet.class.getResourceAsStream("/ixberen/ECS.keystore"), STOREPASSWORD.toCharArray());

			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
			kmf.init(ks, KEYPASSWORD.toCharArray());
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
			tmf.init(ks);

			SSLContext sslContext = null;
			sslContext = SSLContext.getInstance("TLS");
			sslContext.getProvider();
			sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

			// The SSL factory has to be set before start, so that connections are wrapped in TLS
			// from the first handshake.
			instance.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(sslContext));

			instance.start();
			
		} catch (Exception e) {
			
			// At first start a busy port ends the process; otherwise this method calls itself
			// after one second, repeating until the bind succeeds or some other exception occurs.
			if (e.getMessage().startsWith("Address already in use")) {

				logger.error("Port açma hatası:" + e.getMessage());
				
				if(firstOpening) {
					showMessage("Uygulama zaten açık", true);
					System.exit(0);					
				}
				else {
					try {
					      Thread.sleep(1000);
					      openSSLInstance();
					    } catch (InterruptedException e1) {

					      e1.printStackTrace();
					    }
				}

			}

		}

		firstOpening = false;
		
		logger.info("EgaClientSigner started on port: " + instance.getPort());
	}
	
	/**
	 * Runs checkNewVersion right away, then after each interval, and exits the loop on any
	 * exception that escapes.
	 */
	private static void checkNewVersionThread() {
		Thread versionThread = new Thread() {
			public void run() {

				try {
					while(true){
						// Each loop pass calls checkNewVersion once here and once after the sleep,
						// so after the first pass two checks run back to back every hour.
						checkNewVersion();
						Thread.sleep(versionControlInterval);
						
						System.out.println("Version Kontrolu yapiliyor");
						logger.info("Version Kontrolu yapiliyor");
						
						checkNewVersion();
					}
				}
				catch (Exception e) {
					return;
				}				
			}
		};
		versionThread.start();
	}
	
	/**
	 * On Windows, this copies pkcs11wrapper.dll from the NewVersion lib folder into the live lib
	 * folder, replacing the old copy, before the update thread starts.
	 */
	private static void checkPkcs11wrapperdll() {
		
		String appPath = System.getProperty("user.dir");
		if(appPath.contains("ystem32")) {
			appPath = System.getProperty("user.home")+"\\EgaClientSigner\\";
		}
		
		try
		{
			// When the code-source lookup works, the jar's directory replaces the earlier choice
			// of folder, so the user.home fallback remains only if it throws.
			ProtectionDomain protectionDomain = OpenApplet.class.getProtectionDomain();
			CodeSource codeSource = protectionDomain.getCodeSource();
			URL jarUrl = codeSource.getLocation();
			
			Path path = Paths.get(jarUrl.toURI());
			appPath = path.toString();
			appPath = appPath.replace("EgaClientSigner.jar", "");
		}
		catch (Exception e) {
			System.out.println("HATAAAAA "+e.getMessage());
			e.printStackTrace();
		}
		
		// On Mac and Linux nothing is copied.
		if( System.getProperty("os.name").indexOf("Mac") > -1 ) {
			return;
		}
		
		if( System.getProperty("os.name").indexOf("Linux" ) > -1 ) {
			return;
		}
		
		// appPath already ends in a separator once the jar name is removed, so the folder names
		// are simply appended.
		Path source =  Paths.get(appPath+"NewVersion"+File.separator+"EgaClientSigner_lib"+File.separator+"pkcs11wrapper.dll" );
		Path destination = Paths.get(appPath+"EgaClientSigner_lib"+File.separator+"pkcs11wrapper.dll" );
		
		if( System.getProperty("os.name").indexOf("Windows") > -1 ) {
			try {
			    Files.copy(source, destination, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			    logger.info("Dosya başarıyla kopyalandı: " + destination);
			}
			catch (IOException e) {
				logger.error("Dosya kopyalama sırasında hata oluştu: " + e.getMessage());
			}
		}
				
	}
	
	/**
	 * Fetches a "~"-separated reply from UpdateUrl + "/CheckVersion.aspx" and, when its first
	 * field is a higher number than the Version property, passes the jar and any listed lib files
	 * to Utilities.writeFromUrlToPath to be saved under NewVersion.
	 */
	private static void checkNewVersion(){
		
		String currentVersion = properties.getProperty("Version");
		String updateUrl = properties.getProperty("UpdateUrl");
		
		boolean isUpdateDone = false;
		
		// This parse sits outside the try, so a missing or non-numeric Version throws into the
		// thread's catch and ends the update loop.
		double cVer = Double.parseDouble(currentVersion);
		
		try {

			HttpURLConnection connection = null;
			java.net.URL url = new java.net.URL(updateUrl+"/CheckVersion.aspx");
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("charset", "utf-8");
			connection.setUseCaches(false);
			connection.connect();

			InputStream is = connection.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];

			int bSet = 0;
			// The body is copied in chunks of up to 2048 bytes until read returns -1 at end of
			// stream.
			while ((bSet = is.read(buffer)) > 0) {
				baos.write(buffer, 0, bSet);
			}

			connection.disconnect();
			connection.getResponseCode();

			byte[] res = baos.toByteArray();

			if (res == null) {
				throw new Exception("response is null");
			}

			String bodyString = new String(res, "UTF-8");
			System.out.println(bodyString);
			
			// Example: the body "2.1~x~a.dll,b.dll" gives field 0 "2.1", the version, and field 2
			// "a.dll,b.dll", the extra lib files.
			String[] upBilgi = bodyString.split("~");
			
			double lastVersion = Double.parseDouble(upBilgi[0]);
			
			String appPath = System.getProperty("user.dir");
			
			try
			{
				ProtectionDomain protectionDomain = OpenApplet.class.getProtectionDomain();
				CodeSource codeSource = protectionDomain.getCodeSource();
				URL jarUrl = codeSource.getLocation();
				
				Path path = Paths.get(jarUrl.toURI());
				appPath = path.toString();
				appPath = appPath.replace("EgaClientSigner.jar", "");
			}
			catch (Exception e) {
				System.out.println("HATAAAAA "+e.getMessage());
				e.printStackTrace();
			}
			
			// On Mac and Linux a "/" is put in front of the path.
			if( System.getProperty("os.name").indexOf("Mac") > -1 )
				appPath = "/"+appPath;
			
			if( System.getProperty("os.name").indexOf("Linux" ) > -1 )
				appPath = "/"+appPath;
			
			// This check runs after the jar lookup, so a path containing "ystem32" is always
			// replaced with the folder under user.home.
			if(appPath.contains("ystem32")) {
				appPath = System.getProperty("user.home")+"\\EgaClientSigner\\";
			}
			
			// Example: if Version is "2.0" and the server reports "2.1", 2.1 > 2.0, so the update
			// proceeds; an equal or lower number skips it.
			if(lastVersion > cVer){

				isUpdateDone = true;
				
				Utilities.writeFromUrlToPath(updateUrl+"/GetNewVersion.aspx?file=EgaClientSigner.jar&type=A",
						appPath+"NewVersion"+File.separator+"EgaClientSigner.jar");
				
				// Writing the new version into the settings file means the next check compares
				// against it and does not download the same version again.
				properties.setProperty("Version", upBilgi[0]);

				File configFile = new File(appPath+File.separator+"EcsSettings.properties");
				FileWriter writer = new FileWriter(configFile);
				properties.store(writer, "host settings");
				
				// The extra files are used only when the reply has exactly three fields.
				if(upBilgi.length == 3 && (upBilgi[2] != null || upBilgi[2] != "") ){
					
					String[] ekFiles = upBilgi[2].split(",");
					
					for (int i = 0; i < ekFiles.length; i++) {

						String libFolder = appPath+"NewVersion"+File.separator+"EgaClientSigner_lib";
						// Names that resolve outside the lib folder are logged and skipped, so no
						// file is written elsewhere.
						if (!isInsideFolder(libFolder, ekFiles[i])) {
							logger.error("Gecersiz dosya adi: " + ekFiles[i]);
							continue;
						}

						isUpdateDone = true;
						
						Utilities.writeFromUrlToPath(updateUrl+"/GetNewVersion.aspx?file="+ekFiles[i]+"&type=L", 
								libFolder+File.separator+ekFiles[i]);
					}

				}

			}
			
			// The user is prompted to restart; the new files sit in NewVersion, and at startup
			// checkPkcs11wrapperdll copies pkcs11wrapper.dll from there into the lib folder.
			if(isUpdateDone){
				showMessage("Versiyon Güncellemesi Yapılmıştır. Lütfen Uygulamayı kapatıp yeniden açınız!", false);			
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		
		
	}	
	
	/**
	 * Compares canonical paths, so "." and ".." are resolved first. Example: the folder "/app/lib"
	 * and the name "../x.jar" give "/app/x.jar", which does not start with "/app/lib/", so the
	 * result is false. A trailing separator on the base stops a name like "/app/lib2" from
	 * passing.
	 */
	private static boolean isInsideFolder(String folder, String fileName) throws IOException {
		String base = new File(folder).getCanonicalPath() + File.separator;
		String target = new File(folder + File.separator + fileName).getCanonicalPath();
		return target.startsWith(base);
	}
	
	/**
	 * Copies the proxy settings into JVM system properties; each one is set only when present and
	 * non-empty.
	 */
	private static void setProxies() {
				
		String pUseSystemProxy = properties.getProperty("ClientUseSystemProxies");
		System.out.println("pUseSystemProxy:"+pUseSystemProxy);

		String pProxyHost = properties.getProperty("ClientProxyHost");
		System.out.println("pProxyHost:"+pProxyHost);

		String pProxyPort = properties.getProperty("ClientProxyPort");
		System.out.println("pProxyPort:"+pProxyPort);

		pProxyUser = properties.getProperty("ClientProxyUser");
		System.out.println("pProxyUser:"+pProxyUser);

		pProxyPassword = properties.getProperty("ClientProxyPassword");
		// Only whether a password exists is printed, never its value.
		System.out.println("pProxyPassword:"+(pProxyPassword != null ? "****" : null));

		if (pUseSystemProxy != null && pUseSystemProxy.length() > 0) {

			if (pUseSystemProxy.startsWith("true")) {

				System.setProperty("java.net.useSystemProxies", "true");
			}
		}

		if (pProxyHost != null && pProxyHost.length() > 0) {
			System.setProperty("http.proxyHost", pProxyHost);
		}

		if (pProxyPort != null && pProxyPort.length() > 0) {
			System.setProperty("http.proxyPort", pProxyPort);
		}

		if (pProxyUser != null && pProxyUser.length() > 0) {
			System.setProperty("http.proxyUser", pProxyUser);
		}

		if (pProxyPassword != null && pProxyPassword.length() > 0) {
			System.setProperty("http.proxyPassword", pProxyPassword);
		}

		// A default Authenticator is installed only when both the user name and the password are
		// non-empty.
		if (pProxyUser != null && pProxyPassword != null) {

			if (pProxyUser.length() > 0 && pProxyPassword.length() > 0) {

				Authenticator.setDefault(new Authenticator() {

					protected PasswordAuthentication getPasswordAuthentication() {

						return new PasswordAuthentication(pProxyUser, pProxyPassword.toCharArray());
					}
				});

			}
		}
		
	}
	
	/**
	 * Creates a fresh properties object and fills it from EcsSettings.properties next to the jar,
	 * or from the copy bundled in the jar when no such file exists.
	 */
	public static void getProperties() {
		
		properties = new Properties();
		
		try {
			
			String path = System.getProperty("user.dir");

			if(path.contains("ystem32")) {
				path = System.getProperty("user.home")+"\\EgaClientSigner";
			}
			
			try
			{
				ProtectionDomain protectionDomain = OpenApplet.class.getProtectionDomain();
				CodeSource codeSource = protectionDomain.getCodeSource();
				URL jarUrl = codeSource.getLocation();
				
				Path patht = Paths.get(jarUrl.toURI());
				path = patht.toString();
				path = path.replace("EgaClientSigner.jar", "");
			
				// Decoding turns escapes such as "%20" back into spaces before the path is used to
				// open the file.
				path = URLDecoder.decode(path, "UTF-8");
				
			}
			catch (Exception e) {
				System.out.println("HATAAAAA "+e.getMessage());
				e.printStackTrace();
			}
			
			
			if( System.getProperty("os.name").indexOf("Mac") > -1 )
				path = "/"+path;
			if( System.getProperty("os.name").indexOf("Linux" ) > -1 )
				path = "/"+path;
			
			System.out.println("java user home:"+path);
		
			File outConfig = new File(path+File.separator+"EcsSettings.properties");
			
			// An external file wins over the bundled one, so settings saved by the update check
			// take effect at the next start.
			if(outConfig.exists()){
				System.out.println("properties userhome");
				InputStream isConfig = new FileInputStream(outConfig);
				properties.load(isConfig);
			}
			else{
				System.out.println("properties innerjar");
				properties.load(OpenApplet.class.getResourceAsStream("/ixberen/EcsSettings.properties"));
			}
			
		} catch (IOException e) {
			System.out.println("Settings dosyası okunamadı!");
			e.printStackTrace();
		}
	}
	
	/**
	 * Routes System.out and System.err into the logger at TRACE level and points the two file
	 * appenders at date-stamped files under user.home.
	 */
	private static void openLogger(){
		
		LoggingOutputStream loggingOutputStreamOut = new LoggingOutputStream(logger, Level.TRACE);
		LoggingOutputStream loggingOutputStreamErr = new LoggingOutputStream(logger, Level.TRACE);
		
		PrintStream printStreamOut = new PrintStream(loggingOutputStreamOut, true);
		PrintStream printStreamErr = new PrintStream(loggingOutputStreamErr, true);
		
		System.setOut(printStreamOut);
		System.setErr(printStreamErr);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String dFormat = sdf.format(new Date());
		
		// The root logger must already have FileAppenders named "infofile" and "sysout"; if either
		// is missing the call fails, and main's catch stops startup.
		FileAppender tmpAppender = (FileAppender) logger.getParent().getAppender("infofile");
		tmpAppender.setFile(System.getProperty("user.home")+ "/EgaClientSigner/logs/" + "ECS_log_"+dFormat+".log");
        tmpAppender.activateOptions();
        
        tmpAppender = (FileAppender) logger.getParent().getAppender("sysout");
        tmpAppender.setFile(System.getProperty("user.home")+ "/EgaClientSigner/logs/" + "ECS_sys_"+dFormat+".log");
        tmpAppender.activateOptions();
		
	}
	
/**
 * TrayIcon accepts only an AWT PopupMenu, so this Swing JPopupMenu is shown by hand from the
 * icon's mouse events.
 */
private static void initSystemTray() {
		
        try {
        	
        	if( System.getProperty("os.name").indexOf("Windows") > -1 )
			{
				System.out.println( "windows true 3" );
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			}
    	
        	
        	final SystemTray systemTray = SystemTray.getSystemTray();
    
        	final ImageIcon image = new ImageIcon(OpenApplet.class.getResource("/ixberen/Ega16.png"));
        	
        	final JPopupMenu trayPopupMenu = new JPopupMenu();
    
            // Hides the popup a second after the mouse leaves it, unless it came back inside
            trayPopupMenu.addMouseListener(new MouseAdapter(){
                public void mouseExited(final MouseEvent event){
                    new Thread(new Runnable(){
                        public void run(){
                            try {
                            	try {
        							Thread.sleep(1000);
        						} catch (InterruptedException e) {
        							e.printStackTrace();
        						}
                                final Point location = MouseInfo.getPointerInfo().getLocation();
                                final Point locationOnScreen = trayPopupMenu.getLocationOnScreen();
                                final Dimension size = trayPopupMenu.getSize();
                                // Example: a popup at (100,200) of size 80x60 stays open while the
                                // pointer has x in 100..179 and y in 200..259.
                                if(location.x < locationOnScreen.x ||
                                        location.x >= locationOnScreen.x + size.width ||
                                        location.y < locationOnScreen.y ||
                                        location.y >= locationOnScreen.y + size.height){
                                	trayPopupMenu.setVisible(false);
                                }
                            }catch (Exception e){
                            }
                        }
                    }).start();
                }
            });
            
            final JMenuItem action = new JMenuItem("Log");
            action.addActionListener(new ActionListener(){
            	public void actionPerformed(ActionEvent e){            		
            		getLogFiles();
                }
            });
            trayPopupMenu.add(action);
            
            final JMenuItem ayarlar = new JMenuItem("Ayarlar");
            ayarlar.addActionListener(new ActionListener(){
              public void actionPerformed(ActionEvent e){
            	  // Hands the shared properties object to the settings window.
            	  new EcsPropertiesFrame(properties);
              }
            });
            trayPopupMenu.add(ayarlar);
            
            final JMenuItem info = new JMenuItem("Hakkında");
            info.addActionListener(new ActionListener(){
              public void actionPerformed(ActionEvent e){
            	 showAbout();
              }
            });
            trayPopupMenu.add(info);
    
            final JMenuItem close = new JMenuItem("Çıkış");
            close.addActionListener(new ActionListener(){
              public void actionPerformed(ActionEvent e){
                System.exit(0);
              }
            });
            trayPopupMenu.add(close);
    
            final TrayIcon trayIcon = new TrayIcon(image.getImage(), "Ega Signer");
            
            MouseListener ml = new MouseListener()
                {
                      public void mouseClicked(MouseEvent e) {}
                      public void mouseEntered(MouseEvent e) {}
                      public void mousePressed(MouseEvent e) {}

                      @Override
                      public void mouseReleased(MouseEvent e) {

                          // Whether the popup trigger fires on release depends on the platform;
                          // any other release hides the menu.
                          if (e.isPopupTrigger() ) 
                          {

                              trayPopupMenu.setLocation(e.getPoint());
                              // The menu is made its own invoker, since a tray icon is not a Swing
                              // component that could act as one.
                              trayPopupMenu.setInvoker(trayPopupMenu);
                              trayPopupMenu.setVisible(true);
                          } 
                          else 
                          {
                              trayPopupMenu.setInvoker(null);
                              trayPopupMenu.setVisible(false);                   
                          }

                      }

                      @Override
                      public void mouseExited(MouseEvent e) {

                      }

                  };

            trayIcon.addMouseListener(ml);
            trayIcon.setImageAutoSize(true);
    
            try {
              systemTray.add(trayIcon);
            }catch (AWTException awtException){
              awtException.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
	
	/**
	 * Shows the Publisher and Version properties as two label and value rows in a small window
	 * that is disposed when closed.
	 */
	protected static void showAbout() {
		
		Font sanSerifFont = new Font("Arial", Font.BOLD, 20);
		
		java.awt.Panel p1 = new java.awt.Panel();
		p1.setLayout(new java.awt.GridLayout(2, 2));
		
		JLabel lblP = new JLabel("Firma:");
		lblP.setFont(sanSerifFont);
		
		JLabel lblPublisher = new JLabel(properties.getProperty("Publisher"));
		lblPublisher.setFont(sanSerifFont);
		
		JLabel lblV = new JLabel("Versiyon:");
		lblV.setFont(sanSerifFont);
		
		JLabel lblVersion = new JLabel(properties.getProperty("Version"));
		lblVersion.setFont(sanSerifFont);
		
		p1.add(lblP);
		p1.add(lblPublisher);
		p1.add(lblV);
		p1.add(lblVersion);
		
		JFrame aboutFrame = new JFrame("Hakkında");
		aboutFrame.setMinimumSize(new java.awt.Dimension(300, 100));
		aboutFrame.setLocationRelativeTo(null);
		aboutFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		aboutFrame.setIconImage(new ImageIcon(OpenApplet.class.getResource("/ixberen/Ega32.png")).getImage());
		aboutFrame.add(p1);
		aboutFrame.pack();
		
		aboutFrame.setVisible(true);
	}
	
	/**
	 * Here the PopupMenu is handed to the TrayIcon, so the platform opens and closes it without
	 * any mouse handling in this code.
	 */
	private static void initSystemTrayNonWindows() {
		
			final SystemTray systemTray = SystemTray.getSystemTray();
	       
	        final Image image = Toolkit.getDefaultToolkit().getImage(OpenApplet.class.getResource("/ixberen/Ega16.png"));
	        
	        final PopupMenu trayPopupMenu = new PopupMenu();
	        
            final MenuItem action = new MenuItem("Log");
            action.addActionListener(new ActionListener(){
            	public void actionPerformed(ActionEvent e){            		
            		getLogFiles();
                }
            });
            trayPopupMenu.add(action);
            
            final MenuItem ayarlar = new MenuItem("Ayarlar");
            ayarlar.addActionListener(new ActionListener(){
              public void actionPerformed(ActionEvent e){
            	  new EcsPropertiesFrame(properties);
              }
            });
            trayPopupMenu.add(ayarlar);
            
            final MenuItem info = new MenuItem("Hakkında");
            info.addActionListener(new ActionListener(){
              public void actionPerformed(ActionEvent e){
            	 showAbout();
              }
            });
            trayPopupMenu.add(info);
	        	
	        
	        final MenuItem close = new MenuItem("Çıkış");
	        close.addActionListener(new ActionListener(){
	          public void actionPerformed(ActionEvent e){
	            System.exit(0);
	          }
	        });
	        trayPopupMenu.add(close);
	        
	        final TrayIcon trayIcon = new TrayIcon(image, "Ega Signer", trayPopupMenu);
	        trayIcon.setImageAutoSize(true);
	        
	        try
	        {
	          systemTray.add(trayIcon);
	        }catch (AWTException awtException){
	          awtException.printStackTrace();
	        }
	  }
	
	/**
	 * Opens a file chooser in the logs folder under user.home and opens the chosen file in the
	 * desktop's default application.
	 */
	private static void getLogFiles() {
		
		try {

			FileDialog fd = new FileDialog(new JFrame(), "Dosya Seciniz", FileDialog.LOAD);
			fd.setDirectory(System.getProperty("user.home")+File.separator+"EgaClientSigner"+File.separator+"logs"+File.separator);
			fd.setFile("*.log");
			fd.setVisible(true);

			String filename = fd.getFile();
			// getFile returns null when the dialog is cancelled, so nothing is opened.
			if (filename != null) {

				Desktop desktop = Desktop.getDesktop();
				desktop.open(new File(System.getProperty("user.home")+File.separator+"EgaClientSigner"+File.separator+"logs"+File.separator+filename));

			}
			
		} catch (IOException e1) {

			System.out.println(e1.getMessage());
		}
		
	}
	
	private static void showMessage(String mesaj, boolean hata) {
		
		// -1 equals JOptionPane.PLAIN_MESSAGE, so non-error messages are shown without an icon.
		int messageTip = -1;
		if(hata) {
			messageTip = JOptionPane.ERROR_MESSAGE;
		}
		
		JOptionPane.showMessageDialog(null, mesaj, "Ega Client Signer", messageTip);	
	}

}
