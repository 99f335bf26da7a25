// Stand-in for urn.cbddo.eyazisma.schema.xsd.tipler.CTDagitim (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.cbddo.eyazisma.schema.xsd.tipler;

import urn.cbddo.eyazisma.schema.xsd.koddagitimturu.STKodDagitimTuru;
import urn.cbddo.eyazisma.schema.xsd.kodivedilik.STKodIvedilik;

public class CTDagitim {
    protected CTKurumKurulus kurumKurulus;
    protected CTGercekSahis gercekSahis;
    protected CTTuzelSahis tuzelSahis;
    protected STKodIvedilik ivedilik;
    protected STKodDagitimTuru dagitimTuru;

    public CTKurumKurulus getKurumKurulus() {
        return kurumKurulus;
    }

    public CTGercekSahis getGercekSahis() {
        return gercekSahis;
    }

    public CTTuzelSahis getTuzelSahis() {
        return tuzelSahis;
    }

    public STKodIvedilik getIvedilik() {
        return ivedilik;
    }

    public STKodDagitimTuru getDagitimTuru() {
        return dagitimTuru;
    }
}
