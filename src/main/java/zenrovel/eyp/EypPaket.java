/*
 * Opens signed document packages in two formats: the newer one through the cbddo Paket types and
 * the older one through the dpt types. It caches their signature, seal, digest and metadata parts,
 * and it adds signer records and signed data to them. Opening by path tries the newer format first
 * and falls back to the older one on any exception, and adding signatures falls back the same way.
 * After a package is opened, processDetails or processDetailsEski copies its parts into the
 * instance fields, which the getters and digest checks read, so a package must be opened before
 * those are called. Signing writes and closes the package, then reopens the file to add the core
 * part's digest to the final digest and regenerate it.
 */
package zenrovel.eyp;

import cbddo.eYazisma.tipler.Araclar;
import cbddo.eYazisma.tipler.OzetDogrulamaHatasi;
import cbddo.eYazisma.tipler.OzetModu;
import cbddo.eYazisma.tipler.Paket;
import cbddo.eYazisma.tipler.PaketModu;
import cbddo.eYazisma.tipler.Ustveri;

import dpt.eYazisma.tipler.BelgeImza;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URI;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import tr.com.quatevio.eimza.api.Imza;

import urn.cbddo.eyazisma.schema.xsd.tipler.CTBelgeImza;
import urn.dpt.eyazisma.schema.xsd.tipler.CTGercekSahis;
import urn.dpt.eyazisma.schema.xsd.tipler.CTImza;
import urn.dpt.eyazisma.schema.xsd.tipler.CTKisi;
import urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2.NameType;

/**
 * Holds up to one package of each format at once. The byte fields are shared by both formats, so
 * each holds whatever the most recent processing call that set it stored.
 */
public class EypPaket {
    /**
     * Newer-format package, set by belgeBelirle and imzaEkle. Getters that dereference it throw
     * NullPointerException while it is unset, for instance after only an older-format open.
     */
    private Paket paket;
  
    /**
     * Older-format package, set by the Eski methods and by the fallback in belgeBelirle(String).
     */
    private dpt.eYazisma.tipler.Paket paketEski;
      
    /**
     * Raw bytes copied by processDetails or processDetailsEski. Signature, seal and final digest
     * are only overwritten when the package has that part, so a missing part leaves the earlier
     * value in place.
     */
    private byte[] paketImza;
    private byte[] paketMuhur;
    private byte[] paketOzeti;
    private byte[] nihaiOzet;
    private Ustveri paketUstVeri;   
    
    private dpt.eYazisma.tipler.Ustveri paketUstVeriEski; 
    /**
     * Older package's signer-record part, cached so imzaEkleEski can see which signers are already
     * present.
     */
    private BelgeImza paketBelgeImza;
    
    /**
     * Reads the older-format package from the given stream and caches its parts. This method
     * itself never closes the stream.
     */
    public void belgeBelirleEski(FileInputStream inputdosya) throws FileNotFoundException, Exception
    {
        this.paketEski = dpt.eYazisma.tipler.Paket.ac(inputdosya);
        this.processDetailsEski();
    }
    
    /**
     * Newer-format counterpart of belgeBelirleEski, reading from an open stream.
     */
    public void belgeBelirle(FileInputStream inputdosya) throws FileNotFoundException, Exception
    {
        this.paket = Paket.ac(inputdosya);
        this.processDetails();
    }
    
    /**
     * Any exception while opening in update mode switches to the older format, opened in Ac mode.
     * A damaged newer package therefore also reaches the older reader, and that reader's own
     * exception propagates to the caller.
     */
    public void belgeBelirle(String path) throws FileNotFoundException, Exception
    {
    	try{
    		this.paket = Paket.ac(path, PaketModu.Guncelle);        
            this.processDetails();
    	}catch(Exception ex){
    		this.paketEski = dpt.eYazisma.tipler.Paket.ac(path, dpt.eYazisma.tipler.PaketModu.Ac);
            this.processDetailsEski();
    	}        
    }
    
