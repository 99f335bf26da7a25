// Stand-in for urn.dpt.eyazisma.schema.xsd.tipler.CTKisi (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.dpt.eyazisma.schema.xsd.tipler;

import urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2.NameType;

public class CTKisi {
    protected NameType ilkAdi;
    protected NameType soyadi;

    public NameType getIlkAdi() {
        return ilkAdi;
    }

    public void setIlkAdi(NameType value) {
        this.ilkAdi = value;
    }

    public NameType getSoyadi() {
        return soyadi;
    }

    public void setSoyadi(NameType value) {
        this.soyadi = value;
    }
}
