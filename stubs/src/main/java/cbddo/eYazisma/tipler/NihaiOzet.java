// Stand-in for cbddo.eYazisma.tipler.NihaiOzet (e-Yazışma API, new format): digests of every part of the package.
package cbddo.eYazisma.tipler;

import java.net.URI;

import eyazisma.ortak.OzetListesi;

public class NihaiOzet extends OzetListesi {

    public void ekle(OzetModu ozetModu, byte[] ozetDegeri, byte[] ozetDegeriSha512, URI uri) {
        referansKoy(uri.toString(), ozetModu.name(), ozetDegeri, ozetDegeriSha512);
    }
}
