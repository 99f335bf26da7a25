/*
 * Checks a certificate's revocation status over OCSP at a given time and records each step's
 * messages, failure reason and inconclusive reason in the inherited islemMesaj. OCSP-signing
 * certificates are sent to a SIL check instead. For other certificates the method resolves the
 * issuing ESHS certificate and fetches responses through ocspCevapYoneticisi. It then checks the
 * first response's times, its signer, the signer's key usage and signature, and finally its
 * status. Any inconclusive step returns whatever sonrakiniDene gives. The two certificate fields
 * are overwritten on every call, so one instance holds the state of its latest check.
 */
package tr.com.quatevio.eimza.iptalkontrol.ocsp;

import java.io.Serializable;
import java.util.Calendar;

import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Ocsp;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.exceptions.KurallarBelirlenmedi;
import tr.com.quatevio.eimza.exceptions.OcspHatasi;
import tr.com.quatevio.eimza.iptalkontrol.IptalKontrolSonucu;
import tr.com.quatevio.eimza.iptalkontrol.IptalKontrolu;
import tr.com.quatevio.eimza.iptalkontrol.KokSertifikalar;
import tr.com.quatevio.eimza.iptalkontrol.sil.SilIptalKontrolu;
import tr.com.quatevio.eimza.utils.DateFormatter;
import tr.com.quatevio.security.asn1.ocsp.ResponderID;
import tr.com.quatevio.security.asn1.ocsp.SingleResponse;
import tr.com.quatevio.security.asn1.x509.extensions.ExtendedKeyUsage;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;

public class OcspIptalKontrolu extends IptalKontrolu implements Serializable {
	private static final long serialVersionUID = 2559584058533147171L;
	/**
	 * Issuer of the certificate under check, resolved on each call and used both when reading the
	 * status and when comparing against the response's signer.
	 */
	private Sertifika eshsSertifikasi;
	private X509CertificateObject ocspEshsSertifikasi;
	private OcspCevapYoneticisi ocspCevapYoneticisi;
	
	public OcspIptalKontrolu () {
		this(false);
	}
	
	/**
	 * arsiviGec is kept on the inherited field and also handed to the response manager, and
	 * sorumlukZinciriBelirle passes it on again later.
	 */
	public OcspIptalKontrolu (boolean arsiviGec) {
		this.arsiviGec = arsiviGec;
		this.ocspCevapYoneticisi = new OcspCevapYoneticisi(arsiviGec);
	}

