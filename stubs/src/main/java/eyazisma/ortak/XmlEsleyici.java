// Stand-in helper for the e-Yazışma API (cbddo/dpt): maps the schema beans to simple XML parts and back with the JDK DOM.
package eyazisma.ortak;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class XmlEsleyici {

    private XmlEsleyici() {
    }

    public static byte[] yaz(Object nesne, String kokAdi, String ad_alani) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().newDocument();
        Element kok = doc.createElementNS(ad_alani, kokAdi);
        doc.appendChild(kok);
        alanlariYaz(doc, kok, nesne, ad_alani);
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        t.transform(new DOMSource(doc), new StreamResult(out));
        return out.toByteArray();
    }

    public static <T> T oku(byte[] xml, Class<T> tur, String kokAdi, String ad_alani) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Element kok = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
        if (!kokAdi.equals(kok.getLocalName()) || !ad_alani.equals(kok.getNamespaceURI())) {
            throw new IllegalArgumentException("Beklenmeyen kok eleman: {" + kok.getNamespaceURI() + "}" + kok.getLocalName());
        }
        return tur.cast(nesneOku(kok, tur));
    }

    private static List<Field> alanlar(Class<?> tur) {
        List<Field> sonuc = new ArrayList<Field>();
        for (Class<?> c = tur; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    f.setAccessible(true);
                    sonuc.add(f);
                }
            }
        }
        return sonuc;
    }

    private static boolean tekDegerli(Class<?> tur) {
        List<Field> a = alanlar(tur);
        return a.size() == 1 && a.get(0).getName().equals("value") && a.get(0).getType() == String.class;
    }

    private static void alanlariYaz(Document doc, Element e, Object nesne, String ad_alani) throws Exception {
        for (Field f : alanlar(nesne.getClass())) {
            Object deger = f.get(nesne);
            if (deger == null) continue;
            if (deger instanceof List) {
                for (Object o : (List<?>) deger) {
                    degerYaz(doc, e, f.getName(), o, ad_alani);
                }
            } else {
                degerYaz(doc, e, f.getName(), deger, ad_alani);
            }
        }
    }

    private static void degerYaz(Document doc, Element ust, String ad, Object deger, String ad_alani) throws Exception {
        Element e = doc.createElementNS(ad_alani, ad);
        ust.appendChild(e);
        if (deger instanceof String || deger instanceof Boolean || deger instanceof Number) {
            e.setTextContent(deger.toString());
        } else if (deger instanceof byte[]) {
            e.setTextContent(Base64.getEncoder().encodeToString((byte[]) deger));
        } else if (deger instanceof Enum) {
            e.setTextContent(((Enum<?>) deger).name());
        } else if (deger instanceof XMLGregorianCalendar) {
            e.setTextContent(((XMLGregorianCalendar) deger).toXMLFormat());
        } else if (deger instanceof Calendar) {
            GregorianCalendar g = new GregorianCalendar();
            g.setTime(((Calendar) deger).getTime());
            e.setTextContent(DatatypeFactory.newInstance().newXMLGregorianCalendar(g).toXMLFormat());
        } else if (tekDegerli(deger.getClass())) {
            Object v = alanlar(deger.getClass()).get(0).get(deger);
            if (v != null) e.setTextContent((String) v);
        } else {
            alanlariYaz(doc, e, deger, ad_alani);
        }
    }

    private static Object nesneOku(Element e, Class<?> tur) throws Exception {
        Object nesne = tur.getDeclaredConstructor().newInstance();
        for (Field f : alanlar(tur)) {
            List<Object> liste = null;
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() != Node.ELEMENT_NODE || !f.getName().equals(n.getLocalName())) continue;
                if (List.class.isAssignableFrom(f.getType())) {
                    Class<?> oge = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                    if (liste == null) liste = new ArrayList<Object>();
                    liste.add(degerOku((Element) n, oge));
                } else {
                    f.set(nesne, degerOku((Element) n, f.getType()));
                }
            }
            if (liste != null) f.set(nesne, liste);
        }
        return nesne;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object degerOku(Element e, Class<?> tur) throws Exception {
        String metin = e.getTextContent().trim();
        if (tur == String.class) return e.getTextContent();
        if (tur == Boolean.class || tur == boolean.class) return Boolean.valueOf(metin);
        if (tur == Integer.class || tur == int.class) return Integer.valueOf(metin);
        if (tur == byte[].class) return Base64.getDecoder().decode(metin);
        if (tur.isEnum()) return Enum.valueOf((Class<Enum>) tur, metin);
        if (tur == XMLGregorianCalendar.class) return DatatypeFactory.newInstance().newXMLGregorianCalendar(metin);
        if (tur == Calendar.class) return DatatypeFactory.newInstance().newXMLGregorianCalendar(metin).toGregorianCalendar();
        if (tekDegerli(tur)) {
            Object nesne = tur.getDeclaredConstructor().newInstance();
            alanlar(tur).get(0).set(nesne, e.getTextContent());
            return nesne;
        }
        return nesneOku(e, tur);
    }
}
