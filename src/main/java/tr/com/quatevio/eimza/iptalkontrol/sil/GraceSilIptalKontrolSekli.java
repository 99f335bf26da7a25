/*
 * Decides a certificate's revocation status at a given check date from a set of CRLs under a
 * grace-period rule, returning 0 for success, 1 for revoked and 2 when the check could not be
 * completed. iptalSonucuAl picks a CRL matching the check date and a later CRL. It validates each
 * through the inherited silGecerliliginiKontrolEt and reads its revocation result. Progress and
 * failure reasons go into the inherited islemMesaj, which is cleared at the start of every call.
 * For a trusted root certificate the later CRL is never consulted.
 */
package tr.com.quatevio.eimza.iptalkontrol.sil;

import java.io.Serializable;
import java.util.Date;

import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.iptalkontrol.IptalKontrolSonucu;
import tr.com.quatevio.eimza.iptalkontrol.KokSertifikalar;
import tr.com.quatevio.eimza.utils.DateFormatter;

public class GraceSilIptalKontrolSekli extends SilIptalKontrolSekli implements Serializable{


	private static final long serialVersionUID = -154064921194391313L;

	/**
	 * İmzanın İptal sonucunu alır
	 * 0: başarılı, 1: geçersiz, 2: tamamlanamadı
	 */
	@Override
	public int iptalSonucuAl(Imza imza, Sertifika sertifika, Date kontrolTarihi, Sil[] siller) {
		// Computed first because a trusted root changes three later branches: a missing later CRL
		// is tolerated, the "later CRL found" message is not logged, and a clean result from the
		// first CRL returns 0 at once.
		boolean guvenilirKokMu = KokSertifikalar.guvenilirKokMu(sertifika);
		
		islemMesaj.temizle();
				
		if(siller==null) {
			String mesaj = "Sistemde "+sertifika.sahibiAl()+"' sertifikasının sil iptal kontrulu için gerekli iptal listeleri (siller) bulunamadı.";
			islemMesaj.bilgiEkle("[!] '"+mesaj);
			islemMesaj.bilgiEkle("Kontrolü daha sonra tekrar deneyin");
			islemMesaj.tamamlanamamaSebebiEkle(mesaj);
			return 2;
		}
		
		//imza tarihindeki sil bulunur
		Sil imzaTarihindeki = null;
		Sil birSonraki = null;
		for(int i=0; i<siller.length; i++) {
			if(siller[i].imzaTarihindekiMi(kontrolTarihi)) {
				if(imzaTarihindeki!=null) {
					// When several CRLs match, keeps the one with the earliest publication date;
					// e.g. matches published on day 3 and day 1 leave the day-1 list, and a tie
					// keeps the one seen first.
					if(imzaTarihindeki.yayinlanmaTarihiAl().after(siller[i].yayinlanmaTarihiAl())) {
						imzaTarihindeki = siller[i];
					}
				}
				else {
					imzaTarihindeki = siller[i];
				}
			}
		}
		
		if(imzaTarihindeki==null) {
			String mesaj = "Sistemde '"+sertifika.sahibiAl()+"' sertifikası için imza tarihindeki sil bulunamadı.";
			islemMesaj.bilgiEkle("[!] "+mesaj);
			islemMesaj.bilgiEkle("Kontrolu daha sonra tekrar deneyin");
			islemMesaj.tamamlanamamaSebebiEkle(mesaj);
			return 2;			
		}
		else islemMesaj.bilgiEkle("Sistemde '"+sertifika.sahibiAl()+"' sertifikası için imza tarihindeki sil bulundu.");

		//imza tarihinden sonraki sil bulunur
		for(int i=0; i<siller.length; i++) {
			// Takes the first CRL in array order that was published no later than the chosen CRL's
			// next-update date and stays valid past it; e.g. with the chosen list valid to day 8,
			// a list published day 8 and valid to day 15 qualifies, while one valid only to day 8
			// does not.
			if( (siller[i].yayinlanmaTarihiAl().before(imzaTarihindeki.sonGecerlilikTarihiAl()) || siller[i].yayinlanmaTarihiAl().equals(imzaTarihindeki.sonGecerlilikTarihiAl())) && siller[i].sonGecerlilikTarihiAl().after(imzaTarihindeki.sonGecerlilikTarihiAl())) {
				birSonraki = siller[i];
				break;
			}
		}
		
		if(birSonraki==null && !guvenilirKokMu) {
			String mesaj = "Sistemde '"+sertifika.sahibiAl()+"' sertifikası için imza tarihinden sonraki sil bulunamadı.";
			islemMesaj.bilgiEkle("[!] "+mesaj);
			islemMesaj.tamamlanamamaSebebiEkle(mesaj);
			islemMesaj.bilgiEkle("Kontrolu daha sonra tekrar deneyin");
			return 2;	
		}
		else if(!guvenilirKokMu) islemMesaj.bilgiEkle("[!] Sistemde '"+sertifika.sahibiAl()+"' sertifikası için imza tarihinden sonraki sil bulundu.");
		
		//imza tarihindeki sil kontrol edilir
		int silKontrolSonucu = silGecerliliginiKontrolEt(imza, sertifika, imzaTarihindeki, kontrolTarihi, true);
		// Any failure validating the signing-date CRL makes the whole check incomplete rather than
		// invalid.
		if(silKontrolSonucu!=0) {
			return 2;
		}
		
		IptalKontrolSonucu iptalSonucu = imzaTarihindeki.iptalSonucuAl(sertifika);
		int iptalSonucuInt = iptalSonucu.getIptalSonucu();

		//imza tarihindeki sile göre sertifika iptal edilmiş
		//İlk sil dogru oldugu icin sonraki sile gerek yoktur
		if(iptalSonucuInt==1) {
			// A revocation found in the signing-date CRL is final, so the later CRL is neither
			// validated nor read.
			islemMesaj.bilgiEkle("[x] '"+sertifika.sahibiAl()+"' sertifikası imza tarihinden önce iptal edilmiş.İmzaTarihi: "+DateFormatter.goster(kontrolTarihi)+", İptal Tarihi:"+DateFormatter.goster(iptalSonucu.getDegisiklikTarihi())+"iptal sebebi: "+iptalSonucu.getIptalSebebi());
			islemMesaj.bilgiEkle("[x] '"+sertifika.sahibiAl()+"' sertifikasi için Sil kontrolü başarısız.");
			return 1;
		}
		//Sertifika iptal degilse yani imza tarihinde sonra iptal edilmiş olabilir
		else if(iptalSonucuInt==0) {
			//yine de sonraki silin gecerliligine bakar ve ona gore islem yapar
			if(guvenilirKokMu) return 0; //guvenilir kok ise sonraki siller dikkate alınmaz
			
			silKontrolSonucu = silGecerliliginiKontrolEt(imza, sertifika, birSonraki, kontrolTarihi, false);
			if(silKontrolSonucu!=0) {
				return 2;
			}
			
			iptalSonucu = birSonraki.iptalSonucuAl(sertifika);
			iptalSonucuInt = iptalSonucu.getIptalSonucu();
			//sonraki sile göre iptal edilmiş ise iptal tarihi imza tarihiyle karşılaştırılır
			if(iptalSonucuInt==1) {
				// Revocation counts only when its date is at or before the check date: revoked day
				// 5 with check day 5 or 7 returns 1, while revoked day 9 with check day 7 falls
				// through to success with an archiving advice.
				if(!kontrolTarihi.before(iptalSonucu.getDegisiklikTarihi())) {
				
					String mesaj = sertifika.sahibiAl()+"' sertifikası imza tarihinden önce iptal edilmiş.İmzaTarihi: "+DateFormatter.goster(kontrolTarihi)+", İptal Tarihi:"+DateFormatter.goster(iptalSonucu.getDegisiklikTarihi())+"iptal sebebi: "+iptalSonucu.getIptalSebebi();
					islemMesaj.bilgiEkle("[x] '"+mesaj);
					String mesaj2 = sertifika.sahibiAl()+"' sertifikasi için Sil kontrolü başarısız.";
					islemMesaj.bilgiEkle("[x] '"+mesaj2);
					islemMesaj.gecersizlikSebebiBelirle(mesaj2+ "\n" + mesaj);
					return 1;
				}
				else {
					islemMesaj.bilgiEkle("'"+sertifika.sahibiAl()+"' sertifikasi imza tarihinden sonra iptal edilmiş. İmzaTarihi: "+DateFormatter.goster(kontrolTarihi)+", İptal Tarihi:"+DateFormatter.goster(iptalSonucu.getDegisiklikTarihi())+"iptal sebebi: "+iptalSonucu.getIptalSebebi());
					islemMesaj.bilgiEkle("[!] İmza için arşivleme işlemlerinin tamamlanması tavsiye edilir!");
				}
			}
			else if(iptalSonucuInt==0) {
				return 0;
			}
		}
		else {
			// Any first-CRL result other than 0 or 1 makes the check incomplete.
			return 2;
		}
		
		// Reached when a revocation came after the check date, or when the later CRL's result is
		// neither 0 nor 1; both count as success.
		return 0;
	}

	@Override
	public String toString() {

		return "GraceSilIptalKontrolSekli";
	}

}
