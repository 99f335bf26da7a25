/*
 * Validates the application licence. While no expiry date is cached, checkLicence loads the signed
 * licence bytes, either from a base64 string given to setLicence or from the bundled EIJA.lic
 * resource. It then verifies the signature and the signer certificate the same way as the
 * root-list check, and parses the tilde-separated content into an expiry date, owner id, owner
 * name and rights. Once the date is cached in the shared instance, later calls only compare it
 * with the current time. setLicence must therefore be called before the first check, or after
 * closeInstance, to have any effect.
 */
package tr.com.quatevio.eimza.ayarlar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.ImzaliBelge;
import tr.com.quatevio.eimza.utils.Utilities;

public class Lisans {

    /**
     * Lisansın geçerlilik bitiş tarihi.
     */
    private Date expirationDate;
    
    /** 
     * Lisans dosyasını imzalayan sertifika
     */
    private static String base64LicenceSignCerts[] = new String[]{
        "MIIDgDCCAumgAwIBAgIBATANBgkqhkiG9w0BAQUFADCB+zEbMBkGA1UEAwwSRUdBIExpY2VuY2UgU2lnbmVyMRQwEgYDVQQFEwswMjEyMjc0NjIwMDEzMDEGA1UECgwqRUdBIEVsZWt0cm9uaWsgR8O8dmVubGlrIEFsdHlhcMSxc8SxIEEuxZ4uMQwwCgYDVQQMDANFR0ExEjAQBgNVBAcMCcSwc3RhbmJ1bDELMAkGA1UEBhMCVFIxIzAhBgNVBAgMGkVHQSDDnHLDvG4gTGlzYW5zbGFuZMSxcm1hMR0wGwYDVQQLDBRTb2Z0d2FyZSBEZXZlbG9wbWVudDEeMBwGCSqGSIb3DQEJARYPaW5mb0BlZ2EuY29tLnRyMB4XDTA5MDEwNTIyMDAwMFoXDTE5MDEwNTIyMDAwMFowgfsxGzAZBgNVBAMMEkVHQSBMaWNlbmNlIFNpZ25lcjEUMBIGA1UEBRMLMDIxMjI3NDYyMDAxMzAxBgNVBAoMKkVHQSBFbGVrdHJvbmlrIEfDvHZlbmxpayBBbHR5YXDEsXPEsSBBLsWeLjEMMAoGA1UEDAwDRUdBMRIwEAYDVQQHDAnEsHN0YW5idWwxCzAJBgNVBAYTAlRSMSMwIQYDVQQIDBpFR0Egw5xyw7xuIExpc2Fuc2xhbmTEsXJtYTEdMBsGA1UECwwUU29mdHdhcmUgRGV2ZWxvcG1lbnQxHjAcBgkqhkiG9w0BCQEWD2luZm9AZWdhLmNvbS50cjCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAiXj0SN2djX1OUeTiAsDD3Kd+tBQ7ME3DVtSxqsDV9xocIl0zCEN2iAip5Ah6yfirFASnNCrFV+QV5RVi6zcMS4BK8KFWTWRdgO9lLoaqq82wN7/Vnag5IDDbpLgdTykSsPQNlUwTe7zrzTw1qr7DRd9GVSBe4CFrzPflxrUINrsCAwEAAaMSMBAwDgYDVR0PAQH/BAQDAgbAMA0GCSqGSIb3DQEBBQUAA4GBAEB63SGho3KcZ8NcslLnZ9tGBOaH4uEYVLlg3x28gyVoeLjZyQzN0ZvqpydQiPFngI6Jp+bMAfHI+l8E6D1AA0Fnx7FgAImNi7K/d2I1QXGJcwESmLZYRUjQlV4W+gbHH0aND8bJgCtIcYQ5tvI2dmfVklkIkBS/fObAxIGy/UE2"
    };
    /**
     * Shared instance created lazily by newInstance; closeInstance clears it so the next call
     * starts with nothing cached.
     */
    private static Lisans newInstance;

    private Lisans() {
    }

    public static Lisans newInstance() {
        if (newInstance == null) {
            newInstance = new Lisans();
        }
        return newInstance;
    }

    /**
     * Clears only the static reference, so code still holding the old instance keeps its cached
     * licence data.
     */
    public void closeInstance() {
        newInstance = null;
    }
    
    /**
     * When null, checkLicence reads the bundled EIJA.lic resource; otherwise this string is
     * base64-decoded and used instead.
     */
    private String base64EgaClientLicence = null;

