package de.minobex.xml.ws.DOCUMENTS_4_0_wsdl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.holders.ByteArrayHolder;
import javax.xml.rpc.holders.IntHolder;
import javax.xml.rpc.holders.StringHolder;

import org.apache.axis.message.SOAPHeaderElement;
import org.junit.Test;

import de.minobex.xml.ws.DOCUMENTS_xsd.DocUploadData;
import de.minobex.xml.ws.DOCUMENTS_xsd.FieldData;
import standin.soap.DocumentsStandIn;

public class DOCUMENTSStubTest {

    private static final String NS = "http://xml.minobex.de/ws/DOCUMENTS.xsd";

    private static String oturumBelirle(DOCUMENTSStub stub, String sessionId) {
        stub.clearHeaders();
        stub.setHeader(new SOAPHeaderElement(new QName(NS, "sessionID", "DOCUMENTS"), sessionId));
        return sessionId;
    }

    @Test
    public void loginCreateFileAndGetTheDocumentBack() throws Exception {
        DocumentsStandIn servis = new DocumentsStandIn("kullanici", "ilke", "sifre");
        try {
            DOCUMENTSStub stub = new DOCUMENTSStub(new URL(servis.address()), null);
            stub.setMaintainSession(true);
            String sessionId = stub.login("kullanici", "ilke", "sifre", "", "tr");
            assertNotNull(sessionId);

            byte[] icerik = "imzali belge icerigi".getBytes("UTF-8");
            oturumBelirle(stub, sessionId);
            String fileId = stub.createFile("Dilekce",
                    new FieldData[] {new FieldData("tcKimlikNo", "12345678901"), new FieldData("actIndex", "0")},
                    new DocUploadData[] {new DocUploadData("belge.pdf.p7s", "Belgeler", icerik)});
            sessionId = stub.getResponseHeader(NS, "sessionID").getValue();
            DocumentsStandIn.StoredFile dosya = servis.file(fileId);
            assertEquals("Dilekce", dosya.fileType);
            assertEquals("12345678901", dosya.fields.get("tcKimlikNo"));
            assertEquals("0", dosya.fields.get("actIndex"));
            String docId = dosya.documents.keySet().iterator().next();

            oturumBelirle(stub, sessionId);
            stub.runScript(fileId, "imzaKontrol", new String[] {"refAction", "onay"}, new IntHolder(0), new StringHolder(""), new StringHolder(""));
            assertEquals("imzaKontrol refAction onay", dosya.scriptRuns.get(0));

            StringHolder name = new StringHolder();
            IntHolder size = new IntHolder();
            StringHolder mime = new StringHolder();
            ByteArrayHolder data = new ByteArrayHolder();
            oturumBelirle(stub, stub.getResponseHeader(NS, "sessionID").getValue());
            stub.getDocument(fileId, docId, name, size, mime, data);
            assertEquals("belge.pdf.p7s", name.value);
            assertEquals(icerik.length, size.value);
            assertArrayEquals(icerik, data.value);

            oturumBelirle(stub, stub.getResponseHeader(NS, "sessionID").getValue());
            stub.logout();
            try {
                stub.getDocument(fileId, docId, name, size, mime, data);
                fail("a closed session must be refused");
            } catch (java.rmi.RemoteException beklenen) {
            }
        } finally {
            servis.stop();
        }
    }
}
