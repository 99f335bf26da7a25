/*
 * Models one node of a tree view over an EypPaket and its schema objects. Each node holds a
 * numeric type, a display name, a normal and an expanded icon, and a reference to the schema
 * object it stands for. Each create method builds a fresh instance and never reads or changes the
 * receiver. It calls setTip first so the icons match the type, derives the display name from the
 * given object, and stores that object in the one field for its kind. Every kind has two variants:
 * one for the newer cbddo schema types and one, suffixed Eski, for the older dpt types, which fill
 * separate fields. toString returns the display name, so whatever renders this object through
 * toString shows that name.
 */
package zenrovel.eyp;

import cbddo.eYazisma.tipler.Ustveri;

import zenrovel.images.Images;

import javax.swing.ImageIcon;

import urn.cbddo.eyazisma.schema.xsd.tipler.CTDagitim;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTEk;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTId;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTIlgi;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTIlgili;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTImza;

public class NodeDataEYP {

    /**
     * Node type codes held in tip; setTip maps each code to an icon. The create methods here
     * assign only code 1 and the codes ending in _DETAIL, that is 3, 5, 9, 11, 13, 15, 17 and 19.
     */
    public static final int NODE_TIPI_USTVERI = 1;
    public static final int NODE_TIPI_DAGITIM_LISTESI = 2;
    public static final int NODE_TIPI_DAGITIM_LISTESI_DETAIL = 3;
    public static final int NODE_TIPI_ILGILI_LISTESI = 4;
    public static final int NODE_TIPI_ILGILI_LISTESI_DETAIL = 5;
    public static final int NODE_TIPI_EKLER = 6;
    public static final int NODE_TIPI_EKLER_DED = 7;
    public static final int NODE_TIPI_EKLER_DED_IMZALI = 8;
    public static final int NODE_TIPI_EKLER_DED_IMZALI_DETAIL = 9;
    public static final int NODE_TIPI_EKLER_DED_IMZASIZ = 10;
    public static final int NODE_TIPI_EKLER_DED_IMZASIZ_DETAIL = 11;
    public static final int NODE_TIPI_EKLER_HRF = 12;
    public static final int NODE_TIPI_EKLER_HRF_DETAIL = 13;
    public static final int NODE_TIPI_EKLER_FZK = 14;
    public static final int NODE_TIPI_EKLER_FZK_DETAIL = 15;
    public static final int NODE_TIPI_ILGILER = 16;
    public static final int NODE_TIPI_ILGILER_DETAIL = 17;
    public static final int NODE_TIPI_IMZALAR = 18;
    public static final int NODE_TIPI_IMZALAR_DETAIL = 19;
    
    /**
     * Public, so assigning it directly changes the type without the icon update that setTip
     * performs.
     */
    public int tip;
    /**
     * Both icons start null and are filled by setTip, after which they point to the same image
     * until one of the icon setters changes them.
     */
    protected ImageIcon expandedIcon = null;
    protected ImageIcon normalIcon = null;
    /**
     * Display text of the node, returned as is by toString; it stays null until setAgacismi is
     * called.
     */
    String agacismi;

    //yeni (cbddo) ve eski (dpt) şema türleri için ayrı alanlar
    public EypPaket paket = null;
    /**
     * A node built by a create method fills exactly one of the following payload fields, the
     * new-schema one or its Eski twin, and leaves all the others null; the two ustveri factories
     * also fill paket.
     */
    public Ustveri ustVeri = null;
    public dpt.eYazisma.tipler.Ustveri ustVeriEski = null;
    public CTDagitim dagitim = null;
    public urn.dpt.eyazisma.schema.xsd.tipler.CTDagitim dagitimeski = null;
    public CTIlgili ilgili = null;
    public urn.dpt.eyazisma.schema.xsd.tipler.CTIlgili ilgilieski = null;
    public CTEk imzaliEk = null;
    public urn.dpt.eyazisma.schema.xsd.tipler.CTEk imzaliEkEski = null;
    public CTEk imzasizEk = null;
    public urn.dpt.eyazisma.schema.xsd.tipler.CTEk imzasizEkEski = null;
    public CTEk hrfEk = null;
    public urn.dpt.eyazisma.schema.xsd.tipler.CTEk hrefEkEski = null;
    public CTEk fzkEk = null;
    public urn.dpt.eyazisma.schema.xsd.tipler.CTEk fzkEkEski = null;
    public CTIlgi ilgi = null;
    public urn.dpt.eyazisma.schema.xsd.tipler.CTIlgi ilgiEski = null;
    public CTImza imza = null;
    public urn.dpt.eyazisma.schema.xsd.tipler.CTImza imzaeski = null;

    
    /**
     * 1- createUstVeri metodu: NodeDataEYP nesnesini ustveri ile doldurmakta.
     */
    public NodeDataEYP createUstVeri(Ustveri tmpUstVeri,EypPaket tmpPaket) {
        NodeDataEYP nodeData = new NodeDataEYP();
        nodeData.setTip(NODE_TIPI_USTVERI);
        nodeData.setAgacismi(tmpUstVeri.konuAl().getValue());
        nodeData.setUstVeri(tmpUstVeri);
        nodeData.setPaket(tmpPaket);
        return nodeData;
    }
    
