// Stand-in for dpt.eYazisma.tipler.Araclar (e-Yazışma API, old format): stream helper.
package dpt.eYazisma.tipler;

import java.io.IOException;
import java.io.InputStream;

public class Araclar {

    public static byte[] inputStreamToBytes(InputStream akis) throws IOException {
        return akis.readAllBytes();
    }
}
