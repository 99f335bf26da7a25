// Stand-in for cbddo.eYazisma.tipler.OzetDogrulamaHatasi (e-Yazışma API, new format): one digest verification failure.
package cbddo.eYazisma.tipler;

public class OzetDogrulamaHatasi {
    private final OzetDogrulamaHataKodu hataKodu;
    private final String hata;

    public OzetDogrulamaHatasi(OzetDogrulamaHataKodu hataKodu, String hata) {
        this.hataKodu = hataKodu;
        this.hata = hata;
    }

    public OzetDogrulamaHataKodu getHataKodu() {
        return hataKodu;
    }

    public String getHata() {
        return hata;
    }
}
