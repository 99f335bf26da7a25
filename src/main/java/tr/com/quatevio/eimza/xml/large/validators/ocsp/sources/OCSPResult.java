/*
 * Holds the outcome of one OCSP source lookup: the responses found, or null when the source found
 * none, plus the storage flag the source chose. Callers test the response array for null.
 */
package tr.com.quatevio.eimza.xml.large.validators.ocsp.sources;

import java.io.Serializable;

import tr.com.quatevio.security.asn1.ocsp.OCSPResponse;

public class OCSPResult implements Serializable {
  private static final long serialVersionUID = -4021666350734455813L;

  private boolean sakla;
  private OCSPResponse[] ocspCevaplari = null;
  private int sonuc = 0;

  public OCSPResult( OCSPResponse[] ocspCevaplari, boolean sakla ) {
    this.sakla = sakla;
    this.ocspCevaplari = ocspCevaplari;
  }

  public boolean saklanacakMi() {
    return sakla;
  }

  public OCSPResponse[] cevaplariAl() {
    return ocspCevaplari;
  }

  public int sonucAl() {
    return sonuc;
  }
}
