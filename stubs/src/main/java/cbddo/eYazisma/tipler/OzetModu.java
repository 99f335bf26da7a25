// Stand-in for cbddo.eYazisma.tipler.OzetModu (e-Yazışma API, new format): digest algorithms.
package cbddo.eYazisma.tipler;

public enum OzetModu {
    SHA256, SHA384, SHA512
}
