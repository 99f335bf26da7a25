// Stand-in for urn.cbddo.eyazisma.schema.xsd.tipler.CTNihaiUstveri (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.cbddo.eyazisma.schema.xsd.tipler;

public class CTNihaiUstveri {
    protected String belgeNo;
    protected CTBelgeImza belgeImzalar;

    public String getBelgeNo() {
        return belgeNo;
    }

    public void setBelgeNo(String value) {
        this.belgeNo = value;
    }

    public CTBelgeImza getBelgeImzalar() {
        return belgeImzalar;
    }

    public void setBelgeImzalar(CTBelgeImza value) {
        this.belgeImzalar = value;
    }
}
