/*
 * Finds CRLs embedded in the XML signature itself rather than fetching them. Only the four listed
 * signature types are parsed. An embedded CRL is kept when its authority key identifier bytes
 * equal the certificate's and it covers the control time. When the signature carries no CRL
 * values, the lookup moves to any chained next source; when it carries some but none match, it
 * returns null without falling back.
 */
package tr.com.quatevio.eimza.xml.validators.crl.sources;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.utils.XMLSignatureComponentsParser;
import tr.com.quatevio.security.asn1.x509.extensions.AuthorityKeyIdentifier;
import org.bouncycastle.util.Arrays;

public class XMLArchiveCRLSource extends CRLSource {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed to the parser to choose which embedded CRL values are read; the manager sets it from
	 * its own forTimeStamp flag.
	 */
	private boolean forTimeStamp;

	public XMLArchiveCRLSource(){
		this(false);
	}

	public XMLArchiveCRLSource(boolean forTimeStamp) {
		// Passes false as the kaydet flag to the base class.
		super(false);
		this.forTimeStamp = forTimeStamp;

	}

	@Override
	public Sil[] silAl(Sertifika sertifika, Date controlTime,
			XMLSignatureObject xmlSignature) {

		List<Sil> gecerliSiller = new ArrayList<Sil>();
		try {
			// Cleared per call, so bilgiAl shows only the last lookup.
			islemMesaj.temizle();
			islemMesaj.bilgiEkle("Sistemde (arşivde) '" + sertifika.sahibiAl()
					+ "' sertifikası için SİL aranıyor");
			
			int sigType = xmlSignature.getType();
			
			// yalnızca SİL değerlerini taşıyabilen imza tipleri
			if (sigType == 9
					|| sigType == 4
					|| sigType == 7
					|| sigType == 8
					){
				XMLSignatureComponentsParser xmlParser = new XMLSignatureComponentsParser();

				Sil[] kayitliSiller = xmlParser.GetCRLValues(xmlSignature.getXMLSignatureNode(),
						this.forTimeStamp);
				if (kayitliSiller != null) {
					// The certificate's authority key identifier extension is compared byte for
					// byte with each CRL's, tying the CRL to the key that issued the certificate.
					AuthorityKeyIdentifier certAuthKeyId = (AuthorityKeyIdentifier) sertifika.signerCertificate
							.getExtension(AuthorityKeyIdentifier.oid);
					byte[] keyIdentifier = certAuthKeyId.getKeyIdentifier();

					for (int i = 0; i < kayitliSiller.length; i++) {
						Sil thisSil = kayitliSiller[i];
						AuthorityKeyIdentifier silAuthKeyId = (AuthorityKeyIdentifier) thisSil.crl
								.getExtension(AuthorityKeyIdentifier.oid);
						byte[] silKeyIdentifier = silAuthKeyId.getKeyIdentifier();
						if (Arrays.areEqual(silKeyIdentifier, keyIdentifier)) {
							boolean imzaDahilindeMi = false;
							if(sertifika.kokSertifikasiMi())
								imzaDahilindeMi = thisSil.imzaTarihindekiMi(controlTime);
							else{
								imzaDahilindeMi = thisSil.imzaTarihindekiMi(controlTime);
							}
							// A CRL is kept only if it matches the issuer key and
							// imzaTarihindekiMi accepts the control time. For example, three
							// embedded CRLs of which one has the matching key and date give a
							// one-element array.
							if (imzaDahilindeMi) {
								gecerliSiller.add(kayitliSiller[i]);
							}
						}
					}

					if (gecerliSiller.size() < 1) {
						islemMesaj.bilgiEkle("[X]" + "arşivde '" + sertifika.sahibiAl()
								+ "' sertifikası için iptal listesi bulunamadı");
						islemMesaj
								.tamamlanamamaSebebiEkle("arşivde '" + sertifika.sahibiAl()
										+ "' sertifikası için iptal listesi bulunamadı");
						return null;
					}
					islemMesaj.bilgiEkle("Sistemde (arşivde) '" + sertifika.sahibiAl()
							+ "' sertifikası için uygun SİL(ler) bulundu.");
					return gecerliSiller.toArray(new Sil[gecerliSiller.size()]);
				} else {
					islemMesaj.bilgiEkle("[!] imza arşiv formatı SİL değerlerini içermiyor.");
					// Only this branch and the unsupported-type branch defer to the next source.
					return sonrakiniDene(sertifika, controlTime, xmlSignature);
				}
			}

			else {
				islemMesaj.bilgiEkle("[!] imza arşiv formatı SİL değerlerini içermiyor.");
				islemMesaj.tamamlanamamaSebebiEkle("imza arşiv formatı SİL değerlerini içermiyor.");
				return sonrakiniDene(sertifika, controlTime, xmlSignature);
			}

		} catch (Exception exp) {
			// Any exception returns null directly, without trying the next source.
			islemMesaj.bilgiEkle("[!] imza Dahilinde OCSP Aranırken Hata Oluştu!");
			islemMesaj
					.tamamlanamamaSebebiEkle("imza Dahilinde OCSP Aranırken Hata Oluştu: "
					 + exp.getMessage());
			return null;
		}
	}

	@Override
	public String toString() {
		return "ArsivCRLKaynagi";
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		XMLArchiveCRLSource clone = (XMLArchiveCRLSource) super.clone();
		return clone;
	}
}
