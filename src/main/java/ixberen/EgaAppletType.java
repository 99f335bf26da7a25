package ixberen;

/**
 * Ega de 4 tane Applet var.
 * 
 * @see zenrovel.EgaApplet
 * @see norrenix.NorreNixApplet
 * @see pritevel.PriteVelApplet
 * @see galsanor.EgaEkkApplet
 */
public enum EgaAppletType {
	/**
	 * UNKNOWN carries an empty deger, unlike the other constants whose deger matches their name.
	 */
	BIG("BIG"), MINI("MINI"), OZET("OZET"), EKK("EKK"), UNKNOWN("");
	private String deger;

	EgaAppletType(String deger) {
		this.deger = deger;
	};

	public String getDeger() {
		return this.deger;
	};
}
