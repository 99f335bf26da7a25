/*
 * Looks up revocation lists embedded in the signature itself, either for the signer certificate
 * or, with forTimeStamp, for the signature's time stamp. It keeps only CRLs whose authority key
 * identifier equals the certificate's and that imzaTarihindekiMi accepts for the control time. It
 * hands off to the next chained source when the signature type or content carries no CRL values.
 */
package tr.com.quatevio.eimza.xml.large.validators.crl.sources;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.security.asn1.x509.extensions.AuthorityKeyIdentifier;
import org.bouncycastle.util.Arrays;

public class XMLArchiveCRLSource extends CRLSource {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed to getCRLValues to choose the time-stamp CRL set instead of the signature's own.
	 */
	private boolean forTimeStamp;
	
	public XMLArchiveCRLSource(){
		this(false);
	}
	
	/**
	 * 
	 * @param forTimeStamp İmza içindeki zaman damgasına ait iptal listesi değerlerinin kullanılıp kullanılmayacağını belirtir.
	 */
	public XMLArchiveCRLSource(boolean forTimeStamp) {
		// Archive lookups pass false for kaydet to the base class.
		super(false);
		this.forTimeStamp = forTimeStamp;
	}

	@Override
	public Sil[] silAl(Sertifika sertifika, Date controlTime, 
			XMLSignatureProxy xmlSignature) {
		
		List<Sil> gecerliSiller = new ArrayList<Sil>();
		
		try{
			this.islemMesaj.temizle();
			
			this.islemMesaj.bilgiEkle("Sistemde (ar\u015fivde) '" + sertifika.sahibiAl() +
					"' sertifikas\u0131 i\u00e7in S\u0130L aran\u0131yor");
			
			// Yalnızca bu imza türleri SİL değerlerini içerir
			int sigType = xmlSignature.getSignatureType();
			// Only types 4, 7, 8 and 9 are read here; any other type goes straight to the next
			// source, or yields null if none is chained.
			if(sigType != 9 && sigType != 4 &&
					sigType != 7 && sigType != 8){
				this.islemMesaj.bilgiEkle("[!] \u0130mza ar\u015fiv format\u0131 S\u0130L de\u011ferlerini i\u00e7ermiyor.");
				return this.sonrakiniDene(sertifika, controlTime, xmlSignature);
			}
			
			Sil[] kayitliSiller = xmlSignature.getCRLValues(this.forTimeStamp);
			if(kayitliSiller == null){
				this.islemMesaj.bilgiEkle("[!] \u0130mza ar\u015fiv format\u0131 S\u0130L de\u011ferlerini i\u00e7ermiyor.");
				return this.sonrakiniDene(sertifika, controlTime, xmlSignature);
			}
			
			// Matching is by key identifier bytes: identical byte arrays match, while any
			// differing byte or different length rejects the CRL.
			AuthorityKeyIdentifier certAuthKeyId = (AuthorityKeyIdentifier)
					sertifika.signerCertificate.getExtension(AuthorityKeyIdentifier.oid);
			byte[] keyIdentifier = certAuthKeyId.getKeyIdentifier();
			
			for(int i = 0; i < kayitliSiller.length; i++) {
				Sil thisSil = kayitliSiller[i];
				byte[] silKeyIdentifier = ((AuthorityKeyIdentifier)thisSil.crl.
						getExtension(AuthorityKeyIdentifier.oid)).getKeyIdentifier();
				
				if(Arrays.areEqual(silKeyIdentifier, keyIdentifier)) {
					boolean imzaDahilindeMi = false;
					
					if(sertifika.kokSertifikasiMi())
						imzaDahilindeMi = thisSil.imzaTarihindekiMi(controlTime);
					else
						imzaDahilindeMi = thisSil.imzaTarihindekiMi(controlTime);
					
					if(imzaDahilindeMi)
						gecerliSiller.add(kayitliSiller[i]);
				}
			}
			
			// Unlike the earlier exits, finding CRLs of which none match returns null without
			// trying the next source.
			if(gecerliSiller.size() < 1){
				this.islemMesaj.bilgiEkle("[X] Ar\u015fivde '" + sertifika.sahibiAl() +
						"' sertifikas\u0131 i\u00e7in iptal listesi bulunamad\u0131");
				return null;
			}
			
			this.islemMesaj.bilgiEkle("Sistemde (ar\u015fivde) '" + sertifika.sahibiAl() +
						"' sertifikas\u0131 i\u00e7in uygun S\u0130L(ler) bulundu.");
			return gecerliSiller.toArray(new Sil[gecerliSiller.size()]);
			
		}catch(Exception exp){
			// Any exception, such as a failed extension lookup or cast, is logged here and the
			// method falls through to return null; the next source is not tried.
			this.islemMesaj.bilgiEkle("[!] \u0130mza dahilinde OCSP aran\u0131rken hata olu\u015ftu!");
			exp.printStackTrace();
		}
		
		return null;
	}

	@Override
	public String toString() {
		return "Ar\u015fivCRLKayna\u011f\u0131";
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
}
