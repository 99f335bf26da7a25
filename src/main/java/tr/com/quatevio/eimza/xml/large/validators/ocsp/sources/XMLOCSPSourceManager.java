/*
 * Chooses the OCSP sources to consult for one signature type and asks them in turn until one
 * returns responses. The list is fixed at construction: either the archive source or the network
 * source comes first. The network source is appended for signature types other than 4, 7, 8 and 9.
 * ocspCevaplariniAl gathers each source's messages into one Bilgi, which bilgiAl exposes after the
 * call.
 */
package tr.com.quatevio.eimza.xml.large.validators.ocsp.sources;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.security.asn1.ocsp.OCSPResponse;

public class XMLOCSPSourceManager {
  public static final int ARCHIVE_OCSP_SOURCE  = 0;
  public static final int ESHS_OCSP_SOURCE     = 1;

  private Bilgi islemMesaj = new Bilgi();
  private List<OCSPSource> ocspSources = new ArrayList<OCSPSource>(); 
  private int signatureType;
  private boolean forTimeStamp;
  private boolean useArchive;
  
  public XMLOCSPSourceManager(int signatureType, boolean forTimeStamp, boolean useArchive) {
    this.signatureType = signatureType;
    this.forTimeStamp = forTimeStamp;
    this.useArchive = useArchive;
    
    this.initializeOCSPSources();
  }
  
  /**
   * Same as the three-argument constructor with useArchive set to true.
   */
  public XMLOCSPSourceManager(int signatureType, boolean forTimeStamp) {
    this.signatureType = signatureType;
    this.forTimeStamp = forTimeStamp;
    this.useArchive = true;
    
    this.initializeOCSPSources();
  }
  
  /**
   * Worked cases: useArchive true with type 4 gives [archive]; useArchive true with type 1 gives
   * [archive, ESHS]; useArchive false gives [ESHS] for every type, because the second add is
   * dropped as a duplicate.
   */
  private void initializeOCSPSources(){
    if(this.useArchive) {
      this.addNewSource(new XMLArchiveOCSPSource(this.forTimeStamp));
    } else {
      this.addNewSource(new XMLESHSOCSPSource());
    }
    
    // OCSP değerlerini içermeyen imza türleri için ESHS kaynağı da eklenir
    if(this.signatureType != 9 
        && this.signatureType != 8 
        && this.signatureType != 7
        && this.signatureType != 4){
      this.addNewSource(new XMLESHSOCSPSource());
    }
  }
  
  public OCSPResponse[] ocspCevaplariniAl(Sertifika certificate, Date controlTime, XMLSignatureProxy xmlSignatureObject){
    // Cleared on each call, so messages from an earlier lookup are lost unless they are read
    // first.
    this.islemMesaj.temizle();
    if(this.ocspSources == null){
      this.islemMesaj.bilgiEkle("[x] OCSP kaynağı yöntemi belirtilmemiş!");
      return null;
    }
    
    for(int i = 0; i < this.ocspSources.size(); i++ ) {
      OCSPSource thisSource = this.ocspSources.get(i);  
      OCSPResult sonuc = thisSource.ocspCevabiniAl(certificate, controlTime, xmlSignatureObject);
      OCSPResponse[] returnOCSPResults = sonuc.cevaplariAl();
      
      if(returnOCSPResults != null){
        islemMesaj.bilgiEkle("'" + thisSource.toString() + "' ile OCSP cevabı alındı.");
        islemMesaj.bilgiEkle(thisSource.bilgiAl());
        
        return returnOCSPResults;
      } else {
        islemMesaj.bilgiEkle("[x] '" + thisSource.toString() + "' ile OCSP cevabı alınamadı!");
        islemMesaj.bilgiEkle(thisSource.bilgiAl());
      }
    }
    
    this.islemMesaj.bilgiEkle("[x] Hiçbir OSCP Kaynağı ile cevap alınamadı!");
    return null;
  }
  
  public Bilgi bilgiAl(){
    return this.islemMesaj;
  }
  
  /**
   * Appends the source unless one of the same class is already listed; the first one added keeps
   * its place and settings.
   */
  private void addNewSource(OCSPSource source){
    if(this.ocspSources.isEmpty()){
      this.ocspSources.add(source);
    } else {
      int len = this.ocspSources.size();
      for(int i = 0; i < len; i++){
        if(this.ocspSources.get(i).getClass().getName().equals(source.getClass().getName())){
          return;
        }
      }
      
      this.ocspSources.add(source);
    }
  }
}
