/*
 * Raises a CAdES signature held in an Imza object step by step to richer formats: timestamped (T),
 * with references (C), with full validation data (X-Long, X-Long Type 1) and archive-timestamped
 * (A). Each public entry point has two forms: one takes a single timestamp parameter set and fills
 * in a default provider, and one takes an array that is handed to the Imza timestamp methods. Most
 * conversions read the current format code first and run the lower steps when needed, so calls can
 * start from a plain BES or EPES signature. Revocation data is gathered by fillValues, which
 * builds a growing list of CertificateRevocationDataMatcher entries for a signer certificate, its
 * issuer chain and any OCSP responder certificates, filled through getOCSP, downloadOCSP and
 * getCRL. The profile branches call the ApiAyarlari revocation-check setters before any data is
 * gathered.
 */
package tr.com.quatevio.eimza.api;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.exceptions.ZamanDamgasiHatasi;
import tr.com.quatevio.eimza.iptalkontrol.sil.SilYoneticisi;
import tr.com.quatevio.eimza.utils.CertificateRevocationDataMatcher;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import tr.com.quatevio.security.asn1.ocsp.CertID;
import tr.com.quatevio.security.asn1.ocsp.OCSPRequest;
import tr.com.quatevio.security.asn1.ocsp.OCSPResponse;
import tr.com.quatevio.security.asn1.ocsp.Request;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;
import org.bouncycastle.util.Arrays;

/**
 * Stateless holder of static conversion steps; every method works only on the Imza, ZamanDamgasi
 * and certificate objects passed in plus the ApiAyarlari settings.
 */
public class Arsivci {

    /**
     * Rejects a null parameter set with ZamanDamgasiHatasi, then passes a copy rather than the
     * caller's object, so the caller's provider field is never changed by the defaulting step
     * below.
     */
    public static void cadesTFormatinaCevir(Imza imza, ZamanDamgasiParametreleri zdp) throws Exception{

        if (zdp == null)
            throw new ZamanDamgasiHatasi("Zaman Damgasi Parametreleri Boş Olamaz");

        ZamanDamgasiParametreleri zdpClone = new ZamanDamgasiParametreleri(zdp.getUrl(), zdp.getKullaniciId(), zdp.getParola(), zdp.getSaglayici());

        // A null or empty provider in the caller's object is replaced in the copy by the provider
        // from ApiAyarlari; any other value is kept as given.
        if (zdp.getSaglayici() == null || zdp.getSaglayici().equals(""))
            zdpClone.setSaglayici(ApiAyarlari.zamanDamgasiAlmaSekliAl());

        cadesTFormatinaCevir(imza, new ZamanDamgasiParametreleri[] {zdpClone});
    }
    /**
     * Adds the signature timestamp; Imza reports success with 0, and any other return value
     * becomes an Exception, so on return the signature is expected to be in the T format (code 3).
     */
    public static void cadesTFormatinaCevir(Imza imza, ZamanDamgasiParametreleri[] zdpArray) throws Exception{

        int imzaFormati = imza.imzaFormatiniAl();
        // 1: BES, 2: EPES
        if (imzaFormati != 1 && imzaFormati != 2)
            throw new Exception("ES-T için imza formatı BES ya da EPES olmalı");

        // The whole array is given to Imza, which chooses how to use several parameter sets; this
        // method only checks the status code.
        if (imza.imzaZamanDamgasiEkle(zdpArray) != 0)
            throw new Exception("İmza Zaman Damgası Alınırken Hata Oluştu");
    }

    /**
     * Older C-format path: first raises BES or EPES to T, then validates the signature and adds
     * certificate and revocation references without any explicit revocation lookup here.
     */
    private static void cadesCFormatinaCevir_eski(Imza imza, ZamanDamgasiParametreleri zdp) throws Exception{

        int imzaFormati = imza.imzaFormatiniAl();
        if (imzaFormati == 1 || imzaFormati == 2){
            cadesTFormatinaCevir(imza, zdp);
            // The format code is read again because the T step changes it; without this re-read a
            // BES input would fail the format 3 check below.
            imzaFormati = imza.imzaFormatiniAl();
        }

        // Validation runs after the T step, so the new timestamp is part of what is checked; the
        // description is printed before the Exception is thrown.
        if (imza.gecerliliginiKontrolEt() != 0){
            System.out.println(imza.bilgiAl().AciklamaAl());
            throw new Exception("İmza Doğrulanamıyor.");
        }

        // 3: EST
        if (imzaFormati != 3)
            throw new Exception("ESC için imza formatı en fazla EST olmalı.");

        // References only, with no arguments, so Imza decides which certificates and revocation
        // data to refer to.
        imza.sertifikaReferanslariEkle();
        imza.iptalVerisiReferanslariEkle();
    }

    /**
     * Older X-Long path: sets revocation-check settings by profile, reaches the C format unless
     * the code is already 4, then adds full certificate and revocation values.
     */
    private static void cadesXLongFormatinaCevir_eski(Imza imza, ZamanDamgasiParametreleri zdp) throws Exception{

        ImzaProfili ip = imza.imzaPolitikasiniAl();
        if (ip != null)
        {
            String profilId = ip.profilIdAl();
            // Only the two listed profile identifiers change the settings; any other profile, or
            // no profile, leaves ApiAyarlari as it was.
            if (profilId.equals("2.16.792.1.61.0.1.5070.3.2.1"))
            {
                ApiAyarlari.nitelikliIptalKontrolSekliBelirle("SilIptalKontrolu");
                ApiAyarlari.kokIptalKontrolSekliBelirle     ("SilIptalKontrolu");
            }
            else if (profilId.equals("2.16.792.1.61.0.1.5070.3.3.1"))
            {
                ApiAyarlari.nitelikliIptalKontrolSekliBelirle("OcspIptalKontrolu, SilIptalKontrolu");
                ApiAyarlari.kokIptalKontrolSekliBelirle     ("OcspIptalKontrolu, SilIptalKontrolu");
            }
        }

        if (imza.imzaFormatiniAl() != 4)
            cadesCFormatinaCevir_eski(imza, zdp);

        imza.sertifikaDegerleriEkle();
        imza.iptalVerileriEkle();
    }

