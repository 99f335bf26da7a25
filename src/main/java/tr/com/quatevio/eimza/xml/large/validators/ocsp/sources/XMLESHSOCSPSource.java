/*
 * Fetches a fresh OCSP response over HTTP for a certificate and accepts it only if it fits the
 * control time. ocspCevabiniAl finds the issuer certificate, builds a request, sends it through
 * downloadOCSP to the certificate's OCSP addresses, then runs a series of checks. Each failed
 * check returns an empty result with a logged reason. An accepted response carries the kaydet
 * flag, which this class's constructor sets to false.
 */
package tr.com.quatevio.eimza.xml.large.validators.ocsp.sources;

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
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import tr.com.quatevio.security.asn1.ocsp.CertID;
import tr.com.quatevio.security.asn1.ocsp.OCSPRequest;
import tr.com.quatevio.security.asn1.ocsp.OCSPResponse;
import tr.com.quatevio.security.asn1.ocsp.Request;
import tr.com.quatevio.security.asn1.ocsp.SingleResponse;

public class XMLESHSOCSPSource extends OCSPSource {
  private static final long serialVersionUID = 1L;

  public XMLESHSOCSPSource() {
    super( false );
  }

  @Override
  public OCSPResult ocspCevabiniAl( Sertifika sertifika, Date controlTime, XMLSignatureProxy xmlSignature ) {
    try {
      islemMesaj.temizle();
      islemMesaj.bilgiEkle( "ESHS'den '" + sertifika.sahibiAl() + "' sertifikası için ocsp cevabı aranıyor" );
      
      Date boundaryCorrectedControlTime = new Date(controlTime.getTime() - controlTime.getTime()%1000);

      Sertifika eshsSertifikasi = sertifika.ESHSSertifikasiniAl();
      // A root certificate with no separate issuer is treated as its own issuer.
      if ( eshsSertifikasi == null && sertifika.anaKokSertifikasiMi() ) {
        eshsSertifikasi = sertifika;
      }
      
      if ( eshsSertifikasi == null ) {
        islemMesaj.bilgiEkle( "[x] '" + sertifika.sahibiAl() + "' sertifikasının ESHS sertifikası bulunamadı!" );
        return new OCSPResult( null, false );
      }
      
      X509Certificate eshsCert = eshsSertifikasi.signerCertificate;
      // May hold several addresses joined by 'é'; they are split before download.
      String ocspAddresses = sertifika.ocspAdresAl();

      // A missing or empty address list fails quietly, adding no message to the log.
      if ( ocspAddresses == null || ocspAddresses.equals( "" ) ) {
        return new OCSPResult( null, false );
      }

      CertID certID = new CertID( eshsCert, sertifika.x509CertificateNesnesiAl() );

      // Request nesnesi oluştur ve kodla
      Request request = new Request( certID );
      OCSPRequest ocspRequest = new OCSPRequest( request );
      // These encoded bytes are the exact HTTP body that downloadOCSP sends.
      byte[] ocspRequestBytes = ocspRequest.getEncoded();

      // OCSP Cevabını al ve Parse et
      byte[] ocspResponseBytes = downloadOCSP( ocspAddresses.split("é"), ocspRequestBytes );
      if ( ocspResponseBytes == null ) {
        islemMesaj.bilgiEkle("[!] ESHS'den '" + sertifika.sahibiAl() + "' sertifikası için uygun ocsp cevabı alınamadı!");
        return new OCSPResult(null, false);
      }
      
      OCSPResponse ocspResponse = new OCSPResponse(ocspResponseBytes);
      BasicOCSPResponse returnBasicOCSPResponse = (BasicOCSPResponse) ocspResponse.getResponse();

      Date producedAt = returnBasicOCSPResponse.getProducedAt();
      // Compared with the truncated control time, so a response produced in the same second is
      // accepted.
      if ( producedAt.before( boundaryCorrectedControlTime ) ) {
        islemMesaj.bilgiEkle("[x] ESHS'den alınan OCSP cevabı kontrol zamanından önce yayınlanmış!");
        return new OCSPResult( null, false );
      }

      // Only the first single response is checked, matching the one-certificate request built
      // above.
      SingleResponse singleResponse = returnBasicOCSPResponse.getSingleResponses()[0];
      // A response without nextUpdate has no expiry to check; otherwise the control time must not
      // lie past it.
      if ( singleResponse.getNextUpdate() != null && boundaryCorrectedControlTime.after( singleResponse.getNextUpdate() ) ) {
        islemMesaj.bilgiEkle("[x] ESHS'den alınan OCSP cevabının süresi kontrol zamanından önce dolmuş!");
        return new OCSPResult( null, false );
      }

      // Allows thisUpdate up to one hour after the control time: 1000*60*60 = 3,600,000 ms, so for
      // a control time of 12:00:00 a thisUpdate of 13:00:00 passes and 13:00:01 fails.
      if ( singleResponse.getThisUpdate().after( new Date( boundaryCorrectedControlTime.getTime() + 1000 * 60 * 60 ) ) ) {
        islemMesaj.bilgiEkle("[x] ESHS'den alınan OCSP cevabı imza kontrolü saatinden çok sonra hazırlanmış!");
        return new OCSPResult( null, false );
      }

      if ( !singleResponse.isResponseFor( sertifika.x509CertificateNesnesiAl(), eshsCert ) ) {
        islemMesaj.bilgiEkle("[x] ESHS'den alınan OCSP cevabı '" + sertifika.sahibiAl() + "' sertifikasına uygun değil!");
        return new OCSPResult( null, false );
      }

      if ( !ocspResponse.isSuccessful() ) {
        islemMesaj.bilgiEkle("[!] ESHS'den alınan OCSP sorgusu cevap durumu başarılı değil! Cevap: "
            + ocspResponse.getResponseStatusName());
        return new OCSPResult( null, false );
      }

      islemMesaj.bilgiEkle("ESHS'den '" + sertifika.sahibiAl() + "' sertifikası için uygun ocsp cevabı bulundu. Ocsp oluşturulma tarihi: "
          + DateFormatter.goster( returnBasicOCSPResponse.getProducedAt() ) );

      return new OCSPResult( new OCSPResponse[]{ocspResponse}, kaydet );
    } catch ( Exception exp ) {
      islemMesaj.bilgiEkle("[!] ESHS'den OCSP cevabı alınırken hata oluştu!");
      exp.printStackTrace();
      return new OCSPResult( null, false );
    }
  }

