/*
 * Decides whether a certificate was revoked as of a control time by walking an array of CRLs
 * supplied by the caller. It logs each step in a Bilgi message log that the caller reads
 * afterwards through bilgiAl. check clears that log on every call, so bilgiAl describes only the
 * latest run. Each CRL must cover the control time before the certificate is searched in it, and
 * the first CRL that does not cover it stops the whole check.
 */
package tr.com.quatevio.eimza.xml.validators.crl;

import java.util.Date;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.iptalkontrol.IptalKontrolSonucu;
import tr.com.quatevio.eimza.utils.DateFormatter;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;

public class DefaultCRLControl {

	private Sertifika cert;
	private Date controlTime;
	/**
	 * May be null or empty; check then reports 2 instead of failing.
	 */
	private Sil[] crls;
	private Bilgi islemMesaj;

	public DefaultCRLControl(Sertifika cert, Sil[] sils, Date controlTime) {
		this.islemMesaj = new Bilgi();
		this.cert = cert;
		this.controlTime = controlTime;
		this.crls = sils;
	}

	// 0: geçerli, 1: geçersiz/hata, 2: kontrol tamamlanamadı
	public int check() {
		try {
			
			islemMesaj.temizle();
            
			// With no CRLs the outcome is "could not complete" (2), not "invalid", so a caller can
			// retry later with fetched CRLs.
			if (this.crls == null || this.crls.length < 1) {
				String mesaj = "Sistemde '" + cert.sahibiAl()
						+ "' sertifikasının sil iptal kontrolu için gerekli iptal listeleri (siller) bulunamadı.";
				islemMesaj.bilgiEkle("[!] " + mesaj);
				islemMesaj.bilgiEkle("Kontrolü daha sonra tekrar deneyin.");
				islemMesaj.tamamlanamamaSebebiEkle(mesaj);
				return 2;
			}
            for (int i = 0; i < crls.length; i++) {
            	
            	Sil thisCrl = crls[i];
            	islemMesaj.bilgiEkle(thisCrl.crlNoAl() + " numaralı SİL (YT: "
						+ XMLUtils.formatDate(thisCrl.yayinlanmaTarihiAl()) + ", SGT: "
						+ XMLUtils.formatDate(thisCrl.sonGecerlilikTarihiAl())
						+ ") kontrol ediliyor.");
				// A CRL counts as covering the time if either test passes; the second passes the
				// argument 24 to Sil. One non-covering CRL ends the check with 2, even if earlier
				// CRLs covered the time and were clean.
				if (!thisCrl.imzaTarihindekiMi(controlTime)
						&& !thisCrl.gracePeriodDahilindeMi(controlTime, 24)) {
					islemMesaj.bilgiEkle("[x] " + thisCrl.crlNoAl()
							+ " numaralı SİL kontrol zamanını (" + XMLUtils.formatDate(controlTime)
							+ ") kapsamıyor!");
					return 2;
				} else {

					islemMesaj.bilgiEkle(thisCrl.crlNoAl() + " numaralı SİL kontrol zamanını ("
							+ XMLUtils.formatDate(controlTime) + ") kapsıyor.");
					islemMesaj.bilgiEkle("'" + cert.sahibiAl() + "' sertifikasi" + " "
							+ thisCrl.crlNoAl() + " numaralı SİL içerisinde aranıyor.");
					
					IptalKontrolSonucu iptalSonucu = thisCrl.iptalSonucuAl(cert);
					int iptalSonucuInt = iptalSonucu.getIptalSonucu();
					// 1: sertifika iptal edilmiş
					if (iptalSonucuInt == 1) {
						// Revocation at or before the control time invalidates the certificate.
						// With control time 10:00 and change date 09:00 (or exactly 10:00), before
						// is false and the method returns 1. With change date 11:00 it only logs
						// and moves on to the next CRL.
						if (!(controlTime.before(iptalSonucu.getDegisiklikTarihi()))) {
							String mesaj = cert.sahibiAl()
									+ "' sertifikası imza tarihinden önce iptal edilmiş."
									+ "İmzaTarihi: " + DateFormatter.goster(controlTime)
									+ ", İptal Tarihi:"
									+ DateFormatter.goster(iptalSonucu.getDegisiklikTarihi())
									+ "iptal sebebi: " + iptalSonucu.getIptalSebebi() + "!";
							islemMesaj.bilgiEkle("[x] '" + mesaj);
							String mesaj2 = cert.sahibiAl() + "' sertifikasi için Sil kontrolü başarısız!";
							islemMesaj.bilgiEkle("[x] '" + mesaj2);
							islemMesaj.gecersizlikSebebiBelirle(mesaj2 + "\n" + mesaj);
							return 1;
						} else {
							islemMesaj.bilgiEkle("'" + cert.sahibiAl()
									+ "' sertifikasi imza tarihinden sonra iptal edilmiş. İmzaTarihi: "
									+ DateFormatter.goster(controlTime) + ", İptal Tarihi:"
									+ DateFormatter.goster(iptalSonucu.getDegisiklikTarihi())
									+ ".");
						}
					} else {
						islemMesaj.bilgiEkle("'" + cert.sahibiAl() + "' sertifikasi"
								+ " " + thisCrl.crlNoAl()
								+ " numaralı SİL içerisinde yer almıyor.");
					}
				}
            	
            }
		} catch (Exception exp) {
			// Any exception, such as one thrown while reading a CRL entry, yields 1 rather than 2,
			// although the reason is recorded as not-completed.
			islemMesaj.bilgiEkle("[x] SİL kontrolü esnasında hata oluştu: " + exp.getMessage());
			islemMesaj.tamamlanamamaSebebiEkle("SİL kontrolü esnasında hata oluştu: " + exp.getMessage());
			return 1;
		}
		// Reached only when every CRL covered the time and none showed a revocation at or before
		// it.
		return 0;
	}

	public Bilgi bilgiAl(){
		return islemMesaj;
	}
	
}
