// Stand-in for urn.cbddo.eyazisma.schema.xsd.tipler.CTBelgeImza (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.cbddo.eyazisma.schema.xsd.tipler;

import java.util.ArrayList;
import java.util.List;

public class CTBelgeImza {
    protected List<CTImza> imza;

    public List<CTImza> getImza() {
        if (imza == null) {
            imza = new ArrayList<CTImza>();
        }
        return imza;
    }
}
