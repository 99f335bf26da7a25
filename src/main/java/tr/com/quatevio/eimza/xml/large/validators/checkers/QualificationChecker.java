/*
 * Checks the signer certificate in up to two gates, each enabled by an ApiAyarlari setting:
 * ETSIUyumluMu first, then whether TKIbaresiAl and sertifikaIlkeleriTKIbaresiAl both return
 * non-null. The first failing gate returns 1 and stops; otherwise 0 is returned, and each step's
 * outcome is logged through islemMesaj.bilgiEkle.
 */
package tr.com.quatevio.eimza.xml.large.validators.checkers;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;

public class QualificationChecker extends AbstractChecker
{
    public QualificationChecker(XMLSignatureProxy xmlSignature, Sertifika certificate) {
        super(xmlSignature, certificate);
    }

    @Override
    public int check() 
    {
        if(ApiAyarlari.ETSIIbaresiKontroluYapiliyorMu())
        {
            // A failure here returns before the TK lookups run, so their messages are absent from
            // the log in that case.
            if(!certificate.ETSIUyumluMu()) 
            {
                islemMesaj.bilgiEkle("[x] \u0130mzac\u0131 Sertifika ETSI Uyumlu De\u011fil!");
                return 1;
            }
            
            islemMesaj.bilgiEkle("\u0130mzac\u0131 Sertifika ETSI Uyumlu!");
        }
        else
        {
            islemMesaj.bilgiEkle("[!] \u0130mzac\u0131 Sertifikada ETSI kontrolu yap\u0131lm\u0131yor.");
        }
        // Both TK lookups run and are logged whatever the settings, so the log shows them even
        // when they are not enforced.
        boolean tkFoundInQC = false;
        if(certificate.TKIbaresiAl()!=null) 
        {
            islemMesaj.bilgiEkle(certificate.sahibiAl()+" Sertifikas\u0131 i\u00e7inde Nitelikli Sertifika ibarelerinde TK ibaresi Mevcut.");
            tkFoundInQC = true;
        }
        else
        {
            islemMesaj.bilgiEkle("[!] '"+certificate.sahibiAl()+"' Sertifikas\u0131n i\u00e7inde Nitelikli Sertifika ibarelerinde TK ibaresi Bulunamad\u0131.");
        }
        
        boolean tkFoundInCP = false;
        if(certificate.sertifikaIlkeleriTKIbaresiAl()!=null) 
        {
            islemMesaj.bilgiEkle(certificate.sahibiAl()+" Sertifikas\u0131 i\u00e7inde Sertifika ilkelerinde TK ibaresi Mevcut.");
            tkFoundInCP = true;
        }
        else
        {
            islemMesaj.bilgiEkle("[!] '"+certificate.sahibiAl()+"' Sertifikas\u0131 i\u00e7inde Sertifika ilkelerinde TK ibaresi Bulunamad\u0131.");
        }
            
        // TK presence is enforced only when the setting is on and muhurSertifikasiMi is false; for
        // other certificates the two flags are informational only.
        if(ApiAyarlari.TKIbaresiKontroluYapiliyorMu() && !certificate.muhurSertifikasiMi() )
        {
            // Both must be present: for example, TKIbaresiAl non-null but
            // sertifikaIlkeleriTKIbaresiAl null gives tkFoundInQC true and tkFoundInCP false, so
            // the check returns 1.
            if(!tkFoundInCP || !tkFoundInQC) 
            {
                islemMesaj.bilgiEkle("[x] \u0130mzac\u0131 Sertifikada TK ibareleri Yer Alm\u0131yor!");
                return 1;
            }
            islemMesaj.bilgiEkle("\u0130mzac\u0131 Sertifikada TK ibareleri Yer Al\u0131yor!");
        }
        else
        {
            islemMesaj.bilgiEkle("[!] \u0130mzac\u0131 Sertifikada TK ibareleri Kontrol\u00fc Yap\u0131lm\u0131yor!");
        }
        
        return 0;
    }

    @Override
    public String getName() {
        return "Nitelikli ibareler Kontrol\u00fc";
    }
}
