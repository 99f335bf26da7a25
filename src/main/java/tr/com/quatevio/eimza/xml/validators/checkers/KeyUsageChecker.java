/*
 * Tests one key usage bit of a certificate. The caller passes a single flag value such as 128 or
 * 4, and the switch maps it to an index of the boolean array from anahtarKullanimiAl. The boolean
 * found there decides the result: 0 when set, 1 otherwise. getName uses the same flag values to
 * build a readable label.
 */
package tr.com.quatevio.eimza.xml.validators.checkers;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;

/**
 * KeyUsageChecker.java<br>
 * Anahtar kullanımlarını sorgulayan sınıftır.
 */
public class KeyUsageChecker extends AbstractChecker {

    private int keyUsage;

    public KeyUsageChecker(XMLSignatureObject signature, Sertifika certificate, int keyUsage) {
        super(signature, certificate);
        this.keyUsage = keyUsage;
    }

    @Override
    public int check() {
        // Indexes up to 8 are read, so for decipherOnly (32768) the array must hold at least nine
        // entries.
        boolean[] validKeyUsages = certificate.anahtarKullanimiAl();
        boolean exists = false;

        // validKeyUsages dizisinin elemanlarının açıklaması aşağıdaki gibidir
        // [0]: Dijital imza
        // [1]: İnkar edilemezlik
        // [2]: Anahtar şifreleme
        // [3]: Veri şifreleme
        // [4]: Anahtar anlaşması
        // [5]: Anahtar sertifika imzalama
        // [6]: SİL imzalama
        // [7]: Sadece şifreleme
        // [8]: Sadece şifre çözme


        switch (keyUsage) {
            // The flag values follow the bit layout running from digitalSignature at 128 down to
            // encipherOnly at 1, with decipherOnly at 32768. For example, keyUsage 4 reads index
            // 5, keyCertSign.
            case 128: // digitalSignature
                exists = validKeyUsages[0];
                break;
            case 64: // nonRepudiation
                exists = validKeyUsages[1];
                break;
            case 32: // keyEncipherment
                exists = validKeyUsages[2];
                break;
            case 16: // dataEncipherment
                exists = validKeyUsages[3];
                break;
            case 8: // keyAgreement
                exists = validKeyUsages[4];
                break;
            case 4: // keyCertSign
                exists = validKeyUsages[5];
                break;
            case 2: // cRLSign
                exists = validKeyUsages[6];
                break;
            case 1: // encipherOnly
                exists = validKeyUsages[7];
                break;
            case 32768: // decipherOnly
                exists = validKeyUsages[8];
                break;
            // Any value not listed, including a combination such as 128 + 64 = 192, fails with 1.
            default:
                exists = false;
                break;
        }

        if (exists) {
            return 0;
        } else {
            return 1;
        }
    }

    private String getKeyUsageString() {
        switch (keyUsage) {
            case 128:
                return "Dijital imza";
            case 64:
                return "İnkar Edilemezlik";
            case 32:
                return "Anahtar şifreleme";
            case 16:
                return "Veri şifreleme";
            case 8:
                return "Anahtar Anlaşması";
            case 4:
                return "Anahtar Sertifika imzalama";
            case 2:
                return "SİL imzalama";
            case 1:
                return "Sadece şifreleme";
            case 32768:
                return "Sadece Şifre Çözme";
            // An unknown flag is named with its number, e.g. 'Bilinmeyen 256'.
            default:
                return "Bilinmeyen " + keyUsage;
        }
    }

    @Override
    public String getName() {
        return "'" + getKeyUsageString() + "' Anahtar Kullanımı kontrolü";
    }
}
