/*
 * Checks that the bundled root-certificate digest list is a signed document, that its signature
 * verifies cryptographically, and that the signer's certificate matches the certificate embedded
 * here. Any failure becomes a LisansException. newInstance hands out one shared instance.
 * kontrolEt runs the steps in order, and each step after parsing works on the signed document that
 * parsing produced. Exceptions other than LisansException are printed and replaced by a generic
 * LisansException, so callers see only that one type.
 */
package tr.com.quatevio.eimza.ayarlar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.ImzaliBelge;
import tr.com.quatevio.eimza.iptalkontrol.SertifikaJarResources;
import tr.com.quatevio.eimza.utils.Utilities;

/** 
 * Kök sertifika özet listesinin bütünlüğünü ve güvenilir bir sertifika ile
 * imzalandığını kontrol eder. <b> Değiştirilmemesi gereken sınıflardan birisidir</b>
 */
public class KokSertifikaImzaKontrolu {

    /**
     * Lisans dosyasını imzalayan Sertifika
     */
    private static String base64LicenceSignCerts[] = new String[]{
        "MIIDgDCCAumgAwIBAgIBATANBgkqhkiG9w0BAQUFADCB+zEbMBkGA1UEAwwSRUdBIExpY2VuY2UgU2lnbmVyMRQwEgYDVQQFEwswMjEyMjc0NjIwMDEzMDEGA1UECgwqRUdBIEVsZWt0cm9uaWsgR8O8dmVubGlrIEFsdHlhcMSxc8SxIEEuxZ4uMQwwCgYDVQQMDANFR0ExEjAQBgNVBAcMCcSwc3RhbmJ1bDELMAkGA1UEBhMCVFIxIzAhBgNVBAgMGkVHQSDDnHLDvG4gTGlzYW5zbGFuZMSxcm1hMR0wGwYDVQQLDBRTb2Z0d2FyZSBEZXZlbG9wbWVudDEeMBwGCSqGSIb3DQEJARYPaW5mb0BlZ2EuY29tLnRyMB4XDTA5MDEwNTIyMDAwMFoXDTE5MDEwNTIyMDAwMFowgfsxGzAZBgNVBAMMEkVHQSBMaWNlbmNlIFNpZ25lcjEUMBIGA1UEBRMLMDIxMjI3NDYyMDAxMzAxBgNVBAoMKkVHQSBFbGVrdHJvbmlrIEfDvHZlbmxpayBBbHR5YXDEsXPEsSBBLsWeLjEMMAoGA1UEDAwDRUdBMRIwEAYDVQQHDAnEsHN0YW5idWwxCzAJBgNVBAYTAlRSMSMwIQYDVQQIDBpFR0Egw5xyw7xuIExpc2Fuc2xhbmTEsXJtYTEdMBsGA1UECwwUU29mdHdhcmUgRGV2ZWxvcG1lbnQxHjAcBgkqhkiG9w0BCQEWD2luZm9AZWdhLmNvbS50cjCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAiXj0SN2djX1OUeTiAsDD3Kd+tBQ7ME3DVtSxqsDV9xocIl0zCEN2iAip5Ah6yfirFASnNCrFV+QV5RVi6zcMS4BK8KFWTWRdgO9lLoaqq82wN7/Vnag5IDDbpLgdTykSsPQNlUwTe7zrzTw1qr7DRd9GVSBe4CFrzPflxrUINrsCAwEAAaMSMBAwDgYDVR0PAQH/BAQDAgbAMA0GCSqGSIb3DQEBBQUAA4GBAEB63SGho3KcZ8NcslLnZ9tGBOaH4uEYVLlg3x28gyVoeLjZyQzN0ZvqpydQiPFngI6Jp+bMAfHI+l8E6D1AA0Fnx7FgAImNi7K/d2I1QXGJcwESmLZYRUjQlV4W+gbHH0aND8bJgCtIcYQ5tvI2dmfVklkIkBS/fObAxIGy/UE2"
    };
    /**
     * Created lazily by newInstance and never reset in this class, so every caller shares the same
     * object.
     */
    private static KokSertifikaImzaKontrolu newInstance;

