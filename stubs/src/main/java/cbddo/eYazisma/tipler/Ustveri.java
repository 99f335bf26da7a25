// Stand-in for cbddo.eYazisma.tipler.Ustveri (e-Yazışma API, new format): the package metadata part.
package cbddo.eYazisma.tipler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import urn.cbddo.eyazisma.schema.xsd.codelist.IdentifierType;
import urn.cbddo.eyazisma.schema.xsd.codelist.TextType;
import urn.cbddo.eyazisma.schema.xsd.kodguvenlik.STKodGuvenlikKodu;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTDagitim;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTEk;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTIlgi;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTIlgili;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTOlusturan;

public class Ustveri {
    private String belgeId;
    private TextType konu;
    private IdentifierType ozId;
    private String dosyaAdi;
    private String mimeTuru;
    private Calendar tarih;
    private String dil;
    private STKodGuvenlikKodu guvenlikKodu;
    private Calendar guvenlikGecerlilikTarihi;
    private CTOlusturan olusturan;
    private List<CTDagitim> dagitim = new ArrayList<CTDagitim>();
    private List<CTIlgili> ilgili = new ArrayList<CTIlgili>();
    private List<CTEk> ek = new ArrayList<CTEk>();
    private List<CTIlgi> ilgi = new ArrayList<CTIlgi>();

    public String belgeIdAl() {
        return belgeId;
    }

    public TextType konuAl() {
        return konu;
    }

    public IdentifierType ozIdAl() {
        return ozId;
    }

    public String dosyaAdiAl() {
        return dosyaAdi;
    }

    public String mimeTuruAl() {
        return mimeTuru;
    }

    public Calendar tarihAl() {
        return tarih;
    }

    public String dilAl() {
        return dil;
    }

    public STKodGuvenlikKodu guvenlikKoduAl() {
        return guvenlikKodu;
    }

    public Calendar guvenlikGecerlilikTarihiAl() {
        return guvenlikGecerlilikTarihi;
    }

    public CTOlusturan olusturanAl() {
        return olusturan;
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
