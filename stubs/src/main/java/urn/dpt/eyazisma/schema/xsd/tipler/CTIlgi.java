// Stand-in for urn.dpt.eyazisma.schema.xsd.tipler.CTIlgi (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.dpt.eyazisma.schema.xsd.tipler;

import urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2.NameType;

public class CTIlgi {
    protected String etiket;
    protected NameType ad;

    public String getEtiket() {
        return etiket;
    }

    public NameType getAd() {
        return ad;
    }
}
