/*
 * Holds the state of one node in a tree of files, folders, attachments and signatures: a display
 * name, a type code that picks the icons, paths, mail details and, for signature nodes, details
 * copied out of an Imza. normalIcon and expandedIcon stay null until SetTipi maps a known type
 * code to icons from the shared Images instance. imzaBilgileriniEkle fills the signature fields in
 * one pass and rebuilds the display name that toString returns. Two counters record the user's
 * sign and delete actions, and the KullaniciImza methods compare them to give the net result.
 */
package zenrovel;

import zenrovel.images.Images;
import zenrovel.lang.Language;
import zenrovel.utils.DateFormatter;

import java.net.URL;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.IcerikIpuclari;
import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.ImzaciKonumu;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.ZamanDamgasi;

public class NodeData {

	/**
	 * The seven type codes are distinct ints from 1 to 7; SetTipi and the predicate methods
	 * compare tip against them, and a code outside them gets no icon.
	 */
	public static final int NODE_TIPI_DOSYA = 1; ///Nodun dosya olduğunu belirtir
	public static final int NODE_TIPI_IMZA_GECERLI =2; ///Nodun geçerli imza olduğunu belirtir
	public static final int NODE_TIPI_KLASOR = 3;///Nodunun klasör olduğunu belirtir
	public static final int NODE_TIPI_EK = 4; ///Nodun eklentiyi tuttuğunu belirtir
	public static final int NODE_TIPI_IMZA_GECERSIZ = 5; ///Nodun geçersiz imza olduğunu belirtir

	public static final int NODE_TIPI_IMZALI_DOSYA = 6; ///Nodun imzalı dosya olduğunu belirtir
	
	public static final int NODE_TIPI_IMZA_UYARILI = 7; ///Nodun uyarılı imza olduğunu belirtir

	///Nodenin ağaçta gözüken adı
	String agacismi;

	///Nodenin tam yol adı
	String path; 

	///Nodenin yükleme yolu
	String uploadPath; 

	///Erişim durumunu belirtir.
	String erisim;

	///Nodenin türünü belirtir. NODE_TIPI_ sabitlerinden birisidir.
	int tip;
	
	int islemyap;
	
	/// Nodun eklentisi var mı
	boolean hasAttachments = false;	 

	/**
	 * Changed only by SetSealed and read only by Sealedmi; starts false.
	 */
	boolean sealed = false;	 

	///Nodenin İmzasını tutar.
	Imza imzasi;


	//kullanıcının işlemi 
	int kullaniciImzaladi = 0;
	//kullanıcının işlemi 
	int kullaniciImzaSildi = 0;

	/**
	 * Starts false and is only stored and returned here, through isIslemYapiliyor and
	 * setIslemYapiliyor.
	 */
	boolean islemYapiliyor = false;
	
	/**
	 * Starts false and is only stored and returned here, through setImzaAtiliyor and
	 * getImzaAtiliyor.
	 */
	boolean mImzaAtiliyor = false;

	///Geçerlilik bilgisini tutar.
	Bilgi gecerlilikBilgisi;

	///Açık Node ikonu
	protected  ImageIcon               expandedIcon        = null;
	///Node ikonu
	protected  ImageIcon                  normalIcon          = null;
	///Node ikonlarinin imgelerinin bulundugu yeri tutar
	URL imageUrl = null;	

	///Nodun imza ağacını tutar
	DefaultMutableTreeNode imzaAgaci=null;

	///İmzanın gecerliliğini belirtir
	private int gecerlilik = 2;

	//İmza tarihi
	private Date imzaTarihi;

	//Zaman damgasi alınma zamanı
	private Date zamanDamgasiAlinmaZamani;

	//Postadan gelen dosya için kimin postasinin alindigi
	private String mailedTo;

	//Postadan gelen dosya için postanin ne zaman alindigi
	private Date mailDate;

	//Postadan gelen dosya için postanin konusu
	private String mailSubject;

	//Postadan gelen dosya için postanin metni
	private String mailtext;

	//İmzanın hangi imzalama formatına göre atıldığı
	private String imzaFormati;

	//İmzanın atılma amacı
	private String imzaAmaci;

