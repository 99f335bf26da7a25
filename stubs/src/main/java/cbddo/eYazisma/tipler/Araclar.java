// Stand-in for cbddo.eYazisma.tipler.Araclar (e-Yazışma API, new format): stream, digest and digest-part helpers.
package cbddo.eYazisma.tipler;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import eyazisma.ortak.XmlEsleyici;

public class Araclar {

    public static byte[] ozetHesapla(InputStream akis, OzetModu ozetModu) throws Exception {
        MessageDigest md = MessageDigest.getInstance(ozetModu.name().replace("SHA", "SHA-"));
        return md.digest(akis.readAllBytes());
    }

    public static byte[] inputStreamToBytes(InputStream akis) throws IOException {
        return akis.readAllBytes();
    }

    public static PaketOzeti paketOzetiAl(byte[] veri) throws Exception {
        return XmlEsleyici.oku(veri, PaketOzeti.class, "PaketOzeti", Paket.AD_ALANI);
    }

    public static NihaiOzet nihaiOzetAl(byte[] veri) throws Exception {
        return XmlEsleyici.oku(veri, NihaiOzet.class, "NihaiOzet", Paket.AD_ALANI);
    }
}