    public void setLicence(String outLicence) {
        this.base64EgaClientLicence = outLicence;
    }
    

    /**
     * The owner name, owner id and rights stay null until a check parses content fields 4, 0 and
     * 5.
     */
    public String licenceOwnerName = null;
    public String licenceOwnerId = null;
    public String appRights = null;

    /** 
     * Bu metot üretim lisansları bağlamında çalışır ve uygulamanın valid bir lisansı olup
     * olmadığını kontrol eder.
     * @throws java.lang.Exception Valid bir lisans bulunamaması durumunda exception fırlatır.
     */
    public void checkLicence() throws Exception {
        try {
            // Parsing and signature verification run only while no expiry date is cached, so they
            // happen at most once per instance.
            if (this.expirationDate == null) {
                byte lisansData[] = null;

                if (base64EgaClientLicence == null) {
                    // 1. EIJA.lic dosyası okunur
                    InputStream fis = Lisans.class.getResourceAsStream("/tr/com/quatevio/eimza/ayarlar/EIJA.lic");

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte bufffer[] = new byte[1024];
                    int bytes_read;
                    // Reads the resource in 1024-byte chunks until read returns -1. A missing
                    // resource fails here and surfaces as "Licence Error".
                    while ((bytes_read = fis.read(bufffer)) != -1) {
                        baos.write(bufffer, 0, bytes_read);
                    }
                    lisansData = baos.toByteArray();
                } else {
                    lisansData = Utilities.base64Decode(base64EgaClientLicence);
                }

                // 2. Lisans dosası imzalı bir dosya mı?
                ImzaliBelge imzaliBelge = new ImzaliBelge();
                boolean imzaliMi = imzaliBelge.imzaliVeriBelirle(lisansData);
                if (!imzaliMi) {
                    throw new LisansException("Lisans Dosyası İmzalı Değil");
                }

                // 2.1 imzanın kriptolojik doğrulamasını yapar
                Imza imza = imzaliBelge.imzalariAl()[0];
                // Only the first signature is checked. On any nonzero result its description is
                // printed before rejecting the licence.
                if (imza.kriptolojikDogrulamaYap() != 0) {
                    System.out.println(imza.bilgiAl().AciklamaAl());
                    throw new LisansException("Lisans Dosyası Değiştirilmiş");
                }

                // 2.2 İmzanın güvenilir bir sertifika tarafından oluşturuğunu kontrol eder
                String imzalayanSertifika = Utilities.base64Encode(imza.imzaciSertifikasiAl().getBytes());
                if (!imzalayanSertifika.equalsIgnoreCase(base64LicenceSignCerts[0])) {
                    throw new LisansException("Lisans İmzacı Sertifika Farklı");
                }

                // 3. İmzalı dosyanın içeriği okunur
                String lisansString = new String(imzaliBelge.belgeIcerigiAl(), "UTF8");
                // 3.1 içerik split edilir
                String lisansParts[] = lisansString.split("~");
                // Exactly six fields are required. For example, "ID~x~y~20301231~Owner~R" splits
                // into six, with the id at index 0, the date at 3, the name at 4 and the rights at
                // 5. split drops trailing empty strings, so an empty last field leaves five parts
                // and is rejected.
                if (lisansParts.length != 6) {
                    throw new LisansException("Lisansda Hata Var");
                }

                // 3.2 Geçerlilik süresi parse edilir
                String lisansTarih = lisansParts[3];
                // "20301231" parses to midnight at the start of that day in the default time zone.
                // SimpleDateFormat is lenient by default, so out-of-range digits roll over rather
                // than fail.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                this.expirationDate = sdf.parse(lisansTarih);

                // 3.3 Kullanıcı ve rights 
                this.licenceOwnerName = lisansParts[4];
                this.appRights = lisansParts[5];
                this.licenceOwnerId = lisansParts[0];
            }
            // 4. Tarihin geçerli olup olmadığını kontrol eder
            if (expirationDate.before(new Date())) {
                // This check runs on every call, using the system clock. Because the parsed date
                // is midnight at the start of its day, a licence dated 20301231 counts as expired
                // from the start of that day onward.
                throw new LisansException("Lisans Süresi Doldu");
            }
            System.out.println("Lisans Verildi");
        } catch (LisansException le) {
            // Rethrown unchanged so the specific messages above are kept.
            throw le;
        } catch (Exception exp) {
            // Any other failure, such as an unparsable date or a decoding error, is printed and
            // reported as "Licence Error".
            exp.printStackTrace();
            throw new LisansException("Licence Error");
        }

    }
}