	//İmzacı sertifikasını tutar
	Sertifika imzaciSertifikasi;

	//İmzacının konumu
	private ImzaciKonumu imzaciKonumu;

	//içerik ipuçları
	private IcerikIpuclari icerikIpuclari;

	//Dosyanın imzalanmasında kullanılan özet algoritması
	private String ozetAlgoritmasi;

	/**
	 * A DefaultMutableTreeNode holding this object shows this string in a JTree, so this is the
	 * visible label; it stays null until SetIsmi or imzaBilgileriniEkle sets agacismi.
	 */
	public String toString(){
		return this.agacismi;
		
		
	}

	public void SetIsmi(String agacismi){
		this.agacismi=agacismi;
	}

	/**
	 * Stores the code and sets both icons; only the folder type gets a separate expanded icon, and
	 * every other known type uses one icon for both states. An unknown code such as 0 leaves the
	 * previous icons in place.
	 */
	public void SetTipi(int nodeTipi){
		this.tip = nodeTipi;
		switch(this.tip) {
		case NODE_TIPI_DOSYA :
		{
			this.normalIcon =  Images.getInstance().file;
			this.expandedIcon = this.normalIcon;
			break;
		}
		case NODE_TIPI_IMZA_GECERLI :
		{
			this.normalIcon =  Images.getInstance().imza;
			this.expandedIcon = this.normalIcon;
			break;
		}
		case NODE_TIPI_KLASOR:
		{
			this.normalIcon=  Images.getInstance().directory;
			this.expandedIcon = Images.getInstance().directoryExpanded;
			break;
		}
		case NODE_TIPI_EK:
		{
			this.normalIcon=  Images.getInstance().attachment;
			this.expandedIcon = this.normalIcon;
			break;
		}
		case NODE_TIPI_IMZA_GECERSIZ :
		{
			this.normalIcon =  Images.getInstance().imzaGecersiz;
			this.expandedIcon = this.normalIcon;
			break;
		}
		case NODE_TIPI_IMZALI_DOSYA :
		{
			this.normalIcon =  Images.getInstance().signed;
			this.expandedIcon = this.normalIcon;
			break;
		}
		case NODE_TIPI_IMZA_UYARILI :
		{
			this.normalIcon =  Images.getInstance().imzaUyarili;
			this.expandedIcon = this.normalIcon;
			break;
		}
		default:break;
		}
	}


	public String getPath(){
		return path	;	
	}

	public void SetPath(String path){
		this.path = path;	
	}

	public String getErisim(){
		return this.erisim;	
	}

	public void setErisimi(String erisim){
		this.erisim=erisim;	
	}

	/**
	 * Returns the same shared icon for every node, whatever its type.
	 */
	public Icon getZamanDamgasiIcon(){
		return Images.getInstance().zamanDamgasiIcon;
	}

	public Icon getExpandedIcon()
	{
		return expandedIcon;
	}	
	public Icon getIcon()
	{		
		return normalIcon;
	}	

	/**
	 * The flag starts false and is set only by SetHasAttachments; it is not tied to the attachment
	 * type code.
	 */
	public boolean HasAttachments()
	{		
		return hasAttachments;	
	}

	public void SetHasAttachments(boolean val)
	{		
		hasAttachments = val;
	}	

