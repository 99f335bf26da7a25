// Stand-in for cbddo.eYazisma.tipler.PaketModu (e-Yazışma API, new format): how a package file is opened.
package cbddo.eYazisma.tipler;

public enum PaketModu {
    Ac, Guncelle
}
