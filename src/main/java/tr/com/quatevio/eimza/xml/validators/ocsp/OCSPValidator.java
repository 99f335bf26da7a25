/*
 * Decides whether a certificate was revoked at a given control time using OCSP, and returns 0 for
 * valid, 1 for invalid and 2 when the check cannot be done, with messages gathered in a Bilgi.
 * OCSP signing certificates are sent to CRLValidator instead, and certificates without an OCSP
 * address end early. Otherwise responses come from XMLOCSPSourceManager, the signature's OCSP
 * references may be checked, and the single response for this certificate and its ESHS certificate
 * is read. A usable status registers the response's MD5 hash with the shared XMLValidationManager.
 * An already registered hash ends with 0; otherwise the responder certificate is validated, and
 * the hash is removed again unless that gives 0.
 */
package tr.com.quatevio.eimza.xml.validators.ocsp;

import java.util.Date;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.utils.DateFormatter;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import tr.com.quatevio.eimza.xml.validators.XMLOCSPCertificateValidator;
import tr.com.quatevio.eimza.xml.validators.XMLValidationManager;
import tr.com.quatevio.eimza.xml.validators.checkers.OCSPReferenceChecker;
import tr.com.quatevio.eimza.xml.validators.crl.CRLValidator;
import tr.com.quatevio.eimza.xml.validators.ocsp.sources.XMLOCSPSourceManager;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import tr.com.quatevio.security.asn1.ocsp.CertStatus;
import tr.com.quatevio.security.asn1.ocsp.OCSPResponse;
import tr.com.quatevio.security.asn1.ocsp.SingleResponse;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;

/**
 * Bu sınıf sertifikanın ocsp kontrolünü yapan sınıftır.
 */
public class OCSPValidator
{
  private Bilgi                   islemMesaj = new Bilgi();
  private Sertifika               sertifika;
  private Date                    controlTime;
  private XMLSignatureObject      signatureObject;
  /**
   * When true, the OCSP reference check is skipped; the flag is also passed on to CRLValidator,
   * the source manager and the responder certificate validator.
   */
  private boolean                 forTimeStamp;
  /**
   * Set true by both shorter constructors; passed along to the same collaborators as forTimeStamp.
   */
  private boolean                 useArchive = true;
  /**
   * Shared with the nested validators; holds hashes of OCSP responses counted as validated, which
   * lets repeated responses skip re-checking.
   */
  private XMLValidationManager    xmlValidationManager;

  public OCSPValidator(Sertifika cert, Date controlTime, XMLSignatureObject signatureObject, XMLValidationManager xmlValidationManager)
  {
    // The shorter constructors chain down, filling forTimeStamp with false and then useArchive
    // with true.
    this(cert, controlTime, signatureObject, xmlValidationManager, false);
  }

  public OCSPValidator(Sertifika cert, Date controlTime, XMLSignatureObject signatureObject, XMLValidationManager xmlValidationManager, boolean forTimeStamp)
  {
    this(cert, controlTime, signatureObject, xmlValidationManager, forTimeStamp, true);
  }

  public OCSPValidator(Sertifika cert, Date controlTime, XMLSignatureObject signatureObject, XMLValidationManager xmlValidationManager, boolean forTimeStamp, boolean useArchive)
  {
    this.sertifika = cert;
    this.controlTime = controlTime;
    this.signatureObject = signatureObject;
    this.forTimeStamp = forTimeStamp;
    this.xmlValidationManager = xmlValidationManager;
    this.useArchive = useArchive;
  }
  
