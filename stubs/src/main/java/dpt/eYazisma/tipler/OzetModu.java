// Stand-in for dpt.eYazisma.tipler.OzetModu (e-Yazışma API, old format): digest algorithms.
package dpt.eYazisma.tipler;

public enum OzetModu {
    SHA256
}
