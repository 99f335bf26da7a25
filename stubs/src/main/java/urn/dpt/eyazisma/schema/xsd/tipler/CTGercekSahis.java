// Stand-in for urn.dpt.eyazisma.schema.xsd.tipler.CTGercekSahis (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.dpt.eyazisma.schema.xsd.tipler;

public class CTGercekSahis {
    protected CTKisi kisi;
    protected String tckn;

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
}
