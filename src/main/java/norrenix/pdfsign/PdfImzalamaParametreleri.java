/*
 * Holds the settings for signing a PDF and hands them to the signing code through getters. The
 * signing code reads the purpose text, page number, signature rectangle, image bytes and signing
 * time from it. It also carries the timestamp switch and its parameters, an image scale and the
 * layer-2 text. Only the constructor gives the purpose text and page number values. The other
 * fields stay at their Java defaults or field initializers until a setter runs.
 */
package norrenix.pdfsign;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import tr.com.quatevio.eimza.api.ZamanDamgasiParametreleri;
import tr.com.quatevio.eimza.utils.Utilities;

public class PdfImzalamaParametreleri {
	private String imzaAmaci;
	private int imzaSayfasi;
	/**
	 * Holds llx, lly, urx and ury in that order, as given to setImzaAlani. It stays null until
	 * that setter is called.
	 */
	private float[] imzaAlani;
	private byte[] imzaResmi;
	private Calendar imzaZamani;
	/**
	 * Timestamping is off unless setZamanDamgala(true) is called. The timestamp parameters are a
	 * separate field and are not checked against this flag here.
	 */
	private boolean zamanDamgala = false;
	private ZamanDamgasiParametreleri zamanDamgasiParametreleri;
	private boolean silListeleriniEkle;

	/**
	 * Defaults to a scale of 1.0. It is changed only through setImzageScale.
	 */
	private Float imageScale = new Float(1.0f);
	private String layer2Text;
	

	public PdfImzalamaParametreleri() {
		this.imzaAmaci = "Poliçe İmzalama";
		this.imzaSayfasi = 1;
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
	public void setImzaSayfasi(int imzaSayfasi) {
		this.imzaSayfasi = imzaSayfasi;
	}

	/**
	 * Package-private, and returns the stored array itself, so a caller's edits change these
	 * settings. It returns null if no area was set.
	 */
	float[] getImzaAlani() {
		return imzaAlani;
	}
	public void setImzaAlani(float llx, float lly, float urx, float ury) {
		this.imzaAlani = new float[] { llx, lly, urx, ury };
	}
	
	byte[] getImzaResmi() {
		return imzaResmi;
	}
	
    /**
     * Opens a FileInputStream on the given path and reads the whole file into memory.
     */
    public void setImzaResmi(String imzaResmi) throws MalformedURLException, IOException {
    	this.imzaResmi = Utilities.readBytesFromStream(new FileInputStream(imzaResmi));
    }
	/**
	 * The URL is turned back into a string and fetched in full by Utilities.getBytesFromUrl.
	 */
	public void setImzaResmi(URL imzaResmi) throws MalformedURLException, IOException {
		this.imzaResmi = Utilities.getBytesFromUrl(imzaResmi.toString());
	}

	/**
	 * Stores the caller's array reference, so later changes to that array show up in the image
	 * used for signing.
	 */
	public void setImzaResmi(byte[] imzaResmi) throws MalformedURLException, IOException {
		this.imzaResmi = imzaResmi;
	}

	public void setImzaResmi(InputStream imzaResmi) throws MalformedURLException, IOException {
		this.imzaResmi = Utilities.readBytesFromStream(imzaResmi);
	}
		
	/**
	 * When no time was set, each call builds a new current-time Calendar, so two calls can return
	 * different instants.
	 */
	public Calendar getImzaZamani() {
		if (this.imzaZamani == null) {
			return Calendar.getInstance();
		} else { 
			return imzaZamani;
		}
	}

	public void setImzaZamani(Calendar imzaZamani) {
		this.imzaZamani = imzaZamani;
	}

	public ZamanDamgasiParametreleri getZamanDamgasiParametreleri() {
		return zamanDamgasiParametreleri;
	}

	public void setZamanDamgasiParametreleri(ZamanDamgasiParametreleri zamanDamgasiParametreleri) {
		this.zamanDamgasiParametreleri = zamanDamgasiParametreleri;
	}

	public boolean isZamanDamgala() {
		return zamanDamgala;
	}

	public void setZamanDamgala(boolean zamanDamgala) {
		this.zamanDamgala = zamanDamgala;
	}

	public void setAcro6Layers(boolean acro6Layers) {
	}



	public Float getImageScale() {
		return imageScale;
	}

	/**
	 * Writes imageScale, the value read by getImageScale.
	 */
	public void setImzageScale(Float imzageScale) {
		this.imageScale = imzageScale;
	}

	public String getLayer2Text() {
		return layer2Text;
	}

	public void setLayer2Text(String layer4Text) {
		this.layer2Text = layer4Text;
	}

	public void setImzaTipi(int imzaTipi) {
		
	}

	public void setLayer2Font(String fontAdi, String ttfPath, boolean embedded, float fontSize, int imzaTextStil, Color imzaTextColor) {

	}

}