    /**
     * 1- createUstVeri metodu: NodeDataEYP nesnesini ustveri ile doldurmakta.
     */
    public NodeDataEYP createUstVeriEski(dpt.eYazisma.tipler.Ustveri tmpUstVeri,EypPaket tmpPaket) {
        NodeDataEYP nodeData = new NodeDataEYP();
        nodeData.setTip(NODE_TIPI_USTVERI);
        nodeData.setAgacismi(tmpUstVeri.konuAl().getValue());
        nodeData.setUstVeriEski(tmpUstVeri);
        nodeData.setPaket(tmpPaket);
        return nodeData;
    }

    
      /**
     * 3- createDagitim metodu: NodeDataEYP nesnesini dagitim ile doldurmakta.
     */
    public NodeDataEYP createDagitim(CTDagitim tmpDagitim) {
        NodeDataEYP nodeData = new NodeDataEYP();
        nodeData.setTip(NODE_TIPI_DAGITIM_LISTESI_DETAIL);
        int aliciTuru;
        // The returned code picks how the label is read: 1 through getKurumKurulus, 2 through
        // getGercekSahis, 3 through getTuzelSahis. Any other code leaves the label as the empty
        // string set below.
        aliciTuru = EypUtils.getAliciTuru(tmpDagitim);
        String kurumAd = "";
        if (aliciTuru == 1) {
            // When there is no name element, the getKKK value is used as the label instead, so the
            // node still gets text.
            if (tmpDagitim.getKurumKurulus().getAdi() == null) {
                kurumAd = tmpDagitim.getKurumKurulus().getKKK();
            } else {
                kurumAd = tmpDagitim.getKurumKurulus().getAdi().getValue();
           
            }
        } else if (aliciTuru == 2) {
            // First name and surname are joined by one space: first name A and surname B give the
            // label "A B". Each part goes through EypUtils.getDeger instead of getValue.
            kurumAd = EypUtils.getDeger(tmpDagitim.getGercekSahis().getKisi().getIlkAdi()) + " " + EypUtils.getDeger(tmpDagitim.getGercekSahis().getKisi().getSoyadi());
        
        } else if (aliciTuru == 3) {
            kurumAd = EypUtils.getDeger(tmpDagitim.getTuzelSahis().getAdi());
            
        }
        nodeData.setAgacismi(kurumAd);
        nodeData.setDagitim(tmpDagitim);
        return nodeData;
    }

      /**
     * 3- createDagitim metodu: NodeDataEYP nesnesini dagitim ile doldurmakta.
     */
    public NodeDataEYP createDagitimEski(urn.dpt.eyazisma.schema.xsd.tipler.CTDagitim tmpDagitim) {
        // Mirrors createDagitim. It classifies with getAliciTuruEski, reads names through
        // EypUtilsEski.getDeger and stores the object in dagitimeski.
        NodeDataEYP nodeData = new NodeDataEYP();
        nodeData.setTip(NODE_TIPI_DAGITIM_LISTESI_DETAIL);
        int aliciTuru;
        aliciTuru = EypUtils.getAliciTuruEski(tmpDagitim);
        String kurumAd = "";
        if (aliciTuru == 1) {
            if (tmpDagitim.getKurumKurulus().getAdi() == null) {
                kurumAd = tmpDagitim.getKurumKurulus().getKKK();
            } else {
                kurumAd = tmpDagitim.getKurumKurulus().getAdi().getValue();
           
            }
        } else if (aliciTuru == 2) {
            kurumAd = EypUtilsEski.getDeger(tmpDagitim.getGercekSahis().getKisi().getIlkAdi()) + " " + EypUtilsEski.getDeger(tmpDagitim.getGercekSahis().getKisi().getSoyadi());
        
        } else if (aliciTuru == 3) {
            kurumAd = EypUtilsEski.getDeger(tmpDagitim.getTuzelSahis().getAdi());
            
        }
        nodeData.setAgacismi(kurumAd);
        nodeData.setDagitimEski(tmpDagitim);
        return nodeData;
    }
    