    /**
     * Older Type 1 path: reaches X-Long unless the code is already 5, adds validation data for the
     * newest timestamp, then requests the ESC timestamp with a single parameter set.
     */
    private static void cadesXLongType1FormatinaCevir_eski(Imza imza, ZamanDamgasiParametreleri zdp) throws Exception{

        if (imza.imzaFormatiniAl() != 5)
            cadesXLongFormatinaCevir_eski(imza, zdp);

        // The newest timestamp, which may be the one just added, gets its signer chain data before
        // the ESC timestamp is taken, so that data is covered by it.
        ZamanDamgasi sonZD = imza.sonZamanDamgasiniAl();
        if (sonZD != null)
            arsivReferansVeDegerleriniEkle(sonZD);

        if (imza.escZamanDamgasiEkle(zdp) != 0)
            throw new Exception("ESC Zaman Damgası Alınırken Hata Oluştu");
    }

    /**
     * Same copy-and-default handling as the T conversion, then the array form adds the archive
     * timestamp.
     */
    public static void arsivZamanDamgasiEkle(Imza imza, ZamanDamgasiParametreleri zdp) throws Exception{

        if (zdp == null)
            throw new ZamanDamgasiHatasi("Zaman Damgasi Parametreleri Boş Olamaz");

        ZamanDamgasiParametreleri zdpClone = new ZamanDamgasiParametreleri(zdp.getUrl(), zdp.getKullaniciId(), zdp.getParola(), zdp.getSaglayici());

        if (zdp.getSaglayici() == null || zdp.getSaglayici().equals(""))
            zdpClone.setSaglayici(ApiAyarlari.zamanDamgasiAlmaSekliAl());

        arsivZamanDamgasiEkle(imza, new ZamanDamgasiParametreleri[] {zdpClone});
    }
    /**
     * Accepts only format codes 5, 8, 9 and 10; any other code throws before any network use. For
     * a valid code the newest timestamp first receives its signer chain data, then the archive
     * timestamp is requested.
     */
    public static void arsivZamanDamgasiEkle(Imza imza, ZamanDamgasiParametreleri[] zdpArray) throws Exception{

        int imzaFormati = imza.imzaFormatiniAl();

        if (imzaFormati == 5 ||
            imzaFormati == 8 ||
            imzaFormati == 9 ||
            imzaFormati == 10){

            // A null newest timestamp is allowed; then no extra data is added and only the archive
            // timestamp is requested.
            ZamanDamgasi sonZamanDamgasi = imza.sonZamanDamgasiniAl();
            if (sonZamanDamgasi != null)
                arsivReferansVeDegerleriniEkle(sonZamanDamgasi);

            // A non-zero status from Imza is turned into an Exception, so a returned call means
            // the archive timestamp was added.
            if (imza.arsivZamanDamgasiEkle(zdpArray) != 0)
                throw new Exception("Arşiv Zaman Damgası Alınırken Hata Oluştu");

        }else{
            throw new Exception("Arşiv Zaman Damgası için imza formatı Cades-A, Cades-X Long T1 ya da T2 olmalı.");
        }
    }

    /**
     * Same as the array form above but passes a single parameter set to Imza and skips the null
     * check and provider defaulting.
     */
    private static void arsivZamanDamgasiEkle_eski(Imza imza, ZamanDamgasiParametreleri zdp) throws Exception{

        int imzaFormati = imza.imzaFormatiniAl();

        if (imzaFormati == 5 ||
            imzaFormati == 8 ||
            imzaFormati == 9 ||
            imzaFormati == 10){

            ZamanDamgasi sonZamanDamgasi = imza.sonZamanDamgasiniAl();
            if (sonZamanDamgasi != null)
                arsivReferansVeDegerleriniEkle(sonZamanDamgasi);

            if (imza.arsivZamanDamgasiEkle(zdp) != 0)
                throw new Exception("Arşiv Zaman Damgası Alınırken Hata Oluştu");

        }else{
            throw new Exception("Arşiv Zaman Damgası için imza formatı Cades-A, Cades-X Long T1 ya da T2 olmalı.");
        }
    }

    /**
     * Copy-and-default wrapper for the full path from BES or EPES to A.
     */
    public static void cadesden_CadesAFormatinaCevir(Imza imza, ZamanDamgasiParametreleri zdp) throws Exception{

        if (zdp == null)
            throw new ZamanDamgasiHatasi("Zaman Damgasi Parametreleri Boş Olamaz");

        ZamanDamgasiParametreleri zdpClone = new ZamanDamgasiParametreleri(zdp.getUrl(), zdp.getKullaniciId(), zdp.getParola(), zdp.getSaglayici());

        if (zdp.getSaglayici() == null || zdp.getSaglayici().equals(""))
            zdpClone.setSaglayici(ApiAyarlari.zamanDamgasiAlmaSekliAl());

        cadesden_CadesAFormatinaCevir(imza, new ZamanDamgasiParametreleri[] {zdpClone});
    }
    /**
     * Runs T first, so the format check of the T to A step sees code 3; a signature already past T
     * fails inside the T step, since it accepts only codes 1 and 2.
     */
    public static void cadesden_CadesAFormatinaCevir(Imza imza, ZamanDamgasiParametreleri[] zdpArray) throws Exception{

        cadesTFormatinaCevir(imza, zdpArray);
        cadesTden_CadesAFormatinaCevir(imza, zdpArray);
    }

