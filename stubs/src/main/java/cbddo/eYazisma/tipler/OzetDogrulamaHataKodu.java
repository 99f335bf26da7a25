// Stand-in for cbddo.eYazisma.tipler.OzetDogrulamaHataKodu (e-Yazışma API, new format): kinds of digest verification failure.
package cbddo.eYazisma.tipler;

public enum OzetDogrulamaHataKodu {
    PARCA_BULUNAMADI, OZET_DEGERI_UYUSMUYOR
}
