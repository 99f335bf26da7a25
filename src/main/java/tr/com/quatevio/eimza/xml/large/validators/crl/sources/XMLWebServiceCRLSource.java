/*
 * Asks the CRL web service at the configured address for CRLs matching the certificate's encoded
 * bytes and the control time. It returns every returned CRL that kullanimaUygunMu accepts, or null
 * if none are accepted.
 */
package tr.com.quatevio.eimza.xml.large.validators.crl.sources;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tr.com.quatevio.crl.CrlServiceSoapProxy;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;

public class XMLWebServiceCRLSource extends CRLSource {
	
	public XMLWebServiceCRLSource(){
		this(false);
	}
	
	/**
	 * 
	 * @param kaydet Bulunan iptal listesi bilgilerini arşive kaydetsin mi?
	 */
	public XMLWebServiceCRLSource(boolean kaydet) {
		super(kaydet);
	}

	@Override
	public Sil[] silAl(Sertifika sertifika, Date controlTime, 
			XMLSignatureProxy signatureObject) {
		
		this.islemMesaj.temizle();
		
		this.islemMesaj.bilgiEkle("WebService'de '" + sertifika.sahibiAl() +
				"' sertifikas\u0131 i\u00e7in iptal listesi aran\u0131yor.");
		
		try{
			// The service takes the time as a Calendar, so controlTime is wrapped in one using the
			// default time zone.
			Calendar calControlTime = Calendar.getInstance();
			calControlTime.setTime(controlTime);
			
			CrlServiceSoapProxy crlService = 
					new CrlServiceSoapProxy(ApiAyarlari.crlWebServiceUrlAl());
			byte[][] crlArray = crlService.findCrls(sertifika.getBytes(), calControlTime, true);
			
			if(crlArray != null) {
				List<Sil> crlList = new ArrayList<Sil>();
				
				for(int i = 0; i < crlArray.length; i++){
					// If parsing or checking any entry throws, the remaining entries are skipped
					// and the method returns null, even when earlier entries were usable.
					Sil thisCrl = new Sil(crlArray[i]);

					if(thisCrl.kullanimaUygunMu(controlTime, sertifika)) {
						crlList.add(thisCrl);
					}
				}
				
				// An empty or fully rejected result falls through to the not-found message and
				// null.
				if(crlList.size() > 0) {
					this.islemMesaj.bilgiEkle("WebService'de '" + sertifika.sahibiAl() +
							"' sertifikas\u0131 i\u00e7in S\u0130L bulundu.");
					return crlList.toArray(new Sil[crlList.size()]);
				}
			}
			
			this.islemMesaj.bilgiEkle("WebService'de " + sertifika.sahibiAl() + " sertifikas\u0131 i\u00e7in S\u0130L bulunamad\u0131!");
			
		}catch(Exception exp) {
			this.islemMesaj.bilgiEkle("ESHS'den '" + sertifika.sahibiAl() +
					"' sertifikas\u0131 i\u00e7in S\u0130L indirilirken hata olu\u015ftu. hata: " +
					exp.getMessage() + ".");
		}
		
		return null;
	}

	@Override
	public String toString() {
		return "WebServiceSilIndirici";
	}
	
}
