// Stand-in for urn.cbddo.eyazisma.schema.xsd.tipler.CTKisi (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.cbddo.eyazisma.schema.xsd.tipler;

import urn.cbddo.eyazisma.schema.xsd.codelist.NameType;

/**
 * ikinciAdi, unvan and onEk have no setter, so they stay null here.
 */
public class CTKisi {
    protected NameType ilkAdi;
    protected NameType ikinciAdi;
    protected NameType soyadi;
    protected NameType unvan;
    protected NameType onEk;

    public NameType getIlkAdi() {
        return ilkAdi;
    }

    public void setIlkAdi(NameType value) {
        this.ilkAdi = value;
    }

    public NameType getIkinciAdi() {
        return ikinciAdi;
    }

    public NameType getSoyadi() {
        return soyadi;
    }

    public void setSoyadi(NameType value) {
        this.soyadi = value;
    }

    public NameType getUnvan() {
        return unvan;
    }

    public NameType getOnEk() {
        return onEk;
    }
}
