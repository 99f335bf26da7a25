/*
 * Downloads a CRL from each of the certificate's distribution points in turn. It returns the first
 * one that kullanimaUygunMu accepts for the control time and certificate, as a one-element array;
 * the signature object is not used.
 */
package tr.com.quatevio.eimza.xml.large.validators.crl.sources;

import java.util.Date;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;

public class XMLESHSCRLSource extends CRLSource {

	public XMLESHSCRLSource(){
		this(false);
	}
	
	/**
	 * 
	 * @param kaydet Bulunan iptal listesi bilgilerini arşive kaydetsin mi?
	 */
	public XMLESHSCRLSource(boolean kaydet) {
		super(kaydet);
	}

	@Override
	public Sil[] silAl(Sertifika sertifika, Date controlTime, XMLSignatureProxy signatureObject) {
		
		this.islemMesaj.temizle();
		
		// A null array skips the loop and goes straight to the not-found message.
		String[] silDagitimNoktalari = sertifika.SILDagitimNoktalariniAl();
		
		this.islemMesaj.bilgiEkle("ESHS'den '" + sertifika.sahibiAl() +
				"' sertifikas\u0131 i\u00e7in iptal listesi aran\u0131yor.");
		
		if(silDagitimNoktalari != null){
			for(int i = 0; i < silDagitimNoktalari.length; i++){
				try{
					// Each point is tried independently: an unusable CRL, or an exception from
					// download or parsing, is logged and the loop moves on. For example, with
					// three points where the first fails and the second is usable, the third is
					// never fetched.
					Sil sil = new Sil(silDagitimNoktalari[i]);
					
					/*
					 * Kontrol zamanında geçerli bir SİL olup olmadığına bakılıyor
					 */
					if(!sil.kullanimaUygunMu(controlTime, sertifika)){
						this.islemMesaj.bilgiEkle("ESHS'de " + sertifika.sahibiAl() + " sertifikas\u0131 i\u00e7in '" +
								silDagitimNoktalari[i] + "' adresinden uygun iptal listesi bulunamad\u0131!");
						this.islemMesaj.bilgiEkle(sil.bilgiAl());
						continue;
					}
					
					this.islemMesaj.bilgiEkle("ESHS'de '" + sertifika.sahibiAl() +
							"' sertifikas\u0131 i\u00e7in '" + silDagitimNoktalari[i] + 
							"' adresinden iptal listesi bulundu.");
					return new Sil[]{sil};
				}catch(Exception e){
					this.islemMesaj.bilgiEkle("ESHS'den '" + sertifika.sahibiAl() +
							"' sertifikas\u0131 i\u00e7in '"+ silDagitimNoktalari[i] + "' adresinden " +
							"iptal listesi indirilirken hata olu\u015ftu. hata: " +
							e.getMessage() + ".");
					continue;
				}
			}
		}
		
		this.islemMesaj.bilgiEkle("[x] ESHS'den '" + sertifika.sahibiAl() +
				"' sertifikas\u0131 i\u00e7in iptal listesi bulunamad\u0131.");
		return null;
	}

	@Override
	public String toString() {
		return "EshsSilIndirici";
	}
	
}