    /**
     * Acts only on the newer package, so it needs belgeBelirle or imzaEkle to have set paket
     * first.
     */
    public void paketOzetiOlustur() throws Exception
    {
        this.paket.paketOzetiOlustur();
    }
    
    /**
     * Reopens the file in update mode instead of reusing an earlier paketEski, and
     * processDetailsEski refreshes paketBelgeImza, so the signer list checked below comes from the
     * file as it is now.
     */
    public void imzaEkleEski(String path, byte[] imzaliVeri, Imza[] imzalar) throws FileNotFoundException, Exception   
    {
        this.paketEski = dpt.eYazisma.tipler.Paket.ac(path, dpt.eYazisma.tipler.PaketModu.Guncelle);
        this.processDetailsEski();
        List<CTImza> imzaListesi = null;
        
        // When the package already has a signer-record list, only certificates whose national ID
        // is not yet in it get a record. Otherwise every certificate gets one.
        if (this.paketBelgeImzaAlEski() != null) {
            imzaListesi = this.paketBelgeImzaAlEski().imzalariAl();
        }
        
        if (imzaListesi != null) {
            for (int i=0; i< imzalar.length;i++) {
                Imza imza = imzalar[i];                              
                // Duplicates are found by national ID alone, compared ignoring case.
                if (!imzaExistsInPaketEski(imzaListesi, imza.imzaciSertifikasiAl().kimlikNoAl())) {
                    String adSoyad = imza.imzaciSertifikasiAl().sahibiAl();
                    // The certificate owner name is split at its last space. The last word becomes
                    // the surname and all earlier words the first name. For example, "Ali Veli
                    // Kaya" gives "Ali Veli" / "Kaya". A name of one word gets an empty surname.
                    String [] arrAdSoyad =adSoyadAyir(adSoyad);

                    String adT = "";
                    String soyadT = "";
                    if (arrAdSoyad.length > 2) {
                        adT =arrAdSoyad[0] + " " + arrAdSoyad[1];
                        soyadT = arrAdSoyad[2];
                    }else {
                        adT =arrAdSoyad[0];
                        soyadT = arrAdSoyad[1];
                    }                        
                    // Builds the signer record from the split owner name, the certificate's
                    // national ID and the signing time. The time goes from Date through a
                    // GregorianCalendar in the JVM default time zone to an XML calendar.
                    CTImza belgeImzasi = new CTImza();
                    belgeImzasi.setImzalayan(new CTGercekSahis());
                    belgeImzasi.getImzalayan().setKisi(new CTKisi());
                    belgeImzasi.getImzalayan().getKisi().setIlkAdi(new NameType());
                    belgeImzasi.getImzalayan().getKisi().getIlkAdi().setValue(adT);
                    belgeImzasi.getImzalayan().getKisi().setSoyadi(new NameType());
                    belgeImzasi.getImzalayan().getKisi().getSoyadi().setValue(soyadT);
                    belgeImzasi.getImzalayan().setTCKN(imza.imzaciSertifikasiAl().kimlikNoAl());
                    GregorianCalendar c = new GregorianCalendar();
                    c.setTime(imza.imzaTarihiAl());
                    XMLGregorianCalendar dateIslem = DatatypeFactory.newInstance().newXMLGregorianCalendar(c);                                                                                                                                    
                    belgeImzasi.setTarih(dateIslem);

                    // Appended to the package's signer-record part. belgeImzaOlustur after the
                    // loop then builds that part.
                    this.paketEski.getBelgeImza().imzaEkle(belgeImzasi);
                }
            }                
        }else {
            // With no existing list there is nothing to compare against, so a certificate repeated
            // within imzalar gets one record per occurrence.
            for (int i=0; i< imzalar.length;i++) {
                Imza imza = imzalar[i];
                String adSoyad = imza.imzaciSertifikasiAl().sahibiAl();
                String [] arrAdSoyad =adSoyadAyir(adSoyad);
                String adT = "";
                String soyadT = "";
                if (arrAdSoyad.length > 2) {
                    adT =arrAdSoyad[0] + " " + arrAdSoyad[1];
                    soyadT = arrAdSoyad[2];
                }else {
                    adT =arrAdSoyad[0];
                    soyadT = arrAdSoyad[1];
                }                    

                CTImza belgeImzasi = new CTImza();
                belgeImzasi.setImzalayan(new CTGercekSahis());
                belgeImzasi.getImzalayan().setKisi(new CTKisi());
                belgeImzasi.getImzalayan().getKisi().setIlkAdi(new NameType());
                belgeImzasi.getImzalayan().getKisi().getIlkAdi().setValue(adT);
                belgeImzasi.getImzalayan().getKisi().setSoyadi(new NameType());
                belgeImzasi.getImzalayan().getKisi().getSoyadi().setValue(soyadT);
                belgeImzasi.getImzalayan().setTCKN(imza.imzaciSertifikasiAl().kimlikNoAl());
                GregorianCalendar c = new GregorianCalendar();
                c.setTime(imza.imzaTarihiAl());
                XMLGregorianCalendar dateIslem = DatatypeFactory.newInstance().newXMLGregorianCalendar(c);                                                                                                                                    
                belgeImzasi.setTarih(dateIslem);

                this.paketEski.getBelgeImza().imzaEkle(belgeImzasi);

            }
        }
        
        // Signer records are built first, then the signed data is written, then the final digest
        // is produced and the package closed. The signed data is written once per call, even when
        // every signer was already listed.
        this.paketEski.belgeImzaOlustur();
        this.paketEski.imzaEkle(imzaliVeri);
        this.paketEski.nihaiOzetOlustur();
        this.paketEski.kapat();
        // Runs after kapat because it reopens the same path and reads the zip entries directly
        // from the file.
        CoreuNihaiOzeteEkleEski(path);
    }
    
