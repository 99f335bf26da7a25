// Stand-in for urn.dpt.eyazisma.schema.xsd.tipler.CTTuzelSahis (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.dpt.eyazisma.schema.xsd.tipler;

import urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2.NameType;

public class CTTuzelSahis {
    protected NameType adi;

    public NameType getAdi() {
        return adi;
    }
}
