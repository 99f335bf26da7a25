/*
 * Looks for an OCSP response already embedded in the signature being checked, for a given
 * certificate as of a control time, without network access. Only signature types 4, 7, 8 and 9 are
 * searched; for any other type it reports failure at once, so a later source can answer. Among the
 * stored responses it keeps the most recently produced one that is not older than the control time
 * and whose first single response matches both the certificate and its issuer.
 */
package tr.com.quatevio.eimza.xml.large.validators.ocsp.sources;

import java.util.Date;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import tr.com.quatevio.security.asn1.ocsp.OCSPResponse;

public class XMLArchiveOCSPSource extends OCSPSource {
  private static final long serialVersionUID = 1L;

  /**
   * Passed to getOCSPValues to choose which stored set of OCSP values is read.
   */
  private boolean forTimeStamp;
  
  public XMLArchiveOCSPSource() {
    this(false);
  }
  
  public XMLArchiveOCSPSource(boolean forTimeStamp) {
    super(false);
    
    this.forTimeStamp = forTimeStamp;
  }

  @Override
  public OCSPResult ocspCevabiniAl(Sertifika sertifika, Date controlTime, XMLSignatureProxy xmlSignature) {
    try {
      this.islemMesaj.temizle();
      this.islemMesaj.bilgiEkle("Arşivde '" + sertifika.sahibiAl() + "' sertifikası için ocsp cevabı aranıyor.");

      // Drops the milliseconds, e.g. 12:00:00.750 becomes 12:00:00.000, so a response produced
      // within the same second as the control time still passes the not-before test below.
      Date boundaryCorrectedControlTime = new Date(controlTime.getTime() - controlTime.getTime()%1000);
      
      BasicOCSPResponse enInayetliCevap = null;
      OCSPResponse returnOCSPResult = null;
      
      // Yalnızca OCSP değerlerini içeren imza türleri
      int sigType = xmlSignature.getSignatureType();
      if(sigType != 9 && sigType != 4 && sigType != 7 && sigType != 8){
        islemMesaj.bilgiEkle("[!] İmza formatı OCSP değerlerini içermiyor.");
        
        return new OCSPResult(null, false);
      }

      OCSPResponse[] kayitliOcspler = xmlSignature.getOCSPValues(forTimeStamp);

      if ( kayitliOcspler != null ) {
        for (int i = 0; i < kayitliOcspler.length; i++ ) {
          OCSPResponse thisResponse = kayitliOcspler[i];
          BasicOCSPResponse thisBasicResponse = (BasicOCSPResponse) thisResponse.getResponse();
          Date producedAt = thisBasicResponse.getProducedAt();
          
          if ( !producedAt.before( boundaryCorrectedControlTime ) ) {
            if ( thisBasicResponse.getSingleResponses()[0].isResponseFor( sertifika.x509CertificateNesnesiAl(),
              sertifika.ESHSSertifikasiniAl().x509CertificateNesnesiAl() ) ) {
              if ( enInayetliCevap == null ) {
                enInayetliCevap = thisBasicResponse;
                returnOCSPResult = thisResponse;
              }
              else if ( enInayetliCevap.getProducedAt().before( producedAt ) ) {
                enInayetliCevap = thisBasicResponse;
                returnOCSPResult = thisResponse;
              }
            }
          }
        }
      }

      if ( returnOCSPResult == null ) {
        islemMesaj.bilgiEkle( "[!] Arşivde '" + sertifika.sahibiAl() + "' sertifikası için uygun ocsp cevabı bulunamadı!" );
        return new OCSPResult( null, false );
      }

      islemMesaj.bilgiEkle("Sistemde (arşivde) '" + sertifika.sahibiAl() + "' sertifikası için uygun ocsp cevabı bulundu. Ocsp oluşturulma tarihi: "
        + XMLUtils.formatDate( enInayetliCevap.getProducedAt() ) + ".");

      return new OCSPResult( new OCSPResponse[]{returnOCSPResult}, false );
    }catch(Exception exp){
      islemMesaj.bilgiEkle("[!] İmza Dahilinde OCSP Aranırken Hata Oluştu!");
      exp.printStackTrace();
      
      return new OCSPResult(null, false);
    }
  }

  @Override
  public String toString() {
    return "ArsivOcspCevapKaynagi";
  }
  
  @Override
  protected Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