    /**
     * 5- createIlgili metodu: NodeData nesnesini ilgili ile doldurmakta.
     */
    public NodeDataEYP createIlgili(CTIlgili tmpIlgili) {
        NodeDataEYP nodeData = new NodeDataEYP();
        nodeData.setTip(NODE_TIPI_ILGILI_LISTESI_DETAIL);
        String kurumAd = "";
        // The branches are tried in this order, so a non-null getGercekSahis wins even when
        // getKurumKurulus or getTuzelSahis is also set; when all three are null the label stays
        // empty. Unlike createDagitim, name parts are read with getValue directly, so getIlkAdi,
        // getSoyadi and the getAdi of getTuzelSahis must be non-null here.
        if (tmpIlgili.getGercekSahis() != null) {
            kurumAd = tmpIlgili.getGercekSahis().getKisi().getIlkAdi().getValue() + " " + tmpIlgili.getGercekSahis().getKisi().getSoyadi().getValue();
        } else if (tmpIlgili.getKurumKurulus() != null) {
            // Same fallback as in createDagitim: getKKK is used when getAdi is null.
            kurumAd = tmpIlgili.getKurumKurulus().getAdi() == null ? tmpIlgili.getKurumKurulus().getKKK() : tmpIlgili.getKurumKurulus().getAdi().getValue();
        } else if (tmpIlgili.getTuzelSahis() != null) {
            kurumAd = tmpIlgili.getTuzelSahis().getAdi().getValue();
        }
        nodeData.setAgacismi(kurumAd);
        nodeData.setIlgili(tmpIlgili);
        return nodeData;
    }

        /**
     * 5- createIlgili metodu: NodeData nesnesini ilgili ile doldurmakta.
     */
    public NodeDataEYP createIlgiliEski(urn.dpt.eyazisma.schema.xsd.tipler.CTIlgili tmpIlgili) {
        // Identical selection order and fallbacks as createIlgili for the dpt type, stored in
        // ilgilieski.
        NodeDataEYP nodeData = new NodeDataEYP();
        nodeData.setTip(NODE_TIPI_ILGILI_LISTESI_DETAIL);
        String kurumAd = "";
        if (tmpIlgili.getGercekSahis() != null) {
            kurumAd = tmpIlgili.getGercekSahis().getKisi().getIlkAdi().getValue() + " " + tmpIlgili.getGercekSahis().getKisi().getSoyadi().getValue();
        } else if (tmpIlgili.getKurumKurulus() != null) {
            kurumAd = tmpIlgili.getKurumKurulus().getAdi() == null ? tmpIlgili.getKurumKurulus().getKKK() : tmpIlgili.getKurumKurulus().getAdi().getValue();
        } else if (tmpIlgili.getTuzelSahis() != null) {
            kurumAd = tmpIlgili.getTuzelSahis().getAdi().getValue();
        }
        nodeData.setAgacismi(kurumAd);
        nodeData.setIlgiliEski(tmpIlgili);
        return nodeData;
    }

    
        /**
     * 9- createImzaliEk metodu: NodeData nesnesini imzali ekler ile doldurmakta.
     */
    public NodeDataEYP createImzaliEk(CTEk tmpImzaliEk) {
        NodeDataEYP nodeData = new NodeDataEYP();
        nodeData.setTip(NODE_TIPI_EKLER_DED_IMZALI_DETAIL);
        // The label is the attachment's file name from getDosyaAdi; createImzasizEk labels its
        // nodes the same way.
        String ekAd = tmpImzaliEk.getDosyaAdi();
        nodeData.setAgacismi(ekAd);
        nodeData.setImzaliEk(tmpImzaliEk);
        return nodeData;
    }


