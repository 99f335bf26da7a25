/*
 * Holds the settings for one PDF signing call as mutable fields. Setters normalise their input:
 * the page is stored zero-based, every image overload ends as a byte array, and a single timestamp
 * setting is copied into a one-element array with a default provider filled in. Getters supply
 * defaults, such as the current time for an unset signing time. getImzaAlani and getImzaResmi are
 * package-private, so only code in this package can read them.
 */
package tr.com.quatevio.eimza.api.pdf;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import tr.com.quatevio.eimza.api.ZamanDamgasiParametreleri;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.utils.Utilities;

@SuppressWarnings("unused")
public class PdfImzalamaParametreleri {

	public static final int LTV_METHOD_FOR_SIGNER_IS_OCSP = 1;
	public static final int LTV_METHOD_FOR_SIGNER_IS_CRL = 2;
	
	private String imzaAmaci;
	private int imzaSayfasi;
	private float[] imzaAlani;
	private byte[] imzaResmi;
	private Calendar imzaZamani;
	private boolean zamanDamgala = false;
	private ZamanDamgasiParametreleri[] zamanDamgasiParametreleri;
	private boolean silListeleriniEkle;
	/**
	 * A boxed Float that starts at 1; setImzageScale stores whatever it receives, including null.
	 */
	private Float imageScale = new Float(1);
	private String layer2Text;
	private boolean acro6Layers = true;
	private int cacheSize = 0;
	private boolean arsivle = false;
	private int arsivlemeTipi = 0;
	
	
	public PdfImzalamaParametreleri(){
		// Defaults: a fixed purpose text and page 1 (stored zero-based).
		imzaAmaci = "Pdf İmzalama";
		imzaSayfasi = 0;
	}

	public String getImzaAmaci() {
		return imzaAmaci;
	}

	public void setImzaAmaci(String pdfImzaAmaci) {
		this.imzaAmaci = pdfImzaAmaci;
	}

	public int getImzaSayfasi() {
		return imzaSayfasi;
	}

	/**
	 * Stores the page minus one, matching the constructor's zero-based default; after a setter call
	 * getImzaSayfasi returns the zero-based value, e.g. 3 becomes 2.
	 */
	public void setImzaSayfasi(int imzaSayfasi) {
		this.imzaSayfasi = imzaSayfasi-1;
	}

	float[] getImzaAlani() {
		return imzaAlani;
	}

	public void setImzaAlani(float llx, float lly, float urx, float ury) {
		// Stores the four coordinates in argument order, and each call replaces the whole array.
		this.imzaAlani = new float[]{llx, lly, urx, ury};
	}

	byte[] getImzaResmi() {
		return imzaResmi;
	}

	public void setImzaResmi(String imzaResmi) throws IOException {
		// Reads the whole file at this path into memory; a missing file fails with
		// FileNotFoundException before any byte is read.
		this.imzaResmi = Utilities.readBytesFromStream(new FileInputStream(imzaResmi));
	}
	
	public void setImzaResmi(URL imzaResmi) throws MalformedURLException, IOException {
		this.imzaResmi = Utilities.getBytesFromUrl(imzaResmi.toString());
	}
	
	public void setImzaResmi(byte[] imzaResmi) throws MalformedURLException, IOException {
		// Keeps the caller's array itself, so later changes to that array show up in the stored
		// image.
		this.imzaResmi = imzaResmi;
	}

	public void setImzaResmi(InputStream imzaResmi) throws MalformedURLException, IOException {
		this.imzaResmi = Utilities.readBytesFromStream(imzaResmi);
	}
	
	public Calendar getImzaZamani() {
		// When no time is set, each call returns a fresh Calendar.getInstance() that is not
		// stored, so two calls can return different instants.
		if(imzaZamani==null){
			return Calendar.getInstance();
		}
		return imzaZamani;
	}

	public void setImzaZamani(Calendar imzaZamani) {
		this.imzaZamani = imzaZamani;
	}
	
	public ZamanDamgasiParametreleri[] getZamanDamgasiParametreleri() {
		return zamanDamgasiParametreleri;
	}
	
	public void setZamanDamgasiParametreleri(ZamanDamgasiParametreleri zamanDamgasiParametreleri) {
		// A null argument is ignored and leaves any earlier setting in place.
		if(zamanDamgasiParametreleri==null){
			return;
		}
		// A new object is built from the four values, so setters called later on the caller's
		// object do not change the stored copy.
		ZamanDamgasiParametreleri zdpClone = new ZamanDamgasiParametreleri(zamanDamgasiParametreleri.getUrl(), zamanDamgasiParametreleri.getKullaniciId(), zamanDamgasiParametreleri.getParola(), zamanDamgasiParametreleri.getSaglayici());
		// A null or empty provider is replaced by the configured default from ApiAyarlari.
		if(zamanDamgasiParametreleri.getSaglayici()==null||zamanDamgasiParametreleri.getSaglayici().equals("")){
			zdpClone.setSaglayici(ApiAyarlari.zamanDamgasiAlmaSekliAl());
		}
		// Replaces any earlier array, including one set through the array overload.
		this.zamanDamgasiParametreleri = new ZamanDamgasiParametreleri[]{zdpClone};
	}
	
	public void setZamanDamgasiParametreleri(ZamanDamgasiParametreleri[] zamanDamgasiParametreleri) {
		// Stored as given, with no copying and no provider default; passing null clears the
		// setting.
		this.zamanDamgasiParametreleri = zamanDamgasiParametreleri;
	}
	
	public boolean isZamanDamgala() {
		return zamanDamgala;
	}

	public void setZamanDamgala(boolean zamanDamgala) {
		this.zamanDamgala = zamanDamgala;
	}
	
	public Float getImageScale() {
		return imageScale;
	}
	
	public void setImzageScale(Float imzageScale) {
		this.imageScale = imzageScale;
	}
	
	public String getLayer2Text() {
		return layer2Text;
	}
	
	public void setLayer2Text(String layer4Text) {
		this.layer2Text = layer4Text;
	}
	
	public void setLayer2Font(String name, String encoding, boolean embedded, float size, int style, Color color){
		
	}
	
	public void setAcro6Layers(boolean value){
		this.acro6Layers = value;
	}
	
	public boolean getAcro6Layers(){
		return acro6Layers;
	}
	
	public int getImzaTipi(){
		return 0;
	}
	public void setImzaTipi(int imzaTipi){
		
	}
	
	public void setArsivle(boolean arsivle) {
		this.arsivle = arsivle;
	}
	
	public boolean getArsivle() {
		return arsivle;
	}
	
	public int getArsivlemeTipi() {
		// An unset value of 0 reads back as IMZA_TIP_ZD (2); any other stored value, for example
		// 1, is returned unchanged.
		if(arsivlemeTipi==0){
			return ImzaliPdfSignerInfo.IMZA_TIP_ZD;
		}
		return arsivlemeTipi;
	}
	public void setArsivlemeTipi(int arsivlemeTipi) {
		this.arsivlemeTipi = arsivlemeTipi;
	}
	
	public void setCacheSize(int cacheSize){
		this.cacheSize = cacheSize;
	}
	
	public int getCacheSize(){
		return cacheSize;
	}
	public void setResimArkaPlan(boolean resimArkaPlan){
		this.resimArkaPlan = resimArkaPlan;
	}
	
	/**
	 * The field is declared after its setter, which Java allows, and starts as false.
	 */
	private boolean resimArkaPlan = false;
	
	public boolean getResimArkaPlan(){
		return resimArkaPlan;
	}
}
