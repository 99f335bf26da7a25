/*
 * Fetches a single CRL through a configured proxy service, passing the certificate's first CRL
 * distribution point as the silUrl query parameter. The downloaded bytes are parsed into one Sil
 * and returned with sakla true. Any network failure, non-200 status or unparsable body logs a
 * not-found message and falls back to the next downloader.
 */
package tr.com.quatevio.eimza.iptalkontrol.sil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;

/**
 * SIL leri proxy servisinden indirir
 *
 */
public class ProxySilIndirici extends SilIndirici{

	public ProxySilIndirici() {
		super(true);
	}
	
	@Override
	public SilIndirmeSonucu silAl(Imza imza, Sertifika sertifika, Calendar tarih) {
		islemBilgisi.temizle();

		islemBilgisi.bilgiEkle("Proxy'de '"+sertifika.sahibiAl()+"' sertifikası için iptal listesi aranıyor.");
		
		String[] silUrls = sertifika.SILDagitimNoktalariniAl();
		// Only the first distribution point is used, and the certificate must have at least one,
		// since the array is indexed outside the try block.
		String silUrl = silUrls[0];
		
		byte silBytes[] = null;
		try {
			String serverUrl = ApiAyarlari.getSilProxyServerUrl() + "?silUrl="+silUrl;
			URL url = new URL(serverUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setUseCaches(false);
			conn.setConnectTimeout(2000);
			conn.setDoInput(true);

			conn.connect();
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			  InputStream is = conn.getInputStream(); 
			  ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int bytes_read;
				while((bytes_read = is.read(buffer)) != -1) {
					baos.write(buffer, 0, bytes_read);
				}
				silBytes = baos.toByteArray();
				baos.close();
			  is.close();
			}

			conn.disconnect();
		}
		catch(Exception e) {
		}

		// silBytes stays null on any exception or non-200 response, which routes to the fallback
		// below.
		if(silBytes!=null) {
			try {
				Sil sil = new Sil(silBytes);
				//Eğer geçersiz bir sil indirilmişse sil yapısı oluşturulurken exception atacak
				return new SilIndirmeSonucu(new Sil[] {sil}, "", sakla);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
			
		islemBilgisi.bilgiEkle("[!]Proxy'de  '"+sertifika.sahibiAl()+"' sertifikası için iptal listesi bulunamadı");
		// The next downloader's messages are appended to this one's by sonrakiniDene.
		return sonrakiniDene(imza, sertifika, tarih);
	}

	@Override
	public String toString() {

		return "ProxySilIndirici";
	}

	/*
	 *Nesne kopyalanırken bilgi alanını sıfırlar 
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {

		return super.clone();
	}
	
}