        /**
     * 9- createImzaliEk metodu: NodeData nesnesini imzali ekler ile doldurmakta.
     */
    public NodeDataEYP createImzaliEkEski(urn.dpt.eyazisma.schema.xsd.tipler.CTEk tmpImzaliEk) {
        // Old-schema twin of createImzaliEk, filling imzaliEkEski instead of imzaliEk.
        NodeDataEYP nodeData = new NodeDataEYP();
        nodeData.setTip(NODE_TIPI_EKLER_DED_IMZALI_DETAIL);
        String ekAd = tmpImzaliEk.getDosyaAdi();
        nodeData.setAgacismi(ekAd);
        nodeData.setImzaliEkEski(tmpImzaliEk);
        return nodeData;
    }
    
        /**
     * 11- createImzasizEk metodu: NodeData nesnesini imzasız ekler ile doldurmakta.
     */
    public NodeDataEYP createImzasizEk(CTEk tmpImzasizEk) {
        // Differs from createImzaliEk only in the node type, and so the icon, and in the field
        // that receives the object.
        NodeDataEYP nodeData = new NodeDataEYP();
        nodeData.setTip(NODE_TIPI_EKLER_DED_IMZASIZ_DETAIL);
        String ekAd = tmpImzasizEk.getDosyaAdi();
        nodeData.setAgacismi(ekAd);
        nodeData.setImzasizEk(tmpImzasizEk);
        return nodeData;
    }

    
        /**
     * 11- createImzasizEk metodu: NodeData nesnesini imzasız ekler ile doldurmakta.
     */
    public NodeDataEYP createImzasizEkEski(urn.dpt.eyazisma.schema.xsd.tipler.CTEk tmpImzasizEk) {
        NodeDataEYP nodeData = new NodeDataEYP();
        nodeData.setTip(NODE_TIPI_EKLER_DED_IMZASIZ_DETAIL);
        String ekAd = tmpImzasizEk.getDosyaAdi();
        nodeData.setAgacismi(ekAd);
        nodeData.setImzasizEkEski(tmpImzasizEk);
        return nodeData;
    }

    
    
    /**
     * 13- createHrfEk metodu: NodeData nesnesini harici referanslı ekler ile doldurmakta.
     */
    public NodeDataEYP createHrfEk(CTEk tmpHrfEk) {
        NodeDataEYP nodeData = new NodeDataEYP();
        nodeData.setTip(NODE_TIPI_EKLER_HRF_DETAIL);
        // Nodes of this type are labelled with the getReferans value instead of a file name.
        String ekAd = tmpHrfEk.getReferans();
        nodeData.setAgacismi(ekAd);
        nodeData.setHrfEk(tmpHrfEk);
        return nodeData;
    }

    
    
    /**
     * 13- createHrfEk metodu: NodeData nesnesini harici referanslı ekler ile doldurmakta.
     */
    public NodeDataEYP createHrfEkEski(urn.dpt.eyazisma.schema.xsd.tipler.CTEk tmpHrfEk) {
        // Old-schema twin of createHrfEk; the object is stored in hrefEkEski.
        NodeDataEYP nodeData = new NodeDataEYP();
        nodeData.setTip(NODE_TIPI_EKLER_HRF_DETAIL);
        String ekAd = tmpHrfEk.getReferans();
        nodeData.setAgacismi(ekAd);
        nodeData.setHrfEkEski(tmpHrfEk);
        return nodeData;
    }

    
    /**
     * 15- createFzkEk metodu: NodeData nesnesini fiziki ile doldurmakta.
     */
    public NodeDataEYP createFzkEk(CTEk tmpFzkEk) {
        NodeDataEYP nodeData = new NodeDataEYP();
        nodeData.setTip(NODE_TIPI_EKLER_FZK_DETAIL);
        // Every physical attachment gets this same fixed label, so sibling nodes of this type show
        // identical text and differ only in the fzkEk object they hold.
        String ekAd = "Fiziksel Ek";
        nodeData.setAgacismi(ekAd);
        nodeData.setFzkEk(tmpFzkEk);
        return nodeData;
    }

