/*
 * Checks that the revocation values stored in an XML signature agree with their references, by
 * handing the work to separate OCSP and CRL matchers and merging their messages into one Bilgi.
 * match first asks XMLSignatureComponentsParser whether each kind of value exists. It runs the
 * OCSP matcher only when OCSP values are present and stops on its failure, then runs the CRL
 * matcher only when CRL values are present. The result is 0 when matched and 1 otherwise, and
 * bilgiAl exposes the messages from the latest call.
 */
package tr.com.quatevio.eimza.xml.validators.matchers;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.utils.XMLSignatureComponentsParser;

/**
 * Bu sınıf imza içerisinde yer alan tüm iptal değer ve referansların eş
 * olduğunu kontrol eder.
 */
public class XMLRevocationValueAndReferenceMatcher
{
  private XMLSignatureObject xmlSignatureObject;
  /**
   * Reused across calls; match clears it first, so it only ever holds the messages of the most
   * recent run.
   */
  private Bilgi islemMesaj = new Bilgi();

  public XMLRevocationValueAndReferenceMatcher(XMLSignatureObject xmlSignatureObject)
  {
    this.xmlSignatureObject = xmlSignatureObject;
  }

  /**
   * OCSP ve ya CRL iptal verilerine ve referanslarına bakar, eğer bir iptal
   * değerleri varsa bunlarla bütün referansları eşleşecek mi kontrol eder.
   * 
   * @return 0:işlem tamam, 1:eşleşmeyen referans var.
   */
  public int match()
  {
    // Without this clear, messages from earlier match calls would pile up in what bilgiAl returns.
    islemMesaj.temizle();

    try
    {
      XMLSignatureComponentsParser xmlParser = new XMLSignatureComponentsParser();

      boolean ocspValsExist = xmlParser.doOCSPValuesExist(xmlSignatureObject.getXMLSignatureNode(),
                                                          false);
      boolean crlValsExist = xmlParser.doCRLValuesExist(xmlSignatureObject.getXMLSignatureNode(),
                                                        false);

      // Having no revocation values at all counts as a failure (1), not as a trivially successful
      // match.
      if (!ocspValsExist && !crlValsExist)
      {
        islemMesaj.bilgiEkle("[x] İmza içerisinde OCSP ya da SİL değerleri bulunmuyor");

        return 1;
      }

      // A missing kind is only noted; checking continues with whichever kind is present.
      if (!ocspValsExist)
      {
        islemMesaj.bilgiEkle("İmza içerisinde OCSP değerleri bulunmuyor");
      }

      if (!crlValsExist)
      {
        islemMesaj.bilgiEkle("İmza içerisinde SİL değerleri bulunmuyor");
      }

      if (ocspValsExist)
      {
        XMLOCSPValueAndReferenceMatcher ocspRefMatcher = new XMLOCSPValueAndReferenceMatcher(this.xmlSignatureObject);

        int ocspRefMatcherResult = ocspRefMatcher.match();
        if (ocspRefMatcherResult == 1)
        {
          islemMesaj.bilgiEkle("[x] İmza içerisindeki OCSP Değer ve Referansları Eşleştirilemedi");
          islemMesaj.bilgiEkle(ocspRefMatcher.bilgiAl());

          // An OCSP mismatch returns here, so the CRL matcher never runs and its messages are
          // absent.
          return 1;
        }
        else
        {
          islemMesaj.bilgiEkle("İmza içerisindeki OCSP Değer ve Referansları Eşleştirildi");
          islemMesaj.bilgiEkle(ocspRefMatcher.bilgiAl());
        }
      }

      // Example: OCSP values present and matched, no CRL values, so the result is 0 without any
      // CRL check.
      if (!crlValsExist) return 0;

      XMLCRLValueAndReferenceMatcher crlRefMatcher = new XMLCRLValueAndReferenceMatcher(this.xmlSignatureObject);

      int crlRefMatcherResult = crlRefMatcher.match();
      // Any CRL matcher result other than 1 is treated as matched and gives 0.
      if (crlRefMatcherResult != 1)
      {
        islemMesaj.bilgiEkle("İmza içerisindeki SİL Değer ve Referansları Eşleştirildi");
        islemMesaj.bilgiEkle(crlRefMatcher.bilgiAl());

        return 0;
      }
      else
      {
        islemMesaj.bilgiEkle("[x] İmza içerisindeki SİL Değer ve Referansları Eşleştirilemedi");
        islemMesaj.bilgiEkle(crlRefMatcher.bilgiAl());

        return 1;
      }
    }
    catch (Exception exp)
    {
      // Any exception from the parser or either matcher ends as 1, with the error text also stored
      // as the reason the check could not complete.
      islemMesaj.bilgiEkle("[x] İptal Verisi ve Referansları Kontrolü Sırasında Hata Oluştu");
      islemMesaj.tamamlanamamaSebebiEkle("İptal Verisi ve Referansları Kontrolü Sırasında Hata Oluştu: "
                                         + exp.getMessage());

      return 1;
    }
  }

  /**
   * Doğrulama işleminin bitiminde üretilen bilgi içeriğini verir.
   * 
   * @return istenen bilgi içeriği
   */
  public Bilgi bilgiAl()
  {
    return islemMesaj;
  }
}