    /**
     * Newer-format signing. It falls back to imzaEkleEski when the file does not open as a newer
     * package.
     */
    public void imzaEkle(String path, byte[] imzaliVeri, Imza[] imzalar) throws FileNotFoundException, Exception   
    {
    	try{
    		this.paket = Paket.ac(path, PaketModu.Guncelle);    		
    	}catch(Exception ex){
    		// Old-format package: signed entirely by the old-format path
    		imzaEkleEski(path, imzaliVeri, imzalar);
    		return;
    	}        
        this.processDetails();
        List<urn.cbddo.eyazisma.schema.xsd.tipler.CTImza> imzaListesi = null;
        
        // Existing signer records live in the final metadata. A null list means none yet, and then
        // every certificate is added without a check.
        if (this.paket.getNihaiUstveri().getNihaiUstveri().getBelgeImzalar() != null) {
            imzaListesi = this.paket.getNihaiUstveri().getNihaiUstveri().getBelgeImzalar().getImza();
        }
        
        if (imzaListesi != null) {
            for (int i=0; i< imzalar.length;i++) {
                Imza imza = imzalar[i];                              
                // Same national-ID test as the older path, against the newer record type.
                if (!imzaExistsInPaket(imzaListesi, imza.imzaciSertifikasiAl().kimlikNoAl())) {
                    String adSoyad = imza.imzaciSertifikasiAl().sahibiAl();
                    String [] arrAdSoyad =adSoyadAyir(adSoyad);

                    String adT = "";
                    String soyadT = "";
                    if (arrAdSoyad.length > 2) {
                        adT =arrAdSoyad[0] + " " + arrAdSoyad[1];
                        soyadT = arrAdSoyad[2];
                    }else {
                        adT =arrAdSoyad[0];
                        soyadT = arrAdSoyad[1];
                    }                        
                    // Same record layout as the older path, built from the newer schema's types.
                    urn.cbddo.eyazisma.schema.xsd.tipler.CTImza belgeImzasi = new urn.cbddo.eyazisma.schema.xsd.tipler.CTImza();
                    belgeImzasi.setImzalayan(new urn.cbddo.eyazisma.schema.xsd.tipler.CTGercekSahis());
                    belgeImzasi.getImzalayan().setKisi(new urn.cbddo.eyazisma.schema.xsd.tipler.CTKisi());
                    belgeImzasi.getImzalayan().getKisi().setIlkAdi(new urn.cbddo.eyazisma.schema.xsd.codelist.NameType());
                    belgeImzasi.getImzalayan().getKisi().getIlkAdi().setValue(adT);
                    belgeImzasi.getImzalayan().getKisi().setSoyadi(new urn.cbddo.eyazisma.schema.xsd.codelist.NameType());
                    belgeImzasi.getImzalayan().getKisi().getSoyadi().setValue(soyadT);
                    belgeImzasi.getImzalayan().setTCKN(imza.imzaciSertifikasiAl().kimlikNoAl());
                    GregorianCalendar c = new GregorianCalendar();
                    c.setTime(imza.imzaTarihiAl());
                    XMLGregorianCalendar dateIslem = DatatypeFactory.newInstance().newXMLGregorianCalendar(c);                                                                                                                                    
                    belgeImzasi.setTarih(dateIslem);
                    // For each added signer, four steps repeat in order: the document number is
                    // set to its own current value, the signed data is written, the record is
                    // appended and the final metadata is regenerated.
                    this.paket.getNihaiUstveri().belgeNoBelirle(this.paket.getNihaiUstveri().belgeNoAl());
                    this.paket.imzaEkle(imzaliVeri);
                    this.paket.getNihaiUstveri().imzaEkle(belgeImzasi);
                    this.paket.nihaiUstVeriOlustur();
                }
            }
        }else {
            // Certificates repeated within imzalar each get a record here, as nothing is compared.
            for (int i=0; i< imzalar.length;i++) {
                Imza imza = imzalar[i];
                String adSoyad = imza.imzaciSertifikasiAl().sahibiAl();
                String [] arrAdSoyad =adSoyadAyir(adSoyad);
                String adT = "";
                String soyadT = "";
                if (arrAdSoyad.length > 2) {
                    adT =arrAdSoyad[0] + " " + arrAdSoyad[1];
                    soyadT = arrAdSoyad[2];
                }else {
                    adT =arrAdSoyad[0];
                    soyadT = arrAdSoyad[1];
                }                    

                urn.cbddo.eyazisma.schema.xsd.tipler.CTImza belgeImzasi = new urn.cbddo.eyazisma.schema.xsd.tipler.CTImza();
                belgeImzasi.setImzalayan(new urn.cbddo.eyazisma.schema.xsd.tipler.CTGercekSahis());
                belgeImzasi.getImzalayan().setKisi(new urn.cbddo.eyazisma.schema.xsd.tipler.CTKisi());
                belgeImzasi.getImzalayan().getKisi().setIlkAdi(new urn.cbddo.eyazisma.schema.xsd.codelist.NameType());
                belgeImzasi.getImzalayan().getKisi().getIlkAdi().setValue(adT);
                belgeImzasi.getImzalayan().getKisi().setSoyadi(new urn.cbddo.eyazisma.schema.xsd.codelist.NameType());
                belgeImzasi.getImzalayan().getKisi().getSoyadi().setValue(soyadT);
                belgeImzasi.getImzalayan().setTCKN(imza.imzaciSertifikasiAl().kimlikNoAl());
                GregorianCalendar c = new GregorianCalendar();
                c.setTime(imza.imzaTarihiAl());
                XMLGregorianCalendar dateIslem = DatatypeFactory.newInstance().newXMLGregorianCalendar(c);                                                                                                                                    
                belgeImzasi.setTarih(dateIslem);

                this.paket.getNihaiUstveri().belgeNoBelirle(this.paket.getNihaiUstveri().belgeNoAl());
                this.paket.imzaEkle(imzaliVeri);
                this.paket.getNihaiUstveri().imzaEkle(belgeImzasi);
                this.paket.nihaiUstVeriOlustur();
            }
        }
                        
        // The package is closed before nihaiOzeteCoreEkle reopens the same path. With an empty
        // imzalar, or when every signer is already listed, no signed data is written in this
        // method, yet the core digest is still added.
        this.paket.kapat();
        nihaiOzeteCoreEkle(path);
    }
    
