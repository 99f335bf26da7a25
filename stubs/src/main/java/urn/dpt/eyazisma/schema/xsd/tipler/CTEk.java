// Stand-in for urn.dpt.eyazisma.schema.xsd.tipler.CTEk (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.dpt.eyazisma.schema.xsd.tipler;

import urn.dpt.eyazisma.schema.xsd.kodekturu.STKodEkTuru;

public class CTEk {
    protected String dosyaAdi;
    protected STKodEkTuru tur;
    protected String referans;
    protected boolean imzaliMi;

    public String getDosyaAdi() {
        return dosyaAdi;
    }

    public STKodEkTuru getTur() {
        return tur;
    }

    public String getReferans() {
        return referans;
    }

    public boolean isImzaliMi() {
        return imzaliMi;
    }
}
