/*
 * Asks a SOAP CRL service, at the address from ApiAyarlari, for a certificate's CRLs at the
 * control time. It keeps only the CRLs that Sil accepts as usable for that time and certificate.
 * It returns them, or null when the service returns none, none pass, or any step throws.
 */
package tr.com.quatevio.eimza.xml.validators.crl.sources;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tr.com.quatevio.crl.CrlServiceSoapProxy;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;

public class XMLWebServiceCRLSource extends CRLSource {

	public XMLWebServiceCRLSource(){
		this(false);
	}

	public XMLWebServiceCRLSource(boolean kaydet) {
		super(kaydet);

	}

	@Override
	public Sil[] silAl(Sertifika sertifika, Date controlTime,
			XMLSignatureObject xmlSignature) {
		islemMesaj.temizle();
		islemMesaj.bilgiEkle("WebService'de '" + sertifika.sahibiAl()
				+ "' sertifikası için iptal listesi aranıyor.");
		byte[][] rawCRLs;
		try {
			// The service takes a Calendar, so the control time is placed in one built with the
			// default time zone and locale.
			Calendar calControlTime = Calendar.getInstance();
			calControlTime.setTime(controlTime);
			CrlServiceSoapProxy crlService =
					new CrlServiceSoapProxy(ApiAyarlari.crlWebServiceUrlAl());
			rawCRLs = crlService.findCrls(sertifika.getBytes(),
					calControlTime, true);
			if (rawCRLs != null) {

				List<Sil> crlList = new ArrayList<Sil>();

				// If constructing or checking a Sil throws, control leaves the loop for the catch,
				// so CRLs already accepted are discarded and null is returned.
				for (int i = 0; i < rawCRLs.length; i++) {
					Sil thisCrl = new Sil(rawCRLs[i]);
					if (thisCrl.kullanimaUygunMu(controlTime, sertifika))
						crlList.add(thisCrl);
				}

				if (crlList.size() > 0) {
					islemMesaj.bilgiEkle("WebService'de '"
							+ sertifika.sahibiAl()
							+ "' sertifikası için SİL bulundu.");
					return crlList.toArray(new Sil[crlList.size()]);
				}
			}
			
			islemMesaj
			.bilgiEkle("WebService'de " + sertifika.sahibiAl()
					+ " sertifikası için SİL bulunamadı!");
			
		} catch (Exception e) {
			islemMesaj
					.bilgiEkle("ESHS'den '" + sertifika.sahibiAl()
							+ "' sertifikası için SİL indirilirken hata Oluştu. hata: "
							+ e.getMessage() + ".");
		}
		// Reached both after the not-found log and after the catch.
		return null;
	}

	@Override
	public String toString() {
		return "WebServiceSilIndirici";
	}
	
}