    // Adds the core part's digests (default mode and SHA-512) to the package's final digest
    private void nihaiOzeteCoreEkle(String dosyaYolu) throws Exception{
    
        // Opened to get the core part URI and the default digest mode and to update the final
        // digest. The core part's bytes themselves are read with plain zip streams.
        Paket paket = Paket.ac(dosyaYolu, PaketModu.Guncelle);
        
        // Two separate streams over the same file, because each digest consumes the entry's bytes
        // and a ZipInputStream cannot rewind.
        ZipInputStream varsayilanAkis = new ZipInputStream(new FileInputStream(dosyaYolu));
        ZipInputStream sha512Akis = new ZipInputStream(new FileInputStream(dosyaYolu));
        String corePartUri = paket.getCorePartUri();
        

        ZipEntry varsayilanGirdi=null;
        String varsayilanAd = null;

        // Advances until an entry name matches the core part URI, ignoring case. Names without a
        // leading slash get one, so an entry a/b.xml compares as /a/b.xml.
        do {
            varsayilanGirdi = varsayilanAkis.getNextEntry();
            // getNextEntry returns null at the end of the archive. Breaking here leaves
            // varsayilanGirdi null for the check below and keeps the loop condition from testing a
            // stale or null name.
            if(varsayilanGirdi == null) break;
            varsayilanAd = varsayilanGirdi.getName();
            if (!varsayilanAd.substring(0, 1).equalsIgnoreCase("/")) {
                varsayilanAd = "/" + varsayilanAd;
            }

        }while(!varsayilanAd.equalsIgnoreCase(corePartUri));

        // If the loop ran out of entries, varsayilanGirdi is null and no digest can be computed, so this
        // throws.
        if(varsayilanGirdi == null) { varsayilanAkis.close(); sha512Akis.close(); paket.kapat(); throw new Exception("Core.xml bulunamadı."); }
        
        

        ZipEntry sha512Girdi=null;
        String sha512Ad = null;

        // The same search on the second stream, which stops at the same entry.
        do {
            sha512Girdi = sha512Akis.getNextEntry();
            if(sha512Girdi == null) break;
            sha512Ad = sha512Girdi.getName();
            if (!sha512Ad.substring(0, 1).equalsIgnoreCase("/")) {
                sha512Ad = "/" + sha512Ad;
            }

        }while(!sha512Ad.equalsIgnoreCase(corePartUri));

        if(sha512Girdi == null) { varsayilanAkis.close(); sha512Akis.close(); paket.kapat(); throw new Exception("Core.xml bulunamadı."); }

        // Both streams are now positioned at the core part's data. The first digest uses the
        // package's default mode, the second is always SHA-512.
        byte[] ozet=Araclar.ozetHesapla(varsayilanAkis,paket.getVarsayilanOzetModu());
        byte[] ozetSha512=Araclar.ozetHesapla(sha512Akis,OzetModu.SHA512);
        varsayilanAkis.close();
        sha512Akis.close();
        
        // Records both digests under the core part URI, then regenerates the final digest with the
        // new entry before closing.
        paket.getNihaiOzet().ekle(paket.getVarsayilanOzetModu(), ozet, ozetSha512, new URI(corePartUri));
        paket.nihaiOzetOlustur();
        
        paket.kapat();
       
    }
    
