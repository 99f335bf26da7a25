// Stand-in helper for the e-Yazışma API (cbddo/dpt): an OPC zip package (parts, [Content_Types].xml, _rels/.rels) held in memory.
package eyazisma.ortak;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class OpcPaket {

    public static final String CORE = "/docProps/core.xml";
    public static final String ICERIK_TURLERI = "/[Content_Types].xml";
    public static final String ILISKILER = "/_rels/.rels";

    private final Map<String, byte[]> parcalar = new LinkedHashMap<String, byte[]>();
    private final String yol;
    private final boolean guncelle;

    private OpcPaket(InputStream in, String yol, boolean guncelle) throws IOException {
        this.yol = yol;
        this.guncelle = guncelle;
        ZipInputStream zin = new ZipInputStream(in);
        ZipEntry e;
        while ((e = zin.getNextEntry()) != null) {
            if (!e.isDirectory()) {
                parcalar.put(e.getName().startsWith("/") ? e.getName() : "/" + e.getName(), zin.readAllBytes());
            }
        }
        if (!parcalar.containsKey(ICERIK_TURLERI)) {
            throw new IOException("OPC paketi degil: [Content_Types].xml yok");
        }
    }

    public static OpcPaket ac(InputStream in) throws IOException {
        return new OpcPaket(in, null, false);
    }

    public static OpcPaket ac(String yol, boolean guncelle) throws IOException {
        try (InputStream in = new FileInputStream(yol)) {
            return new OpcPaket(in, yol, guncelle);
        }
    }

    public byte[] parcaAl(String ad) {
        return parcalar.get(ad);
    }

    public InputStream parcaAkisi(String ad) {
        byte[] b = parcalar.get(ad);
        return b == null ? null : new ByteArrayInputStream(b);
    }

    public void parcaKoy(String ad, byte[] veri) {
        parcalar.put(ad, veri);
    }

    public String ilkParca(String onek) {
        for (String ad : parcalar.keySet()) {
            if (ad.startsWith(onek)) return ad;
        }
        return null;
    }

    public List<String> parcaAdlari() {
        List<String> sonuc = new ArrayList<String>();
        for (String ad : parcalar.keySet()) {
            if (!ad.equals(ICERIK_TURLERI) && !ad.startsWith("/_rels/")) sonuc.add(ad);
        }
        return sonuc;
    }

    public static byte[] ozet(byte[] veri, String ozetModu) throws Exception {
        return MessageDigest.getInstance(ozetModu.replace("SHA", "SHA-")).digest(veri);
    }

    public void kapat() throws IOException {
        if (!guncelle || yol == null) return;
        if (!parcalar.containsKey(CORE)) {
            String core = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<cp:coreProperties xmlns:cp=\"http://schemas.openxmlformats.org/package/2006/metadata/core-properties\""
                + " xmlns:dcterms=\"http://purl.org/dc/terms/\"><dcterms:created>" + java.time.Instant.now() + "</dcterms:created></cp:coreProperties>\n";
            parcalar.put(CORE, core.getBytes(StandardCharsets.UTF_8));
        }
        parcalar.put(ICERIK_TURLERI, icerikTurleri());
        parcalar.put(ILISKILER, iliskiler());
        File hedef = new File(yol);
        File gecici = new File(hedef.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(gecici); ZipOutputStream zout = new ZipOutputStream(out)) {
            yaz(zout, ICERIK_TURLERI);
            yaz(zout, ILISKILER);
            for (String ad : parcalar.keySet()) {
                if (!ad.equals(ICERIK_TURLERI) && !ad.equals(ILISKILER)) yaz(zout, ad);
            }
        }
        java.nio.file.Files.move(gecici.toPath(), hedef.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    private void yaz(ZipOutputStream zout, String ad) throws IOException {
        zout.putNextEntry(new ZipEntry(ad.substring(1)));
        zout.write(parcalar.get(ad));
        zout.closeEntry();
    }

    private byte[] icerikTurleri() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">\n");
        sb.append("<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>\n");
        sb.append("<Default Extension=\"xml\" ContentType=\"application/xml\"/>\n");
        TreeSet<String> ek = new TreeSet<String>();
        for (String ad : parcaAdlari()) {
            String dosya = ad.substring(ad.lastIndexOf('/') + 1);
            int nokta = dosya.lastIndexOf('.');
            if (ad.equals(CORE)) {
                sb.append("<Override PartName=\"").append(ad).append("\" ContentType=\"application/vnd.openxmlformats-package.core-properties+xml\"/>\n");
            } else if (nokta < 0) {
                sb.append("<Override PartName=\"").append(xmlKacis(ad)).append("\" ContentType=\"application/octet-stream\"/>\n");
            } else if (!dosya.substring(nokta + 1).equalsIgnoreCase("xml")) {
                ek.add(dosya.substring(nokta + 1).toLowerCase());
            }
        }
        for (String e : ek) {
            sb.append("<Default Extension=\"").append(xmlKacis(e)).append("\" ContentType=\"application/octet-stream\"/>\n");
        }
        return sb.append("</Types>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] iliskiler() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">\n");
        int i = 1;
        for (String ad : parcaAdlari()) {
            String tur = ad.equals(CORE) ? "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties"
                : "urn:eyazisma:iliski:" + ad.substring(1, Math.max(1, ad.indexOf('/', 1)));
            sb.append("<Relationship Id=\"R").append(i++).append("\" Type=\"").append(xmlKacis(tur))
                .append("\" Target=\"").append(xmlKacis(ad)).append("\"/>\n");
        }
        return sb.append("</Relationships>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String xmlKacis(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
