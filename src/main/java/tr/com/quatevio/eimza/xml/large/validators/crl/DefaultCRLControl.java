/*
 * Checks one certificate against an array of CRLs at a control time and returns 0, 1 or 2, logging
 * each step into a Bilgi read through bilgiAl. Each CRL must cover the control time and must not
 * list the certificate as revoked at or before that time; the first CRL that fails decides the
 * result.
 */
package tr.com.quatevio.eimza.xml.large.validators.crl;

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
	private Sil[] crls;

	private Bilgi islemMesaj = new Bilgi();

	public DefaultCRLControl(Sertifika sertifika, Sil[] siller, Date controlZamani) {
		cert = sertifika;
		controlTime = controlZamani;
		crls = siller;
	}

	// Result codes: 0 = valid, 1 = invalid, 2 = could not be completed
	public int check() {
		try {
			islemMesaj.temizle();

			// A null or empty array gives 2 with a reason, so 0 requires at least one examined
			// CRL.
			if (crls == null || crls.length < 1) {
				String mesaj = "Sistemde '" + cert.sahibiAl() + "' sertifikasının sil iptal kontrolu için gerekli iptal listeleri (siller) bulunamadı.";
				islemMesaj.bilgiEkle("[!] " + mesaj);
				islemMesaj.bilgiEkle("Kontrolü daha sonra tekrar deneyin.");
				islemMesaj.tamamlanamamaSebebiEkle(mesaj);
				return 2;
			}

			for (int i = 0; i < crls.length; i++) {

				Sil thisCrl = crls[i];

				islemMesaj.bilgiEkle(thisCrl.crlNoAl() + " numaralı SİL (YT: " + XMLUtils.formatDate(thisCrl.yayinlanmaTarihiAl()) + ", SGT: " + XMLUtils.formatDate(thisCrl.sonGecerlilikTarihiAl()) + ") kontrol ediliyor.");
				// A CRL passes if imzaTarihindekiMi accepts the control time or
				// gracePeriodDahilindeMi accepts it with 24; otherwise the result is 2 at once and
				// later CRLs are not examined.
				if (!thisCrl.imzaTarihindekiMi(controlTime) && !thisCrl.gracePeriodDahilindeMi(controlTime, 24)) {
					islemMesaj.bilgiEkle("[x] " + thisCrl.crlNoAl() + " numaralı SİL kontrol zamanını (" + XMLUtils.formatDate(controlTime) + ") kapsamıyor!");
					return 2;
				}
				else {
					islemMesaj.bilgiEkle(thisCrl.crlNoAl() + " numaralı SİL kontrol zamanını (" + XMLUtils.formatDate(controlTime) + ") kapsıyor.");
					islemMesaj.bilgiEkle("'" + cert.sahibiAl() + "' sertifikasi " + thisCrl.crlNoAl() + " numaralı SİL içerisinde aranıyor.");

					IptalKontrolSonucu iptalSonucu = thisCrl.iptalSonucuAl(cert);
					int iptalSonucuInt = iptalSonucu.getIptalSonucu();
					// Only 1 from getIptalSonucu marks the certificate as listed; any other value
					// is handled as not listed.
					if (iptalSonucuInt == 1) {
						//"Revoked" bulundu, imza tarihini kontrol et

						if (controlTime.before(iptalSonucu.getDegisiklikTarihi())) {
							//Imza tarihinden sonra iptal edilmis

							islemMesaj.bilgiEkle("'" + cert.sahibiAl() + "' sertifikasi imza tarihinden sonra iptal edilmiş. İmza Tarihi: " + DateFormatter.goster(controlTime) + ", İptal Tarihi:" + DateFormatter.goster(iptalSonucu.getDegisiklikTarihi()) + ".");
						}
						else {
							//Imza tarihinden ÖNCE iptal edilmis
							String mesaj = cert.sahibiAl() + "' sertifikası imza tarihinden önce iptal edilmiş.İmza Tarihi: " + DateFormatter.goster(controlTime) + ", İptal Tarihi:" + DateFormatter.goster(iptalSonucu.getDegisiklikTarihi()) + "iptal sebebi: " + iptalSonucu.getIptalSebebi() + "!";
							// Reached when the control time is not before getDegisiklikTarihi, so
							// a revocation at exactly the control time fails: control 10:00 with
							// revocation 10:00 returns 1, while revocation 10:01 only logs and
							// continues.
							islemMesaj.bilgiEkle("[x] '" + mesaj);
							String mesaj2 = cert.sahibiAl() + "' sertifikasi için Sil kontrolü başarısız!";
							islemMesaj.bilgiEkle("[x] '" + mesaj2);
							islemMesaj.gecersizlikSebebiBelirle(mesaj2 + "\n" + mesaj);
							return 1;
						}
					}
					else {
						//İptal edilmemis
						islemMesaj.bilgiEkle("'" + cert.sahibiAl() + "' sertifikasi " + thisCrl.crlNoAl() + " numaralı SİL içerisinde yer almıyor.");
					}
				}
			}

			// Reached when every CRL covered the control time and none listed a revocation at or
			// before it.
			return 0;
		}
		catch (Exception exp) {
			// Exceptions yield 1 and, unlike the other exits, add no message.
			exp.printStackTrace();
			return 1;
		}
	}

	public Bilgi bilgiAl() {
		return this.islemMesaj;
	}
}