    private void CoreuNihaiOzeteEkle(String dosyaYolu) throws Exception{
    
        Paket paket = Paket.ac(dosyaYolu, PaketModu.Guncelle);
        
        ZipInputStream zipStream = new ZipInputStream(new FileInputStream(dosyaYolu));
        

        String corePartUri = paket.getCorePartUri();
        ZipEntry zipEntry=null;
        String name = null;

        do {
            zipEntry = zipStream.getNextEntry();
            if(zipEntry == null) break;
            name = zipEntry.getName();
            if (!name.substring(0, 1).equalsIgnoreCase("/")) {
                name = "/" + name;
            }

        }while(!name.equalsIgnoreCase(corePartUri));

        if(zipEntry == null) throw new Exception("Core.xml bulunamadı.");
        
        byte[] ozet=Araclar.ozetHesapla(zipStream,OzetModu.SHA256);
        
        paket.getNihaiOzet().ekle(OzetModu.SHA384, ozet, null, new URI(corePartUri));
        paket.nihaiOzetOlustur();
        
        paket.kapat();
       
    }
    
    /**
     * Older-format counterpart of nihaiOzeteCoreEkle. It finds the core entry the same way but
     * computes a single SHA-256 digest with the newer library's helper and records it in the older
     * package's final digest.
     */
    private void CoreuNihaiOzeteEkleEski(String dosyaYolu) throws Exception{
    
        dpt.eYazisma.tipler.Paket paket = dpt.eYazisma.tipler.Paket.ac(dosyaYolu, dpt.eYazisma.tipler.PaketModu.Guncelle);
        
        ZipInputStream zipStream = new ZipInputStream(new FileInputStream(dosyaYolu));
        

        // The older library exposes the core part URI through GetCorePartUri, with a capital G.
        String corePartUri = paket.GetCorePartUri();
        ZipEntry zipEntry=null;
        String name = null;

        do {
            zipEntry = zipStream.getNextEntry();
            if(zipEntry == null) break;
            name = zipEntry.getName();
            if (!name.substring(0, 1).equalsIgnoreCase("/")) {
                name = "/" + name;
            }

        }while(!name.equalsIgnoreCase(corePartUri));

        if(zipEntry == null) throw new Exception("Core.xml bulunamadı.");
        
        byte[] ozet=Araclar.ozetHesapla(zipStream,OzetModu.SHA256);
        
        zipStream.close();
        // The older final digest takes no second digest, so only the SHA-256 value and the URI are
        // passed.
        paket.getNihaiOzet().ekle(dpt.eYazisma.tipler.OzetModu.SHA256, ozet, new URI(corePartUri));
        paket.nihaiOzetOlustur();
        
        paket.kapat();
       
    }
    
