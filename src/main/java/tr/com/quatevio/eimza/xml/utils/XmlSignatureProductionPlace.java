/*
 * Mutable holder for the four place fields; each getter returns the value its setter last stored,
 * or null if it was never set.
 */
package tr.com.quatevio.eimza.xml.utils;

/**
 * XAdES SignatureProductionPlace bilgilerini (şehir, il, posta kodu, ülke) tutar.
 */
public class XmlSignatureProductionPlace {
	/**
	 * The setters store any string as given, without checks.
	 */
	private String city;
	private String stateOrProvince;
	private String postalCode;
	private String countryName;
	
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getStateOrProvince() {
		return stateOrProvince;
	}
	public void setStateOrProvince(String stateOrProvince) {
		this.stateOrProvince = stateOrProvince;
	}
	public String getPostalCode() {
		return postalCode;
	}
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
	public String getCountryName() {
		return countryName;
	}
	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
}
