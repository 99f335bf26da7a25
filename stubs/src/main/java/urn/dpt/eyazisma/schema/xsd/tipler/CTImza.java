// Stand-in for urn.dpt.eyazisma.schema.xsd.tipler.CTImza (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.dpt.eyazisma.schema.xsd.tipler;

import javax.xml.datatype.XMLGregorianCalendar;

public class CTImza {
    protected CTGercekSahis imzalayan;
    protected XMLGregorianCalendar tarih;

    public CTGercekSahis getImzalayan() {
        return imzalayan;
    }

    public void setImzalayan(CTGercekSahis value) {
        this.imzalayan = value;
    }

    public void setTarih(XMLGregorianCalendar value) {
        this.tarih = value;
    }
}