    /**
     * Copy-and-default wrapper for the T to A step; the input must already be in format 3.
     */
    public static void cadesTden_CadesAFormatinaCevir(Imza imza, ZamanDamgasiParametreleri zdp) throws Exception{
    	// converting from cadesT to cadesA
        if (zdp == null)
            throw new ZamanDamgasiHatasi("Zaman Damgasi Parametreleri Boş Olamaz");

        ZamanDamgasiParametreleri zdpClone = new ZamanDamgasiParametreleri(zdp.getUrl(), zdp.getKullaniciId(), zdp.getParola(), zdp.getSaglayici());

        if (zdp.getSaglayici() == null || zdp.getSaglayici().equals(""))
            zdpClone.setSaglayici(ApiAyarlari.zamanDamgasiAlmaSekliAl());

        cadesTden_CadesAFormatinaCevir(imza, new ZamanDamgasiParametreleri[] {zdpClone});
    }
    /**
     * Strict T-only entry: throws unless the code is 3, then adds full X-Long data and an archive
     * timestamp with the same parameter sets.
     */
    public static void cadesTden_CadesAFormatinaCevir(Imza imza, ZamanDamgasiParametreleri[] zdpArray) throws Exception{

        int imzaFormati = imza.imzaFormatiniAl();
        if (imzaFormati != 3)
            throw new Exception("İmza Tipi EST değil");

        cadesXLongFormatinaCevir(imza, zdpArray);
        // Runs after the X-Long step, so the format codes it accepts must be reached by that step
        // for this call to succeed.
        arsivZamanDamgasiEkle(imza, zdpArray);
    }


    /**
     * Copy-and-default wrapper for the full path from BES or EPES to X-Long Type 1.
     */
    public static void cadesden_CadesXLongType1FormatinaCevir(Imza imza, ZamanDamgasiParametreleri zdp) throws Exception{

        if (zdp == null)
            throw new ZamanDamgasiHatasi("Zaman Damgasi Parametreleri Boş Olamaz");

        ZamanDamgasiParametreleri zdpClone = new ZamanDamgasiParametreleri(zdp.getUrl(), zdp.getKullaniciId(), zdp.getParola(), zdp.getSaglayici());

        if (zdp.getSaglayici() == null || zdp.getSaglayici().equals(""))
            zdpClone.setSaglayici(ApiAyarlari.zamanDamgasiAlmaSekliAl());

        cadesden_CadesXLongType1FormatinaCevir(imza, new ZamanDamgasiParametreleri[] {zdpClone});
    }
    /**
     * Same pattern as the A path: T first, then the T-only Type 1 step, which checks for code 3.
     */
    public static void cadesden_CadesXLongType1FormatinaCevir(Imza imza, ZamanDamgasiParametreleri[] zdpArray) throws Exception{

        cadesTFormatinaCevir(imza, zdpArray);
        cadesTden_CadesXLongType1FormatinaCevir(imza, zdpArray);
    }

    /**
     * Copy-and-default wrapper for the T to X-Long Type 1 step.
     */
    public static void cadesTden_CadesXLongType1FormatinaCevir(Imza imza, ZamanDamgasiParametreleri zdp) throws Exception{

        if (zdp == null)
            throw new ZamanDamgasiHatasi("Zaman Damgasi Parametreleri Boş Olamaz");

        ZamanDamgasiParametreleri zdpClone = new ZamanDamgasiParametreleri(zdp.getUrl(), zdp.getKullaniciId(), zdp.getParola(), zdp.getSaglayici());

        if (zdp.getSaglayici() == null || zdp.getSaglayici().equals(""))
            zdpClone.setSaglayici(ApiAyarlari.zamanDamgasiAlmaSekliAl());

        cadesTden_CadesXLongType1FormatinaCevir(imza, new ZamanDamgasiParametreleri[] {zdpClone});
    }
    /**
     * Refuses anything but format 3, then delegates to the Type 1 conversion, which itself would
     * also accept codes already at 5.
     */
    public static void cadesTden_CadesXLongType1FormatinaCevir(Imza imza, ZamanDamgasiParametreleri[] zdpArray) throws Exception{

        int imzaFormati = imza.imzaFormatiniAl();
        if (imzaFormati != 3)
            throw new Exception("İmza Tipi EST değil");

        cadesXLongType1FormatinaCevir(imza, zdpArray);
    }

    /**
     * Adds references and values on the first signature inside the timestamp, letting Imza choose
     * the data, after calling the timestamp's own validation.
     */
    private static void arsivReferansVeDegerleriniEkle_alt(ZamanDamgasi zd) throws Exception{

		//******* zaman damgasinin gecerliligini kontrol et
        zd.gecerliliginiKontrolEt();

        // Only index 0 is used; a timestamp is treated as having a single signer.
        Imza imza = zd.imzalariAl()[0];

        imza.sertifikaReferanslariEkle();
        imza.iptalVerisiReferanslariEkle();
        imza.sertifikaDegerleriEkle();
        imza.iptalVerileriEkle();
    }
    /**
     * Collects validation data for the timestamp's own signer chain, checked against the current
     * time rather than the timestamp time, with both OCSP and CRL enabled, and adds references and
     * values to the timestamp's inner signature, not to the outer one.
     */
    private static void arsivReferansVeDegerleriniEkle(ZamanDamgasi zd) throws Exception{
        Imza imza = zd.imzalariAl()[0];

        List sertifikaIptalVerisiListesi = new ArrayList();

        //************ zaman damgasi imzacisinin zinciri icin iptal verileri su anki zamana gore toplanir
        fillValues(imza.imzaciSertifikasiAl(), new Date(), sertifikaIptalVerisiListesi, true, true);

        CertificateRevocationDataMatcher[] sertifikaIptalVerisiMatcherArray =
            (CertificateRevocationDataMatcher[]) sertifikaIptalVerisiListesi.toArray(
                new CertificateRevocationDataMatcher[sertifikaIptalVerisiListesi.size()]);

        // References are added before values, using the same matcher array, so both describe the
        // same certificates and revocation entries.
        imza.sertifikaReferanslariEkle(sertifikaIptalVerisiMatcherArray);
        imza.iptalVerisiReferanslariEkle(sertifikaIptalVerisiMatcherArray);


        imza.sertifikaDegerleriEkle(sertifikaIptalVerisiMatcherArray);
        imza.iptalVerileriEkle(sertifikaIptalVerisiMatcherArray);

    }