    /**
     * 15- createFzkEk metodu: NodeData nesnesini fiziki ile doldurmakta.
     */
    public NodeDataEYP createFzkEkEski(urn.dpt.eyazisma.schema.xsd.tipler.CTEk tmpFzkEk) {
        NodeDataEYP nodeData = new NodeDataEYP();
        nodeData.setTip(NODE_TIPI_EKLER_FZK_DETAIL);
        String ekAd = "Fiziksel Ek";
        nodeData.setAgacismi(ekAd);
        nodeData.setFzkEkEski(tmpFzkEk);
        return nodeData;
    }

    
    /**
     * 17- createIlgi metodu: NodeData nesnesini ilgi belgeleri  ile doldurmakta.
     * ağaç yapısında isim "(etiket)ad" biçimindedir.
     */
    public NodeDataEYP createIlgi(CTIlgi tmpIlgi) {
        NodeDataEYP nodeData = new NodeDataEYP();
        nodeData.setTip(NODE_TIPI_ILGILER_DETAIL);
        // With etiket "1" and an ad whose value is "X", the label is "(1)X". getAd() must be
        // non-null because getValue is called on it.
        String ilgiAd = "(" + tmpIlgi.getEtiket() + ")" + tmpIlgi.getAd().getValue();
        nodeData.setAgacismi(ilgiAd);
        // Assigned directly because setIlgi takes a CTId and changes the id of the ilgi already
        // stored instead of replacing it.
        nodeData.ilgi = tmpIlgi;
        return nodeData;
    }

    
    /**
     * 17- createIlgi metodu: NodeData nesnesini ilgi belgeleri  ile doldurmakta.
     * ağaç yapısında isim "(etiket)ad" biçimindedir.
     */
    public NodeDataEYP createIlgiEski(urn.dpt.eyazisma.schema.xsd.tipler.CTIlgi tmpIlgi) {
        NodeDataEYP nodeData = new NodeDataEYP();
        nodeData.setTip(NODE_TIPI_ILGILER_DETAIL);
        // Builds the label the same way as createIlgi. This variant can use its setter, which
        // replaces ilgiEski as a whole.
        String ilgiAd = "(" + tmpIlgi.getEtiket() + ")" + tmpIlgi.getAd().getValue();
        nodeData.setAgacismi(ilgiAd);
        nodeData.setIlgiEski(tmpIlgi);
        return nodeData;
    }

    /**
     * Labels a signature node with the first name and surname under getImzalayan().getKisi(), each
     * read through EypUtils.getDeger and joined by one space. getImzalayan() and getKisi() must be
     * non-null.
     */
    public NodeDataEYP createImza(CTImza tmpImza) {
        NodeDataEYP nodeData = new NodeDataEYP();
        nodeData.setTip(NODE_TIPI_IMZALAR_DETAIL);
        String imzaAd = EypUtils.getDeger(tmpImza.getImzalayan().getKisi().getIlkAdi()) + " " + EypUtils.getDeger(tmpImza.getImzalayan().getKisi().getSoyadi());
        nodeData.setAgacismi(imzaAd);
        nodeData.setImza(tmpImza);
        return nodeData;
    }

    /**
     * Old-schema twin of createImza, using EypUtilsEski.getDeger and storing the object in
     * imzaeski.
     */
    public NodeDataEYP createImzaEski(urn.dpt.eyazisma.schema.xsd.tipler.CTImza tmpImza) {
        NodeDataEYP nodeData = new NodeDataEYP();
        nodeData.setTip(NODE_TIPI_IMZALAR_DETAIL);
        String imzaAd = EypUtilsEski.getDeger(tmpImza.getImzalayan().getKisi().getIlkAdi()) + " " + EypUtilsEski.getDeger(tmpImza.getImzalayan().getKisi().getSoyadi());
        nodeData.setAgacismi(imzaAd);
        nodeData.setImzaEski(tmpImza);
        return nodeData;
    }
    
    public EypPaket getPaket() {
        return paket;
    }

    public void setPaket(EypPaket paket) {
        this.paket = paket;
    }

    public Ustveri getUstVeri() {
        return ustVeri;
    }

    public void setUstVeri(Ustveri ustVeri) {
        this.ustVeri = ustVeri;
    }
    
    /**
     * Fills only ustVeriEski, so getUstVeri returns null on nodes built by createUstVeriEski.
     */
    public void setUstVeriEski(dpt.eYazisma.tipler.Ustveri ustVeri) {
        this.ustVeriEski = ustVeri;
    }

    public int getTip() {
        return tip;
    }

