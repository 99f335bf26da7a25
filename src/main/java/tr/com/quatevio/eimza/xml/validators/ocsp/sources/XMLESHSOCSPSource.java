/*
 * Fetches a fresh OCSP response over HTTP for a certificate. It takes the certificate from
 * ESHSSertifikasiniAl (or the certificate itself when it is a root), builds and encodes a request,
 * and posts it through downloadOCSP. The returned bytes are parsed and checked in order: produced
 * time, nextUpdate, certificate match, then response status. The first failing check logs a
 * message and yields an empty result. Any exception is stored with tamamlanamamaSebebiEkle.
 */
package tr.com.quatevio.eimza.xml.validators.ocsp.sources;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.Date;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.utils.DateFormatter;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import tr.com.quatevio.security.asn1.ocsp.CertID;
import tr.com.quatevio.security.asn1.ocsp.OCSPRequest;
import tr.com.quatevio.security.asn1.ocsp.OCSPResponse;
import tr.com.quatevio.security.asn1.ocsp.Request;
import tr.com.quatevio.security.asn1.ocsp.SingleResponse;

public class XMLESHSOCSPSource extends OCSPSource {

	private static final long serialVersionUID = 1L;

	public XMLESHSOCSPSource() {
		
		super(false);
	}
	
	@Override
	public OCSPResult ocspCevabiniAl(Sertifika sertifika, Date controlTime, XMLSignatureObject xmlSignature) {
		
		try {
			
			//Eski mesajlari temizle.
			islemMesaj.temizle();
			
			//Mesaja log yaz.
			islemMesaj.bilgiEkle(new StringBuilder("ESHS'den '").append(sertifika.sahibiAl()).append("' sertifikası için ocsp cevabı aranıyor").toString());
		
			//Saniyelere yuvarlanmis controlTime
			Date correctedTime = new Date(controlTime.getTime() - controlTime.getTime() % 1000);
			
			//Sertifikanin eshs sertifikasini bul.
			Sertifika eshsSertifikasi = sertifika.ESHSSertifikasiniAl();
			// Only a root certificate without an ESHS certificate falls back to itself; any other
			// missing one ends the lookup.
			if (eshsSertifikasi == null && sertifika.anaKokSertifikasiMi()) {
				
				eshsSertifikasi = sertifika; //Ana kok durumunda kendisine bakılacak.
			}
			
			if (eshsSertifikasi == null) {
				
				islemMesaj.bilgiEkle(new StringBuilder("[x] '").append(sertifika.sahibiAl()).append("' sertifikasının ESHS sertifikası bulunamadı!").toString());
				return new OCSPResult(null, false);
			}
			
			//OCSP sorgulaması yapılır.
			X509Certificate eshsCert = eshsSertifikasi.signerCertificate; 
			String ocspAddresses = sertifika.ocspAdresAl();
			// A missing or empty address string returns an empty result without adding any log
			// message.
			if (ocspAddresses == null || ocspAddresses.equals("")) { 
				return new OCSPResult(null, false);
			}
			
			CertID certID = new CertID(eshsCert, sertifika.x509CertificateNesnesiAl());	 
			Request request = new Request(certID);	 
		    OCSPRequest ocspRequest = new OCSPRequest(request);
		    // The address string may hold several URLs joined by a separator character;
		    // downloadOCSP receives the split array and tries each URL in order.
		    byte[] ocspRequestBytes = ocspRequest.getEncoded();
		    
		    //OCSP verisini al. Sorgu BINARY olarak gönderilir.
		    byte[] ocspResponseBytes = downloadOCSP(ocspAddresses.split("é"), ocspRequestBytes);
		    
		    // null means no address opened, the HTTP status was not 2xx, or reading the body
		    // failed.
		    if (ocspResponseBytes == null) {
		    	
		    	islemMesaj.bilgiEkle(new StringBuilder("[!] ESHS'den '").append(sertifika.sahibiAl()).append("' sertifikası için uygun ocsp cevabı alınamadı!").toString());
		    	return new OCSPResult(null, false);
		    }
		    
		    //Cevap kontrollerini yap.
		    OCSPResponse ocspResponse = new OCSPResponse(ocspResponseBytes);
		    BasicOCSPResponse basicOCSPResponse = (BasicOCSPResponse) ocspResponse.getResponse();
		    
		    //Üretim tarihini kontrol et.
		    Date producedAt = basicOCSPResponse.getProducedAt();
		    // Truncation to whole seconds turns a control time of 12,345,678 ms into 12,345,000. A
		    // response produced at 12,345,000 passes, while one produced at 12,344,999 is
		    // rejected.
		    if(producedAt.before(correctedTime)) {
		    	
		    	islemMesaj.bilgiEkle(new StringBuilder("[x] ESHS'den alınan OCSP cevabı kontrol zamanından önce yayınlanmış!").toString());
		    	return new OCSPResult(null, false);
		    }
		    
		    SingleResponse singleResponse = basicOCSPResponse.getSingleResponses()[0];
		    // Only the first single response is examined. A missing nextUpdate skips this check;
		    // otherwise the truncated control time must not be later than nextUpdate.
		    if(singleResponse.getNextUpdate() != null && correctedTime.after(singleResponse.getNextUpdate())) {

		    	islemMesaj.bilgiEkle(new StringBuilder("[x] ESHS'den alınan OCSP cevabının süresi kontrol zamanından önce dolmuş!").toString());
		    	return new OCSPResult(null, false);
		    }

		    //Sertifika ile uyum kontrolu
		    if (!singleResponse.isResponseFor(sertifika.x509CertificateNesnesiAl(), eshsCert)) {

		    	islemMesaj.bilgiEkle(new StringBuilder("[x] ESHS'den alınan OCSP cevabı '").append(sertifika.sahibiAl()).append("' sertifikasına uygun değil!").toString());
		    	return new OCSPResult(null, false);
		    }
		    
		    //Cevap durumu kontrol edilir.
		    if (ocspResponse.isSuccessful() == false) {
		    	
		    	islemMesaj.bilgiEkle(new StringBuilder("[!] ESHS'den alınan OCSP sorgusu cevap durumu başarılı değil! Cevap: ").append(ocspResponse.getResponseStatusName()).toString());
		    	return new OCSPResult(null, false);
		    }
		    
		    //Buraya kadar problem yok artik OCSP cevabini doneriz...
		    islemMesaj.bilgiEkle(new StringBuilder("ESHS'den '").append(sertifika.sahibiAl()).
		    		append("' sertifikası için uygun ocsp cevabı bulundu. Ocsp oluşturulma tarihi: ").
		    		append(DateFormatter.goster(basicOCSPResponse.getProducedAt())).toString());
			// This is the only path that returns a response, and its sakla value comes from
			// kaydet.
			return new OCSPResult(new OCSPResponse[]{ocspResponse}, kaydet);
		}catch(Exception exp) {
			
			islemMesaj.bilgiEkle("[!] ESHS'den OCSP cevabı alınırken hata oluştu!");
			islemMesaj.tamamlanamamaSebebiEkle(new StringBuilder("ESHS'den OCSP cevabı alınırken hata oluştu: ").append(exp.getMessage()).toString());
		}
		
		return new OCSPResult(null, false);
	}
	
