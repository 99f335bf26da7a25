// Stand-in for cbddo.eYazisma.tipler.NihaiUstveri (e-Yazışma API, new format): final metadata holding the document number and the signer list.
package cbddo.eYazisma.tipler;

import urn.cbddo.eyazisma.schema.xsd.tipler.CTBelgeImza;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTImza;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTNihaiUstveri;

public class NihaiUstveri {
    private CTNihaiUstveri nihaiUstveri = new CTNihaiUstveri();

    public CTNihaiUstveri getNihaiUstveri() {
        return nihaiUstveri;
    }

    public String belgeNoAl() {
        return nihaiUstveri.getBelgeNo();
    }

    public void belgeNoBelirle(String belgeNo) {
        nihaiUstveri.setBelgeNo(belgeNo);
    }

    public void imzaEkle(CTImza imza) {
        if (nihaiUstveri.getBelgeImzalar() == null) {
            nihaiUstveri.setBelgeImzalar(new CTBelgeImza());
        }
        nihaiUstveri.getBelgeImzalar().getImza().add(imza);
    }
}
