// Stand-in for urn.dpt.eyazisma.schema.xsd.tipler.CTOlusturan (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.dpt.eyazisma.schema.xsd.tipler;

public class CTOlusturan {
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
