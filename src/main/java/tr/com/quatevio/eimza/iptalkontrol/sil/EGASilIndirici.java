/*
 * Asks a configured server for a certificate's revocation lists at a given date and returns the
 * ones the certificate can use. silAl sends the certificate as Base64 with '+' replaced by '-',
 * plus the date in epoch milliseconds, as query parameters of a POST request. The response body is
 * split on searchedPattern, and each piece is Base64-decoded into a Sil. Pieces that pass
 * kullanimaUygunMu are returned together with the certificate's first distribution point, if it
 * has one. A non-200 status, an empty body, a decode error, no usable list or any exception logs a
 * message and defers to sonrakiniDene.
 */
package tr.com.quatevio.eimza.iptalkontrol.sil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.utils.Utilities;

public class EGASilIndirici extends SilIndirici {

    /**
     * Separator between the Base64-encoded lists in the server response; String.split reads it as
     * a regular expression.
     */
    private String searchedPattern = "###";

    /**
     * Holds the server URL of the latest call; it is used only in log messages.
     */
    private String uploadUrl;

    public EGASilIndirici(boolean sakla) {
        super(sakla);
    }

    public EGASilIndirici() {
        super(true);
    }

    public SilIndirmeSonucu silAl(Imza imza, Sertifika sertifika, Calendar tarih) {
        islemBilgisi.temizle();
        islemBilgisi.bilgiEkle("Yerel sunucudan '" + sertifika.sahibiAl()
                + "'sertifikası için iptal listesi aranıyor");

        uploadUrl = ApiAyarlari.getSilServerUrl();

        String sertifikaBas64 = Utilities.base64Encode(sertifika.getBytes());
        // In a form-encoded query string '+' is read as a space, so it is sent as '-'; '/' and '='
        // are left as they are.
        sertifikaBas64 = sertifikaBas64.replaceAll("\\+", "-");

        String imzaTarihi = String.valueOf(tarih.getTimeInMillis());

        HttpURLConnection conn = null;
        try {
            String serverUrl = ApiAyarlari.getSilServerUrl() +
                    "?certificateBytes=" +
                    sertifikaBas64 +
                    "&time=" +
                    imzaTarihi;

            URL url = new URL(serverUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            // Only connecting is limited, to 2000 ms; no read timeout is set, so reading the body
            // can block.
            conn.setConnectTimeout(2000);
            conn.setRequestMethod("POST");

            conn.connect();
            // Any status other than 200 closes the connection and defers without reading the body.
            if (conn.getResponseCode() != 200) {
                conn.disconnect();
                islemBilgisi.bilgiEkle("Yerel sunucudan (" + uploadUrl + ") '" + sertifika.sahibiAl()
                        + "'sertifikası için iptal listesi indirilirken hata oluştu");
                return sonrakiniDene(imza, sertifika, tarih);
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream is = conn.getInputStream();
            byte[] buffer = new byte[8192];
            int len = 0;
            // Copies the whole body in 8192-byte chunks until read reports end of stream.
            while ((len = is.read(buffer)) > 0)
                bos.write(buffer, 0, len);

            byte[] responseBody = bos.toByteArray();
            if (responseBody != null && responseBody.length > 0) {
                // The bytes are decoded with the platform default charset before splitting.
                String responsePage = new String(responseBody);
                String[] alinanSiller = responsePage.split(searchedPattern);
                Sil[] siller = new Sil[alinanSiller.length];

                // One undecodable piece abandons the whole response: lists decoded so far are
                // discarded and control defers.
                for (int i = 0; i < alinanSiller.length; i++) {
                    try {
                        siller[i] = new Sil(Utilities.base64Decode(alinanSiller[i]));
                    } catch (Exception e) {
                        e.printStackTrace();
                        islemBilgisi.bilgiEkle("Yerel sunucudan (" + uploadUrl + ") '"
                                        + sertifika.sahibiAl() + "'sertifikası için iptal listeleri " +
                                        "indirilirken hata oluştu");
                        return sonrakiniDene(imza, sertifika, tarih);
                    }
                }

                ArrayList<Sil> kullanimaUygun = new ArrayList<Sil>();
                for (int silIndex = 0; silIndex < siller.length; silIndex++) {
                    islemBilgisi.bilgiEkle("Yerel Sunucuda '" + sertifika.sahibiAl()
                            + "' sertifikası için iptal listesi bulundu."
                            + siller[silIndex].toString());

                    // Each list is logged and then filtered by kullanimaUygunMu for the date and
                    // certificate; rejected lists are logged with their details.
                    if (siller[silIndex].kullanimaUygunMu(tarih.getTime(), sertifika)) {
                        kullanimaUygun.add(siller[silIndex]);
                    } else {
                        islemBilgisi
                                .bilgiEkle("[!]Sunucudan bulunan sil kullanıma uygun değil:");
                        islemBilgisi.bilgiEkle(siller[silIndex].bilgiAl());
                    }
                }

                Sil[] sillerReturn = null;
                if (kullanimaUygun.size() > 0)
                    sillerReturn = kullanimaUygun.toArray(new Sil[kullanimaUygun.size()]);

                // When no list passes, the method defers instead of returning an empty result.
                if (sillerReturn == null || sillerReturn.length == 0) {
                    islemBilgisi.bilgiEkle("[!]Yerel Sunucuda kullanıma uygun iptal listesi bulunamadı");
                    return sonrakiniDene(imza, sertifika, tarih);
                }

                // The result names the certificate's first distribution point, or null when it has
                // none, even though the lists came from the server.
                String[] sdn = sertifika.SILDagitimNoktalariniAl();
                if (sdn != null && sdn.length > 0)
                    return new SilIndirmeSonucu(sillerReturn, sdn[0], sakla);

                return new SilIndirmeSonucu(sillerReturn, null, sakla);
            }

            // Reached only when the body is empty.
            islemBilgisi.bilgiEkle("Yerel sunucudan (" + uploadUrl + ") '" + sertifika.sahibiAl()
                    + "'sertifikası için iptal listesi indirilirken hata oluştu");
            return sonrakiniDene(imza, sertifika, tarih);

        } catch (Exception e) {
            // Any failure, such as a malformed URL or an I/O error, disconnects if a connection
            // was opened and then defers.
            e.printStackTrace();
            if (conn != null)
                conn.disconnect();
            islemBilgisi.bilgiEkle("Yerel sunucudan (" + uploadUrl + ") '" + sertifika.sahibiAl()
                    + "'sertifikası için iptal listesi indirilirken hata oluştu");
            return sonrakiniDene(imza, sertifika, tarih);
        }
    }

    public String toString() {
        return "EGASilIndirici";
    }

}
