// Stand-in for cbddo.eYazisma.tipler.PaketOzeti (e-Yazışma API, new format): digests of the content parts, the data a package signature covers.
package cbddo.eYazisma.tipler;

import eyazisma.ortak.OzetListesi;

public class PaketOzeti extends OzetListesi {
}
