// Stand-in for urn.cbddo.eyazisma.schema.xsd.tipler.CTKurumKurulus (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.cbddo.eyazisma.schema.xsd.tipler;

import urn.cbddo.eyazisma.schema.xsd.codelist.NameType;

public class CTKurumKurulus {
    protected String kkk;
    protected String birimKKK;
    protected NameType adi;
    protected CTIletisimBilgisi iletisimBilgisi;

    public String getKKK() {
        return kkk;
    }

    public String getBirimKKK() {
        return birimKKK;
    }

    public NameType getAdi() {
        return adi;
    }

    public CTIletisimBilgisi getIletisimBilgisi() {
        return iletisimBilgisi;
    }
}
