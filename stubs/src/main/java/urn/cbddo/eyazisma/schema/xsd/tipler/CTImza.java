// Stand-in for urn.cbddo.eyazisma.schema.xsd.tipler.CTImza (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.cbddo.eyazisma.schema.xsd.tipler;

import javax.xml.datatype.XMLGregorianCalendar;
import urn.cbddo.eyazisma.schema.xsd.codelist.NameType;
import urn.cbddo.eyazisma.schema.xsd.codelist.TextType;

/**
 * Only imzalayan and tarih can be set; the other getters always return null here, unlike the
 * generated class.
 */
public class CTImza {
    protected CTGercekSahis imzalayan;
    protected CTGercekSahis yetkiDevreden;
    protected CTGercekSahis vekaletVeren;
    protected NameType makam;
    protected TextType amac;
    protected TextType aciklama;
    protected XMLGregorianCalendar tarih;

    public CTGercekSahis getImzalayan() {
        return imzalayan;
    }

    public void setImzalayan(CTGercekSahis value) {
        this.imzalayan = value;
    }

    public CTGercekSahis getYetkiDevreden() {
        return yetkiDevreden;
    }

    public CTGercekSahis getVekaletVeren() {
        return vekaletVeren;
    }

    public NameType getMakam() {
        return makam;
    }

    public TextType getAmac() {
        return amac;
    }

    public TextType getAciklama() {
        return aciklama;
    }

    public XMLGregorianCalendar getTarih() {
        return tarih;
    }

    public void setTarih(XMLGregorianCalendar value) {
        this.tarih = value;
    }
}
