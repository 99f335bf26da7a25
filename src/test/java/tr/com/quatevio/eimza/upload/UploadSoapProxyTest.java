package tr.com.quatevio.eimza.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.soap.UploadStandIn;

public class UploadSoapProxyTest {

    @Rule
    public TemporaryFolder klasor = new TemporaryFolder();

    @Test
    public void uploadFileStoresTheBytes() throws Exception {
        byte[] icerik = new byte[70000];
        for (int i = 0; i < icerik.length; i++) {
            icerik[i] = (byte) (i * 31);
        }
        UploadStandIn servis = new UploadStandIn(klasor.getRoot());
        try {
            UploadSoapProxy proxy = new UploadSoapProxy(servis.address());
            assertTrue(proxy.uploadFile("imzali belge.pdf.p7s", icerik));
            assertArrayEquals(icerik, Files.readAllBytes(new File(klasor.getRoot(), "imzali belge.pdf.p7s").toPath()));
        } finally {
            servis.stop();
        }
    }
}