    /**
     * Copy-and-default wrapper for the C conversion.
     */
    public static void cadesCFormatinaCevir(Imza imza, ZamanDamgasiParametreleri zdp) throws Exception{

        if (zdp == null)
            throw new ZamanDamgasiHatasi("Zaman Damgasi Parametreleri Boş Olamaz");

        ZamanDamgasiParametreleri zdpClone = new ZamanDamgasiParametreleri(zdp.getUrl(), zdp.getKullaniciId(), zdp.getParola(), zdp.getSaglayici());
        if (zdp.getSaglayici() == null || zdp.getSaglayici().equals(""))
            zdpClone.setSaglayici(ApiAyarlari.zamanDamgasiAlmaSekliAl());

        cadesCFormatinaCevir(imza, new ZamanDamgasiParametreleri[] {zdpClone});
    }
    /**
     * Brings the signature to format 3 if needed, then gathers revocation data for the signer
     * chain at the signature timestamp time and adds only references, not values.
     */
    public static void cadesCFormatinaCevir(Imza imza, ZamanDamgasiParametreleri[] zdpArray) throws Exception{

    	// Defaults used when the signature has no profile or an unlisted one: OCSP is tried first
    	// and CRL is the fallback.
    	boolean useOCSP = true;
    	boolean useCRL = true;

        ImzaProfili ip = imza.imzaPolitikasiniAl();
        if (ip != null)
        {
            String profilId = ip.profilIdAl();
            if (profilId.equals("2.16.792.1.61.0.1.5070.3.2.1"))
            {
                //*********************************************************
                //** NES icin SILden alindi
                //*********************************************************
                ApiAyarlari.nitelikliIptalKontrolSekliBelirle("SilIptalKontrolu");
                ApiAyarlari.kokIptalKontrolSekliBelirle     ("SilIptalKontrolu");
                useOCSP = false;
                useCRL = true;
            }
            else if (profilId.equals("2.16.792.1.61.0.1.5070.3.3.1"))
            {
                //*********************************************************
                //** GES icin OCSPden alindi, yoksa SILden alinir
                //*********************************************************
                ApiAyarlari.nitelikliIptalKontrolSekliBelirle("OcspIptalKontrolu, SilIptalKontrolu");
                ApiAyarlari.kokIptalKontrolSekliBelirle     ("OcspIptalKontrolu, SilIptalKontrolu");
                useOCSP = true;
                useCRL = true;
            }
        }

        // Codes 1 and 2 are raised to T first; codes 3 and above skip that step, and anything
        // other than 3 afterwards is rejected.
        int imzaFormati = imza.imzaFormatiniAl();
        if (imzaFormati == 1 || imzaFormati == 2)
        {
            cadesTFormatinaCevir(imza, zdpArray);

            imzaFormati = imza.imzaFormatiniAl();
        }
        if (imzaFormati != 3)
            throw new Exception("ESC için imza formatı en fazla EST olmalı.");

        // The timestamp time is the check time; without a timestamp there is no time to check
        // against, so the method throws.
        ZamanDamgasi zd = imza.imzaZamanDamgasiAl();

        if (zd == null)
            throw new Exception("İmza Zaman Damgası Bulunamadı");

        List certList = new ArrayList();
        List ocspList = new ArrayList();
        List crlList  = new ArrayList();

        List sertifikaIptalVerisiListesi = new ArrayList();
        // Example: a signer issued by an intermediate under a root gives three matchers, signer
        // first, then intermediate, then root, plus any OCSP responder certificates added while
        // OCSP replies are handled.
        fillValues(imza.imzaciSertifikasiAl(), zd.zamaniAl().getTime(), sertifikaIptalVerisiListesi, useOCSP, useCRL);

        CertificateRevocationDataMatcher[] sertifikaIptalVerisiMatcherArray =
            (CertificateRevocationDataMatcher[]) sertifikaIptalVerisiListesi.toArray(
                new CertificateRevocationDataMatcher[sertifikaIptalVerisiListesi.size()]);

        // The matcher array carries certificates and the OCSP or CRL data attached to each, so
        // both reference calls read the same gathered set.
        imza.sertifikaReferanslariEkle(sertifikaIptalVerisiMatcherArray);
        imza.iptalVerisiReferanslariEkle(sertifikaIptalVerisiMatcherArray);
    }


