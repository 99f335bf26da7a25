// Stand-in for dpt.eYazisma.tipler.PaketModu (e-Yazışma API, old format): how a package file is opened.
package dpt.eYazisma.tipler;

public enum PaketModu {
    Ac, Guncelle
}
