// Stand-in for dpt.eYazisma.tipler.Paket (e-Yazışma API, old format): reads and updates an old-format .eyp OPC zip package.
package dpt.eYazisma.tipler;

import java.io.InputStream;

import eyazisma.ortak.OpcPaket;
import eyazisma.ortak.XmlEsleyici;

public class Paket {

    public static final String AD_ALANI = "urn:dpt:eyazisma:paket";
    static final String USTVERI = "/Ustveri/Ustveri.xml";
    static final String PAKET_OZETI = "/PaketOzeti/PaketOzeti.xml";
    static final String BELGE_IMZA = "/BelgeImza/BelgeImza.xml";
    static final String IMZA = "/Imza/Imza.p7s";
    static final String MUHUR = "/Muhur/Muhur.p7s";
    static final String NIHAI_OZET = "/NihaiOzet/NihaiOzet.xml";

    private final OpcPaket opc;
    private final Ustveri ustveri;
    private final BelgeImza belgeImza;
    private final NihaiOzet nihaiOzet;

    private Paket(OpcPaket opc) throws Exception {
        this.opc = opc;
        byte[] u = opc.parcaAl(USTVERI);
        if (u == null) {
            throw new Exception("Eski bicim e-Yazisma paketi degil: " + USTVERI + " yok");
        }
        this.ustveri = XmlEsleyici.oku(u, Ustveri.class, "Ustveri", AD_ALANI);
        byte[] bi = opc.parcaAl(BELGE_IMZA);
        this.belgeImza = bi == null ? new BelgeImza() : XmlEsleyici.oku(bi, BelgeImza.class, "BelgeImza", AD_ALANI);
        byte[] no = opc.parcaAl(NIHAI_OZET);
        this.nihaiOzet = no == null ? new NihaiOzet() : XmlEsleyici.oku(no, NihaiOzet.class, "NihaiOzet", AD_ALANI);
    }

    public static Paket ac(InputStream akis) throws Exception {
        return new Paket(OpcPaket.ac(akis));
    }

    public static Paket ac(String yol, PaketModu mod) throws Exception {
        return new Paket(OpcPaket.ac(yol, mod == PaketModu.Guncelle));
    }

    public String GetCorePartUri() {
        return OpcPaket.CORE;
    }

    public Ustveri getUstveri() {
        return ustveri;
    }

    public BelgeImza getBelgeImza() {
        return belgeImza;
    }

    public NihaiOzet getNihaiOzet() {
        return nihaiOzet;
    }

    public void belgeImzaOlustur() throws Exception {
        opc.parcaKoy(BELGE_IMZA, XmlEsleyici.yaz(belgeImza, "BelgeImza", AD_ALANI));
    }

    public void imzaEkle(byte[] imza) {
        opc.parcaKoy(IMZA, imza);
    }

    public void nihaiOzetOlustur() throws Exception {
        nihaiOzet.nihaiOzetiYenile(opc, NIHAI_OZET, OzetModu.SHA256.name(), false);
        opc.parcaKoy(NIHAI_OZET, XmlEsleyici.yaz(nihaiOzet, "NihaiOzet", AD_ALANI));
    }

    public void kapat() throws Exception {
        opc.kapat();
    }

    public InputStream imzaAl() {
        return opc.parcaAkisi(IMZA);
    }

    public InputStream muhurAl() {
        return opc.parcaAkisi(MUHUR);
    }

    public InputStream paketOzetiAl() {
        return opc.parcaAkisi(PAKET_OZETI);
    }

    public InputStream nihaiOzetAl() {
        return opc.parcaAkisi(NIHAI_OZET);
    }
}
