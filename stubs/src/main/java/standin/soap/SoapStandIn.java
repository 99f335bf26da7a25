/*
 * Runs an HTTP server on a free loopback port, reads each request into a namespace-aware DOM, and
 * hands the first element of the Body and the request Header to the subclass's answer. It then
 * sends the filled envelope back as UTF-8 in the request's SOAP version. An exception from answer
 * becomes a fault with status 500. A request that cannot be read or turned into a reply gets
 * status 400, with the exception text as plain bytes.
 */
package standin.soap;

// Stands in for the web server (IIS/.asmx or the DOCUMENTS server) that hosts one SOAP service
// the program calls: a small HTTP endpoint on localhost that reads a SOAP 1.1 or 1.2 request,
// hands its body element to the service and writes the answer (or a fault) in the same SOAP
// version.

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public abstract class SoapStandIn {

    public static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";

    private static final String XMLNS = "http://www.w3.org/2000/xmlns/";

    private final HttpServer server;
    private final String path;

    protected SoapStandIn(String path) throws IOException {
        this.path = path;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, this::handle);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Answers one operation: request is the body's first element, responseHeader and
     * responseBody are the reply's Header and Body to fill.
     */
    protected abstract void answer(Element request, Element requestHeader, Element responseHeader, Element responseBody) throws Exception;

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        String soapNs = SOAP11;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            Document request;
            try (InputStream in = exchange.getRequestBody()) {
                request = dbf.newDocumentBuilder().parse(in);
            }
            Element envelope = request.getDocumentElement();
            soapNs = envelope.getNamespaceURI();
            Document response = dbf.newDocumentBuilder().newDocument();
            Element respEnvelope = response.createElementNS(soapNs, "soap:Envelope");
            respEnvelope.setAttributeNS(XMLNS, "xmlns:soap", soapNs);
            response.appendChild(respEnvelope);
            Element respHeader = response.createElementNS(soapNs, "soap:Header");
            Element respBody = response.createElementNS(soapNs, "soap:Body");
            respEnvelope.appendChild(respHeader);
            respEnvelope.appendChild(respBody);
            try {
                Element body = child(envelope, "Body");
                answer(children(body).get(0), child(envelope, "Header"), respHeader, respBody);
            } catch (Exception e) {
                status = 500;
                while (respBody.getFirstChild() != null) {
                    respBody.removeChild(respBody.getFirstChild());
                }
                fault(respBody, soapNs, e);
            }
            if (!respHeader.hasChildNodes()) {
                respEnvelope.removeChild(respHeader);
            }
            reply = serialize(response);
        } catch (Exception e) {
            status = 400;
            reply = String.valueOf(e).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type",
                (SOAP12.equals(soapNs) ? "application/soap+xml" : "text/xml") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static void fault(Element body, String soapNs, Exception e) {
        Document d = body.getOwnerDocument();
        Element fault = d.createElementNS(soapNs, "soap:Fault");
        body.appendChild(fault);
        String message = e.getMessage() == null ? e.toString() : e.getMessage();
        if (SOAP12.equals(soapNs)) {
            Element code = d.createElementNS(soapNs, "soap:Code");
            Element value = d.createElementNS(soapNs, "soap:Value");
            value.setTextContent("soap:Receiver");
            code.appendChild(value);
            fault.appendChild(code);
            Element reason = d.createElementNS(soapNs, "soap:Reason");
            Element text = d.createElementNS(soapNs, "soap:Text");
            text.setAttributeNS("http://www.w3.org/XML/1998/namespace", "xml:lang", "en");
            text.setTextContent(message);
            reason.appendChild(text);
            fault.appendChild(reason);
        } else {
            Element code = d.createElement("faultcode");
            code.setTextContent("soap:Server");
            fault.appendChild(code);
            Element text = d.createElement("faultstring");
            text.setTextContent(message);
            fault.appendChild(text);
        }
    }

    private static byte[] serialize(Document d) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        t.transform(new DOMSource(d), new StreamResult(out));
        return out.toByteArray();
    }

    protected static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<Element>();
        if (parent == null) {
            return list;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }

    protected static List<Element> children(Element parent, String localName) {
        List<Element> list = new ArrayList<Element>();
        for (Element e : children(parent)) {
            if (localName.equals(e.getLocalName())) {
                list.add(e);
            }
        }
        return list;
    }

    /** First child element with this local name, in any namespace; null if there is none. */
    protected static Element child(Element parent, String localName) {
        List<Element> list = children(parent, localName);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Text of the child element; null when it is absent or xsi:nil. */
    protected static String text(Element parent, String localName) {
        Element e = child(parent, localName);
        if (e == null || "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))) {
            return null;
        }
        return e.getTextContent();
    }

    protected static byte[] base64(Element parent, String localName) {
        String t = text(parent, localName);
        return t == null ? null : java.util.Base64.getMimeDecoder().decode(t.trim());
    }

    protected static String base64(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    protected static Element add(Element parent, String ns, String name) {
        Element e;
        if (ns == null || ns.isEmpty()) {
            e = parent.getOwnerDocument().createElementNS(null, name);
        } else {
            e = parent.getOwnerDocument().createElementNS(ns, "ns:" + name);
            e.setAttributeNS(XMLNS, "xmlns:ns", ns);
        }
        parent.appendChild(e);
        return e;
    }

    protected static Element add(Element parent, String ns, String name, String text) {
        Element e = add(parent, ns, name);
        e.setTextContent(text);
        return e;
    }

    protected static void require(boolean condition, String message) throws Exception {
        if (!condition) {
            throw new Exception(message);
        }
    }
}
