/*
 * Checks a certificate against the CRLs obtained for controlTime and returns 0 for valid, 1 for
 * invalid or error, and 2 when the check cannot complete. validate first handles certificates that
 * have no distribution points. It then fetches CRLs through XMLCRLSourceManager, optionally checks
 * the signature's CRL references with CRLReferenceChecker, and leaves the revocation decision to
 * DefaultCRLControl. When that passes, each CRL's signing certificate is validated by
 * XMLCRLCertificateValidator. That validator receives the same XMLValidationManager, so nested
 * validations share one set of registered CRL hashes.
 */
package tr.com.quatevio.eimza.xml.validators.crl;

import java.util.Date;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import tr.com.quatevio.eimza.xml.validators.XMLCRLCertificateValidator;
import tr.com.quatevio.eimza.xml.validators.XMLValidationManager;
import tr.com.quatevio.eimza.xml.validators.checkers.CRLReferenceChecker;
import tr.com.quatevio.eimza.xml.validators.crl.sources.XMLCRLSourceManager;

public class CRLValidator {

    private Bilgi islemMesaj= new Bilgi();
    private Sertifika sertifika;
    private Date controlTime;
    private XMLSignatureObject signatureObject;
    private boolean forTimeStamp;
    /**
     * This default is always overwritten, because every constructor passes a value; the shorter
     * constructors supply true.
     */
    private boolean useArchive = true;
    private XMLValidationManager xmlValidationManager;

    public CRLValidator(Sertifika cert, Date controlTime, XMLSignatureObject signatureObject, XMLValidationManager xmlValidationManager, boolean forTimeStamp, boolean useArchive){
        this.sertifika = cert;
        this.controlTime = controlTime;
        this.signatureObject = signatureObject;
        this.forTimeStamp = forTimeStamp;
        this.xmlValidationManager = xmlValidationManager;
        this.useArchive = useArchive;
    }
    /**
     * Fixes useArchive to true.
     */
    public CRLValidator(Sertifika cert, Date controlTime, XMLSignatureObject signatureObject, XMLValidationManager xmlValidationManager, boolean forTimeStamp){
        this(cert, controlTime, signatureObject, xmlValidationManager, forTimeStamp, true);
    }

    /**
     * Fixes forTimeStamp to false and, through the five-argument form, useArchive to true.
     */
    public CRLValidator(Sertifika cert, Date controlTime, XMLSignatureObject signatureObject, XMLValidationManager xmlValidationManager){
        this(cert, controlTime, signatureObject, xmlValidationManager, false);
    }

