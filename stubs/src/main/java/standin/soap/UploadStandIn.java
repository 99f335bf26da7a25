package standin.soap;

// Stands in for the upload web service (Upload.asmx, namespace
// http://upload.eimza.quatevio.com.tr/) that tr.com.quatevio.eimza.upload calls: operation
// uploadFile stores the file it gets under its name in the folder it was given and answers true.

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.w3c.dom.Element;

public class UploadStandIn extends SoapStandIn {

    public static final String NS = "http://upload.eimza.quatevio.com.tr/";

    private final File folder;

    public UploadStandIn(File folder) throws IOException {
        super("/UploadService/Upload.asmx");
        this.folder = folder;
    }

    @Override
    protected void answer(Element request, Element requestHeader, Element responseHeader, Element responseBody) throws Exception {
        require("uploadFile".equals(request.getLocalName()) && NS.equals(request.getNamespaceURI()),
                "Unknown operation " + request.getNamespaceURI() + " " + request.getLocalName());
        String fileName = text(request, "fileName");
        byte[] file = base64(request, "file");
        require(fileName != null && file != null, "fileName or file is missing");
        File target = new File(folder, new File(fileName.replace('\\', '/')).getName());
        Files.write(target.toPath(), file);
        add(add(responseBody, NS, "uploadFileResponse"), NS, "uploadFileResult", "true");
    }
}
