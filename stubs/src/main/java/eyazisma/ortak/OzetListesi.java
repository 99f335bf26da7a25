// Stand-in helper for the e-Yazışma API (cbddo/dpt): the digest list held in the PaketOzeti and NihaiOzet parts.
package eyazisma.ortak;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OzetListesi {

    public List<OzetReferansi> referans = new ArrayList<OzetReferansi>();

    public void referansKoy(String uri, String ozetModu, byte[] ozetDegeri, byte[] ozetDegeriSha512) {
        for (int i = 0; i < referans.size(); i++) {
            if (referans.get(i).URI.equalsIgnoreCase(uri)) {
                referans.remove(i);
                break;
            }
        }
        OzetReferansi r = new OzetReferansi();
        r.URI = uri;
        r.ozetModu = ozetModu;
        r.ozetDegeri = ozetDegeri;
        r.ozetDegeriSha512 = ozetDegeriSha512;
        referans.add(r);
    }

    public void parcalariOzetle(OpcPaket paket, List<String> parcaAdlari, String ozetModu) throws Exception {
        for (String ad : parcaAdlari) {
            referansKoy(ad, ozetModu, OpcPaket.ozet(paket.parcaAl(ad), ozetModu), null);
        }
    }

    public void nihaiOzetiYenile(OpcPaket paket, String nihaiOzetParcasi, String ozetModu, boolean sha512) throws Exception {
        for (int i = referans.size() - 1; i >= 0; i--) {
            if (!referans.get(i).URI.equalsIgnoreCase(OpcPaket.CORE)) referans.remove(i);
        }
        for (String ad : paket.parcaAdlari()) {
            if (ad.equals(nihaiOzetParcasi) || ad.equals(OpcPaket.CORE)) continue;
            byte[] veri = paket.parcaAl(ad);
            referansKoy(ad, ozetModu, OpcPaket.ozet(veri, ozetModu), sha512 ? OpcPaket.ozet(veri, "SHA512") : null);
        }
    }

    /** Returns one {URI, reason} pair per reference whose part is missing or whose digest differs. */
    public List<String[]> dogrula(OpcPaket paket) throws Exception {
        List<String[]> hatalar = new ArrayList<String[]>();
        for (OzetReferansi r : referans) {
            byte[] veri = paket.parcaAl(r.URI);
            if (veri == null) {
                hatalar.add(new String[] { r.URI, "PARCA_BULUNAMADI" });
            } else if (!Arrays.equals(OpcPaket.ozet(veri, r.ozetModu), r.ozetDegeri)
                    || (r.ozetDegeriSha512 != null && !Arrays.equals(OpcPaket.ozet(veri, "SHA512"), r.ozetDegeriSha512))) {
                hatalar.add(new String[] { r.URI, "OZET_DEGERI_UYUSMUYOR" });
            }
        }
        return hatalar;
    }
}
