/*
 * Describes one card reader slot by module name, library and slot number. It creates the
 * AkilliKart for that slot on first request and returns the same instance afterwards. dispose
 * releases the token manager only when the card uses EgaPKCS11Provider and ignores any error while
 * doing so.
 */
package tr.com.quatevio.eimza.api;

import tr.com.quatevio.eimza.provider.EgaPKCS11Provider;

// okuyucuyu ve içindeki akıllı kartı gösterir.
public final class KartOkuyucu {
	String modulIsmi = "GemSafe";
	long slotNo = 0;
	boolean kartTakiliMi = false;
	String kartKutuphanesi = "gclib";
	AkilliKart akilliKart;

	KartOkuyucu(String modulIsmi, String kartKutuphanesi2, long slotNo,
			boolean kartTakiliMi2) {
		this.modulIsmi = modulIsmi;
		this.slotNo = slotNo;
		this.kartTakiliMi = kartTakiliMi2;
		this.kartKutuphanesi = kartKutuphanesi2;
	}

	public String toString() {
		return modulIsmi + " " + slotNo;
	}

	public AkilliKart akilliKartiAl() {
		if (akilliKart == null) {
			// The long slot number is narrowed to int for the card constructor.
			akilliKart = new AkilliKart(modulIsmi, kartKutuphanesi,
					(int) slotNo);
		}

		return akilliKart;
	}

	public long yuvaNumarasiAl() {
		return slotNo;
	}

	public String okuyucuMarkasiAl() {
		return modulIsmi;
	}

	public void dispose() {

		if (akilliKart != null) {
			try {
				// With any other provider, the thrown exception is caught just below, so dispose
				// releases nothing.
				if (akilliKart.pkcs11Provider instanceof EgaPKCS11Provider)
					((EgaPKCS11Provider) akilliKart.pkcs11Provider)
							.getTokenManager().finalize();
				else {
					throw new Exception("Bu Provider desteklenmiyor");
				}
			} catch (Throwable t) {
				// kapatma hataları yok sayılır
			}
		}
	}

}
