// Stand-in for dpt.eYazisma.tipler.Ustveri (e-Yazışma API, old format): the package metadata part.
package dpt.eYazisma.tipler;

import java.util.ArrayList;
import java.util.List;

import urn.dpt.eyazisma.schema.xsd.tipler.CTDagitim;
import urn.dpt.eyazisma.schema.xsd.tipler.CTEk;
import urn.dpt.eyazisma.schema.xsd.tipler.CTIlgi;
import urn.dpt.eyazisma.schema.xsd.tipler.CTIlgili;
import urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2.TextType;

public class Ustveri {
    private TextType konu;
    private List<CTDagitim> dagitim = new ArrayList<CTDagitim>();
    private List<CTIlgili> ilgili = new ArrayList<CTIlgili>();
    private List<CTEk> ek = new ArrayList<CTEk>();
    private List<CTIlgi> ilgi = new ArrayList<CTIlgi>();

    public TextType konuAl() {
        return konu;
    }

    public List<CTDagitim> dagitimlariAl() {
        return dagitim;
    }

    public List<CTIlgili> ilgilileriAl() {
        return ilgili;
    }

    public List<CTEk> ekleriAl() {
        return ek;
    }

    public List<CTIlgi> ilgileriAl() {
        return ilgi;
    }
}