    public int validate(){
        try{
            // Clearing first means bilgiAl after a call reflects only that call.
            islemMesaj.temizle();
            int thisSignatureType = this.signatureObject.getType();
            // With no distribution points, a root certificate (anaKokSertifikasiMi) that also has
            // no OCSP address returns 0; every other certificate returns 2 as incomplete.
            if(sertifika.SILDagitimNoktalariniAl() == null){
                if(sertifika.anaKokSertifikasiMi() && sertifika.ocspAdresAl()==null){
                    islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl() 
                            + "' ana kök sertifikası için iptal verisi dağıtım noktası bulunmuyor!");
                    return 0;
                }
                islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl()+"' sertifikasi için SİL dağıtım noktası bulunamadı!");
                islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl()+"' ertifikası için SİL listesi kontrolü tamamlanamadı.");
                islemMesaj.tamamlanamamaSebebiEkle("[!] '"
                        + sertifika.sahibiAl() + "' sertifikasi için SİL dağıtım noktası bulunamadı!");
                return 2;
            }else{
                if(this.sertifika.kokSertifikasiMi()){
                    islemMesaj.bilgiEkle("'"+ sertifika.sahibiAl()+ "' kök sertifikası için SİL kontrolu başlıyor.");
                }else{
                    islemMesaj.bilgiEkle("'" + sertifika.sahibiAl()+"' sertifikası için SİL kontrolu başlıyor.");
                }
            }

            // The signature type, forTimeStamp and useArchive configure the source manager. A null
            // result means no suitable CRL was found and gives 2.
            XMLCRLSourceManager crlSourceManager = new XMLCRLSourceManager(thisSignatureType,this.forTimeStamp,this.useArchive);
            Sil[] siller = crlSourceManager.silleriAl(sertifika, controlTime, signatureObject);

            if(siller == null){
                islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl()+"' sertifikasi için Sil kontrolü tamamlanamadı!");
                islemMesaj.bilgiEkle(crlSourceManager.bilgiAl());
                islemMesaj.tamamlanamamaSebebiEkle("[!] '"
                        + sertifika.sahibiAl()+"' sertifikasi için uygun tarihli sil bulunamadı!");
                return 2;
            }

            islemMesaj.bilgiEkle("'" + sertifika.sahibiAl()+"' sertifikasi için S\u0130L'ler bulundu.");
            islemMesaj.bilgiEkle(crlSourceManager.bilgiAl());            

            // Reference checking is skipped for timestamp certificates and for signature types 1
            // and 2. For every other type, a reference mismatch returns 1 before revocation status
            // is examined.
            if(!(this.forTimeStamp) && 1!=thisSignatureType && 2!=thisSignatureType){
                CRLReferenceChecker crlReferenceChecker = new CRLReferenceChecker(this.signatureObject, this.sertifika, siller);
                if(1==crlReferenceChecker.check()){
                    islemMesaj.bilgiEkle("[x] CRL referans konrolü geçersiz!");
                    islemMesaj.bilgiEkle(crlReferenceChecker.bilgiAl());
                    return 1;
                }
                islemMesaj.bilgiEkle("CRL referans konrolü başarılı.");
                islemMesaj.bilgiEkle(crlReferenceChecker.bilgiAl());
            }

            // A result of 0 continues to the signer checks, 1 is invalid, and any other value is
            // treated as incomplete.
            DefaultCRLControl defaultCRLControl = new DefaultCRLControl(sertifika, siller, controlTime);
            int defaultCRLControlResult = defaultCRLControl.check();
            if(defaultCRLControlResult == 0){
                islemMesaj.bilgiEkle("Sertifika SİL iptal konrolü başarılı.");
                islemMesaj.bilgiEkle(defaultCRLControl.bilgiAl());
                // Signer checks run in array order and stop at the first failure. Later CRLs are
                // then neither checked nor registered, while hashes of CRLs that already passed
                // stay registered.
                for(int i=0; i<siller.length; i++){
                	
                	// The MD5 of each CRL's bytes is registered with the shared manager. If addCRL
                	// returns false, that CRL was already validated, or is being validated, in this
                	// run and its signer check is skipped, which also prevents repeated recursion
                	// over the same CRL. A CRL whose signer check fails or cannot complete is
                	// removed again.
                	String crlHash = XMLUtils.calculateMD5Hash(siller[i].byteArrayAl());
                	if (!xmlValidationManager.addCRL(crlHash)){
                		islemMesaj.bilgiEkle(siller[i].crlNoAl() + " numaralı SİL daha önceden doğruland\u0131. Tekrar kontrole gerek yok!");
                		continue;
                	}
                	
                    // The certificate from ESHSSertifikasiniAl is taken as the CRL signer; when it
                    // is null, a root certificate (anaKokSertifikasiMi) stands in as its own
                    // signer.
                    Sertifika crlSignerCert = sertifika.ESHSSertifikasiniAl();
                    if(crlSignerCert == null && sertifika.anaKokSertifikasiMi()) //Kendisi veriyor olabilir.
                        crlSignerCert = sertifika;
                    // A missing signer returns 1 but is filed as an incomplete reason. The hash is
                    // released first so a later attempt can register this CRL again.
                    if(crlSignerCert == null){
                        islemMesaj.bilgiEkle("[x] '" + sertifika.sahibiAl()
                        + "' sertifikasının ESHS Sertifikası SİL kontrolü için alınamadı");
                        islemMesaj.tamamlanamamaSebebiEkle("'" + sertifika.sahibiAl()
                        + "' sertifikasının ESHS Sertifikası SİL kontrolü için alınamadı");
                        xmlValidationManager.removeCRL(crlHash);
                        return 1;
                    }else{
                        XMLCRLCertificateValidator crlCertValidator = 
                            new XMLCRLCertificateValidator(xmlValidationManager, this.signatureObject, crlSignerCert, 
                                this.controlTime, siller[i], this.forTimeStamp, this.useArchive);
                        // A result of 2 returns 2, 1 returns 1, and 0 moves on to the next CRL;
                        // any nonzero result releases the hash before returning.
                        int crlCertValidatorResult = crlCertValidator.validate();
                        if(crlCertValidatorResult != 0)
                            xmlValidationManager.removeCRL(crlHash);
                        if(crlCertValidatorResult==2){
                            islemMesaj.bilgiEkle("[!] " + siller[i].crlNoAl() 
                            + " numaralı SİL'in ESHS Sertifikası Geçerlilik Kontrolleri Tamamlanamadı!");
                            islemMesaj.bilgiEkle(crlCertValidator.bilgiAl());
                            return 2;
                        }
                        if(crlCertValidatorResult==1){
                            islemMesaj.bilgiEkle("[x] " + siller[i].crlNoAl() 
                            + " numaralı SİL'in ESHS Sertifikası Geçerlilik Kontrolleri Başarısız!");
                            islemMesaj.bilgiEkle(crlCertValidator.bilgiAl());
                            return 1;
                        }
                        islemMesaj.bilgiEkle(siller[i].crlNoAl() 
                        + " numaralı SİL'in ESHS Sertifikası Geçerlilik Kontrolleri Başarılı!");
                        islemMesaj.bilgiEkle(crlCertValidator.bilgiAl());
                    }
                } // for siller
                // Reached only when every CRL's signer check passed or was skipped as already
                // registered.
                return 0;
            }else if(defaultCRLControlResult == 1){
                islemMesaj.bilgiEkle("[x] Sertifika SİL iptal konrolü başarısız!");
                islemMesaj.bilgiEkle(defaultCRLControl.bilgiAl());
                return 1;
            }else{
                islemMesaj.bilgiEkle("[!] Sertifika SİL iptal konrolü tamamlanamadı!");
                islemMesaj.bilgiEkle(defaultCRLControl.bilgiAl());
                return 2;
            } 
            
        }catch(Exception exp){
            // Any exception returns 1 rather than 2, while its message is still recorded as an
            // incomplete reason.
            islemMesaj.bilgiEkle("[x] CRL ile sertifika doğrulama yapılırken hata oluştu! " + exp.getMessage());
            islemMesaj.tamamlanamamaSebebiEkle("CRL ile sertifika doğrulama yapılırken hata oluştu! " + exp.getMessage());
            return 1;
        }
    }

    /**
     * Returns the accumulator itself, so its contents are cleared by the next validate call.
     */
    public Bilgi bilgiAl(){
        return islemMesaj;
    }
}