    /**
     * Linear scan that stops at the first record whose national ID matches, ignoring case. An
     * empty list gives false.
     */
    private boolean imzaExistsInPaket(List<urn.cbddo.eyazisma.schema.xsd.tipler.CTImza> imzaListesi,String tckNo) {
        boolean result = false;

        for (int i=0;i<imzaListesi.size();i++) {
            urn.cbddo.eyazisma.schema.xsd.tipler.CTImza imzaTmp = imzaListesi.get(i);
            if (imzaTmp.getImzalayan().getTCKN().equalsIgnoreCase(tckNo)) {
                result = true;
                break;
            }
        }

        return result;
    }
    
    /**
     * Always returns exactly two elements. The first half is trimmed again so extra spaces before
     * the surname vanish: "Ali  Kaya" has its last space at index 4, giving "Ali" and "Kaya". An
     * empty or all-blank owner gives two empty strings, and null throws on trim.
     */
    private static String[] adSoyadAyir(String adSoyad) {
        String temiz = adSoyad.trim();
        int son = temiz.lastIndexOf(' ');
        if (son < 0) {
            return new String[] { temiz, "" };
        }
        return new String[] { temiz.substring(0, son).trim(), temiz.substring(son + 1) };
    }
    
    /**
     * Same scan as imzaExistsInPaket over the older-format record type.
     */
    private boolean imzaExistsInPaketEski(List<CTImza> imzaListesi,String tckNo) {
        boolean result = false;

        for (int i=0;i<imzaListesi.size();i++) {
            CTImza imzaTmp = imzaListesi.get(i);
            if (imzaTmp.getImzalayan().getTCKN().equalsIgnoreCase(tckNo)) {
                result = true;
                break;
            }
        }

        return result;
    }
    
