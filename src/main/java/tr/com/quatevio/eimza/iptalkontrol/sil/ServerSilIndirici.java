/*
 * Fetches one CRL from a configured CRL server, querying by the request time in milliseconds, the
 * issuing authority's key identifier in hex and the certificate's first distribution point. The
 * response body is parsed into a single Sil and returned with sakla true. Connection errors,
 * non-200 responses and parse failures all end in the next downloader of the chain through
 * sonrakiniDene.
 */
package tr.com.quatevio.eimza.iptalkontrol.sil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.security.asn1.x509.extensions.AuthorityKeyIdentifier;

/**
 * SIL leri sunucudan indirir
 *
 */
public class ServerSilIndirici extends SilIndirici implements Serializable, Cloneable{

	private static final long serialVersionUID = 6210466032685904552L;

	public ServerSilIndirici() {
		super(true);
	}
	
	@Override
	public SilIndirmeSonucu silAl(Imza imza, Sertifika sertifika, Calendar tarih) {
		islemBilgisi.temizle();

		islemBilgisi.bilgiEkle("Sistemde '"+sertifika.sahibiAl()+"' sertifikası için iptal listesi aranıyor");
		
		// The authority key identifier extension of signerCertificate is rendered as a hex string
		// for the authKeyId parameter.
		AuthorityKeyIdentifier certAuthKeyId = (AuthorityKeyIdentifier)sertifika.signerCertificate.getExtension(AuthorityKeyIdentifier.oid);
		String certAuthKeyIdString = Utilities.byteArrayToHexString(certAuthKeyId.getKeyIdentifier()); 
			
		sertifika.ESHSAdiAl();
		String[] silUrls = sertifika.SILDagitimNoktalariniAl();
		// Only the first distribution point is sent, and it must exist, because the indexing
		// happens outside the try block.
		String silUrl = silUrls[0];
		
		byte silBytes[] = null;
		try {
			// Sent as epoch milliseconds; e.g. a Calendar one second after the Unix epoch sends
			// zaman=1000.
			long time = tarih.getTimeInMillis();
			String serverUrl = ApiAyarlari.getSilServerUrl() + "?zaman="+time+"&authKeyId="+certAuthKeyIdString+"&silUrls="+silUrl;
			URL url = new URL(serverUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setUseCaches(false);
			conn.setConnectTimeout(2000);
			conn.setDoInput(true);

			conn.connect();
			// A non-200 status leaves silBytes null, as does any exception caught below, so both
			// reach the fallback.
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
		
		islemBilgisi.bilgiEkle("[!]Sistemde  '"+sertifika.sahibiAl()+"' sertifikası için iptal listesi bulunamadı");
		// The next downloader's messages are appended to this one's by sonrakiniDene.
		return sonrakiniDene(imza, sertifika, tarih);
	}

	@Override
	public String toString() {

		return "ServerSilIndirici";
	}

	
	/*
	 *Nesne kopyalanırken bilgi alanını sıfırlar 
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {

		return super.clone();
	}
}