    /**
     * Copy-and-default wrapper for the X-Long conversion.
     */
    public static void cadesXLongFormatinaCevir(Imza imza, ZamanDamgasiParametreleri zdp) throws Exception{

        if (zdp == null)
            throw new ZamanDamgasiHatasi("Zaman Damgasi Parametreleri Boş Olamaz");

        ZamanDamgasiParametreleri zdpClone = new ZamanDamgasiParametreleri(zdp.getUrl(), zdp.getKullaniciId(), zdp.getParola(), zdp.getSaglayici());
        if (zdp.getSaglayici() == null || zdp.getSaglayici().equals(""))
            zdpClone.setSaglayici(ApiAyarlari.zamanDamgasiAlmaSekliAl());

        cadesXLongFormatinaCevir(imza, new ZamanDamgasiParametreleri[] {zdpClone});
    }
    /**
     * Two collections are made, both checked at the signature timestamp time: first the timestamp
     * signer chain with CRL only, stored through imzaZamanDamgasiIptalVerileriEkle, then the main
     * signer chain with the profile-chosen sources, stored as references and values. Unlike the C
     * path there is no format 3 check here.
     */
    public static void cadesXLongFormatinaCevir(Imza imza, ZamanDamgasiParametreleri[] zdpArray) throws Exception{

    	boolean useOCSP = true;
    	boolean useCRL = true;

        ImzaProfili ip = imza.imzaPolitikasiniAl();
        if (ip != null)
        {
            String profilId = ip.profilIdAl();
            if (profilId.equals("2.16.792.1.61.0.1.5070.3.2.1"))
            {
                //*********************************************************
                //** NES icin SILden alindi
                //*********************************************************
                ApiAyarlari.nitelikliIptalKontrolSekliBelirle("SilIptalKontrolu");
                ApiAyarlari.kokIptalKontrolSekliBelirle     ("SilIptalKontrolu");
                useOCSP = false;
                useCRL = true;
            }
            else if (profilId.equals("2.16.792.1.61.0.1.5070.3.3.1"))
            {
                //*********************************************************
                //** GES icin OCSPden alindi, yoksa SILden alinir
                //*********************************************************
                ApiAyarlari.nitelikliIptalKontrolSekliBelirle("OcspIptalKontrolu, SilIptalKontrolu");
                ApiAyarlari.kokIptalKontrolSekliBelirle     ("OcspIptalKontrolu, SilIptalKontrolu");
                useOCSP = true;
                useCRL = true;
            }
        }

        int imzaFormati = imza.imzaFormatiniAl();
        if (imzaFormati == 1 || imzaFormati == 2){
            cadesTFormatinaCevir(imza, zdpArray);

            imzaFormati = imza.imzaFormatiniAl();
        }
        // A signature that is not BES or EPES and has no signature timestamp stops here; codes
        // above 3 are accepted as long as a timestamp exists.
        ZamanDamgasi zd = imza.imzaZamanDamgasiAl();
        if (zd == null)
            throw new Exception("İmza Zaman Damgası Bulunamadı");

        // The timestamp's first inner signature supplies the certificate chain of the timestamp
        // authority.
        Imza zdImzasi = zd.imzalariAl()[0];

        List sertifikaIptalVerisiListesi = new ArrayList();

        //************ zaman damgasi imzacisinin zinciri icin yalnizca SIL kullanilir
        fillValues(zdImzasi.imzaciSertifikasiAl(), zd.zamaniAl().getTime(), sertifikaIptalVerisiListesi, false, true);


        CertificateRevocationDataMatcher[] sertifikaIptalVerisiMatcherArray =
            (CertificateRevocationDataMatcher[]) sertifikaIptalVerisiListesi.toArray(
                new CertificateRevocationDataMatcher[sertifikaIptalVerisiListesi.size()]);

        // This data is stored for the signature timestamp, separate from the references and values
        // added below.
        imza.imzaZamanDamgasiIptalVerileriEkle(sertifikaIptalVerisiMatcherArray);

        // A new list is needed because fillValues only appends; reusing the old one would mix
        // timestamp chain matchers into the main signer data.
        sertifikaIptalVerisiListesi = new ArrayList();

        fillValues(imza.imzaciSertifikasiAl(), zd.zamaniAl().getTime(), sertifikaIptalVerisiListesi, useOCSP, useCRL);

        sertifikaIptalVerisiMatcherArray =
            (CertificateRevocationDataMatcher[]) sertifikaIptalVerisiListesi.toArray(new CertificateRevocationDataMatcher[sertifikaIptalVerisiListesi.size()]);

        // References and values are both added from this second collection.
        imza.sertifikaReferanslariEkle(sertifikaIptalVerisiMatcherArray);
        imza.iptalVerisiReferanslariEkle(sertifikaIptalVerisiMatcherArray);

        imza.sertifikaDegerleriEkle(sertifikaIptalVerisiMatcherArray);
        imza.iptalVerileriEkle(sertifikaIptalVerisiMatcherArray);
    }


    /**
     * Copy-and-default wrapper for the X-Long variant that can switch off OCSP.
     */
    public static void cadesXLongFormatinaCevir(Imza imza, ZamanDamgasiParametreleri zdp, boolean sadeceCRL) throws Exception{

        if (zdp == null)
            throw new ZamanDamgasiHatasi("Zaman Damgasi Parametreleri Boş Olamaz");

        ZamanDamgasiParametreleri zdpClone = new ZamanDamgasiParametreleri(zdp.getUrl(), zdp.getKullaniciId(), zdp.getParola(), zdp.getSaglayici());

        if (zdp.getSaglayici() == null || zdp.getSaglayici().equals(""))
            zdpClone.setSaglayici(ApiAyarlari.zamanDamgasiAlmaSekliAl());

        cadesXLongFormatinaCevir(imza, new ZamanDamgasiParametreleri[] {zdpClone}, sadeceCRL);
    }
    /**
     * Variant without profile lookup and without the timestamp chain collection: when sadeceCRL is
     * true only CRLs are fetched, otherwise OCSP is tried first with CRL as fallback.
     */
    public static void cadesXLongFormatinaCevir(Imza imza, ZamanDamgasiParametreleri[] zdpArray, boolean sadeceCRL) throws Exception{

    	// CRL stays enabled in both cases, so a failed OCSP lookup never ends the run by itself.
    	boolean useOCSP = !sadeceCRL;
    	boolean useCRL = true;

        int imzaFormati = imza.imzaFormatiniAl();
        if (imzaFormati == 1 || imzaFormati == 2){
            cadesTFormatinaCevir(imza, zdpArray);

            imzaFormati = imza.imzaFormatiniAl();
        }
        ZamanDamgasi zd = imza.imzaZamanDamgasiAl();
        if (zd == null)
            throw new Exception("İmza Zaman Damgası Bulunamadı");

        List sertifikaIptalVerisiListesi = new ArrayList();

        fillValues(imza.imzaciSertifikasiAl(), zd.zamaniAl().getTime(), sertifikaIptalVerisiListesi, useOCSP, useCRL);


        CertificateRevocationDataMatcher[] sertifikaIptalVerisiMatcherArray =
            (CertificateRevocationDataMatcher[]) sertifikaIptalVerisiListesi.toArray(
                new CertificateRevocationDataMatcher[sertifikaIptalVerisiListesi.size()]);

        imza.sertifikaReferanslariEkle(sertifikaIptalVerisiMatcherArray);
        imza.iptalVerisiReferanslariEkle(sertifikaIptalVerisiMatcherArray);

        imza.sertifikaDegerleriEkle(sertifikaIptalVerisiMatcherArray);
        imza.iptalVerileriEkle(sertifikaIptalVerisiMatcherArray);
    }

    /**
     * Copy-and-default wrapper for the X-Long Type 1 conversion.
     */
    public static void cadesXLongType1FormatinaCevir(Imza imza, ZamanDamgasiParametreleri zdp) throws Exception{

        if (zdp == null)
            throw new ZamanDamgasiHatasi("Zaman Damgasi Parametreleri Boş Olamaz");

        ZamanDamgasiParametreleri zdpClone = new ZamanDamgasiParametreleri(zdp.getUrl(), zdp.getKullaniciId(), zdp.getParola(), zdp.getSaglayici());

        if (zdp.getSaglayici() == null || zdp.getSaglayici().equals(""))
            zdpClone.setSaglayici(ApiAyarlari.zamanDamgasiAlmaSekliAl());

        cadesXLongType1FormatinaCevir(imza, new ZamanDamgasiParametreleri[] {zdpClone});
    }