  @Override
  public String toString() {
    return "EshsOcspCevapKaynagi";
  }

  /**
   * Sends the request to the first address that accepts a connection and returns the raw response
   * body, or null on any failure. Addresses are tried in order. An address counts as reachable
   * once its output stream opens, and later addresses are not tried even if the POST then fails.
   */
  private byte[] downloadOCSP( String[] ocspAddresses, byte[] ocspRequestBytes ) {
    URL url = null;
    HttpURLConnection con = null;

    OutputStream out = null;
    try{
      for (int i = 0; i < ocspAddresses.length; i++ ) {
        String thisAddress = ocspAddresses[i];
        try{
          url = new URL( thisAddress );

          con = (HttpURLConnection) url.openConnection();
          con.setRequestProperty( "Content-Type", "application/ocsp-request" );
          con.setRequestProperty( "Accept", "application/ocsp-response" );
          con.setDoOutput( true );

          // getOutputStream opens the connection, so a failure here moves the loop on to the next
          // address.
          out = con.getOutputStream();
          break;
        }catch(Exception exp){
          System.out.println( thisAddress + " hata verdi. Diğer OCSP Adresi deneniyor." );
        }
      }

      // Also reached when the address array is empty.
      if ( out == null ) {
        throw new Exception( "OCSP Adreslerine bağlantı kurulamadı" );
      }

      DataOutputStream dataOut =
          new DataOutputStream( new BufferedOutputStream( out ) );

      dataOut.write( ocspRequestBytes );

      dataOut.flush();
      // Closing the wrapper also closes the connection's output stream, completing the request
      // before the status is read.
      dataOut.close();

      // Get response data.
      if ( con.getResponseCode() / 100 != 2 ) {
        throw new Exception( "OCSP Bağlantısı Başarısız" );
      }

      byte[] buffer = new byte[1024];
      InputStream is = con.getInputStream();
      ByteArrayOutputStream bos = new ByteArrayOutputStream();

      int bytes_read;
      // Reads in 1024-byte chunks, stopping when read returns -1 at end of stream.
      while ( ( bytes_read = is.read( buffer, 0, 1024 ) ) > 0 ) {
        bos.write( buffer, 0, bytes_read );
      }

      return bos.toByteArray();
    } catch ( Exception exp ) {
      exp.printStackTrace();
      return null;
    }finally{
      if ( con != null ) {
        con.disconnect();
      }
      try{
        if(out != null)
          out.close();
      }catch(Exception exp){}
    }
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
