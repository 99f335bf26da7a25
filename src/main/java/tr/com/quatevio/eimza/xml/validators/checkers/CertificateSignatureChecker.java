/*
 * Verifies a certificate's signature with the public key of its root (ESHS) certificate. A root
 * certificate is checked against its own key; any other certificate is checked against the root
 * returned by ESHSSertifikasiniAl. When no root is found, the check fails before any cryptography
 * runs. Every failure returns 1, so this checker never reports 2.
 */
package tr.com.quatevio.eimza.xml.validators.checkers;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;

public class CertificateSignatureChecker extends AbstractChecker {

    public CertificateSignatureChecker(XMLSignatureObject signature, Sertifika certificate) {
        super(signature, certificate);
    }

    @Override
    public int check() {
        Sertifika eshsCertificate = null;
        // Sertifikanın imzasını kontrol ediyoruz...
        // Önce sertifikanın ESHS sertifikasını aramalıyız
        if (certificate.anaKokSertifikasiMi()) {
            //Bu bir ESHS'dir!
            eshsCertificate = certificate;
        } else {
            // Bu bir ara sertifikadir, onun ESHS'ını bulalım imzasını kontrol edelim
            eshsCertificate = certificate.ESHSSertifikasiniAl();
        }
        // A null root means the issuer is not among the trusted roots, so the certificate is
        // treated as invalid rather than incomplete.
        if (eshsCertificate == null) {
            // ESHS sertifikası güvenilir kökler arasında bulunamadı.
            islemMesaj.bilgiEkle("[x] '" + certificate.sahibiAl() + "' sertifikasının ESHS sertifikası güvenilen kökler arasında Değil!");
            return 1;
        }
        // The trusted-root note is logged only for non-root certificates, since a root is its own
        // issuer.
        if (!certificate.anaKokSertifikasiMi()) {
            // İmzasını kontrol ettiğimiz bir ara sertifika olduğu için logda mesaj göstermemiz iyi olur.
            islemMesaj.bilgiEkle("'" + certificate.sahibiAl() + "' sertifikasının ESHS sertifikası güvenilen kökler arasında.");
        }

        String mesaj = "";
        try {
            // verify throws instead of returning false, so reaching the line after the try means
            // the signature held.
            certificate.signerCertificate.verify(eshsCertificate.signerCertificate.getPublicKey());
        } catch (InvalidKeyException ex) {
            mesaj = "'" + certificate.sahibiAl() + "' sertifikasının imzası Geçersiz!";
            islemMesaj.bilgiEkle("[x] " + mesaj);
            islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10011");
            return 1;
        }catch (SignatureException ex) {
            mesaj = "'" + certificate.sahibiAl() + "' sertifikasının imzası Geçersiz!";
            islemMesaj.bilgiEkle("[x] " + mesaj);
            islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10011");
            return 1;
        }catch (NoSuchProviderException ex) {
            mesaj = "'" + certificate.sahibiAl() + "' sertifikasının imza kontrolünde hata Oluştu (Bilinmeyen 'Provider')!";
            islemMesaj.bilgiEkle("[x] " + mesaj);
            islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10012");
            return 1;
        }catch (NoSuchAlgorithmException ex) {
            mesaj = "'" + certificate.sahibiAl() + "' sertifikasının imza kontrolünde Hata Oluştu (Bilinmeyen Algoritma)!";
            islemMesaj.bilgiEkle("[x] " + mesaj);
            islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10013");
            return 1;
        }catch (CertificateException ex) {
            mesaj = "'" + certificate.sahibiAl() + "' sertifikasının Yapısı bozuk!";
            islemMesaj.bilgiEkle("[x] " + mesaj);
            islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10014");
            return 1;
        }

        islemMesaj.bilgiEkle("'" + certificate.sahibiAl() + "' sertifikasının imzası geçerli.");
        return 0;
    }

    @Override
    public String getName() {
        return "Sertifika imzası kontrolü";
    }
}
