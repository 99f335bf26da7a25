// Stand-in for urn.cbddo.eyazisma.schema.xsd.tipler.CTIlgi (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.cbddo.eyazisma.schema.xsd.tipler;

import javax.xml.datatype.XMLGregorianCalendar;
import urn.cbddo.eyazisma.schema.xsd.codelist.NameType;
import urn.cbddo.eyazisma.schema.xsd.codelist.TextType;
import urn.cbddo.eyazisma.schema.xsd.codelist.IdentifierType;

/**
 * Only setId assigns a field and nothing reads id, so each getter returns null, unlike the
 * generated class.
 */
public class CTIlgi {
    protected CTId id;
    protected String etiket;
    protected IdentifierType ozId;
    protected String belgeNo;
    protected XMLGregorianCalendar tarih;
    protected NameType ad;
    protected TextType aciklama;
    protected String ekId;

    public void setId(CTId value) {
        this.id = value;
    }

    public String getEtiket() {
        return etiket;
    }

    public IdentifierType getOzId() {
        return ozId;
    }

    public String getBelgeNo() {
        return belgeNo;
    }

    public XMLGregorianCalendar getTarih() {
        return tarih;
    }

    public NameType getAd() {
        return ad;
    }

    public TextType getAciklama() {
        return aciklama;
    }

    public String getEkId() {
        return ekId;
    }
}
