// Stand-in for urn.cbddo.eyazisma.schema.xsd.tipler.CTGercekSahis (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.cbddo.eyazisma.schema.xsd.tipler;

import urn.cbddo.eyazisma.schema.xsd.codelist.TextType;

public class CTGercekSahis {
    protected CTKisi kisi;
    protected String tckn;
    protected TextType gorev;
    protected CTIletisimBilgisi iletisimBilgisi;

    public CTKisi getKisi() {
        return kisi;
    }

    public void setKisi(CTKisi value) {
        this.kisi = value;
    }

    public String getTCKN() {
        return tckn;
    }

    public void setTCKN(String value) {
        this.tckn = value;
    }

    public TextType getGorev() {
        return gorev;
    }

    public CTIletisimBilgisi getIletisimBilgisi() {
        return iletisimBilgisi;
    }
}
