// Stand-in for urn.dpt.eyazisma.schema.xsd.tipler.CTKurumKurulus (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.dpt.eyazisma.schema.xsd.tipler;

import urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2.NameType;

public class CTKurumKurulus {
    protected String kkk;
    protected NameType adi;

    public String getKKK() {
        return kkk;
    }

    public NameType getAdi() {
        return adi;
    }
}