    /**
     * Unless the code is already 5, runs the full X-Long step, then adds validation data for the
     * newest timestamp and finally requests the ESC timestamp over the whole set.
     */
    public static void cadesXLongType1FormatinaCevir(Imza imza, ZamanDamgasiParametreleri[] zdpArray) throws Exception{

        if (imza.imzaFormatiniAl() != 5) {
        	// converting from t to x
            cadesXLongFormatinaCevir(imza, zdpArray);
        }


        // The newest timestamp is read after the X-Long step, so it reflects any timestamp added
        // there.
        ZamanDamgasi sonZD = imza.sonZamanDamgasiniAl();
        if (sonZD != null)
            arsivReferansVeDegerleriniEkle(sonZD);

        // Status 0 means success; any other value throws, leaving the earlier added data in place.
        if (imza.escZamanDamgasiEkle(zdpArray) != 0)
            throw new Exception("ESC Zaman Damgası Alınırken Hata Oluştu");
    }

    /**
     * Builds one matcher per certificate in the signer chain and fills each with OCSP or CRL data
     * at kontrolZamani. The list may grow while it is walked, because handling an OCSP reply
     * appends responder certificates and their issuers.
     */
    private static void fillValues(Sertifika imzaciSertifika, Date kontrolZamani, List sertifikaIptalVerisiListesi,
            boolean useOCSP, boolean useCRL) throws Exception{

        // The signer matcher goes first, so the issuer chain appended next follows it in order
        // from nearest issuer upward.
        sertifikaIptalVerisiListesi.add(new CertificateRevocationDataMatcher(imzaciSertifika, true));

        //**** imzaci sertifikasinin ust sertifikalari listeye eklenir
        getCertificateChain(imzaciSertifika, sertifikaIptalVerisiListesi);

        // The bound is re-read each pass, so matchers appended by handleOCSPResponse are processed
        // in the same loop.
        for (int i = 0; i < sertifikaIptalVerisiListesi.size(); i++)
        {
            CertificateRevocationDataMatcher thisMatcher = (CertificateRevocationDataMatcher) sertifikaIptalVerisiListesi.get(i);
            // Matchers already marked, such as an OCSP responder whose CRLs were fetched while
            // handling a reply, are not looked up again.
            if (thisMatcher.kontrolYapildiMi())
            {
                continue;
            }

            // Each matcher is checked against its issuer as returned by ESHSSertifikasiniAl; for
            // the top certificate that issuer may be null.
            Sertifika currentCert = thisMatcher.sertifikayiAl();

            // Kok Sertifikalar icin OCSP ya da CRL adresi yoksa atla
            if (currentCert.anaKokSertifikasiMi())
            {
                // A root with neither an OCSP address nor CRL distribution points is skipped
                // without being marked as checked.
                if ((currentCert.ocspAdresAl() == null || currentCert.ocspAdresAl().equals("")) && (currentCert.SILDagitimNoktalariniAl() == null))
                    continue;
            }

            // ocsp-nocheck eklentisi olan OCSP imzalama sertifikalarini atla
            if (currentCert.ocspImzalamaSertifikasiMi() && currentCert.eklentiVarMi("1.3.6.1.5.5.7.48.1.5"))
                continue;

            // OCSP first: on a reply, the matcher and responder data are handled and CRL is not
            // fetched; with no reply and CRL disabled the method throws, otherwise it falls
            // through to CRL.
            if (useOCSP){
                Ocsp ocsp = getOCSP(currentCert, currentCert.ESHSSertifikasiniAl(), kontrolZamani, 0);
                if (ocsp != null){
                    handleOCSPResponse(ocsp, thisMatcher, sertifikaIptalVerisiListesi);
                    continue;
                }else if (!useCRL){
                    throw new Exception("İptal Kontrolü İçin Veri Bulunamadı (OCSP)!");
                }
            }

            // Any CRL lookup that returns nothing ends the whole collection with an Exception;
            // getCRL returns at most one list, so one entry is added per certificate.
            if (useCRL){
                Sil[] siller = getCRL(currentCert, kontrolZamani);
                if (siller == null || siller.length < 1)
                    throw new Exception("İptal Kontrolu İçin Veri Bulunamadı (CRL)!");

                for (int j = 0; j < siller.length; j++)
                {
                    Sil thisSil = siller[j];
                    thisMatcher.silEkle(thisSil);
                }
            }

            // Reached after a CRL lookup, or with both sources off, in which case the matcher is
            // marked without any data.
            thisMatcher.setKontrolYapildi(true);
        }
    }


    /**
     * Older collector working on plain certificate lists: skips every root, fetches OCSP or CRL
     * per certificate, and keeps CRLs free of duplicates, but OCSP replies are only tested for
     * presence and not stored.
     */
    private static void fillValues_Old(Sertifika imzaciSertifika, Date kontrolZamani, List certList, List ocspList,
        List crlList, boolean useOCSP, boolean useCRL)
        throws Exception
    {
        // The signer is added first so it is checked too, then removed at the end so certList
        // holds only the chain.
        certList.add(imzaciSertifika);
        certList.addAll(getCertificateChain(imzaciSertifika));

        for (int i = 0; i < certList.size(); i++)
        {
            Sertifika currentCert = (Sertifika) certList.get(i);

            // Kok sertifikalar atlanir
            if (currentCert.anaKokSertifikasiMi())
                continue;

            // Same order as fillValues: OCSP first, CRL as fallback, and an Exception when neither
            // source is allowed to supply data.
            if (useOCSP) {
                Ocsp ocsp = getOCSP(currentCert, currentCert.ESHSSertifikasiniAl(), kontrolZamani, 0);
                if (ocsp != null)
                    continue;
                else if (!useCRL)
                    throw new Exception("İptal Kontrolü İçin Veri Bulunamadı (OCSP)!");
            }

            if (useCRL) {
                Sil[] siller = getCRL(currentCert, kontrolZamani);
                if (siller == null || siller.length < 1)
                    throw new Exception("İptal Kontrolu İçin Veri Bulunamadı (CRL)!");

                for (int j = 0; j < siller.length; j++)
                {
                    Sil thisSil = siller[j];
                    addCrlToList(crlList, thisSil);
                }
            }
        }

        // Removes the signer by object equality, so only the issuer chain remains in certList.
        certList.remove(imzaciSertifika);
    }
    /**
     * Adds a CRL only if no entry already has the same authority key id and CRL number; an empty
     * list always takes the first CRL.
     */
    private static void addCrlToList(List crlList, Sil sil) {
        if (!crlList.isEmpty()) {
            for (int i = 0; i < crlList.size(); i++) {
                Sil current = (Sil) crlList.get(i);
                // Both fields must match; the same CRL number from a different authority counts as
                // a different CRL.
                if (current.authKeyIdAl().equals(sil.authKeyIdAl()) && current.crlNoAl().equals(sil.crlNoAl()))
                    return;
            }

            crlList.add(sil);
        } else
            crlList.add(sil);
    }

