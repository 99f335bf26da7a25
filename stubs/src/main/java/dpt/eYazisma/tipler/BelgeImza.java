// Stand-in for dpt.eYazisma.tipler.BelgeImza (e-Yazışma API, old format): the document signer list part.
package dpt.eYazisma.tipler;

import java.util.ArrayList;
import java.util.List;

import urn.dpt.eyazisma.schema.xsd.tipler.CTImza;

public class BelgeImza {
    private List<CTImza> imza;

    public List<CTImza> imzalariAl() {
        return imza;
    }

    public void imzaEkle(CTImza yeni) {
        if (imza == null) {
            imza = new ArrayList<CTImza>();
        }
        imza.add(yeni);
    }
}