  /**
   * Returns 0, 1 or 2 as described above; messages are cleared at the start, so bilgiAl reflects
   * only this call.
   */
  public int validate()
  {
    try
    {
        islemMesaj.temizle();
        
        int thisSignatureType = this.signatureObject.getType();
        
        //önce kendi sertifikasının ocsp kontrolünü yapalım
        OCSPResponse[] ocspResponses;

        // For an OCSP signing certificate, the CRL validator's result is returned unchanged and
        // its messages are appended after a note.
        if (sertifika.ocspImzalamaSertifikasiMi())
        {
            //bu sertifika ocsp imzalama sertifikası ise, bu sertifikanın crl kontrolü yapılmalı
            CRLValidator crlValidator = new CRLValidator(sertifika, controlTime, this.signatureObject, this.xmlValidationManager, forTimeStamp, useArchive);

            int crlCheckResult = crlValidator.validate();
            islemMesaj.bilgiEkle("OCSP İmzalama sertifikası olduğu için CRL İptal Kontrolü Yapılacak!");
            islemMesaj.bilgiEkle(crlValidator.bilgiAl());
            
            return crlCheckResult;
        }

        String responderUrl = sertifika.ocspAdresAl();
        if (responderUrl == null)
        {
            // Only a top root certificate with neither an OCSP address nor CRL distribution points
            // is accepted as 0. Every other certificate lacking an OCSP address gives 2, and the
            // root branch below differs from the general one only in its message.
            if (sertifika.anaKokSertifikasiMi() && sertifika.SILDagitimNoktalariniAl() == null)
            {
                islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl() + "' ana kök sertifikası için iptal verisi dağıtım noktası bulunmuyor!");
                
                return 0;//valid
            }
            
            if (sertifika.kokSertifikasiMi())
            {
                String mesaj = "[!] '" + sertifika.sahibiAl() +  "' Eshs sertifikası için ocsp kontrol noktası bulunamadı!";
                
                this.islemMesaj.bilgiEkle(mesaj);
                this.islemMesaj.tamamlanamamaSebebiEkle(mesaj);
                
                return 2;//unable to do control
            }
            
            String mesaj = "[!] '" + sertifika.sahibiAl() +  "' sertifikası için ocsp kontrol noktası bulunamadı!";
            
            islemMesaj.bilgiEkle(mesaj);
            islemMesaj.tamamlanamamaSebebiEkle(mesaj);
                
            return 2; //cantDo
        }
        
        if (sertifika.kokSertifikasiMi())
        {
            islemMesaj.bilgiEkle("'" + sertifika.sahibiAl() + "' kök sertifikası için ocsp kontrolu başlıyor." );
        }
        else
        {
            islemMesaj.bilgiEkle("'" + sertifika.sahibiAl() + "' sertifikası için ocsp kontrolu başlıyor." );
        }
        
        // The signature type, timestamp flag and archive flag decide how the source manager looks
        // for responses.
        XMLOCSPSourceManager ocspSourceManager = new XMLOCSPSourceManager(thisSignatureType, this.forTimeStamp, this.useArchive);
        ocspResponses = ocspSourceManager.ocspCevaplariniAl(sertifika, controlTime, this.signatureObject);

        // A null array means no response was obtained, which is reported as 2 (cannot be decided),
        // not as invalid.
        if (ocspResponses == null)
        {
            islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl() + "' sertifikasi için ocsp kontrolü tamamlanamadı!");
            islemMesaj.bilgiEkle(ocspSourceManager.bilgiAl());
            
            islemMesaj.tamamlanamamaSebebiEkle("'" + sertifika.sahibiAl() + "' sertifikasının OCSP kontrolu tamamlanamadı.\nOCSP cevabı alınamadı.");
            
            return 2; //ogrenilemiyor
        }

        islemMesaj.bilgiEkle("'" + sertifika.sahibiAl() + "' sertifika için OSCP cevabı alındı.");
        islemMesaj.bilgiEkle(ocspSourceManager.bilgiAl());

        /*OCSP referans kontrolu*/
        if (!this.forTimeStamp && 1 != thisSignatureType && 2 != thisSignatureType)//not timestamp
        {
          OCSPReferenceChecker ocspReferenceChecker = new OCSPReferenceChecker(this.signatureObject, null, ocspResponses[0]);
          if (ocspReferenceChecker.check() == 1)//ocsp mismatch, control already failed
          {
              this.islemMesaj.bilgiEkle("[x] OCSP Referans Konrolü Geçersiz!");
              this.islemMesaj.bilgiEkle(ocspReferenceChecker.bilgiAl());
              
              return 1; //notvalid
          }
          
          this.islemMesaj.bilgiEkle("OCSP Referans Konrolü Başarılı.");
          this.islemMesaj.bilgiEkle(ocspReferenceChecker.bilgiAl());
        }
        /*OCSP referans kontrolu*/
        
