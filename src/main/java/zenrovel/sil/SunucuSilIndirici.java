/*
 * Fetches revocation lists for a certificate from a configured server and falls back to
 * sonrakiniDene whenever that lookup fails or finds nothing usable. silAl sends the Base64
 * certificate and the signing date in epoch milliseconds, reads the whole reply and splits it on a
 * delimiter. It then decodes each piece from Base64 into a Sil and keeps those that
 * kullanimaUygunMu accepts. Progress goes to the inherited islemBilgisi, which is cleared at the
 * start of each call.
 */
package zenrovel.sil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.iptalkontrol.sil.SilIndirici;
import tr.com.quatevio.eimza.iptalkontrol.sil.SilIndirmeSonucu;
import tr.com.quatevio.eimza.utils.Utilities;

public class SunucuSilIndirici extends SilIndirici implements Serializable {

    private static final long serialVersionUID = -5078498907887983460L;

    private String uploadUrl;

    /**
     * Used by String.split, so it is a regular expression; ### has no special characters and
     * matches literally.
     */
    private String searchedPattern = "###";

    public SunucuSilIndirici(String silAdresi) {
        super(true);
        uploadUrl = silAdresi;
    }

    @Override
    public SilIndirmeSonucu silAl(Imza imza, Sertifika sertifika, Calendar tarih) {
        islemBilgisi.temizle();
        islemBilgisi.bilgiEkle(new StringBuilder("Yerel sunucudan '").append(sertifika.sahibiAl()).append("'sertifikası için iptal listesi aranıyor").toString());

        
        sertifika.ESHSAdiAl();
        HttpClient client = new HttpClient();
        PostMethod method = null;
        method = new PostMethod(uploadUrl);
        method.getParams().setBooleanParameter(HttpMethodParams.USE_EXPECT_CONTINUE, true);
        
        String sertifikaBas64 = Utilities.base64Encode(sertifika.getBytes());

        // Milliseconds as decimal text; an instant one second after the epoch becomes "1000".
        String imzaTarihi = String.valueOf(tarih.getTimeInMillis());
        NameValuePair sertifikaParameter = new NameValuePair("sertifika", sertifikaBas64);
        NameValuePair imzaTarihiParameter = new NameValuePair("imzaTarihi", imzaTarihi);
        // Both values travel in the query string rather than the form body, even though the method
        // is POST.
        method.setQueryString(new NameValuePair[] { sertifikaParameter, imzaTarihiParameter });

        int statusCode;
        try {
            statusCode = client.executeMethod(method);
            // Any status but 200 is a miss that hands over to sonrakiniDene instead of throwing.
            if (statusCode != 200) {
                method.releaseConnection();
                islemBilgisi.bilgiEkle(new StringBuilder("Yerel sunucudan (").append(uploadUrl).append(") '").append(sertifika.sahibiAl()).append("'sertifikası için iptal listesi indirilirken hata oluştu").toString());
                return sonrakiniDene(imza, sertifika, tarih);
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream is = method.getResponseBodyAsStream();
            byte[] buffer = new byte[8192];
            int len = -1;
            // Reads 8192-byte chunks until read returns -1 at end of stream, keeping the whole
            // reply in memory.
            while ((len = is.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }

            byte[] responseBody = bos.toByteArray();
            if (responseBody == null || responseBody.length <= 0) {
                islemBilgisi.bilgiEkle(new StringBuilder("Yerel sunucudan (").append(uploadUrl).append(") '").append(sertifika.sahibiAl()).append("'sertifikası için iptal listesi indirilirken hata oluştu").toString());
                return sonrakiniDene(imza, sertifika, tarih);
            }

            String responsePage = new String(responseBody);
            // A body of AAA###BBB gives the pieces AAA and BBB; split drops trailing empty pieces,
            // so AAA### gives one.
            String[] alinanSiller = responsePage.split(searchedPattern);
            Sil[] siller = new Sil[alinanSiller.length];

            for (int i = 0; i < alinanSiller.length; i++) {
                try {
                    // One undecodable piece discards the whole reply and falls back, even if the
                    // other pieces decoded.
                    siller[i] = new Sil(Utilities.base64Decode(alinanSiller[i]));
                } catch (Exception e) {
                    e.printStackTrace();
                    islemBilgisi.bilgiEkle(new StringBuilder("Yerel sunucudan (").append(uploadUrl).append(") '").append(sertifika.sahibiAl()).append("'sertifikası için iptal listeleri indirilirken hata oluştu").toString());
                    return sonrakiniDene(imza, sertifika, tarih);
                }
            }

            ArrayList<Sil> kullanimaUygun = new ArrayList<Sil>();

            for (int i = 0; i < siller.length; i++) {
                islemBilgisi.bilgiEkle(new StringBuilder("Yerel Sunucuda '").append(sertifika.sahibiAl()).append("' sertifikası için iptal listesi bulundu.").append(siller[i].toString()).toString());
                // Each list is checked against the signing date, not the current time.
                if (siller[i].kullanimaUygunMu(tarih.getTime(), sertifika)) {
                    kullanimaUygun.add(siller[i]);
                } else {
                    islemBilgisi.bilgiEkle("[!]Sunucudan bulunan sil kullanıma uygun değil:");
                    islemBilgisi.bilgiEkle(siller[i].bilgiAl());
                }
            }

            // Stays null when nothing qualified, which the next check treats like an empty array.
            Sil[] sillerReturn = null;
            if (kullanimaUygun.size() > 0) {
                sillerReturn = kullanimaUygun.toArray(new Sil[kullanimaUygun.size()]);
            }

            if (sillerReturn == null || sillerReturn.length == 0) {
                islemBilgisi.bilgiEkle("[!]Yerel Sunucuda kullanıma uygun iptal listesi bulunamadı");
                return sonrakiniDene(imza, sertifika, tarih);
            } else {
                // Only the certificate's first distribution point goes into the result; with none,
                // null is passed.
                String[] sdn = sertifika.SILDagitimNoktalariniAl();
                if (sdn != null && sdn.length > 0) {
                    return new SilIndirmeSonucu(sillerReturn, sdn[0], sakla);
                }
                return new SilIndirmeSonucu(sillerReturn, null, sakla);

            }
        } catch (Exception e) {
            // Exceptions from the request, the read or the decoding all end in a fallback, so
            // nothing is thrown from here.
            e.printStackTrace();
            method.releaseConnection();
            islemBilgisi.bilgiEkle(new StringBuilder("Yerel sunucudan (").append(uploadUrl).append(") '").append(sertifika.sahibiAl()).append("'sertifikası için iptal listesi indirilirken hata oluştu").toString());
            return sonrakiniDene(imza, sertifika, tarih);
        }
    }

    @Override
    public String toString() {
        return "SunucuSilIndirici";
    }
}
