// Stand-in for urn.cbddo.eyazisma.schema.xsd.tipler.CTIlgili (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.cbddo.eyazisma.schema.xsd.tipler;

public class CTIlgili {
    protected CTKurumKurulus kurumKurulus;
    protected CTGercekSahis gercekSahis;
    protected CTTuzelSahis tuzelSahis;

    public CTKurumKurulus getKurumKurulus() {
        return kurumKurulus;
    }

    public CTGercekSahis getGercekSahis() {
        return gercekSahis;
    }

    public CTTuzelSahis getTuzelSahis() {
        return tuzelSahis;
    }
}
