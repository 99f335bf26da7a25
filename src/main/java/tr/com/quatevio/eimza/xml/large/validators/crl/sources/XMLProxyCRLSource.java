/*
 * Fetches a CRL through a configured proxy server, passing the certificate's first distribution
 * point as the silUrl query parameter. It returns the CRL if kullanimaUygunMu accepts it. It
 * builds on the CRLSource of the other validators package, from which islemMesaj comes.
 */
package tr.com.quatevio.eimza.xml.large.validators.crl.sources;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;

public class XMLProxyCRLSource extends tr.com.quatevio.eimza.xml.validators.crl.sources.CRLSource {
	
	public XMLProxyCRLSource(){
		this(false);
	}
	
	/**
	 * 
	 * @param kaydet Bulunan iptal listesi bilgilerini arşive kaydetsin mi?
	 */
	public XMLProxyCRLSource(boolean kaydet) {
		super(kaydet);
	}

	@Override
	public Sil[] silAl(Sertifika sertifika, Date controlTime, XMLSignatureObject signatureObject) {
		
		this.islemMesaj.temizle();
		
		this.islemMesaj.bilgiEkle("Proxy'de '" + sertifika.sahibiAl() +
				"' sertifikas\u0131 i\u00e7in iptal listesi aran\u0131yor.");
		
		try{
			String[] silUrls = sertifika.SILDagitimNoktalariniAl();
			// Only the first point is used; a null or empty array throws, and the outer catch
			// turns that into an error message and null.
			String silUrl = silUrls[0];
			byte[] silBytes = null;
			
			try{
				// URL encoding keeps characters such as ':' and '/' in the distribution point from
				// breaking the query string.
				String serverUrl = ApiAyarlari.getSilProxyServerUrl() + "?silUrl=" + URLEncoder.encode(silUrl, "UTF-8");
				URL url = new URL(serverUrl);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.setUseCaches(false);
				conn.setConnectTimeout(2000);
				conn.setDoInput(true);
				conn.connect();
				// Any non-200 status leaves silBytes null, which is reported as not found rather
				// than as an error.
				if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
					InputStream is = conn.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int bytesRead;
					byte[] buffer = new byte[4096];
					while ((bytesRead = is.read(buffer)) != -1){
						baos.write(buffer, 0, bytesRead);
					}
					silBytes = baos.toByteArray();
					baos.close();
					is.close();
				}
				conn.disconnect();
			}catch(Exception e){
				// Network failures are printed and swallowed, so the method still reports not
				// found.
				e.printStackTrace();
			}
			
			if(silBytes != null) {
				Sil thisCrl = new Sil(silBytes);
				if(thisCrl.kullanimaUygunMu(controlTime, sertifika)) {
					this.islemMesaj.bilgiEkle("Proxy'de '" + sertifika.sahibiAl() +
							"' sertifikas\u0131 i\u00e7in S\u0130L bulundu.");
					return new Sil[]{ thisCrl };
				}
			}
			
			this.islemMesaj.bilgiEkle("Proxy'de '" + sertifika.sahibiAl() +
					"' sertifikas\u0131 i\u00e7in S\u0130L bulunamad\u0131!");
			return null;
			
		}catch(Exception e){
			this.islemMesaj.bilgiEkle("Proxy'den '" + sertifika.sahibiAl() +
					"' sertifikas\u0131 i\u00e7in S\u0130L indirilirken hata olu\u015ftu. Hata: " + e.getMessage() + ".");
		}
		
		return null;
	}

	@Override
	public String toString() {
		return "ProxyS\u0130L\u0130ndirici";
	}
	
}