    /**
     * Appends a new matcher for each issuer found by following ESHSSertifikasiniAl until it
     * returns null; the starting certificate itself is not added.
     */
    private static void getCertificateChain(Sertifika cert, List sertifikaIptalVerisiListesi)
    {
        Sertifika currentCert = cert.ESHSSertifikasiniAl();
        while (currentCert != null){
            sertifikaIptalVerisiListesi.add(new CertificateRevocationDataMatcher(currentCert));
            currentCert = currentCert.ESHSSertifikasiniAl();
        }
    }

    /**
     * Same walk as above but returns a new list of plain certificates, nearest issuer first.
     */
    private static List getCertificateChain(Sertifika cert){
        List sertifikaList = new ArrayList();
        Sertifika currentCert = cert.ESHSSertifikasiniAl();
        while (currentCert != null){
            sertifikaList.add(currentCert);
            currentCert = currentCert.ESHSSertifikasiniAl();
        }
        return sertifikaList;
    }

    /**
     * Builds an OCSP request for currentCert against parentCert, sends it and accepts the reply
     * only if its produced-at time P lies in the window T - G < P <= T + G, with T the check time
     * and G the grace period from ApiAyarlari. Any Exception, including a null parentCert, gives
     * null.
     */
    private static Ocsp getOCSP(Sertifika currentCert, Sertifika parentCert, Date imzalamaZamani, int tryCount)
    {
        try {
            // Stops after the attempt with tryCount 100, so at most 101 requests are sent when
            // replies keep arriving too early.
            if (tryCount > 100) {
                return null;
            }

            String ocspAddresses = currentCert.ocspAdresAl();
            if (ocspAddresses == null || ocspAddresses.equals(""))
                return null;

            // The CertID is built from the issuer and the certificate being checked; the issuer
            // must be given, or the Exception path returns null.
            CertID certID = new CertID(parentCert.x509CertificateNesnesiAl(), currentCert.x509CertificateNesnesiAl());
            Request request = new Request(certID);
            OCSPRequest ocspRequest = new OCSPRequest(request);
            byte[] ocspRequestBytes = ocspRequest.getEncoded();

            // The address field may hold several addresses separated by the character used in
            // split; downloadOCSP uses the first one that accepts a connection.
            byte[] ocspResponseBytes = downloadOCSP(ocspAddresses.split("é"), ocspRequestBytes);
            if (ocspResponseBytes == null)
                throw new Exception("OCSP Yanıtı Alınamadı");

            // A reply that cannot be parsed or is not successful throws and, through the catch
            // below, yields null so callers can fall back to CRL.
            OCSPResponse ocspResponse = new OCSPResponse(ocspResponseBytes);
            if (!ocspResponse.isSuccessful())
                throw new Exception("OCSP Yanıtı Olumlu Değil");

            // Example with G = 60000 and T = 1000000 ms: P = 900000 fails the first test and a new
            // request is sent; P = 1100000 is later than T + G and returns null; P = 1000000 is
            // accepted.
            BasicOCSPResponse basicResponse = (BasicOCSPResponse) ocspResponse.getResponse();

            // yanit imza zamanindan (tolerans dahil) sonra uretilmemisse yeniden istenir
            if (!new Date(basicResponse.getProducedAt().getTime() + ApiAyarlari.ocspGracePeriodAl()).after(imzalamaZamani))
            {
                System.out.println("ocsp time kontrol after imza zamani "+ "PD:"+basicResponse.getProducedAt().getTime() + " IZ:"+imzalamaZamani.getTime());
                return getOCSP(currentCert, parentCert, imzalamaZamani, tryCount + 1);
            }

            // A reply produced after the window is not retried, since newer requests would be
            // produced even later.
            if (basicResponse.getProducedAt().after(new Date(imzalamaZamani.getTime() + ApiAyarlari.ocspGracePeriodAl())))
            {
                System.out.println("ocsp time kontrol");
                return null;
            }
            // The Ocsp wrapper keeps the basic response, which handleOCSPResponse later reads for
            // certificates and the produced-at time.
            return new Ocsp(basicResponse);
        } catch (Exception exp) {
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * Posts the DER request to the first reachable address and reads the whole reply body; any
     * failure is printed and gives null, and the connection and stream are released in all cases.
     */
    private static byte[] downloadOCSP(String[] ocspAddresses, byte[] requestBytes){

        URL url = null;
        HttpURLConnection con = null;
        OutputStream out = null;
        try {

            // Opening the output stream is the connection test; a failure moves on to the next
            // address, and the loop stops at the first success.
            for (int i = 0; i < ocspAddresses.length; i++) {
                String thisAddress = ocspAddresses[i];
                try {
                    url = new URL(thisAddress);
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestProperty("Content-Type", "application/ocsp-request");
                    con.setRequestProperty("Accept", "application/ocsp-response");
                    con.setDoOutput(true);
                    out = con.getOutputStream();
                    break;
                } catch (Exception exp) {
                    System.out
                            .println(thisAddress + " hata verdi. Diğer OCSP Adresi deneniyor.");
                }
            }

            // When every address fails, out stays null and the Exception here leads to the null
            // return.
            if (out == null)
                throw new Exception("OCSP Adreslerine bağlantı kurulamadı");

            // Closing the wrapper flushes the request and closes the underlying stream before the
            // response code is read.
            DataOutputStream dataOut = new DataOutputStream(new BufferedOutputStream(out));
            dataOut.write(requestBytes);
            dataOut.flush();
            dataOut.close();

            //Get Response
            if ((con.getResponseCode() / 100) != 2)
                throw new Exception("OCSP Bağlantısı Başarısız");

            int bytes_read;
            byte[] buffer = new byte[1024];
            InputStream is = con.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The loop stops when read returns -1 at the end of the stream; the 1024-byte buffer
            // is reused on each pass.
            while((bytes_read = is.read(buffer, 0, 1024)) > 0)
                bos.write(buffer, 0, bytes_read);

            return bos.toByteArray();
        } catch (Exception exp) {
            exp.printStackTrace();
            return null;
        } finally {
            // Disconnect runs on success and failure; the second close of out is guarded because
            // the stream may already be closed.
            if (con != null)
                con.disconnect();

            try {
                if (out != null)
                    out.close();
            } catch (Exception exp) {
            }
        }
    }

    /**
     * Attaches an OCSP reply to its matcher and, when the reply is new to it, adds the responder
     * certificate as a matcher with its own CRLs, plus matchers for the responder issuer chain to
     * be checked later in fillValues.
     */
    private static void handleOCSPResponse(Ocsp ocsp, CertificateRevocationDataMatcher certRevDataMatcher,
            List certRevDataMatcherList) throws Exception
    {
        // When ocspEkle returns false nothing more is done, so responder data is collected only
        // once per accepted reply.
        if (!certRevDataMatcher.ocspEkle(ocsp))
            return;

        // The first embedded certificate marked for OCSP signing is taken as the responder; with
        // no such certificate only the reply itself is kept.
        X509CertificateObject[] ocspCerts = ocsp.ocspResponse.getCertificates();
        Sertifika ocspSertifikasi = null;
        for (int j = 0; j < ocspCerts.length; j++) {
            X509CertificateObject thisCertObject = ocspCerts[j];
            Sertifika thisCert = new Sertifika(thisCertObject);
            if (thisCert.ocspImzalamaSertifikasiMi()) {
                ocspSertifikasi = thisCert;
                break;
            }
        }

        if (ocspSertifikasi == null)
            return;

        // When yeniEkle gives null no new matcher is used and the responder is not checked again
        // here.
        CertificateRevocationDataMatcher ocspCertMatcher = CertificateRevocationDataMatcher.yeniEkle(certRevDataMatcherList, ocspSertifikasi);
        if (ocspCertMatcher == null)
            return;

        // A responder carrying the ocsp-nocheck extension keeps an unmarked matcher; fillValues
        // later skips it through its own extension check.
        if (ocspSertifikasi.eklentiVarMi("1.3.6.1.5.5.7.48.1.5"))
            return;

        // The responder is checked by CRL at the reply's produced-at time, not at the signature
        // check time.
        Sil[] siller = getCRL(ocspSertifikasi, ocsp.ocspResponse.getProducedAt());
        if (siller == null || siller.length < 1)
            throw new Exception("İptal Kontrolü için SİL bulunamadı");

        for (int j = 0; j < siller.length; j++)
        {
            Sil thisSil = siller[j];
            ocspCertMatcher.silEkle(thisSil);
        }

        // Marking here lets fillValues skip this matcher when its loop reaches it.
        ocspCertMatcher.setKontrolYapildi(true);

        // Responder issuers are added without being checked now; fillValues handles them on later
        // passes because its loop bound grows.
        List ocspCertChain = getCertificateChain(ocspSertifikasi);
        for (int j = 0; j < ocspCertChain.size(); j++)
        {
            Sertifika thisCert = (Sertifika) ocspCertChain.get(j);
            CertificateRevocationDataMatcher.yeniEkle(certRevDataMatcherList, thisCert);
        }
    }


    /**
     * Fetches CRLs for the certificate at kontrolZamani and returns at most one: the first one for
     * a root, otherwise the first whose imzaTarihindekiMi test passes for that time; no match or
     * any Exception gives null.
     */
    private static Sil[] getCRL(Sertifika currentCert, Date kontrolZamani)
    {
        try
        {
            Calendar controlCal = GregorianCalendar.getInstance();
            controlCal.setTime(kontrolZamani);

            // A new SilYoneticisi is created on each call, so no CRL cache is shared between calls
            // through this class.
            SilYoneticisi crlManager = new SilYoneticisi(true);
            Sil[] crls = crlManager.silAl(null, currentCert, controlCal);

            if (crls == null || crls.length < 1)
                return null;

            // Uses kokSertifikasiMi, a different test from the anaKokSertifikasiMi used in
            // fillValues, to take the first CRL without a time test.
            if (currentCert.kokSertifikasiMi())
                return new Sil[]{crls[0]};

            // Example: with three CRLs where only the second passes the time test, the second
            // alone is returned; when none pass, the message is printed and null is returned.
            int len = crls.length;
            for (int i = 0; i < len; i++)
            {
                Sil thisCrl = crls[i];
                if (thisCrl.imzaTarihindekiMi(kontrolZamani))
                {
                    return new Sil[]{thisCrl};
                }
            }
            System.out.println("NES sertifikası için imza zamanından uygun SİL bulunamadı");
            return null;
        } catch (Exception exp) { exp.printStackTrace(); }
        return null;
    }

    /**
     * Adds an OCSP reply only if no stored reply has byte-equal encoding; returns true when it was
     * added and false for a duplicate.
     */
    private static boolean addOcspToList(List ocspList, Ocsp ocsp) throws Exception{
        if (ocspList.isEmpty()){
            ocspList.add(ocsp);
            return true;
        }else{
            int len = ocspList.size();
            for (int i = 0; i < len; i++) {
                // Compares full DER encodings, so two replies differing in any byte, such as
                // produced-at time, are both kept.
                if (Arrays.areEqual(ocsp.ocspResponse.getEncoded(), ((Ocsp) ocspList.get(i)).ocspResponse.getEncoded()))
                    return false;
            }
            ocspList.add(ocsp);
            return true;
        }
    }
}
