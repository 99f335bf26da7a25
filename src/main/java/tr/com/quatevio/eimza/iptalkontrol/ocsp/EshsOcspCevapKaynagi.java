/*
 * Fetches a live OCSP response for a certificate by sending a request to a configured or embedded
 * responder address. The certificate and its ESHS certificate are turned into a CertID, encoded
 * into an OCSPRequest and posted to the first address that accepts a connection. The HTTP reply is
 * then read and parsed into a BasicOCSPResponse. Every failure along the way logs to islemMesaj
 * and hands the same arguments to sonrakiniDene. The two certificate fields are overwritten on
 * each call.
 */
package tr.com.quatevio.eimza.iptalkontrol.ocsp;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Calendar;

import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Ocsp;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import tr.com.quatevio.security.asn1.ocsp.CertID;
import org.bouncycastle.ocsp.OCSPException;
import tr.com.quatevio.security.asn1.ocsp.OCSPRequest;
import tr.com.quatevio.security.asn1.ocsp.OCSPResponse;
import tr.com.quatevio.security.asn1.ocsp.Request;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;
import tr.com.quatevio.security.util.CMSHelper;

/**
 * 
 * EshsOcspCevapKaynagi eshs OCSPResponder ile baglanti kurarak ocsp cevabi alir.
 * 
 */
