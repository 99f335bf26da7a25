/*
 * Looks for revocation lists already stored inside a signature that are referenced for a
 * certificate, and returns those that cover the given date. silAl searches only when the signature
 * format is 5 or above 7. It uses the matcher's references for this certificate when the
 * certificate and revocation reference counts agree, and otherwise all CRL references of the
 * signature. A stored CRL is accepted when a reference matches its issuer and digest, its
 * authority key identifier equals the signer certificate's, and it covers the date. Progress and
 * failure reasons go to the inherited islemBilgisi.
 */
package tr.com.quatevio.eimza.iptalkontrol.sil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tr.com.quatevio.eimza.api.ArsivReferansBilgileri;
import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.security.SecurityProvider;
import tr.com.quatevio.eimza.utils.CertificateRevocationRefMatcher;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import tr.com.quatevio.security.asn1.x509.extensions.AuthorityKeyIdentifier;
import org.bouncycastle.util.Arrays;
import tr.com.quatevio.security.util.CMSHelper;

/**
 * Imza nesnesine eklenmis iptal degerleri arasindan sertifika icin
 * referans edilen SIL'leri arar.
 */
public class ArsivSilIndirici extends SilIndirici implements Serializable,
		Cloneable {

	private static final long serialVersionUID = 6210466032685904552L;

	/**
	 * Passes true to the SilIndirici constructor, as the no-argument constructors of the other
	 * downloaders here do.
	 */
	public ArsivSilIndirici() {
		super(true);
	}

	public SilIndirmeSonucu silAl(Imza imza, Sertifika sertifika, Calendar tarih) {

		// Without a signature there are no embedded values to search, so the request goes to
		// sonrakiniDene before the log is even cleared.
		if (imza == null)
			return sonrakiniDene(imza, sertifika, tarih);
		// islemBilgisi is instance state reused across calls, so messages from an earlier call are
		// dropped first.
		islemBilgisi.temizle();

		islemBilgisi.bilgiEkle("Arşivde '" + sertifika.sahibiAl()
				+ "' sertifikası için iptal listesi aranıyor");
		// Collects every stored CRL that passes all checks; its size alone decides the outcome at
		// the end.
		List gecerliSiller = new ArrayList();
		
		int format = imza.imzaFormatiniAl();
		// Arsive yalnizca format > 7 ya da format 5 olan imzalarda bakilir.
		if(format > 7 || format == 5){
			CertificateRevocationRefMatcher thisMatcher = imza.
			sertifikaVeIptalReferansiniGetir(sertifika);

			ArsivReferansBilgileri[]  silReferanslari = null;
			// When the counts agree, the matcher supplies references for this certificate only;
			// otherwise the whole reference list of the signature is searched, with a warning that
			// references should be rebuilt.
			boolean uyumluMu = imza.sertifikaVeIptalReferansSayisiUyumluMu();	
			if(uyumluMu){
				// A matcher error ends the search with a failed result and no fallback to
				// sonrakiniDene.
				if(thisMatcher.hataVarMi()){
					islemBilgisi.bilgiEkle("[x] '"+ sertifika.sahibiAl()+
							"' sertifikası için arşiv referansları alınamadı. Sebep: "
							+ thisMatcher.hataMesajiAl());
					islemBilgisi.gecersizlikSebebiBelirle("'"+ sertifika.sahibiAl()+
							"' sertifikası için arşiv referansları alınamadı. Sebep: "
							+ thisMatcher.hataMesajiAl());
					return new SilIndirmeSonucu(null, null,false);
				}
				silReferanslari = thisMatcher.silleriAl();
				// Null or empty references for this certificate also end in a failed result, since
				// nothing could be matched.
				if(silReferanslari == null || silReferanslari.length <1){
					islemBilgisi.bilgiEkle("'"+ sertifika.sahibiAl()+
							"' için SİL iptal referansı eklenmemiş.");
					islemBilgisi.bilgiEkle("[x] '"+ sertifika.sahibiAl()+
							"' için SİL iptal referansı eklenmemiş.");
					islemBilgisi.gecersizlikSebebiBelirle("'"+ sertifika.sahibiAl()+
					"' için SİL iptal referansı eklenmemiş.");
					return new SilIndirmeSonucu(null, null,false);
				}	

			}
			else{
				islemBilgisi.bilgiEkle("[!] '"+sertifika.sahibiAl() + 
						"' sertifikası için iptal referanslari tekrar oluşturulmali");
				silReferanslari = imza.iptalSilReferanslariniAl();
			}

			// With no stored CRLs this block is skipped, gecerliSiller stays empty and the method
			// ends at the sonrakiniDene call at the bottom.
			Sil[] kayitliSiller = imza.iptalSilDegerleriniAl();
			if (kayitliSiller != null && kayitliSiller.length > 0) {
				// The signer certificate's authority key identifier; each accepted CRL must carry
				// the same value.
				AuthorityKeyIdentifier certAuthKeyId = (AuthorityKeyIdentifier) sertifika.signerCertificate
						.getExtension(AuthorityKeyIdentifier.oid);
				// If the signer certificate has no AuthorityKeyIdentifier extension,
				// keyIdentifier stays null and no CRL matches it.
				byte[] keyIdentifier = certAuthKeyId == null ? null : certAuthKeyId.getKeyIdentifier();

				boolean uygunSilBulundumu = false;
				for (int i = 0; i < kayitliSiller.length; i++) {
					Sil thisKayitliSil = kayitliSiller[i];		
					//Sertifikaya karsilik gelen referans yoksa atla.
					boolean refBulundu = false;
					// Any exception in this matching loop is swallowed and leaves refBulundu
					// false, so the CRL counts as unreferenced.
					try {
						int jLen = silReferanslari.length;
						for (int j = 0; j < jLen; j++) {
							// A reference matches only when its issuer name equals the CRL's
							// issuer DN and its digest equals a fresh digest of the CRL bytes,
							// computed with the reference's own algorithm.
							if (silReferanslari[j].crlIssuerNameAl().equals(
									thisKayitliSil.ESHSDNAl())) {
								byte[] silHash = null;
								String refHashAlg = silReferanslari[j].
								ozetAlgoritmasiStringDon();
								AlgorithmIdentifier hashAlg = CMSHelper.INSTANCE.
								getDigestAlgorithmIdentifier(refHashAlg);

								// If hashing throws, the stack trace is printed and silHash stays
								// null for the comparison below.
								try {
									silHash = SecurityProvider.getSecurityProvider()
									.getHash(hashAlg,thisKayitliSil.byteArrayAl());
								} catch (Exception exp) {
									exp.printStackTrace();
								}
								if (Arrays.areEqual(
										silHash,silReferanslari[j].ozetDegeriAl())){
									refBulundu = true;
									break;
								}
							}
						}
					} catch (Exception e) {
					}
					if (!refBulundu) {
						islemBilgisi
						.bilgiEkle("Bu sertifika için referans edilen SİL değil");
					} 
					else {
						islemBilgisi.bilgiEkle("'" + sertifika.sahibiAl()
								+ "' için referans edilen SİL alındı. (Crl No: "
								+ thisKayitliSil.crlNoAl() + ")");

						// Compares the CRL's own authority key identifier with the signer
						// certificate's; bytesAreEqual treats a missing value on either side as a
						// mismatch, so such a CRL is only logged and never added.
						byte[] silKeyIdentifier = ((AuthorityKeyIdentifier) 
								thisKayitliSil.crl.getExtension(AuthorityKeyIdentifier.oid)).getKeyIdentifier();
						if (!bytesAreEqual(silKeyIdentifier, keyIdentifier)) {
							islemBilgisi.bilgiEkle("[!] '" + sertifika.sahibiAl()
									+ "' için referans edilen SİL ile Yetkili Anahtar Tanımcıları Uyuşmuyor!");
							uygunSilBulundumu = false;
						} else {

							islemBilgisi.bilgiEkle("Arşivde " + "'"
									+ sertifika.sahibiAl() + "'"
									+ "sertifikası için "
									+ kayitliSiller[i].crlNoAl()
									+ " numaralı Sil yer alıyor. (TU: "
									+ kayitliSiller[i].yayinlanmaTarihiAl()
									+ ", NU: "
									+ kayitliSiller[i].sonGecerlilikTarihiAl()
									+ ")");
							// Root and non-root certificates take the same test: the CRL is
							// accepted only if imzaTarihindekiMi holds for the given date.
							if (sertifika.kokSertifikasiMi()) {
								if (kayitliSiller[i].imzaTarihindekiMi(
										tarih.getTime())) {
									uygunSilBulundumu = true;
									gecerliSiller.add(kayitliSiller[i]);
									islemBilgisi.bilgiEkle("Arşivdeki "
											+ kayitliSiller[i].crlNoAl()
											+ " numaralı SİL kullanıma uygun.");
								} else {
									uygunSilBulundumu = false;
									islemBilgisi.bilgiEkle("Arşivdeki "
											+ kayitliSiller[i].crlNoAl()
											+ " numaralı SİL kullanıma uygun değil. (KT: "
											+ tarih.getTime() + ")!");
								}
							} else {
								if (kayitliSiller[i].imzaTarihindekiMi(
										tarih.getTime())) {
									uygunSilBulundumu = true;
									gecerliSiller.add(kayitliSiller[i]);
									islemBilgisi.bilgiEkle("Arşivdeki "
											+ kayitliSiller[i].crlNoAl()
											+ " numaralı SİL kullanıma uygun.");
								} else {
									uygunSilBulundumu = false;
									islemBilgisi.bilgiEkle("Arşivdeki "
											+ kayitliSiller[i].crlNoAl()
											+ " numaralı SİL kullanıma uygun değil. (KT: "
											+ tarih.getTime() + ")!");
								}
							}
						}
					}
				}
				// Nothing was accepted after the scan, so the reason is recorded both as
				// invalidity and as incompleteness.
				if (gecerliSiller.size() < 1) {
					islemBilgisi.bilgiEkle("[X]Arşivde '"
							+ sertifika.sahibiAl()
							+ "' sertifikası için iptal listesi bulunamadı");
					islemBilgisi.gecersizlikSebebiBelirle("Arşivde '"
							+ sertifika.sahibiAl()
							+ "' sertifikası için iptal listesi bulunamadı");
					islemBilgisi.tamamlanamamaSebebiEkle("Arşivde '"
							+ sertifika.sahibiAl()
							+ "' sertifikası için iptal listesi bulunamadı");
					// Inside this block the format is 5 or above 7, so this test is false and the
					// failed result is returned without calling sonrakiniDene.
					if(format <= 7 && format != 5)
						return sonrakiniDene(imza, sertifika, tarih);
					else
						return new SilIndirmeSonucu(null, null, false);

				}
			}			
		}		

		// Only the format block can fill the list; the accepted CRLs are returned as an array
		// together with sakla.
		if (gecerliSiller.size() > 0) {
			return new SilIndirmeSonucu(
					(Sil[]) gecerliSiller.toArray(new Sil[gecerliSiller.size()]),
					"", sakla);
		}
		// Reached when the format was not searched or no CRLs were stored; here the miss is
		// recorded only as incompleteness before deferring.
		islemBilgisi.bilgiEkle("[!]Arşivde '" + sertifika.sahibiAl()
				+ "' sertifikası için iptal listesi bulunamadı.");
		islemBilgisi.tamamlanamamaSebebiEkle("Arşivde '" + sertifika.sahibiAl()
				+ "' sertifikası için iptal listesi bulunamadı.");

		return sonrakiniDene(imza, sertifika, tarih);

	}

	public String toString() {
		return "ArsivSilIndirici";
	}

	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	/**
	 * Compares the arrays byte by byte. Null on either side returns false, so two absent
	 * identifiers do not match. For example, {1,2} against {1,2} gives true, while {1,2} against
	 * {1,2,3} fails on length.
	 */
	private boolean bytesAreEqual(byte[] one, byte[] two){
		if(one == null || two == null)
			return false;
		if(one != null && two != null){
			if(one.length != two.length)
				return false;			
			for(int i=0; i<one.length;i++){
				if(one[i] != two[i]){
					return false;
				}
			}
		}
		return true;
	}

}