	@Override
	public String toString() {
		
		return "EshsOcspCevapKaynagi";
	}
	
	/**
	 * Posts the request to the first address whose connection and output stream open, then returns
	 * the whole response body. Any failure returns null.
	 */
	private byte[] downloadOCSP(String[] ocspAddresses,byte []request) {
		
		URL url = null;
		HttpURLConnection con = null;
		OutputStream out = null;
		InputStream is = null;
		
		try {
			
			//Baglanti kurulabilen ilk adres kullanilir.
			for (int i = 0; i < ocspAddresses.length; i++) {

				String thisAddress = ocspAddresses[i];
				
				try {
					
					url = new URL(thisAddress);
					con = (HttpURLConnection) url.openConnection();
					con.setRequestProperty("Content-Type", "application/ocsp-request");
	                con.setRequestProperty("Accept", "application/ocsp-response");
	                con.setDoOutput(true);
	                
	                // Opening the output stream decides whether an address works. A failure prints
	                // a message to standard output and moves on to the next address; the first
	                // success breaks the loop.
	                out = con.getOutputStream();
				}catch(Exception exp) {
					
					System.out.println(new StringBuilder(thisAddress).append(" hata verdi. Diğer OCSP Adresi deneniyor.").toString());
					continue;
				}
				
				break;
			}
			
			// out is assigned only as the last step of a successful attempt. So null here means
			// every address failed, which includes an empty address array.
			if (out == null) throw new Exception("OCSP Adreslerine bağlantı kurulamadı");
			
            DataOutputStream dataOut = new DataOutputStream(new BufferedOutputStream(out));
            dataOut.write(request);
            dataOut.flush();
            dataOut.close();
            
            int responseCode = con.getResponseCode();
            // Integer division keeps only the status class: 200 and 204 give 2 and pass, while 404
            // gives 4 and throws.
            int statusCodeStart = responseCode / 100;
            if (statusCodeStart != 2) throw new Exception("OCSP Bağlantısı Başarısız");
			
			
			byte[] buffer = new byte[1024];
			is = con.getInputStream();
			
			int bytes_read = 0;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Reads 1024-byte chunks until read returns 0 or -1.
			while((bytes_read = is.read(buffer, 0, buffer.length)) > 0) {
				
				bos.write(buffer, 0, bytes_read);
			}
			
			return bos.toByteArray();
		}
		catch (Exception exp) {
			
			// Every failure, including the two exceptions thrown above, is reduced to null, and
			// the exception message is not passed on.
			return null;
		}
		finally {
			
			// Runs on success and failure alike. con may belong to an address whose output stream
			// failed to open, because con is assigned before getOutputStream is called.
			if (con != null) con.disconnect();
			try { if (out != null) out.close(); } catch (Exception exp) { }
			
		}
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
	
		return super.clone();
	}
}