	public boolean Dosyami(){
		if(this.tip == NODE_TIPI_DOSYA){
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * True for valid, invalid and warned signatures alike; a signed file, type 6, is not a
	 * signature node and gives false.
	 */
	public boolean Imzami(){
		if(this.tip == NODE_TIPI_IMZA_GECERLI || this.tip == NODE_TIPI_IMZA_GECERSIZ || this.tip == NODE_TIPI_IMZA_UYARILI){
			return true;
		}
		else{
			return false;
		}
	}

	public boolean GecerliImzami(){
		if(this.tip == NODE_TIPI_IMZA_GECERLI){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Returns true exactly when the node is a folder, type 3.
	 */
	public boolean Rootnodemu(){
		if(this.tip == NODE_TIPI_KLASOR){
			return true;
		}else{
			return false;
		}
	}

	public boolean Attachmi(){
		if(this.tip == NODE_TIPI_EK){
			return true;
		}else{
			return false;
		}
	}

	public boolean GecersizImzami(){
		if(this.tip == NODE_TIPI_IMZA_GECERSIZ){
			return true;
		}else{
			return false;
		}
	}

	public boolean ImzaliDosyami(){
		if(this.tip == NODE_TIPI_IMZALI_DOSYA){
			return true;
		}else{
			return false;
		}
	}

	public boolean UyariliImzami(){
		if(this.tip == NODE_TIPI_IMZA_UYARILI){
			return true;
		}else{
			return false;
		}
	}

	public void SetSealed(boolean val)
	{
		sealed = val;			
	}	

	public boolean Sealedmi(){
		return sealed ;	
	}

	/**
	 * Joins the identity number, serial number and the ESHSAdiAl value with no separator, so "A",
	 * "B" and "C" give "ABC"; imzaciSertifikasi must be set first.
	 */
	public String GetSertifikaSahibi(){
		String kimlikNo = this.imzaciSertifikasi.kimlikNoAl();
		String sertifikaSeriNo = this.imzaciSertifikasi.sertifikaSeriNoAl();
		String eshsAdi = this.imzaciSertifikasi.ESHSAdiAl();
		
		return kimlikNo + sertifikaSeriNo + eshsAdi;
	}

	/**
	 * Each call adds one and the counters never go down, so only the difference between the two
	 * counters matters to the queries below.
	 */
	public void SetkullaniciImzaSildi(){
		this.kullaniciImzaSildi ++;

	}

	public void SetkullaniciImzaladi(){
		this.kullaniciImzaladi ++;

	}

	/**
	 * True while signs outnumber deletes: two signs and one delete give 2 - 1 = 1, so true; one of
	 * each gives 0, so false.
	 */
	public boolean KullaniciImzaladimi(){
		if(this.kullaniciImzaladi - this.kullaniciImzaSildi >0 ){
			return true;
		}
		else{
			return false;
		}

	}

	/**
	 * The mirror case: one sign and two deletes give 2 - 1 = 1, so true.
	 */
	public boolean KullaniciImzaSildimi(){
		if(this.kullaniciImzaSildi - this.kullaniciImzaladi >0 ){
			return true;
		}
		else{
			return false;
		}

	}

	/**
	 * True whenever the counts differ in either direction; equal counts mean the actions cancel
	 * out.
	 */
	public boolean IslemYapildimi(){
		if(this.kullaniciImzaSildi - this.kullaniciImzaladi != 0){
			return true;
		}
		else{
			return false;
		}

	}

	/**
	 * Positive after net signing, negative after net deleting, zero when balanced; three signs and
	 * one delete give 2.
	 */
	public int getYapilanIslem(){
		return this.kullaniciImzaladi - this.kullaniciImzaSildi;

	}

	/**
	 * The signature tree is kept by reference; nothing in this class builds it.
	 */
	public DefaultMutableTreeNode getImzaAgaci() {
		return imzaAgaci;
	}

	public void setImzaAgaci(DefaultMutableTreeNode imzaAgaci) {
		this.imzaAgaci = imzaAgaci;
	}

	public boolean isIslemYapiliyor() {
		return islemYapiliyor;
	}

	public void setIslemYapiliyor(boolean islemYapiliyor) {
		this.islemYapiliyor = islemYapiliyor;
	}
	
	public void setImzaAtiliyor(boolean imzaatiliyor) {
		this.mImzaAtiliyor = imzaatiliyor;
	}
	
	public boolean getImzaAtiliyor() {
		return this.mImzaAtiliyor;
	}

	public Sertifika getImzaciSertifikasi() {
		return imzaciSertifikasi;
	}

	public void setImzaciSertifikasi(Sertifika imzaciSertifikasi) {
		this.imzaciSertifikasi = imzaciSertifikasi;
	}

	public Bilgi getGecerlilikBilgisi() {
		return gecerlilikBilgisi;
	}

	public void setGecerlilikBilgisi(Bilgi gecerlilikDurumu) {
		this.gecerlilikBilgisi = gecerlilikDurumu;
	}

	/**
	 * Same effect as SetPath.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Starts at 2 until setGecerlilik or imzaBilgileriniEkle replaces it.
	 */
	public int getGecerlilik() {
		return gecerlilik;
	}

	public void setGecerlilik(int gecerlilik) {
		this.gecerlilik = gecerlilik;
	}

	public Date getImzaTarihi() {
		return imzaTarihi;
	}

	public void setImzaTarihi(Date imzaTarihi) {
		this.imzaTarihi = imzaTarihi;
	}

	public Date getZamanDamgasiAlinmaZamani() {
		return zamanDamgasiAlinmaZamani;
	}

	public void setZamanDamgasiAlinmaZamani(Date zamanDamgasiAlinmaZamani) {
		this.zamanDamgasiAlinmaZamani = zamanDamgasiAlinmaZamani;
	}

	/**
	 * Copies the signature details out of imza in one call; imza must not be null, because every
	 * step reads from it. gecerlilik is stored as given, and a non-null gecerlilikBilgisi takes
	 * priority over imza.bilgiAl().
	 */
	public void imzaBilgileriniEkle(Imza imza, Bilgi gecerlilikBilgisi,int gecerlilik) {

		this.gecerlilik = gecerlilik;
		this.gecerlilikBilgisi = gecerlilikBilgisi != null ? gecerlilikBilgisi : imza.bilgiAl();
		this.imzaciSertifikasi = imza.imzaciSertifikasiAl();
		this.imzaTarihi = imza.beyanEdilenImzaTarihiAl();
		// Only the first signature timestamp is kept. An empty array is treated like null.
		this.zamanDamgasiAlinmaZamani = imza.imzaZamanDamgalariniAl() == null || imza.imzaZamanDamgalariniAl().length == 0 ? null :imza.imzaZamanDamgalariniAl()[0].zamaniAl().getTime();
		this.imzaFormati = imza.imzaFormatiAciklamaAl();
		this.imzaAmaci = imza.imzaAmaciAl();
		this.imzaciKonumu = imza.imzaciKonumuAl();
		this.icerikIpuclari = imza.icerikIpuclarıAl();
		this.ozetAlgoritmasi = imza.imzaOzetAlgoritmasiAl();
		// The single content timestamp is stored as a one-element array, the same array shape as
		// the esc and archive lists.
		ZamanDamgasi icerikZamanDamgasi = imza.icerikZamanDamgasiAl();
		if (icerikZamanDamgasi != null) {
			this.icerikZamanDamgalariZamani = new Date[1];
			this.icerikZamanDamgalariZamani[0] = icerikZamanDamgasi.zamaniAl().getTime();
		}
		// Each esc timestamp becomes a Date in the same order, so two stamps give a two-element
		// array; a null or empty array leaves the field null, never an empty array.
		ZamanDamgasi[] escZamanDamgalari = imza.escZamanDamgalariniAl();
		if(escZamanDamgalari == null || escZamanDamgalari.length <= 0 ) {
			this.escZamanDamgalariZamani = null;
		} else {
			this.escZamanDamgalariZamani = new Date[escZamanDamgalari.length];
			for(int i = 0; i < escZamanDamgalari.length; i++ ){
				this.escZamanDamgalariZamani[i] = escZamanDamgalari[i].zamaniAl().getTime();
			}
		}
		// Archive timestamps follow the same rule as the esc ones.
		ZamanDamgasi[] arsivZamanDamgalari = imza.arsivZamanDamgalariniAl();
		if(arsivZamanDamgalari == null || arsivZamanDamgalari.length <= 0 ) {
			this.arsivZamanDamgalariZamani = null;
		} else {
			this.arsivZamanDamgalariZamani = new Date[arsivZamanDamgalari.length];
			for(int i = 0; i < arsivZamanDamgalari.length; i++ ){
				this.arsivZamanDamgalariZamani[i] = arsivZamanDamgalari[i].zamaniAl().getTime();
			}
		}
		// The tree name is rebuilt from scratch: the certificate owner's name, or the Language
		// fallback text when there is no certificate.
		if(this.imzaciSertifikasi != null){
			this.agacismi = this.imzaciSertifikasi.sahibiAl();
		}
		else{
			this.agacismi = Language.IMZACI_SERTIFIKASI_BULUNAMADI;
		}
		// The formatted imzaTarihiAl date is appended after a space only when present; this reads
		// imzaTarihiAl, while the imzaTarihi field holds beyanEdilenImzaTarihiAl.
		if(imza.imzaTarihiAl()!=null){
			this.agacismi = this.agacismi + " " + new DateFormatter().goster(imza.imzaTarihiAl());}


	}

	/**
	 * The mail fields are plain storage, set and read only through these accessors.
	 */
	public String getMailedTo() {
		return mailedTo;
	}

	public void setMailedTo(String mailedTo) {
		this.mailedTo = mailedTo;
	}

	public Date getMailDate() {
		return mailDate;
	}

	public void setMailDate(Date mailDate) {
		this.mailDate = mailDate;
	}

	public String getMailSubject() {
		return mailSubject;
	}

	public void setMailSubject(String mailSubject) {
		this.mailSubject = mailSubject;
	}

	public String getMailtext() {
		return mailtext;
	}

	public void setMailtext(String mailtext) {
		this.mailtext = mailtext;
	}

	public String getUploadPath() {
		return uploadPath;
	}

	public void setUploadPath(String uploadPath) {
		this.uploadPath = uploadPath;
	}
	
	/**
	 * Each call to imzaBilgileriniEkle overwrites this value with imza.imzaFormatiAciklamaAl().
	 */
	public void setImzaFormati(String imzaFormati) {
		this.imzaFormati = imzaFormati;
	}
	
	public String getImzaFormati() {
		return this.imzaFormati;
	}
	
	private String pdfImzaAdi="";
	
	public void setPdfImzaAdi(String imzaAdi) {
		this.pdfImzaAdi = imzaAdi;
	}
	
	public String getPdfImzaAdi() {
		return this.pdfImzaAdi;
	}
	
	//içerik için zaman damgalarinin zamanlari
	private Date[] icerikZamanDamgalariZamani = null;
	
	/**
	 * Filled only by imzaBilgileriniEkle, as a one-element array, when the signature has a content
	 * timestamp; there is no setter.
	 */
	public Date[] getIcerikZamanDamgalariZamani() {
		return this.icerikZamanDamgalariZamani;
	}

	private Date[] escZamanDamgalariZamani = null;
	
	public Date[] getEscZamanDamgalariZamani() {
		return this.escZamanDamgalariZamani;
	}
	
	/**
	 * Keeps the given array itself, replacing the one imzaBilgileriniEkle built; null is accepted.
	 */
	public void setEscZamanDamgasiZamani(Date[] escZamanDamgalariZamani) {
		this.escZamanDamgalariZamani = escZamanDamgalariZamani;
	}
	
	private Date[] arsivZamanDamgalariZamani = null; 
	
	public Date[] getArsivZamanDamgalariZamani() {
		return this.arsivZamanDamgalariZamani;
	}
	
	public void setArsivZamanDamgasiZamani(Date[] arsivZamanDamgalariZamani) {
		this.arsivZamanDamgalariZamani = arsivZamanDamgalariZamani;
	}
	
	/**
	 * Defaults to "cms" until setImzaYapisi changes it; imzaBilgileriniEkle never touches it.
	 */
	private String imzaYapisi = "cms";
	
	public String getImzaYapisi() {
		return imzaYapisi;
	}
	
	public void setImzaYapisi(String imzaYapisi) {
		this.imzaYapisi = imzaYapisi;
	}

	/**
	 * The purpose, signer location, content hints and digest algorithm values are set only by
	 * imzaBilgileriniEkle; none of them has a setter.
	 */
	public String getImzaAmaci() {
		return imzaAmaci;
	}

	public ImzaciKonumu getImzaciKonumu() {
		return imzaciKonumu;
	}

	public IcerikIpuclari getIcerikIpuclari() {
		return icerikIpuclari;
	}

	public String getOzetAlgoritmasi() {
		return ozetAlgoritmasi;
	}
	
	
}
