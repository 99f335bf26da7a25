// Stand-in for urn.cbddo.eyazisma.schema.xsd.tipler.CTIletisimBilgisi (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.cbddo.eyazisma.schema.xsd.tipler;

import urn.cbddo.eyazisma.schema.xsd.codelist.NameType;
import urn.cbddo.eyazisma.schema.xsd.codelist.TextType;

/**
 * Nothing here can set these fields, so every getter returns null; the generated schema class has
 * setters.
 */
public class CTIletisimBilgisi {
    protected String telefon;
    protected String telefonDiger;
    protected String ePosta;
    protected String faks;
    protected String webAdresi;
    protected TextType adres;
    protected NameType ilce;
    protected NameType il;
    protected NameType ulke;

    public String getTelefon() {
        return telefon;
    }

    public String getTelefonDiger() {
        return telefonDiger;
    }

    public String getEPosta() {
        return ePosta;
    }

    public String getFaks() {
        return faks;
    }

    public String getWebAdresi() {
        return webAdresi;
    }

    public TextType getAdres() {
        return adres;
    }

    public NameType getIlce() {
        return ilce;
    }

    public NameType getIl() {
        return il;
    }

    public NameType getUlke() {
        return ulke;
    }
}