    /**
     * Private, so instances come only through newInstance.
     */
    private KokSertifikaImzaKontrolu() {
    }

    public static KokSertifikaImzaKontrolu newInstance() {
        // The first call creates the instance, and every later call returns that same object.
        if (newInstance == null) {
            newInstance = new KokSertifikaImzaKontrolu();
        }
        return newInstance;
    }

    /** 
     * Bu metot, köksertifika özet listesinin güvenilir olup olmadığını kontrol eder
     * @throws java.lang.Exception Valid olmayan köksertifika özet listesi bulunması durumunda fırlatılır
     */
    public void kontrolEt() throws Exception {
        try {
            // 1. İmzalı kök sertifika özet listesi (/RootCertsList.txt.p7s) okunur
            InputStream fis = KokSertifikaImzaKontrolu.class.getResourceAsStream("/RootCertsList.txt.p7s");
            // getResourceAsStream gives null when the resource is not on the classpath. Checking
            // here gives a specific message instead of a NullPointerException that would reach the
            // generic handler.
            if (fis == null) {
                throw new LisansException("[!] Kök Sertifika Bütünlük Uyarısı: Kök Sertifika Özet Listesi Bulunmuyor!");
            }

            // Reads the whole stream in 1024-byte chunks until read returns -1. For example, a
            // 2500-byte file is read as 1024, 1024 and 452 bytes.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte buffer[] = new byte[1024];
            int bytes_read;
            while ((bytes_read = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, bytes_read);
            }

            // 2. Listenin imzalı bir belge olup olmadığı kontrol edilir
            ImzaliBelge imzaliBelge = new ImzaliBelge();
            // A false result means the bytes could not be recognised as signed data.
            boolean imzaliMi = imzaliBelge.imzaliVeriBelirle(baos.toByteArray());
            if (!imzaliMi) {
                throw new LisansException("[!] Kök Sertifika Bütünlük Uyarısı: Kök Sertifika Özet Listesi İmzalı Değil!");
            }

            // 2.1 imzanın kriptolojik doğrulamasını yapar
            Imza imza = imzaliBelge.imzalariAl()[0];
            // Only the first signature is checked, and any nonzero result is treated as a failed
            // verification.
            if (imza.kriptolojikDogrulamaYap() != 0) {
                throw new LisansException("[!] Kök Sertifika Bütünlük Uyarısı: Kök Sertifika Özet Listesi Değiştirilmiş!");
            }

            // 2.2 Imzanın güvenilir bir sertifika tarafından oluşturuğunu kontrol eder
            String imzalayanSertifika = Utilities.base64Encode(imza.imzaciSertifikasiAl().getBytes());
            // The signer certificate's bytes are base64-encoded and must equal the embedded
            // string, ignoring letter case, so any other certificate is rejected.
            if (!imzalayanSertifika.equalsIgnoreCase(base64LicenceSignCerts[0])) {
                throw new LisansException("[!] Kök Sertifika Bütünlük Uyarısı: Lisans İmzacı Sertifika Farklı!");
            }

            // The signed content is decoded as UTF-8, trimmed, and split into one entry per line.
            String crl = new String(imzaliBelge.belgeIcerigiAl(), "UTF-8");
            String crlList[] = crl.trim().split("\n");

            // The constructed object is not kept; only constructing it matters here.
            new SertifikaJarResources();
        } catch (LisansException le) {
            // Rethrown unchanged so the specific messages above are not replaced by the generic
            // one below.
            throw le;
        } catch (Exception exp) {
            // Any other exception, such as an I/O or encoding error, is printed and reported with
            // the generic message.
            exp.printStackTrace();
            throw new LisansException("[!] Kök Sertifika Bütünlük Uyarısı: Beklenmeyen Bir Hata Oluştu!");
        }
    }
}