    /**
     * Stores the type and picks the matching image from the shared Images instance. Several codes
     * share an image: 6, 7, 8, 10, 12 and 14 all use eypEkler, and 18 and 19 both use imza. Any
     * code outside 1 to 19 falls to the default branch and gets imzaUyarili.
     */
    public void setTip(int tip) {
        this.tip = tip;
        switch (tip) {
            case NODE_TIPI_USTVERI:
                normalIcon = Images.getInstance().eypUstveri;
                expandedIcon = normalIcon;
                break;
            case NODE_TIPI_DAGITIM_LISTESI:
                normalIcon = Images.getInstance().eypDagitimListesi;
                break;
            case NODE_TIPI_DAGITIM_LISTESI_DETAIL:
                normalIcon = Images.getInstance().eypDagitimListesiDetail;
                expandedIcon = normalIcon;
                break;
            case NODE_TIPI_ILGILI_LISTESI:
                normalIcon = Images.getInstance().eypIlgiliListesi;
                expandedIcon = normalIcon;
                break;
            case NODE_TIPI_ILGILI_LISTESI_DETAIL:
                normalIcon = Images.getInstance().eypIlgiliListesiDetail;
                expandedIcon = normalIcon;
                break;
            case NODE_TIPI_EKLER:
                normalIcon = Images.getInstance().eypEkler;
                expandedIcon = normalIcon;
                break;
            case NODE_TIPI_EKLER_DED:
                normalIcon = Images.getInstance().eypEkler;
                expandedIcon = normalIcon;
                break;
            case NODE_TIPI_EKLER_DED_IMZALI:
                normalIcon = Images.getInstance().eypEkler;
                break;
            case NODE_TIPI_EKLER_DED_IMZALI_DETAIL:
                normalIcon = Images.getInstance().eypEklerImzali;
                break;
            case NODE_TIPI_EKLER_DED_IMZASIZ:
                normalIcon = Images.getInstance().eypEkler;
                break;
            case NODE_TIPI_EKLER_DED_IMZASIZ_DETAIL:
                normalIcon = Images.getInstance().eypEklerImzasiz;
                break;
            case NODE_TIPI_EKLER_HRF:
                normalIcon = Images.getInstance().eypEkler;
                break;
            case NODE_TIPI_EKLER_HRF_DETAIL:
                normalIcon = Images.getInstance().eypEklerHrefDetail;
                break;
            case NODE_TIPI_EKLER_FZK:
                normalIcon = Images.getInstance().eypEkler;
                break;
            case NODE_TIPI_EKLER_FZK_DETAIL:
                normalIcon = Images.getInstance().eypEklerFzkDetail;
                break;
            case NODE_TIPI_ILGILER:
                normalIcon = Images.getInstance().eypIlgiler;
                expandedIcon = normalIcon;
                break;
            case NODE_TIPI_ILGILER_DETAIL:
                normalIcon = Images.getInstance().eypIlgilerDetail;
                expandedIcon = normalIcon;
                break;
            case NODE_TIPI_IMZALAR:
                normalIcon = Images.getInstance().imza;
                expandedIcon = normalIcon;
                break;
            case NODE_TIPI_IMZALAR_DETAIL:
                normalIcon = Images.getInstance().imza;
                expandedIcon = normalIcon;
                break;
            default:
                normalIcon = Images.getInstance().imzaUyarili;
                expandedIcon = normalIcon;
                break;
        }
        // Runs after every branch, so expandedIcon always ends equal to normalIcon whatever the
        // case did. A different expanded image has to be set with setExpandedIcon after setTip,
        // and a later setTip call overwrites it again.
        expandedIcon = normalIcon;
    }

    public ImageIcon getExpandedIcon() {
        return expandedIcon;
    }

    public void setExpandedIcon(ImageIcon expandedIcon) {
        this.expandedIcon = expandedIcon;
    }

    public ImageIcon getIcon() {
        return normalIcon;
    }

    /**
     * Replaces only the normal icon; expandedIcon keeps the image setTip chose.
     */
    public void setIcon(ImageIcon normalIcon) {
        this.normalIcon = normalIcon;
    }

    public String getAgacismi() {
        return agacismi;
    }

    public void setAgacismi(String agacismi) {
        this.agacismi = agacismi;
    }

    @Override
    public String toString() {
        return agacismi;
    }

    public CTDagitim getDagitim() {
        return dagitim;
    }