        /**
       	 * OCSP cevabının geçerliliğini kontrol et.
        */
        BasicOCSPResponse thisOcspResponse = (BasicOCSPResponse) ocspResponses[0].getResponse();

        // The ESHS certificate serves as the issuer when locating the single response; a top root
        // without one is treated as its own issuer.
        Sertifika eshsSertifikasi = sertifika.ESHSSertifikasiniAl();
        if (eshsSertifikasi == null && sertifika.anaKokSertifikasiMi())
        {
            eshsSertifikasi = sertifika;
        }
        
        // Unlike the missing-responder-address case, a missing issuer ends as invalid (1).
        if (eshsSertifikasi == null)
        {
            islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl() + "' sertifikasının ESHS sertifikası bulunamadı!" );
            islemMesaj.tamamlanamamaSebebiEkle("'" + sertifika.sahibiAl() + "' sertifikasının ESHS sertifikası bulunamadı.");
            return 1; //invalid
        }
        
        // Looks up the entry for this certificate and issuer pair; if the response has no such
        // entry, the result is 1.
        SingleResponse singleResponse = thisOcspResponse.getSingleResponse(sertifika.x509CertificateNesnesiAl(), eshsSertifikasi.x509CertificateNesnesiAl());
        if (singleResponse == null)
        {
            islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl() + "' sertifikası hakkında eshs nin bir bilgisi yok!" );
            
            islemMesaj.tamamlanamamaSebebiEkle("'" + sertifika.sahibiAl() + "' Ocsp kontrolu sonuçsuz kaldı. sertifika hakkında eshs nin bir bilgisi yok.");
            
            return 1; //invalid
        }
        
        CertStatus certStatus = singleResponse.getCertStatus();
        // Status values other than 0 and 1 fall to the final else and give 1.
        if (certStatus.getCertStatus() == 0) //:good
        {
            islemMesaj.bilgiEkle("'" + sertifika.sahibiAl() + "' sertifikası dönen Ocsp cevabında geçerli.");
        }
        else if (1 == certStatus.getCertStatus()) //:revoked
        {
            Date revocationDate = certStatus.getRevokedInfo().getRevocationTime();
            
            // Revoked counts as invalid only when the control time is not before the revocation
            // time. For example, with control time equal to the revocation time, before() is false
            // and the result is 1; with control time one second earlier, checking continues.
            if (!controlTime.before(revocationDate)) 
            {
                String revocationReason = certStatus.getRevokedInfo().getRevocationReason().getReasonCodeName();
                
                islemMesaj.bilgiEkle("[x] '" + sertifika.sahibiAl() 
                                    + "' sertifikası imza tarihinden önce iptal edilmiş." 
                                    + "İmzaTarihi: " 
                                    + DateFormatter.goster(controlTime)
                                    + ", İptal Tarihi:" 
                                    + DateFormatter.goster(revocationDate)
                                    + "iptal sebebi: " 
                                    + revocationReason
                                    + "'");
                                                    
                islemMesaj.bilgiEkle("[x] '" + sertifika.sahibiAl() + "' sertifikasi için Ocsp kontrolü başarısız!");
                
                islemMesaj.gecersizlikSebebiBelirle(sertifika.sahibiAl() + " sertifikası için Ocsp kontrolü başarısız, sertifika iptal edilmiş. " 
                                                    + "İptal Sebebi: " 
                                                    + revocationReason
                                                    + ".");
                return 1; //invalid
            }
            else 
            {
                // A revocation after the control time does not invalidate; the method goes on to
                // check the response itself.
                islemMesaj.bilgiEkle("'" + sertifika.sahibiAl() + "' sertifikasi imza tarihinden sonra iptal edilmiş. İmzaTarihi: " 
                                 + DateFormatter.goster(controlTime)
                                 + ", İptal Tarihi:" 
                                 + DateFormatter.goster(revocationDate));
            }
        }
        else
        {
          islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl() + "' sertifikası hakkında eshs nin bir bilgisi yok." );
            
          islemMesaj.tamamlanamamaSebebiEkle(sertifika.sahibiAl() + "' Ocsp kontrolu sonuçsuz kaldı. Sertifika hakkında eshs nin bir bilgisi yok.");
          
          return 1; //invalid
        }
        
        /*OCSP kontrolu tamam, XMLValidationManager a ekle; imzalayanin kontrolu olumsuzsa geri cikarilir*/
        String ocspHash = XMLUtils.calculateMD5Hash(ocspResponses[0].getEncoded());
        boolean addedOlmadi = this.xmlValidationManager.addOCSP(ocspHash);
        // A false return from addOCSP leads to 0 without checking the responder certificate,
        // because this response is taken as already validated.
        if (!addedOlmadi)
        {
            this.islemMesaj.bilgiEkle("Bu OCSP daha önceden doğrulandı. Tekrar kontrole gerek yok");
            
            return 0;
        }
        /*OCSP kontrolu tamam, XMLValidationManager a ekle*/
        
        /**
         * OCSP cevabını imzalayan sertifika var mı kontrol et
        */
        X509CertificateObject x509OcspSignerCertificate = thisOcspResponse.getResponderCertificate();
        if (x509OcspSignerCertificate == null)
        {
            islemMesaj.bilgiEkle("[!] OSCP cevabını imzalayan ESHS sertifikası alınamadı." );
            islemMesaj.tamamlanamamaSebebiEkle("OSCP cevabını imzalayan ESHS sertifikası alınamadı.");
            // The hash is removed so the response is not treated as validated on later calls.
            this.xmlValidationManager.removeOCSP(ocspHash);
            
            return 1; //invalid
        }
        
        // Wraps the responder certificate so it can be checked with the same certificate
        // validation used elsewhere.
        Sertifika ocspSignerCertificate = new Sertifika(x509OcspSignerCertificate);
        /**
        * OCSP cevabını imzalayan sertifika var mı kontrol et
        */
        
        /*
         * OCSP nin imzalayan sertifikasını doğrula
        */
        XMLOCSPCertificateValidator ocspSignerCertificateValidator = new XMLOCSPCertificateValidator(this.xmlValidationManager,
                                                                                                     this.signatureObject, 
                                                                                                     ocspSignerCertificate, controlTime,
                                                                                                     thisOcspResponse, this.forTimeStamp,
                                                                                                     this.useArchive);

        int ocspSignerCertificateValidatorResult = ocspSignerCertificateValidator.validate();
        // Any result other than 0 drops the registration, so only responses whose signer passed
        // stay recorded in the shared manager.
        if (ocspSignerCertificateValidatorResult != 0)
            this.xmlValidationManager.removeOCSP(ocspHash);
        // The switch only chooses a message; a result outside 0–2 gets none but is still returned
        // unchanged.
        switch (ocspSignerCertificateValidatorResult)
        {
            case 0: islemMesaj.bilgiEkle("OCSP'yi imzalayan '" + ocspSignerCertificate.sahibiAl() + "' sertifikası geçerlilik kontrolleri olumlu.");
                    break;
            case 1: islemMesaj.bilgiEkle("[x] OCSP'yi imzalayan '" + ocspSignerCertificate.sahibiAl() + "' sertifikası geçerlilik kontrolleri başarısız!"); 
                    break;
            case 2: islemMesaj.bilgiEkle("[!] OCSP'yi imzalayan '" + ocspSignerCertificate.sahibiAl() + "' sertifikası geçerlilik kontrolleri tamamlanamadı!");
                    break;
        }
        islemMesaj.bilgiEkle(ocspSignerCertificateValidator.bilgiAl());
        return ocspSignerCertificateValidatorResult; 
    }
    catch(Exception exp)
    {
        // Any exception ends as 1, with the error text stored as a message, as the reason the
        // check could not complete, and as the invalidity reason.
        islemMesaj.bilgiEkle("[x] OCSP ile sertifika doğrulama yapılırken hata oluştu! " + exp.getMessage());
        islemMesaj.tamamlanamamaSebebiEkle("OCSP ile sertifika doğrulama yapılırken hata oluştu! " + exp.getMessage());
        islemMesaj.gecersizlikSebebiBelirle("OCSP ile sertifika doğrulama yapılırken hata oluştu! " + exp.getMessage());
        
        return 1;
    }
  }
  
  
  // işlem sırasında üretilen bilgi içeriğini al.
  public Bilgi bilgiAl()
  {
    // Returns the same Bilgi instance the validator keeps, so its contents are replaced when
    // validate runs again.
    return this.islemMesaj;
  }
}
