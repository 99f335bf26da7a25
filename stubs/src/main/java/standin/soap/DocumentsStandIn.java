package standin.soap;

// Stands in for the DOCUMENTS document management server (DOCUMENTS 4.0 web service, namespace
// http://xml.minobex.de/ws/DOCUMENTS.xsd) that de.minobex.xml.ws calls: login checks the user,
// principal and password it was given and opens a session; every later call must carry that
// session in the sessionID header, which the answer echoes; createFile stores a new file with its
// fields and documents and answers its id; getDocument answers a document the file holds;
// runScript checks the file and records the run; logout closes the session.

import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.w3c.dom.Element;

public class DocumentsStandIn extends SoapStandIn {

    public static final String NS = "http://xml.minobex.de/ws/DOCUMENTS.xsd";

    /** A document as stored: name, register and content. */
    public static class Document {
        public final String name;
        public final String register;
        public final byte[] data;

        Document(String name, String register, byte[] data) {
            this.name = name;
            this.register = register;
            this.data = data;
        }
    }

    /** A file as stored: its type, fields and documents by id. */
    public static class StoredFile {
        public final String fileType;
        public final Map<String, String> fields = new LinkedHashMap<String, String>();
        public final Map<String, Document> documents = new LinkedHashMap<String, Document>();
        public final List<String> scriptRuns = new ArrayList<String>();

        StoredFile(String fileType) {
            this.fileType = fileType;
        }
    }

    private final String user;
    private final String principal;
    private final String password;
    private final Set<String> sessions = new HashSet<String>();
    private final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
    private int counter;

    public DocumentsStandIn(String user, String principal, String password) throws IOException {
        super("/");
        this.user = user;
        this.principal = principal;
        this.password = password;
    }

    public synchronized StoredFile file(String fileId) {
        return files.get(fileId);
    }

    /** Puts a file the server already holds (e.g. the record uploads refer to); answers its id. */
    public synchronized String addFile(String fileType) {
        String fileId = "file" + (++counter);
        files.put(fileId, new StoredFile(fileType));
        return fileId;
    }

    @Override
    protected synchronized void answer(Element request, Element requestHeader, Element responseHeader, Element responseBody) throws Exception {
        require(NS.equals(request.getNamespaceURI()), "Unknown namespace " + request.getNamespaceURI());
        String op = request.getLocalName();
        Element response = add(responseBody, NS, op + "Response");
        if ("login".equals(op)) {
            require(user.equals(text(request, "user")) && principal.equals(text(request, "principal"))
                    && password.equals(text(request, "passwd")), "Login failed");
            String session = UUID.randomUUID().toString();
            sessions.add(session);
            add(responseHeader, NS, "sessionID", session);
            add(response, null, "sessionId", session);
            return;
        }
        Element sessionHeader = child(requestHeader, "sessionID");
        String session = sessionHeader == null ? null : sessionHeader.getTextContent();
        require(session != null && sessions.contains(session), "No valid session");
        add(responseHeader, NS, "sessionID", session);
        if ("logout".equals(op)) {
            sessions.remove(session);
        } else if ("createFile".equals(op)) {
            String fileType = text(request, "fileType");
            require(fileType != null && fileType.length() > 0, "fileType is missing");
            StoredFile file = new StoredFile(fileType);
            for (Element field : children(request, "fields")) {
                file.fields.put(text(field, "Name"), text(field, "Value"));
            }
            String fileId = "file" + (++counter);
            int docNo = 0;
            for (Element doc : children(request, "addDocs")) {
                byte[] data = base64(doc, "Data");
                require(data != null, "document data is missing");
                file.documents.put(fileId + "_doc" + (++docNo), new Document(text(doc, "Name"), text(doc, "Register"), data));
            }
            files.put(fileId, file);
            add(response, null, "fileId", fileId);
        } else if ("getDocument".equals(op)) {
            StoredFile file = files.get(text(request, "fileId"));
            require(file != null, "No such file: " + text(request, "fileId"));
            Document doc = file.documents.get(text(request, "docId"));
            require(doc != null, "No such document: " + text(request, "docId"));
            String mime = URLConnection.guessContentTypeFromName(doc.name);
            add(response, null, "name", doc.name);
            add(response, null, "size", String.valueOf(doc.data.length));
            add(response, null, "mime", mime == null ? "application/octet-stream" : mime);
            add(response, null, "data", base64(doc.data));
        } else if ("runScript".equals(op)) {
            StoredFile file = files.get(text(request, "fileId"));
            require(file != null, "No such file: " + text(request, "fileId"));
            StringBuilder run = new StringBuilder(String.valueOf(text(request, "name")));
            for (Element param : children(request, "paramList")) {
                run.append(' ').append(param.getTextContent());
            }
            file.scriptRuns.add(run.toString());
            add(response, null, "returnStatus", "0");
            add(response, null, "errorMsg", "");
            add(response, null, "returnValue", "");
        } else {
            throw new Exception("Unknown operation " + op);
        }
    }
}
