// Stand-in for dpt.eYazisma.tipler.NihaiOzet (e-Yazışma API, old format): digests of every part of the package.
package dpt.eYazisma.tipler;

import java.net.URI;

import eyazisma.ortak.OzetListesi;

public class NihaiOzet extends OzetListesi {

    public void ekle(OzetModu ozetModu, byte[] ozetDegeri, URI uri) {
        referansKoy(uri.toString(), ozetModu.name(), ozetDegeri, null);
    }
}
