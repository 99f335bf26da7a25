// Stand-in for cbddo.eYazisma.tipler.Paket (e-Yazışma API, new format): reads and updates an .eyp OPC zip package.
package cbddo.eYazisma.tipler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import eyazisma.ortak.OpcPaket;
import eyazisma.ortak.OzetListesi;
import eyazisma.ortak.XmlEsleyici;

public class Paket {

    public static final String AD_ALANI = "urn:cbddo:eyazisma:paket";
    static final String USTVERI = "/Ustveri/Ustveri.xml";
    static final String UST_YAZI = "/UstYazi/";
    static final String EKLER = "/Ekler/";
    static final String PAKET_OZETI = "/PaketOzeti/PaketOzeti.xml";
    static final String IMZA = "/Imza/Imza.p7s";
    static final String MUHUR = "/Muhur/Muhur.p7s";
    static final String NIHAI_OZET = "/NihaiOzet/NihaiOzet.xml";
    static final String NIHAI_USTVERI = "/NihaiUstveri/NihaiUstveri.xml";

    private final OpcPaket opc;
    private final Ustveri ustveri;
    private final NihaiUstveri nihaiUstveri;
    private final NihaiOzet nihaiOzet;

    private Paket(OpcPaket opc) throws Exception {
        this.opc = opc;
        byte[] u = opc.parcaAl(USTVERI);
        if (u == null) {
            throw new Exception("Yeni bicim e-Yazisma paketi degil: " + USTVERI + " yok");
        }
        this.ustveri = XmlEsleyici.oku(u, Ustveri.class, "Ustveri", AD_ALANI);
        byte[] nu = opc.parcaAl(NIHAI_USTVERI);
        this.nihaiUstveri = nu == null ? new NihaiUstveri() : XmlEsleyici.oku(nu, NihaiUstveri.class, "NihaiUstveri", AD_ALANI);
        byte[] no = opc.parcaAl(NIHAI_OZET);
        this.nihaiOzet = no == null ? new NihaiOzet() : Araclar.nihaiOzetAl(no);
    }

    public static Paket ac(InputStream akis) throws Exception {
        return new Paket(OpcPaket.ac(akis));
    }

    public static Paket ac(String yol, PaketModu mod) throws Exception {
        return new Paket(OpcPaket.ac(yol, mod == PaketModu.Guncelle));
    }

    public String getCorePartUri() {
        return OpcPaket.CORE;
    }

    public OzetModu getVarsayilanOzetModu() {
        return OzetModu.SHA256;
    }

    public Ustveri getUstveri() {
        return ustveri;
    }

    public NihaiUstveri getNihaiUstveri() {
        return nihaiUstveri;
    }

    public NihaiOzet getNihaiOzet() {
        return nihaiOzet;
    }

    public void paketOzetiOlustur() throws Exception {
        List<String> icerik = new ArrayList<String>();
        for (String ad : opc.parcaAdlari()) {
            if (ad.equals(USTVERI) || ad.startsWith(UST_YAZI) || ad.startsWith(EKLER)) icerik.add(ad);
        }
        PaketOzeti ozet = new PaketOzeti();
        ozet.parcalariOzetle(opc, icerik, getVarsayilanOzetModu().name());
        opc.parcaKoy(PAKET_OZETI, XmlEsleyici.yaz(ozet, "PaketOzeti", AD_ALANI));
    }

    public void imzaEkle(byte[] imza) {
        opc.parcaKoy(IMZA, imza);
    }

    public void nihaiUstVeriOlustur() throws Exception {
        opc.parcaKoy(NIHAI_USTVERI, XmlEsleyici.yaz(nihaiUstveri, "NihaiUstveri", AD_ALANI));
    }

    public void nihaiOzetOlustur() throws Exception {
        nihaiOzet.nihaiOzetiYenile(opc, NIHAI_OZET, getVarsayilanOzetModu().name(), true);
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

    public InputStream ustYaziAl() {
        String ad = opc.ilkParca(UST_YAZI);
        return ad == null ? null : opc.parcaAkisi(ad);
    }

    public InputStream ekAl(UUID id) {
        return opc.parcaAkisi(EKLER + id);
    }

    public boolean paketOzetiDogrula(PaketOzeti ozet, List<OzetDogrulamaHatasi> hatalar) throws Exception {
        return dogrula(ozet, hatalar);
    }

    public boolean nihaiOzetDogrula(NihaiOzet ozet, List<OzetDogrulamaHatasi> hatalar) throws Exception {
        return dogrula(ozet, hatalar);
    }

    private boolean dogrula(OzetListesi ozet, List<OzetDogrulamaHatasi> hatalar) throws Exception {
        List<String[]> sonuc = ozet.dogrula(opc);
        for (String[] h : sonuc) {
            hatalar.add(new OzetDogrulamaHatasi(OzetDogrulamaHataKodu.valueOf(h[1]), h[0]));
        }
        return sonuc.isEmpty();
    }
}
