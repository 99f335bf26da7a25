// Stand-in for urn.cbddo.eyazisma.schema.xsd.tipler.CTEk (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.cbddo.eyazisma.schema.xsd.tipler;

import urn.cbddo.eyazisma.schema.xsd.kodekturu.STKodEkTuru;

public class CTEk {
    protected CTId id;
    protected String dosyaAdi;
    protected STKodEkTuru tur;
    protected String referans;
    protected boolean imzaliMi;

    public CTId getId() {
        return id;
    }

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
