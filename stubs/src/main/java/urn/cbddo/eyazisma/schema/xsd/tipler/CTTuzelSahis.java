// Stand-in for urn.cbddo.eyazisma.schema.xsd.tipler.CTTuzelSahis (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.cbddo.eyazisma.schema.xsd.tipler;

import urn.cbddo.eyazisma.schema.xsd.codelist.IdentifierType;
import urn.cbddo.eyazisma.schema.xsd.codelist.NameType;

public class CTTuzelSahis {
    protected IdentifierType id;
    protected NameType adi;
    protected CTIletisimBilgisi iletisimBilgisi;

    public IdentifierType getId() {
        return id;
    }

    public NameType getAdi() {
        return adi;
    }

    public CTIletisimBilgisi getIletisimBilgisi() {
        return iletisimBilgisi;
    }
}
