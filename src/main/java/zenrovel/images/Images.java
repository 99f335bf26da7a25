/*
 * Holds the application's icons as one shared set of public ImageIcon fields, loaded once and
 * reached through getInstance. The first getInstance call builds the only instance, and building
 * it loads every icon from the classpath in field order. Later calls return that same object, so
 * callers share the same icon objects instead of reloading files.
 */
package zenrovel.images;

import javax.swing.ImageIcon;

public class Images {

    /**
     * Stays null until the first getInstance call, which fills it.
     */
    static Images instance = null;

    /**
     * The leading slash makes getResource resolve the path from the classpath root, not from this
     * package; a missing file gives a null URL, and ImageIcon then throws while the instance is
     * being built.
     */
    public ImageIcon attachment = new ImageIcon(getClass().getResource("/ega/images/attachment.gif"));
    public ImageIcon directory = new ImageIcon(getClass().getResource("/ega/images/FolderClose.png"));
    public ImageIcon directoryExpanded = new ImageIcon(getClass().getResource("/ega/images/FolderOpen.png"));
    public ImageIcon file = new ImageIcon(getClass().getResource("/ega/images/file.gif"));
    public ImageIcon imza = new ImageIcon(getClass().getResource("/ega/images/GecerliImza.png"));
    public ImageIcon imzaGecersiz = new ImageIcon(getClass().getResource("/ega/images/GecersizImza.png"));
    public ImageIcon imzaUyarili = new ImageIcon(getClass().getResource("/ega/images/UyariliImza.png"));
    public ImageIcon signed = new ImageIcon(getClass().getResource("/ega/images/ImzaliDosya.png"));
    public ImageIcon check = new ImageIcon(getClass().getResource("/ega/images/Check.gif"));
    public ImageIcon zamanDamgasiIcon = new ImageIcon(getClass().getResource("/ega/images/zamandamgasi.gif"));
    public ImageIcon sandGlass = new ImageIcon(getClass().getResource("/ega/images/sandglass.gif"));
    public ImageIcon wait = new ImageIcon(getClass().getResource("/ega/images/wait.gif"));
    public ImageIcon info = new ImageIcon(getClass().getResource("/ega/images/info.gif"));
    public ImageIcon token = new ImageIcon(getClass().getResource("/ega/images/token.gif"));
    public ImageIcon computer = new ImageIcon(getClass().getResource("/ega/images/computer.gif"));
    public ImageIcon certificteSmall = new ImageIcon(getClass().getResource("/ega/images/certificateSmall.jpg"));

    public ImageIcon extensionField = new ImageIcon(getClass().getResource("/ega/images/extensionField.gif"));
    public ImageIcon standardField = new ImageIcon(getClass().getResource("/ega/images/standardField.gif"));
    public ImageIcon key = new ImageIcon(getClass().getResource("/ega/images/key.gif"));
    public ImageIcon warning = new ImageIcon(getClass().getResource("/ega/images/warning.gif"));
    public ImageIcon certificate = new ImageIcon(getClass().getResource("/ega/images/certificate.gif"));
    public ImageIcon question = new ImageIcon(getClass().getResource("/ega/images/question.gif"));



    public ImageIcon eypUstveri = new ImageIcon(getClass().getResource("/ega/images/ustveri.png"));
    public ImageIcon eypDagitimListesi = new ImageIcon(getClass().getResource("/ega/images/dagitimlistesi.png"));
    public ImageIcon eypDagitimListesiDetail = new ImageIcon(getClass().getResource("/ega/images/dagitimlistesidetail.png"));
    public ImageIcon eypIlgiliListesi = new ImageIcon(getClass().getResource("/ega/images/ilgililistesi.png"));
    public ImageIcon eypIlgiliListesiDetail = new ImageIcon(getClass().getResource("/ega/images/ilgililistesidetail.png"));
    public ImageIcon eypEkler = new ImageIcon(getClass().getResource("/ega/images/dahiliekler.png"));
    public ImageIcon eypEklerImzali = new ImageIcon(getClass().getResource("/ega/images/imzaliekler.png"));
    public ImageIcon eypEklerImzasiz = new ImageIcon(getClass().getResource("/ega/images/imzasizekler.png"));
    public ImageIcon eypEklerHref = new ImageIcon(getClass().getResource("/ega/images/haricireferans.png"));
    /**
     * Loads the same file as eypEklerHref but as a separate ImageIcon object, so the two fields
     * never share an instance.
     */
    public ImageIcon eypEklerHrefDetail = new ImageIcon(getClass().getResource("/ega/images/haricireferans.png"));
    public ImageIcon eypEklerFzk = new ImageIcon(getClass().getResource("/ega/images/fizikselek.png"));
    /**
     * Loads the same file as eypEklerFzk, again as its own ImageIcon object.
     */
    public ImageIcon eypEklerFzkDetail = new ImageIcon(getClass().getResource("/ega/images/fizikselek.png"));
    public ImageIcon eypIlgiler = new ImageIcon(getClass().getResource("/ega/images/ilgiler.png"));
    public ImageIcon eypIlgilerDetail = new ImageIcon(getClass().getResource("/ega/images/ilgilerdetail.png"));
    
    /**
     * Creates the instance only when none exists yet, so all icon loading happens on the first
     * call and each later call just returns the stored object.
     */
    public static Images getInstance(){
        if (instance == null)
            instance = new Images();
        return Images.instance;
    }
    
    /**
     * Private so that getInstance is the only way to get an Images object.
     */
    private Images(){
        
    }
    
}
