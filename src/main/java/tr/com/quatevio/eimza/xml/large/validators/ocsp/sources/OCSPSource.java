/*
 * Base type for OCSP lookup sources, each logging its progress into its own Bilgi. A source can be
 * linked to a next one, and a subclass may fall back to it through sonrakiniDene, which merges the
 * next source's messages into this one's log.
 */
package tr.com.quatevio.eimza.xml.large.validators.ocsp.sources;

import java.io.Serializable;
import java.util.Date;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;

public abstract class OCSPSource implements Serializable, Cloneable {
  private OCSPSource sonraki = null;
  protected boolean kaydet;
  protected Bilgi islemMesaj = new Bilgi();
  
  public OCSPSource(boolean kaydet) {
    this.kaydet = kaydet;
  }

  public abstract OCSPResult ocspCevabiniAl( Sertifika sertifika, Date controlTime, XMLSignatureProxy signatureObject );

  public void sonrakiOcspKaynagiBelirle( OCSPSource eklenen ) {
    this.sonraki = eklenen;
  }

  /**
   * With no next source linked, returns a result with no responses, the same shape subclasses
   * return on failure.
   */
  protected OCSPResult sonrakiniDene( Sertifika sertifika, Date controlTime, XMLSignatureProxy signatureObject ) {
    if ( sonraki == null ) {
      return new OCSPResult( null, false );
    }

    OCSPResult sonuc = sonraki.ocspCevabiniAl( sertifika, controlTime, signatureObject );
    islemMesaj.bilgiEkle( sonraki.bilgiAl() );
    return sonuc;
  }
  
  public Bilgi bilgiAl(){
    return this.islemMesaj;
  }
  
  @Override
  public abstract String toString();
  
  @Override
  protected Object clone() throws CloneNotSupportedException {
    // Gives the copy its own Bilgi so the two objects never write into one message log; the
    // next-source link is shared by the shallow copy.
    OCSPSource clone = (OCSPSource)super.clone();
    clone.islemMesaj = new Bilgi();
    
    return clone;
  }
}