    public void setDagitim(CTDagitim dagitim) {
        this.dagitim = dagitim;
    }
    
    /**
     * Fills dagitimeski, not dagitim, so getDagitim returns null on nodes built by
     * createDagitimEski.
     */
    public void setDagitimEski(urn.dpt.eyazisma.schema.xsd.tipler.CTDagitim dagitim) {
        this.dagitimeski = dagitim;
    }

    public CTIlgili getIlgili() {
        return ilgili;
    }

    public void setIlgili(CTIlgili ilgili) {
        this.ilgili = ilgili;
    }
    
    /**
     * Fills ilgilieski, leaving ilgili and therefore getIlgili null.
     */
    public void setIlgiliEski(urn.dpt.eyazisma.schema.xsd.tipler.CTIlgili ilgili) {
        this.ilgilieski = ilgili;
    }

    public CTEk getImzaliEk() {
        return imzaliEk;
    }

    public void setImzaliEk(CTEk imzaliEk) {
        this.imzaliEk = imzaliEk;
    }

    /**
     * Fills imzaliEkEski; getImzaliEk reads only the new-schema field.
     */
    public void setImzaliEkEski(urn.dpt.eyazisma.schema.xsd.tipler.CTEk imzaliEk) {
        this.imzaliEkEski = imzaliEk;
    }
    public CTEk getImzasizEk() {
        return imzasizEk;
    }

    public urn.dpt.eyazisma.schema.xsd.tipler.CTEk getImzasizEkEski() {
        return imzasizEkEski;
    }

    public void setImzasizEk(CTEk imzasizEk) {
        this.imzasizEk = imzasizEk;
    }
    
    /**
     * Read back through getImzasizEkEski; getImzasizEk still returns the new-schema field only.
     */
    public void setImzasizEkEski(urn.dpt.eyazisma.schema.xsd.tipler.CTEk imzasizEk) {
        this.imzasizEkEski = imzasizEk;
    }

    public CTEk getHrfEk() {
        return hrfEk;
    }

    public void setHrfEk(CTEk hrfEk) {
        this.hrfEk = hrfEk;
    }
    
    /**
     * Stores into hrefEkEski; getHrfEk reads only hrfEk, so it returns null for nodes built by
     * createHrfEkEski.
     */
    public void setHrfEkEski(urn.dpt.eyazisma.schema.xsd.tipler.CTEk hrfEk) {
        this.hrefEkEski = hrfEk;
    }

    public CTEk getFzkEk() {
        return fzkEk;
    }

    public urn.dpt.eyazisma.schema.xsd.tipler.CTEk getFzkEkEski() {
        return fzkEkEski;
    }

    public void setFzkEk(CTEk fzkEk) {
        this.fzkEk = fzkEk;
    }

    /**
     * Read back through getFzkEkEski, while getFzkEk keeps returning the new-schema field.
     */
    public void setFzkEkEski(urn.dpt.eyazisma.schema.xsd.tipler.CTEk fzkEk) {
        this.fzkEkEski = fzkEk;
    }

    public CTIlgi getIlgi() {
        return ilgi;
    }
    
    public urn.dpt.eyazisma.schema.xsd.tipler.CTIlgi getIlgiEski() {
        return ilgiEski;
    }
    

    /**
     * Does not replace the stored ilgi. It sets the given CTId on the existing object, so ilgi
     * must already be non-null, as createIlgi leaves it, or the call throws NullPointerException.
     */
    public void setIlgi(CTId ilgi) {
        this.ilgi.setId(ilgi);
    }
    
    /**
     * Unlike setIlgi, this replaces the whole ilgiEski object, which is why createIlgiEski can use
     * it.
     */
    public void setIlgiEski(urn.dpt.eyazisma.schema.xsd.tipler.CTIlgi ilgi) {
        this.ilgiEski = ilgi;
    }

    public CTImza getImza() {
        return imza;
    }
    
    public urn.dpt.eyazisma.schema.xsd.tipler.CTImza getImzaEski() {
        return imzaeski;
    }

    public void setImza(CTImza imza) {
        this.imza = imza;
    }

    /**
     * Fills imzaeski, the field that getImzaEski returns; getImza stays null on such nodes.
     */
    public void setImzaEski(urn.dpt.eyazisma.schema.xsd.tipler.CTImza imza) {
        this.imzaeski = imza;
    }

}
