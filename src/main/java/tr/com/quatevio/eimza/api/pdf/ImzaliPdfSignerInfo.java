/*
 * Bundles one signature with its signature type, validity code, PAdES type and an optional
 * timestamp date, through plain getters and setters.
 */
package tr.com.quatevio.eimza.api.pdf;

import java.util.Date;

import tr.com.quatevio.eimza.api.Imza;

public class ImzaliPdfSignerInfo {
		
	public static final int IMZA_TIP_IMZA = 1;
	public static final int IMZA_TIP_ZD = 2;
		
	/**
	 * PADES_TIP_PADES and PADES_TIP_BES share the value 1, so a stored padesTipi of 1 matches both
	 * constants.
	 */
	public static final int PADES_TIP_PADES = 1;
	public static final int PADES_TIP_BES = 1;
	public static final int PADES_TIP_LTV = 2;
	
	private Imza imza;
	private int imzaTipi;
	private int padesTipi;
	private int imzaGecerlilik;
	private Date zdTarih;
	
	/**
	 * Arguments come in the order signature type, validity, PAdES type. zdTarih is not set here
	 * and stays null until setZdTarih is called.
	 */
	public ImzaliPdfSignerInfo(Imza imza, int imzaTipi, int imzaGecerlilik, int padesTipi) {
		super();
		this.imza = imza;
		this.imzaGecerlilik = imzaGecerlilik;
		this.imzaTipi = imzaTipi;
		this.padesTipi = padesTipi;
	}
	
	public ImzaliPdfSignerInfo(){
		
	}

	public Imza getImza() {
		return imza;
	}
	public void setImza(Imza imza) {
		this.imza = imza;
	}
	public int getImzaTipi() {
		return imzaTipi;
	}
	public void setImzaTipi(int imzaTipi) {
		this.imzaTipi = imzaTipi;
	}
	public int getPadesTipi() {
		return padesTipi;
	}
	public void setPadesTipi(int padesTipi) {
		this.padesTipi = padesTipi;
	}
	public int getImzaGecerlilik() {
		return imzaGecerlilik;
	}
	public void setImzaGecerlilik(int imzaGecerlilik) {
		this.imzaGecerlilik = imzaGecerlilik;
	}

	public Date getZdTarih() {
		return zdTarih;
	}

	public void setZdTarih(Date zdTarih) {
		this.zdTarih = zdTarih;
	}
	
}