    /**
     * Copies the newer package's parts into the fields, and the package digest is read without a
     * null check. Any exception is printed and swallowed, so fields read before the failure hold
     * new values and the rest keep their old ones.
     */
    private void processDetails() 
    {
        try
        {
            if(this.paket.imzaAl() != null)                            
            {                                    
                this.paketImza = Araclar.inputStreamToBytes(this.paket.imzaAl());
            }

            if(this.paket.muhurAl() != null)                            
            {                                    
                this.paketMuhur = Araclar.inputStreamToBytes(this.paket.muhurAl());
            }

            this.paketOzeti = Araclar.inputStreamToBytes(this.paket.paketOzetiAl());

            if(this.paket.nihaiOzetAl() != null)                            
            {                                    
                this.nihaiOzet = Araclar.inputStreamToBytes(this.paket.nihaiOzetAl());
            }

            this.paketUstVeri = this.paket.getUstveri();      
        }catch(Exception e)
        {
            e.printStackTrace();
        }      
    }
    
    /**
     * Same as processDetails for the older package, and it also caches the signer-record part that
     * imzaEkleEski consults.
     */
    private void processDetailsEski() 
    {
        try
        {
            if(this.paketEski.imzaAl() != null)                            
            {                                    
                this.paketImza = dpt.eYazisma.tipler.Araclar.inputStreamToBytes(this.paketEski.imzaAl());
            }

            if(this.paketEski.muhurAl() != null)                            
            {                                    
                this.paketMuhur = dpt.eYazisma.tipler.Araclar.inputStreamToBytes(this.paketEski.muhurAl());
            }

            this.paketOzeti = dpt.eYazisma.tipler.Araclar.inputStreamToBytes(this.paketEski.paketOzetiAl());

            if(this.paketEski.nihaiOzetAl() != null)                            
            {                                    
                this.nihaiOzet = dpt.eYazisma.tipler.Araclar.inputStreamToBytes(this.paketEski.nihaiOzetAl());
            }

            this.paketUstVeriEski = this.paketEski.getUstveri();
            this.paketBelgeImza = this.paketEski.getBelgeImza();
        }catch(Exception e)
        {
            e.printStackTrace();
        }      
    }
    
    public byte[] paketImzaAl()
    {
        return this.paketImza;
    }
    
    public byte[] paketMuhurAl()
    {
        return this.paketMuhur;
    }
    
    public byte[] paketOzetiAl()
    {
        return this.paketOzeti;
    }
    
    public Ustveri paketUstVeriAl()
    {
        return this.paketUstVeri;
    }
    
    public dpt.eYazisma.tipler.Ustveri paketUstVeriAlEski()
    {
        return this.paketUstVeriEski;
    }
    
    /**
     * Reads directly from the newer package's final metadata rather than a cached field. Null
     * means no signer records yet.
     */
    public CTBelgeImza paketBelgeImzaAl()
    {
        return this.paket.getNihaiUstveri().getNihaiUstveri().getBelgeImzalar();
    }
    
    /**
     * Cached by processDetailsEski, and null before any older-format package is processed.
     */
    public BelgeImza paketBelgeImzaAlEski()
    {
        return this.paketBelgeImza;
    }
    