	@Override
	public int iptalKontrolSonucuAl(Imza imza, Sertifika sertifika, Calendar tarih) {
		// Clearing first makes the messages describe this call only.
		islemMesaj.temizle();
		
		// An OCSP-signing certificate is checked by SIL rules from ApiAyarlari. Its result code
		// and messages are copied across and returned as is, without calling sonrakiniDene.
		if (sertifika.ocspImzalamaSertifikasiMi()) {
			SilIptalKontrolu silKont = new SilIptalKontrolu();
			silKont.silIptalKontrolSekliBelirle(ApiAyarlari.silIptalKontrolSekliAl());

			int silSonuc = silKont.iptalKontrolSonucuAl(imza, sertifika, tarih);
			islemMesaj.bilgiEkle(silKont.bilgiAl());
			
			// 1: iptal edilmis, 2: sonucsuz
			if (silSonuc == 1) islemMesaj.gecersizlikSebebiBelirle(silKont.bilgiAl().gecersizlikSebebiAl());
			else if (silSonuc == 2) islemMesaj.tamamlanamamaSebebiEkle(silKont.bilgiAl().tamamlanamaAciklamasiAl());
			
			return silSonuc;
		}
		
		// A null imza leaves format at 0, which takes the first branch, so imza is only
		// dereferenced for formats 5 and above 7. For example, format 5 looks up the issuer among
		// the signature's certificate values, while format 3 asks the certificate itself.
		int format = 0;
		if (imza != null) format = imza.imzaFormatiniAl();
		
		if ((format <= 7) && (format != 5)) eshsSertifikasi = sertifika.ESHSSertifikasiniAl();
		else eshsSertifikasi = sertifika.turedigiKokuAl(imza.sertifikaDegerleriniAl());
		
		// A main root certificate whose issuer could not be found is treated as its own issuer.
		if ((eshsSertifikasi == null) && sertifika.anaKokSertifikasiMi()) {
			eshsSertifikasi = sertifika;
		}
		
		String responderUrl = sertifika.ocspAdresAl();
		
		// A missing responder address ends the check early only for root certificates. Other
		// certificates still go on to ask the response manager.
		if ((responderUrl == null) && sertifika.kokSertifikasiMi()) {
			String mesaj = new StringBuilder("[!] ").append(sertifika.sahibiAl()).append(" Eshs sertifikası için ocsp kontrol noktası bulunamadı.").toString();
			islemMesaj.bilgiEkle(mesaj);
			islemMesaj.tamamlanamamaSebebiEkle(mesaj);
			sonrakiniDeneBilgisiEkle(sertifika); 
			return sonrakiniDene(imza, sertifika, tarih);
		}
		
		if(sertifika.kokSertifikasiMi()) islemMesaj.bilgiEkle(new StringBuilder("'").append(sertifika.sahibiAl()).append("' kök sertifikası için ocsp kontrolu başlıyor.").toString());
		else islemMesaj.bilgiEkle(new StringBuilder("'").append(sertifika.sahibiAl()).append("' sertifikası için ocsp kontrolu başlıyor.").toString());
		
		Ocsp[] ocspler = null;
		// When rules are not set (KurallarBelirlenmedi), the manager's messages are still copied
		// before falling back.
		try {
			ocspler = ocspCevapYoneticisi.ocspCevabiniAl(imza, sertifika, tarih);
		} catch (KurallarBelirlenmedi kuralHatasi) {
			islemMesaj.bilgiEkle(ocspCevapYoneticisi.bilgiAl());
			return sonrakiniDene(imza, sertifika, tarih);
		}
		
		islemMesaj.bilgiEkle(ocspCevapYoneticisi.bilgiAl());
		
		if (ocspler == null) {
			String mesaj = new StringBuilder("[!] ").append(sertifika.sahibiAl()).append(" sertifikasi için uygun ocsp cevabı bulunamadı.").toString();
			islemMesaj.bilgiEkle(mesaj);
			islemMesaj.bilgiEkle(new StringBuilder("[!] ").append(sertifika.sahibiAl()).append(" sertifikasi için ocsp kontrolü tamamlanamadı.").toString());

			islemMesaj.tamamlanamamaSebebiEkle(new StringBuilder(String.valueOf(sertifika.sahibiAl())).append(" sertifikasının OCSP kontrolu tamamlanamadı.").append("\n").append(mesaj).toString());
			return sonrakiniDene(imza, sertifika, tarih);
		}
		
		// Only the first returned response is examined.
		Ocsp ocsp = ocspler[0];
		
		// Drops the milliseconds from the check time, for example 1700000000123 becomes
		// 1700000000000.
		long lngControlTime = tarih.getTimeInMillis() - (tarih.getTimeInMillis() % 1000);
		// Fails when the check time is later than olusturulMaTarihi plus the grace period. With a
		// grace of 60000 ms, a check 60001 ms after that time falls back.
		if (lngControlTime > (ocsp.olusturulMaTarihiAl().getTime() +
				ApiAyarlari.ocspGracePeriodAl())) {
			islemMesaj.bilgiEkle(new StringBuilder("[x] OCSP imza kontrol zamanından önce oluşturulmuş (OT: ").append(ocsp.olusturulMaTarihiAl()).append(").").toString());
			islemMesaj.tamamlanamamaSebebiEkle(new StringBuilder("OCSP imza kontrol zamanından önce oluşturulmuş (OT: ").append(ocsp.olusturulMaTarihiAl()).append(").").toString());
			islemMesaj.gecersizlikSebebiBelirle(new StringBuilder("[x] OCSP imza kontrol zamanından önce oluşturulmuş (OT: ").append(ocsp.olusturulMaTarihiAl()).append(").").toString());
			sonrakiniDeneBilgisiEkle(sertifika);			
			return sonrakiniDene(imza, sertifika, tarih);
		}
		
		// The last-validity time is optional and only compared when present.
		if (ocsp.sonGecerlilikTarihiAl() != null) {
			if (lngControlTime > (ocsp.sonGecerlilikTarihiAl().getTime() + ApiAyarlari.ocspGracePeriodAl())) {
				islemMesaj.bilgiEkle(new StringBuilder("[x] OCSP'nin son geçerlilik tarihi imza zamanından önce dolmuş (SGT: ").append(ocsp.sonGecerlilikTarihiAl()).append(").").toString());
				islemMesaj.tamamlanamamaSebebiEkle(new StringBuilder("OCSP'nin son geçerlilik tarihi imza zamanından önce dolmuş (SGT: ").append(ocsp.sonGecerlilikTarihiAl()).append(").").toString());
				islemMesaj.gecersizlikSebebiBelirle(new StringBuilder("[x] OCSP'nin son geçerlilik tarihi imza zamanından önce dolmuş (SGT: ").append(ocsp.sonGecerlilikTarihiAl()).append(").").toString());
				sonrakiniDeneBilgisiEkle(sertifika);		
				return sonrakiniDene(imza, sertifika, tarih);
			}
		}
				
		// Skipped when the kamuSM test setting is on. Otherwise the check passes only if
		// yayinlanmaTarihi is at or after the check time plus grace: with a check time of 1000 and
		// a grace of 100, 1100 passes and 1099 falls back.
		if (!ApiAyarlari.kamuSMTestAyarAl() && ((lngControlTime + ApiAyarlari.ocspGracePeriodAl()) > ocsp.yayinlanmaTarihiAl().getTime())) {
			islemMesaj.bilgiEkle(new StringBuilder("[x] OCSP imza tarihinden çok sonra oluşturulmuş (YT: ").append(ocsp.yayinlanmaTarihiAl()).append(").").toString());
			islemMesaj.tamamlanamamaSebebiEkle(new StringBuilder("OCSP imza tarihinden çok sonra oluşturulmuş (YT: ").append(ocsp.yayinlanmaTarihiAl()).append(").").toString());
			islemMesaj.gecersizlikSebebiBelirle(new StringBuilder("[x] OCSP imza tarihinden çok sonra oluşturulmuş (YT: ").append(ocsp.yayinlanmaTarihiAl()).append(").").toString());
			sonrakiniDeneBilgisiEkle(sertifika);			
			return sonrakiniDene(imza, sertifika, tarih);
		}
		
		ResponderID responderId = ocsp.ocspResponse.getResponderID();

		Sertifika ocspEshs = null;

		// The responder certificate is taken from the response first, and only otherwise looked up
		// among the trusted roots by responder ID.
		ocspEshs = ocsp.eshsSertifikasiAL();
		
		if (ocspEshs == null) {
			ocspEshs = KokSertifikalar.kokuAl(responderId);
			if (ocspEshs == null) {
				String mesaj = "[x] OCSP cevabını imzalayan eshs sertifikasının kökü güvenilen kökler arasında bulunmuyor.";
				islemMesaj.bilgiEkle(mesaj);
				islemMesaj.tamamlanamamaSebebiEkle(new StringBuilder(String.valueOf(sertifika.sahibiAl())).append(" sertifikasının OCSP kontrolu başarısız oldu.").append("\n").append(mesaj).toString());
				islemMesaj.gecersizlikSebebiBelirle(mesaj);
				sonrakiniDeneBilgisiEkle(sertifika);
				return sonrakiniDene(imza, sertifika, tarih);
			}
		}

		ocspEshsSertifikasi = ocspEshs.signerCertificate;

		// A responder certificate without extended key usage is accepted. If the extension is
		// present, it must list OCSP signing.
		ExtendedKeyUsage extendedKeyUsage = (ExtendedKeyUsage) ocspEshsSertifikasi.getExtension(ExtendedKeyUsage.oid);
		
		if (extendedKeyUsage != null) {
			if (!extendedKeyUsage.hasKeyPurposeId(ExtendedKeyUsage.id_kp_OCSPSigning)) {
				String mesaj = new StringBuilder("'").append(ocspEshs.sahibiAl()).append("' sertifikası anahtar kullanımında ocsp imzalama mevcut değil.").toString();
				islemMesaj.bilgiEkle("[!] " + mesaj);
				islemMesaj.tamamlanamamaSebebiEkle(mesaj);
				islemMesaj.gecersizlikSebebiBelirle(mesaj);
				sonrakiniDeneBilgisiEkle(sertifika);
				return sonrakiniDene(imza, sertifika, tarih);
			}
			islemMesaj.bilgiEkle(new StringBuilder("'").append(ocspEshs.sahibiAl()).append("' sertifikası anahtar kullanımında ocsp imzalama mevcut.").toString());
		}
		
		// A failed signature check and an OcspHatasi both end in sonrakiniDene, with the
		// response's own messages copied.
		try {
			islemMesaj.bilgiEkle("OCSP cevabının imzası kontrol ediliyor.");
			
			if (!ocsp.imzasiniDogrula()) {
				islemMesaj.bilgiEkle(ocsp.bilgiAl());
				islemMesaj.tamamlanamamaSebebiEkle(new StringBuilder(String.valueOf(sertifika.sahibiAl())).append(" sertifikasının OCSP kontrolü tamamlanamadı.").append("\n").append(ocsp.bilgiAl().AciklamaAl()).toString());
				sonrakiniDeneBilgisiEkle(sertifika);
				return sonrakiniDene(imza, sertifika, tarih);
			} else islemMesaj.bilgiEkle(ocsp.bilgiAl());
		} catch (OcspHatasi hata) {
			islemMesaj.bilgiEkle("[!] OCSP cevabının imzası doğrulanırken hata oluştu.");
			islemMesaj.bilgiEkle(ocsp.bilgiAl());
			islemMesaj.tamamlanamamaSebebiEkle(new StringBuilder(String.valueOf(sertifika.sahibiAl())).append(" sertifikasının OCSP kontrolü yapılırken hata oluştu.").append("\n").append(ocsp.bilgiAl().AciklamaAl()).toString());
			sonrakiniDeneBilgisiEkle(sertifika);
			return sonrakiniDene(imza, sertifika, tarih);
		}
		
		SingleResponse singleResponse = null;
		
		// Only the first single response is checked for presence.
		singleResponse = ocsp.ocspResponse.getSingleResponses()[0];
		if (singleResponse == null) {
			String mesaj = new StringBuilder("[!] ocsp cevabında '").append(sertifika.sahibiAl()).append("' sertifikası için geçerlilik bilgisi bulunamadı.").toString();
			islemMesaj.bilgiEkle(mesaj);
			islemMesaj.tamamlanamamaSebebiEkle(new StringBuilder(String.valueOf(sertifika.sahibiAl())).append(" sertifikasının OCSP kontrolü yapılırken hata oluştu.").append("\n").append(mesaj).toString());
			sonrakiniDeneBilgisiEkle(sertifika);
			return sonrakiniDene(imza, sertifika, tarih);
		}
		
		// The status is decided against the resolved issuer at the check time.
		IptalKontrolSonucu iptal_se = ocsp.iptalSonucuAl(sertifika, eshsSertifikasi, tarih.getTime());

		// 0: gecerli, 1: iptal edilmis, 2: eshs bilgisi yok, 10330092: cevapta iptal bilgisi yok
		switch (iptal_se.getIptalSonucu()) {
			// A revocation after the check time, for example one a day later, only adds an
			// archiving advice and breaks out to the signer comparison. A revocation at or before
			// the check time returns 1 at once.
			case 1:
				if (tarih.getTime().before(iptal_se.getDegisiklikTarihi())) {
					islemMesaj.bilgiEkle(new StringBuilder("'").append(sertifika.sahibiAl()).append("' sertifikasi imza tarihinden sonra iptal edilmiş. İmzaTarihi: ").append(DateFormatter.goster(tarih.getTime())).append(", İptal Tarihi:").append(DateFormatter.goster(iptal_se.getDegisiklikTarihi())).toString());
					islemMesaj.bilgiEkle("[!] İmza için arşivleme işlemlerinin tamamlanması tavsiye edilir!");
				} else {
					islemMesaj.bilgiEkle(new StringBuilder("[x] '").append(sertifika.sahibiAl()).append("' sertifikası imza tarihinden önce iptal edilmiş.İmzaTarihi: ").append(DateFormatter.goster(tarih.getTime())).append(", İptal Tarihi:").append(DateFormatter.goster(iptal_se.getDegisiklikTarihi())).append(
						"iptal sebebi: ").append(iptal_se.getIptalSebebi()).toString());
					islemMesaj.bilgiEkle(new StringBuilder("[x] '").append(sertifika.sahibiAl()).append("' sertifikasi için Ocsp kontrolü başarısız.").toString());
					islemMesaj.gecersizlikSebebiBelirle(new StringBuilder(String.valueOf(sertifika.sahibiAl())).append(" sertifikası için Ocsp kontrolü başarısız, sertifika iptal edilmiş. İptal Sebebi: ").append(iptal_se.getIptalSebebi()).toString());
					return 1;
				}
				break;
			case 0:
				islemMesaj.bilgiEkle(new StringBuilder("'").append(sertifika.sahibiAl()).append("' sertifikası dönen Ocsp cevabında geçerli.").toString());
				break;
			case 2:
				islemMesaj.bilgiEkle(new StringBuilder("[!] '").append(sertifika.sahibiAl()).append("' sertifikası hakkında eshs nin bir bilgisi yok.").toString());
				islemMesaj.tamamlanamamaSebebiEkle(new StringBuilder(String.valueOf(sertifika.sahibiAl())).append("' Ocsp kontrolu sonuçsuz kaldı. sertifika hakkında eshs nin bir bilgisi yok.").toString());
				sonrakiniDeneBilgisiEkle(sertifika);
				return sonrakiniDene(imza, sertifika, tarih);
			case 10330092:
				islemMesaj.bilgiEkle(new StringBuilder("[!] OCSP cevabında '").append(sertifika.sahibiAl()).append("' sertifikası hakkında iptal bilgisi yok.").toString());
				islemMesaj.tamamlanamamaSebebiEkle(new StringBuilder(String.valueOf(sertifika.sahibiAl())).append("' Ocsp kontrolu sonuçsuz kaldı. Cevapta sertifika hakkında iptal bilgisi yok.").toString());
				sonrakiniDeneBilgisiEkle(sertifika);
				return sonrakiniDene(imza, sertifika, tarih);
		}

		// Reached only after a good status or a later revocation. If the response was signed by a
		// certificate other than the issuer, that signer is validated recursively with its
		// revocation manager chained to this certificate's. A result of 2 falls back, 1 returns 1,
		// and any other value keeps 0.
		if (!ocspEshs.signerCertificate.equals(eshsSertifikasi.signerCertificate)) {
			islemMesaj.bilgiEkle(new StringBuilder("Ocsp cevabını imzalayan eshs sertifikası ile '").append(sertifika.sahibiAl()).append("' sertifikasını veren eshs sertifikası farklı.").toString());
			islemMesaj.bilgiEkle(new StringBuilder("Ocsp cevabını imzalayan '").append(ocspEshs.sahibiAl()).append("' eshs sertifikasının geçerlilik kontrolleri yapılıyor...").toString());
			ocspEshs.iptalKontrolYoneticisiAl().setParentIptalKontrolYoneticisi(sertifika.iptalKontrolYoneticisiAl());
			int kokKontrolSonucu = ocspEshs.gecerliliginiKontrolEt(imza, tarih.getTime(), true);
			islemMesaj.bilgiEkle(ocspEshs.bilgiAl());
			if (kokKontrolSonucu == 2) {
				sonrakiniDeneBilgisiEkle(sertifika);
				return sonrakiniDene(imza, sertifika, tarih);	
			} else if (kokKontrolSonucu == 1) {
				islemMesaj.gecersizlikSebebiBelirle(ocspEshs.bilgiAl().gecersizlikSebebiAl());
				return 1;
			}
			
		}
		
		return 0;
	}

	/**
	 * Shared note added before each sonrakiniDene fallback.
	 */
	private void sonrakiniDeneBilgisiEkle(Sertifika sertifika) {
		islemMesaj.bilgiEkle(new StringBuilder("[!] '").append(sertifika.sahibiAl()).append("' sertifikası için ocsp kontrolü tamamlanamadı.").toString());
	}
	
	private void basarisizOlduBilgisiEkle(Sertifika sertifika) {
		islemMesaj.bilgiEkle(new StringBuilder("[!] '").append(sertifika.sahibiAl()).append("' sertifikası için ocsp kontrolü başarısız oldu.").toString());
	}

	@Override
	public String toString() {
		return "OcspIptalKontrolu";
	}

	@Override
	public void sorumlukZinciriBelirle(String[] sorumlulukZinciri) {
		// The chain is forwarded together with the archive flag chosen at construction.
		this.ocspCevapYoneticisi.sorumlukZinciriBelirle(sorumlulukZinciri, arsiviGec);
	}

	@Override
	public void iptalKontrolSekliBelirle(String iptalKontrolSekli) {
		System.err.println("OcspIptalKontrolu.iptalKontrolSekliBelirle() NOT IMPLEMENTED YET");
	}
}