public class EshsOcspCevapKaynagi extends OcspCevapKaynagi implements
    Serializable {

  
	private static final long serialVersionUID = -2724455745585591438L;

private static boolean httpContentFactoryAdjusted = false;

  /*
   * 
   * OCSP corresponding to imzaciSertifikasi will be Signed by eshsSertifikasi
   */
  private X509CertificateObject eshsSertifikasi; // this is the ESHS certificate; used as issuerName in requests

  /**
   * Signer certificate of the queried certificate, set at the start of each call and paired with
   * eshsSertifikasi to build the CertID.
   */
  private X509CertificateObject imzaciSertifikasi;
  public int gSayac = 0;
  
  public EshsOcspCevapKaynagi(){
	  super(true);  // varsayilan olarak kaydetme modunda calismali
  }
  
  public EshsOcspCevapKaynagi(boolean kaydet) {
    super(kaydet);
  }

  @Override
  public OcspSonucu ocspCevabiniAl(Imza imza,Sertifika sertifika,Calendar tarih) {
	  
	  
	  islemMesaj.temizle();
	  
	  islemMesaj.bilgiEkle("'" + sertifika.sahibiAl() + "', sertifikası için eshs den ocsp sorgusu başlıyor.");
				
	  imzaciSertifikasi = sertifika.signerCertificate;

	  String ocspAdres[] = null;
	  // Configured addresses form one string separated by the character 'é'. With no
	  // configuration, the certificate's own OCSP address is the only candidate, and when that is
	  // also null the next source is tried.
	  String ocspAdresleri = ApiAyarlari.ocspAdresiAl(sertifika);
	  String ocspadres = null;
	  
	  if(ocspAdresleri != null) {
		  ocspAdres = ocspAdresleri.split("é");
		  for(int i=0;i < ocspAdres.length;i++){
			  // An entry ending in "sertifika" and shorter than 12 characters, such as "sertifika"
			  // itself (9 characters), is replaced by the certificate's own OCSP address. Longer
			  // entries ending that way stay as they are.
			  if(ocspAdres[i].endsWith("sertifika") && ocspAdres[i].length() < 12)
				  ocspAdres[i] = sertifika.ocspAdresAl();
		  }
	  } else {
		  ocspadres = sertifika.ocspAdresAl();
		  if(ocspadres == null)
			  return sonrakiniDene(imza, sertifika, tarih);
		  else
			  ocspAdres = new String[]{ocspadres};
	  }
	  
	  /*
	   * Ocspden cevap alinacak sertifikanin esh sertifikasi al
	   * ESHS sertifikasi alinamazsa ve sertifika ana kok ise
	   * sertifikanin kendisi kullanilir, bu durum hata degil
	   */
					
		  	  
	Sertifika sertifikaKok;
	// A missing ESHS certificate is accepted only for a root certificate, which then acts as its
	// own issuer in the request.
	sertifikaKok = sertifika.ESHSSertifikasiniAl();
	if (sertifikaKok == null ) {
		if(sertifika.anaKokSertifikasiMi()) {
			sertifikaKok = sertifika;
		} else {
			islemMesaj.bilgiEkle("[!] OCSP Hatası: OCSP alınacak sertifikanın ESHS sertifikası alınamadı!");
			islemMesaj.tamamlanamamaSebebiEkle("OCSP Hatası: OCSP alınacak sertifikanın ESHS sertifikası alınamadı!");
			sonrakiniDeneBilgisiEkle(sertifika);
			return sonrakiniDene(imza, sertifika, tarih);
		}
	}
					
	/*
	 * kokum degerini aliyorum
	 */
	eshsSertifikasi = sertifikaKok.signerCertificate;
					
	/*
	 * Sertifikalari kullanarak OCSP request icin CertID olustur
	 */
	@SuppressWarnings("unused")
	AlgorithmIdentifier ocspIsim = new AlgorithmIdentifier(CMSHelper.INSTANCE.getDigestAlgorithmOid("SHA1"));
					
	CertID certID = null;
	try {
		// The CertID is built from the issuer (ESHS) certificate and the signer certificate. An
		// OCSPException here is reported as missing SHA1 support.
		certID = new CertID(eshsSertifikasi, imzaciSertifikasi);
	} catch (OCSPException e1) {
		e1.printStackTrace();
		islemMesaj.bilgiEkle("[!] OCSP Hatası: Ocsp isteği oluşturulurken hata oluştu:  SHA1 desteklenmiyor");
		sonrakiniDeneBilgisiEkle(sertifika);
		return sonrakiniDene(imza, sertifika, tarih);
	}
					
	/*
	 * Request i olustur
	 */
	Request request = new Request(certID);
	
	/*
	 * OCSP Request i olustur
	 */
	OCSPRequest ocspRequest = new OCSPRequest(request);
	// Asks the responder for the basic response type, which is the only type the reply is cast to
	// later.
	ocspRequest.setAcceptableResponseType(BasicOCSPResponse.RESPONSE_TYPE);

	/*
	 * Request byteArray al
	 */
	byte ocspRequestByteArray[] = null;
	
	try {
		ocspRequestByteArray = ocspRequest.getEncoded();
		islemMesaj.bilgiEkle("'" + sertifika.sahibiAl() + "', sertifikası için eshs den ocsp sorugusu oluşturuldu.");
	} catch (Exception e) {
		e.printStackTrace();
		islemMesaj.bilgiEkle("[!] OCSP Hatası: request byte array i alınırken hata oluştu");
		sonrakiniDeneBilgisiEkle(sertifika);
		return sonrakiniDene(imza, sertifika, tarih);
	}
	
	// Baglantiyi aciyoruz ve istegi gonderiyoruz.
	URL url = null;
	HttpURLConnection con = null;
	OutputStream out = null;
	// Addresses are tried in order, and the loop stops at the first one whose output stream opens.
	// Malformed URLs and I/O failures are logged and skipped, and out stays null if no address
	// succeeds.
	for(int i=0;i<ocspAdres.length;i++) {
		try {
			url = new URL(ocspAdres[i]);
			try {
				con = (HttpURLConnection) url.openConnection();
				con.setRequestProperty("Content-Type","application/ocsp-request");
				con.setRequestProperty("Accept","application/ocsp-response");
				con.setDoOutput(true);
				// The read timeout is 10000 ms. A read that exceeds it surfaces as
				// SocketTimeoutException when the status code is fetched below.
				con.setReadTimeout(10000);
				out = con.getOutputStream();
				islemMesaj.bilgiEkle("'" + ocspAdres[i] + "' adresinden OCSP bağlantısı başarıyla kuruldu.");
				break;
			}
			catch (IOException e) {
				islemMesaj.bilgiEkle("[!]'" + ocspAdres[i] + "' adresinden OCSP bağlantısı kurulamadı.");
				con.disconnect();
			}
		}
		catch (MalformedURLException e) {
			islemMesaj.bilgiEkle("[!]'" + ocspAdres[i] + "' adresi geçerli bir adres değil.");
		}
	}
	
	// Sending requires an opened output stream. Without one, control drops to the final "no valid
	// address" message and the next source.
	if(url != null && out != null && con != null){
			DataOutputStream dataOut = new DataOutputStream(new BufferedOutputStream(out));
			try {
				islemMesaj.bilgiEkle("'" + sertifika.sahibiAl() + "', sertifikası için eshs ye ocsp sorugusu iletiliyor.");
				dataOut.write(ocspRequestByteArray);
				dataOut.flush();
				dataOut.close();
			}
			catch (IOException e) {
				e.printStackTrace();
				islemMesaj.bilgiEkle("[!] OCSP sorgusu iletilirken hata oluştu");
				sonrakiniDeneBilgisiEkle(sertifika);
				return sonrakiniDene(imza, sertifika, tarih);
			}
			
			// Response Code
			try {
				// Integer division groups status codes by class, so 200 or 204 give 2 and pass,
				// while 404 gives 4 and is rejected.
				if (con.getResponseCode() / 100 != 2){
					islemMesaj.bilgiEkle("[!] OCSP sorgu sonucu alınırken hata oluştu. http hata kodu: " + con.getResponseCode());
					sonrakiniDeneBilgisiEkle(sertifika);
					return sonrakiniDene(imza, sertifika, tarih);
				}
			}
			catch (SocketTimeoutException ste) {
				con.disconnect();
				islemMesaj.bilgiEkle("[!] OCSP bağlantısı zaman aşımına uğradı!");
				sonrakiniDeneBilgisiEkle(sertifika);
				return sonrakiniDene(imza, sertifika, tarih);
			} catch (IOException e) {	
				con.disconnect();
				islemMesaj.bilgiEkle("[!] OCSP sorgu sonucu alınırken hata oluştu.");
				sonrakiniDeneBilgisiEkle(sertifika);
				return sonrakiniDene(imza, sertifika, tarih);
			}
				
			OCSPResponse ocspResponse = null;
			try{
				// Response al
				byte buffer[] = new byte[1024];
				InputStream is = con.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int bytes_read;
				// Copies the body in 1024-byte chunks while read returns a positive count, then
				// parses the collected bytes as one OCSPResponse.
				while ((bytes_read = is.read(buffer, 0, 1024)) > 0) {
					 bos.write(buffer, 0, bytes_read);
				}
				byte [] resp = bos.toByteArray();
				ocspResponse = new OCSPResponse(resp);
			} catch (IOException e) {
				e.printStackTrace();
				islemMesaj.bilgiEkle("[!] OCSP sorgu sonucu alınırken hata oluştu.");
				sonrakiniDeneBilgisiEkle(sertifika);
				return sonrakiniDene(imza, sertifika, tarih);
			} finally{
				// The connection is closed even on success. After this point only the bytes
				// already buffered in resp are used.
				con.disconnect();
			}
			// A reply whose status is not successful carries no usable response, so its status
			// name is logged and the next source is tried.
			if (!ocspResponse.isSuccessful()) {
				islemMesaj.bilgiEkle("[!] OCSP sorgusu cevap durumu: " + ocspResponse.getResponseStatusName());
				sonrakiniDeneBilgisiEkle(sertifika);
				return sonrakiniDene(imza, sertifika, tarih);
			}
		
				
			BasicOCSPResponse basicOCSPResponse;
			try {
				basicOCSPResponse = (BasicOCSPResponse) ocspResponse.getResponse();
			} catch (OCSPException e) {
				islemMesaj.bilgiEkle("[!] Bilinmeyen OCSP cevap tipi: " + e.getMessage());
				sonrakiniDeneBilgisiEkle(sertifika);
				return sonrakiniDene(imza, sertifika, tarih);
			}
			
			islemMesaj.bilgiEkle("'" + sertifika.sahibiAl() + "', sertifikası için OCSP cevabı eshs den başarıyla alındı.");
			// Unlike the earlier exits in this method, which defer to sonrakiniDene, this one
			// builds the result here. It wraps the single basic response and passes true as the
			// second argument.
			return new OcspSonucu(new Ocsp[]{new Ocsp(basicOCSPResponse)}, true);
		}
	
	islemMesaj.bilgiEkle("[!] Geçerli bir OCSP adresi bulunamadı");
	sonrakiniDeneBilgisiEkle(sertifika);
	return sonrakiniDene(imza, sertifika, tarih);
  }
  
  /**
   * Adds the common failure line naming the certificate owner, which is logged before most
   * handoffs to the next source.
   */
  private void sonrakiniDeneBilgisiEkle(Sertifika sertifika){
	  islemMesaj.bilgiEkle("[!] " + sertifika.sahibiAl() + " sertifikası içi eshs den ocsp cevabı alınamadı");
  }

  @Override
  public String toString() {
    return "EshsOcspCevapKaynagi";
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
	return super.clone();
  }
}
