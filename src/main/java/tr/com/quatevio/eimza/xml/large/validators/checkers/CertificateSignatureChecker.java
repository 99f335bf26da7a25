/*
 * Checks a certificate's signature against the public key of the certificate that issued it, and
 * returns 0 when it holds and 1 otherwise; it never returns 2. A root certificate is checked
 * against its own key. Any other certificate must have an issuer from ESHSSertifikasiniAl, or the
 * check stops before any cryptography. Each outcome adds a message to islemMesaj.
 */
package tr.com.quatevio.eimza.xml.large.validators.checkers;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;

/**
 * Bu sınıf sertifikanın imzasının kontrolü için kullanılır.
 */
public class CertificateSignatureChecker extends AbstractChecker {
    
	/**
	 * Yapıcı.
	 * @param xmlSignature İmza objesi
	 * @param certificate Kontrol edilecek sertifika
	 */
    public CertificateSignatureChecker(XMLSignatureProxy xmlSignature, Sertifika certificate) {
        super(xmlSignature, certificate);
    }

    public int check() {
    	// Sertifikayı imzalayan sertifika bulunuyor; kök sertifika kendi kendini imzalar.
        Sertifika esshsCert = null;
        // A root certificate signs itself, so it serves as its own issuer.
        if(certificate.anaKokSertifikasiMi())
            esshsCert = certificate;
        else {
            esshsCert = certificate.ESHSSertifikasiniAl();
            
            // A null issuer returns 1 with only a message added, and no invalidity reason is set.
            if(esshsCert == null) {
            	islemMesaj.bilgiEkle("[x] '" + certificate.sahibiAl() + "' sertifikas\u0131n\u0131n ESHS Sertifikas\u0131 g\u00fcvenilen k\u00f6kler aras\u0131nda de\u011fil!");
                return 1;
            }
        }
        
        
        
        // This note is for non-root certificates only, since a root was taken as its own issuer
        // above.
        if(!certificate.anaKokSertifikasiMi()) {
        	islemMesaj.bilgiEkle("'" + certificate.sahibiAl() + "' sertifikas\u0131n\u0131n ESHS Sertifikas\u0131 g\u00fcvenilen k\u00f6kler aras\u0131nda.");
        }
        
        
        try {
            // verify throws when the signature does not match the issuer key, so reaching the line
            // after this try means the signature is valid.
            certificate.signerCertificate.verify(esshsCert.signerCertificate.getPublicKey());
        } catch (InvalidKeyException e) {
        	e.printStackTrace();
            String mesaj = "'" + certificate.sahibiAl() + "' sertifikas\u0131n\u0131n imzas\u0131 Ge\u00e7ersiz!";
            islemMesaj.bilgiEkle("[x] " + mesaj);
            islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10011");
            return 1;
        } catch (SignatureException e) {
            String mesaj = "'" + certificate.sahibiAl() + "' sertifikas\u0131n\u0131n imzas\u0131 Ge\u00e7ersiz!";
            islemMesaj.bilgiEkle("[x] " + mesaj);
            islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10011");
            return 1;
        } catch (NoSuchProviderException e) {
            String mesaj = "'" + certificate.sahibiAl() + "' sertifikas\u0131n\u0131n imza kontrol\u00fcnde hata olu\u015ftu (Bilinmeyen 'Provider')!";
            islemMesaj.bilgiEkle("[x] " + mesaj);
            islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10012");
            return 1;
        } catch (NoSuchAlgorithmException e) {
            String mesaj = "'" + certificate.sahibiAl() + "' sertifikas\u0131n\u0131n imza kontrol\u00fcnde Hata Olu\u015ftu (Bilinmeyen Algoritma)!";
            islemMesaj.bilgiEkle("[x] " + mesaj);
            islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10013");
            return 1;
        } catch (CertificateException e) {
            String mesaj = "'" + certificate.sahibiAl() + "' sertifikas\u0131n\u0131n yap\u0131s\u0131 bozuk!";
            islemMesaj.bilgiEkle("[x] " + mesaj);
            islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10014");
            return 1;
        }
        
        islemMesaj.bilgiEkle("'" + certificate.sahibiAl() + "' sertifikas\u0131n\u0131n imzas\u0131 ge\u00e7erli.");
        return 0;
    }
    
    /**
     * Birimin adını dönen metod.
     * 
     * @return Sertifika imzası Kontrolü
     */
    public String getName() {
        return "Sertifika imzas\u0131 Kontrol\u00fc";
    }
}
