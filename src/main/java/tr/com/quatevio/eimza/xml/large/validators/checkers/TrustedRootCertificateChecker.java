/*
 * Passes, returning 0, only when KokSertifikalar.guvenilirKokMu accepts the supplied certificate;
 * otherwise it records the failure through islemMesaj and returns 1.
 */
package tr.com.quatevio.eimza.xml.large.validators.checkers;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.iptalkontrol.KokSertifikalar;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;

public class TrustedRootCertificateChecker extends AbstractChecker
{
    public TrustedRootCertificateChecker(XMLSignatureProxy xmlSignature, Sertifika certificate) {
        super(xmlSignature, certificate);
    }

    @Override
    public int check() 
    {
        // The decision is delegated entirely to KokSertifikalar; this class only turns its boolean
        // into a result code and messages.
        if(KokSertifikalar.guvenilirKokMu(certificate))
        {
            islemMesaj.bilgiEkle("Ana K\u00f6k Sertifikas\u0131 G\u00fcvenilir Sertifikalar Aras\u0131nda Bulundu!");
            return 0;
        }
        islemMesaj.bilgiEkle("[x] Ana K\u00f6k Sertifikas\u0131 G\u00fcvenilir K\u00f6k Sertifikalar\u0131 Aras\u0131nda Yer Alm\u0131yor!");
        islemMesaj.gecersizlikSebebiBelirle("Ana K\u00f6k Sertifikas\u0131 G\u00fcvenilir K\u00f6k Sertifikalar\u0131 Aras\u0131nda Yer Alm\u0131yor!");
        return 1;
    }

    @Override
    public String getName() {
        return "G\u00fcvenilir K\u00f6k Sertifika Kontrol\u00fc";
    }
}
