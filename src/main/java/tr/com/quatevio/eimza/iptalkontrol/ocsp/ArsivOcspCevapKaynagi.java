/*
 * Finds, among the OCSP responses archived inside a signature, the one that can vouch for a
 * certificate at a control time. For archive formats it matches each stored response against the
 * signature's revocation references by digest. It keeps only responses that belong to the
 * certificate and were updated no earlier than the control time minus the OCSP grace period, and
 * returns the one produced last. Other formats, and a null signature, go to the next source
 * through sonrakiniDene. The islemMesaj log is cleared at the start of each call.
 */
package tr.com.quatevio.eimza.iptalkontrol.ocsp;

import java.util.Calendar;
import java.util.Date;

import tr.com.quatevio.eimza.api.ArsivReferansBilgileri;
import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Ocsp;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.security.SecurityProvider;
import tr.com.quatevio.eimza.utils.CertificateRevocationRefMatcher;
import tr.com.quatevio.eimza.utils.DateFormatter;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.util.Arrays;
import tr.com.quatevio.security.util.CMSHelper;

public class ArsivOcspCevapKaynagi extends OcspCevapKaynagi {

	public ArsivOcspCevapKaynagi(){
		super(false);
	}

	@Override
	public OcspSonucu ocspCevabiniAl(Imza imza,Sertifika sertifika,Calendar tarih){
		
		islemMesaj.temizle();
		
		islemMesaj.bilgiEkle("Sistemde '" + sertifika.sahibiAl() + "' sertifikası için ocsp cevabı aranıyor");
		
		Ocsp bulunanOcsp = null;
		
		// A null signature keeps the default format 1, which fails the archive test below and
		// falls through to sonrakiniDene.
		int format = 1;
		if(imza != null)
			format = imza.imzaFormatiniAl();
			
		if(format > 7 || format == 5) {
			
			CertificateRevocationRefMatcher thisMatcher = null;
			ArsivReferansBilgileri[] referanslar = null;
			
			// References come from the matcher only when the signature's certificate and
			// revocation reference counts agree. Otherwise every OCSP reference in the signature
			// is used instead.
			thisMatcher = imza.sertifikaVeIptalReferansiniGetir(sertifika);
			boolean uyumluMu = imza.sertifikaVeIptalReferansSayisiUyumluMu();
			
			if(uyumluMu){
				
				if(thisMatcher.hataVarMi()){
					islemMesaj.bilgiEkle("[x] '" + sertifika.sahibiAl() + "' sertifikası için arşiv referansları alınamadı. Sebep: " +  thisMatcher.hataMesajiAl());
					islemMesaj.gecersizlikSebebiBelirle("'" + sertifika.sahibiAl() + "' sertifikası için arşiv referansları alınamadı. Sebep: " + thisMatcher.hataMesajiAl());
					return new OcspSonucu(null, false);
				}
				
				referanslar = thisMatcher.ocspleriAl();
				if(referanslar == null || referanslar.length < 1){
					islemMesaj.bilgiEkle("[!]'" + sertifika.sahibiAl() + "' için iptal OCSP referansı eklenmemiş.");
					islemMesaj.tamamlanamamaSebebiEkle("'" + sertifika.sahibiAl() + "' için iptal OCSP referansı eklenmemiş.");
					return new OcspSonucu(null, false);
				}
			}
			
			else {
				islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl() + "' sertifikası için iptal referanslari tekrar oluşturulmali");
				referanslar = imza.iptalOcspReferanslariniAl();
			}
			
			Ocsp[] ocspler = imza.iptalOcspDegerleriniAl();
			
			Date latestDate = null;
			
			// Arsiv verilerinden ocsp listesi alinabiliyor ise;
			if (ocspler != null) {
				for(int j=0;j<ocspler.length;j++){
					
					Ocsp thisKayitliOCSP = ocspler[j];
					Date producedAt = thisKayitliOCSP.yayinlanmaTarihiAl();		// ocsp olusturulma tarihi
					Date thisUpdate = thisKayitliOCSP.olusturulMaTarihiAl();	// ocsp olusturulma sonrasi ilk update tarihi
					Date nextUpdate = thisKayitliOCSP.sonGecerlilikTarihiAl();	// ocsp son gecerlilik tarihi
					
					boolean refBulundu = false;
					for(int i=0;i<referanslar.length;i++){
						byte[] ocspHash = null;
						
						// A reference that names a responder skips stored responses whose
						// responder certificate subject differs. A reference with no name is tried
						// against every response.
						if(referanslar[i].ocspIssuerNameAl() != null && !referanslar[i].ocspIssuerNameAl().equals(thisKayitliOCSP.eshsSertifikasiAL().konuAl())){
							continue;
						}
						
						String refHashAlg = referanslar[i].ozetAlgoritmasiStringDon();
						// The digest uses the reference's own algorithm. If hashing throws, the
						// exception is printed and ocspHash stays null, so it will not equal a
						// non-null stored digest.
						AlgorithmIdentifier hashAlg = CMSHelper.INSTANCE.getDigestAlgorithmIdentifier(refHashAlg);
						try {
							ocspHash = SecurityProvider.getSecurityProvider().getHash(hashAlg,thisKayitliOCSP.byteArrayAl() );
						} catch (Exception exp) {
							exp.printStackTrace();
						}
						
						if (Arrays.areEqual(ocspHash, referanslar[i].ozetDegeriAl()))
								{
						    refBulundu = true;
					   		break;
						}
			    	}
					
					
					/*
					 * Ocsp nin sertifika icin gecerli olabilmesi icin thisUpdate tarihi, kontrol tarihinden grace period kadar onceki zamandan once olmamalidir
					 */
					
					final long CRL_GRACE_PERIOD = ApiAyarlari.ocspGracePeriodAl();
					// The grace period is subtracted in milliseconds. For example, a control time
					// of 12:00:00 with a 60000 ms grace gives 11:59:00, so a response with
					// thisUpdate 11:58:30 is rejected and one with 11:59:00 is kept.
					Date correctedTime = new Date(tarih.getTime().getTime() - CRL_GRACE_PERIOD);
					
					if (refBulundu){
						islemMesaj.bilgiEkle("'" + sertifika.sahibiAl() + "' için referans edilen OCSP alındı.");
					    // The certificate's root is looked up among the signature's certificate
					    // values so that sertifikayaAitMi can check the response against both the
					    // certificate and its root.
					    Sertifika sertifikaKok = sertifika.turedigiKokuAl(imza.sertifikaDegerleriniAl());
					    
						if(thisKayitliOCSP.sertifikayaAitMi(sertifika,sertifikaKok)){ 
							islemMesaj.bilgiEkle("Sistemde (arşivde) '" + sertifika.sahibiAl() + "' sertifikası için uygun ocsp cevabı alındı.");
							// ocsp son guncellenme tarihi iptal kontrol tarihinden once ise rededilir
							if (!thisUpdate.before(correctedTime)) {
								// The null check short-circuits before latestDate is read, so the
								// first acceptable response is taken. A later one replaces it only
								// if it was produced strictly later.
								if (bulunanOcsp == null || producedAt.after(latestDate)) {
									bulunanOcsp = ocspler[j];
									
									latestDate = producedAt;
								}
							} else {
								islemMesaj.bilgiEkle("[!] Sistemde (arşivde) alınan ocsp cevabı kontrol tarihinden önce yaratılmış. (" + thisUpdate + ")");
							}
						} else {
							islemMesaj.bilgiEkle("[!] Sistemde (arşivde) '" + sertifika.sahibiAl() + "' için alınan OCSP cevabı sertifikaya ait değil.");
						}
					}
				}// for
			}
		}
		else {
			islemMesaj.bilgiEkle("İmza arşiv formatı OCSP değerlerini içermiyor.");
			return sonrakiniDene(imza, sertifika, tarih);
		}
			
		
		// With no acceptable response the result carries null, and this includes the case where
		// the signature holds no OCSP values at all.
		if(bulunanOcsp == null){
			islemMesaj.bilgiEkle("[!]Sistemde (arşivde) '" + sertifika.sahibiAl() + "' sertifikası için uygun ocsp cevabı bulunamadı");
			return new OcspSonucu(null, false);
		}
		else
		{
			islemMesaj.bilgiEkle("Sistemde (arşivde) '" + sertifika.sahibiAl() + "' sertifikası için uygun ocsp cevabı bulundu. Ocsp oluşturulma tarihi: " + DateFormatter.goster(bulunanOcsp.yayinlanmaTarihiAl()));
			return new OcspSonucu(new Ocsp[]{bulunanOcsp}, false);
		}
  }

	@Override
	public String toString(){
		return "ArsivOcspCevapKaynagi";
	}
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
