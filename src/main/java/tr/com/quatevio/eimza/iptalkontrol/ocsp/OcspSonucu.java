/*
 * Pairs an array of OCSP responses with a flag saying whether they are to be kept. Both are set in
 * the constructor and returned as stored.
 */
package tr.com.quatevio.eimza.iptalkontrol.ocsp;

import java.io.Serializable;

import tr.com.quatevio.eimza.api.Ocsp;

public class OcspSonucu implements Serializable {
	
	private static final long serialVersionUID = -4021666350734455813L;

	private Ocsp[] ocspCevaplari = null;
	
	private boolean sakla;
	
	public OcspSonucu(Ocsp[] ocspCevaplari, boolean sakla) {
		this.sakla = sakla;
		this.ocspCevaplari = ocspCevaplari;
	}
	
	public Ocsp[] cevaplariAl() {
		return this.ocspCevaplari;
	}
	
	public boolean saklanacakMi() {
		return this.sakla;
	}
	
}