    /**
     * Reads this.paket's ustYaziAl stream fully into bytes with the newer library's helper, so a
     * newer-format package must be open.
     */
    public byte[] paketUstYaziAlEski() throws FileNotFoundException, Exception
    {
        return Araclar.inputStreamToBytes(this.paket.ustYaziAl());
    }
    
    /**
     * Returns the file name recorded in the newer package's metadata.
     */
    public String paketUstYaziDosyaAdiAlEski()
    {
        return this.paket.getUstveri().dosyaAdiAl();
    }
    
    /**
     * The attachment is found by the UUID parsed from the node's id. An id not in UUID form makes
     * UUID.fromString throw IllegalArgumentException.
     */
    public byte[] imzaliEkAlEski(NodeDataEYP nodeData) throws FileNotFoundException, Exception   
    {
        return Araclar.inputStreamToBytes(this.paket.ekAl(UUID.fromString(nodeData.getImzaliEk().getId().getValue())));
    }
    
    public String imzaliEkDosyaAdiAlEski(NodeDataEYP nodeData) throws FileNotFoundException, Exception
    {
        return nodeData.getImzaliEk().getDosyaAdi();
    }
    
    /**
     * Same lookup as imzaliEkAlEski, using the node's unsigned attachment id.
     */
    public byte[] imzasizEkAlEski(NodeDataEYP nodeData) throws FileNotFoundException, Exception
    {
        return Araclar.inputStreamToBytes(this.paket.ekAl(UUID.fromString(nodeData.getImzasizEk().getId().getValue())));
    }
    
    public String imzasizEkDosyaAdiAl(NodeDataEYP nodeData) throws FileNotFoundException, Exception   
    {
       return nodeData.getImzasizEk().getDosyaAdi();
    }
    
    /**
     * Same as paketUstYaziAlEski but converts with the older library's helper. Both read
     * this.paket.
     */
    public byte[] paketUstYaziAl() throws FileNotFoundException, Exception
    {
        return dpt.eYazisma.tipler.Araclar.inputStreamToBytes(this.paket.ustYaziAl());
    }
    
    public String paketUstYaziDosyaAdiAl()
    {
        return this.paket.getUstveri().dosyaAdiAl();
    }
    
    /**
     * Same UUID lookup as imzaliEkAlEski, converted with the older library's helper.
     */
    public byte[] imzaliEkAl(NodeDataEYP nodeData) throws FileNotFoundException, Exception   
    {
        return dpt.eYazisma.tipler.Araclar.inputStreamToBytes(this.paket.ekAl(UUID.fromString(nodeData.getImzaliEk().getId().getValue())));
    }
    
    public String imzaliEkDosyaAdiAl(NodeDataEYP nodeData) throws FileNotFoundException, Exception
    {
        return nodeData.getImzaliEk().getDosyaAdi();
    }
    
    public byte[] imzasizEkAl(NodeDataEYP nodeData) throws FileNotFoundException, Exception
    {
        return dpt.eYazisma.tipler.Araclar.inputStreamToBytes(this.paket.ekAl(UUID.fromString(nodeData.getImzasizEk().getId().getValue())));
    }
    
    /**
     * Parses the cached package-digest bytes and has the newer package check its parts against
     * them, passing hataLog through to collect failures.
     */
    public boolean paketOzetiDogrula(List<OzetDogrulamaHatasi> hataLog) throws Exception
    {
        return this.paket.paketOzetiDogrula(Araclar.paketOzetiAl(this.paketOzeti), hataLog);
    }
    
    /**
     * Without a cached final digest this returns false and never touches hataLog.
     */
    public boolean nihaiOzetDogrula(List<OzetDogrulamaHatasi> hataLog) throws Exception
    {
        if (this.nihaiOzet != null)
        {
            return this.paket.nihaiOzetDogrula(Araclar.nihaiOzetAl(this.nihaiOzet), hataLog);
        }
        else
            return false;        
    }
}
