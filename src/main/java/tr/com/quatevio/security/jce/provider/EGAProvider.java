package tr.com.quatevio.security.jce.provider;

import java.security.Provider;
import java.util.Iterator;
import java.util.Map;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The JCE provider named "EGA": it offers the services of the BouncyCastle provider under this
 * name.
 */
public class EGAProvider extends Provider {

	private static final long serialVersionUID = 1L;

	public static final String PROVIDER_NAME = "EGA";

	public EGAProvider() {
		super(PROVIDER_NAME, 1.46, "EGA Security Provider (BouncyCastle 1.46 services)");
		BouncyCastleProvider bc = new BouncyCastleProvider();
		for (Iterator it = bc.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = (String) entry.getKey();
			// Provider.* entries describe BouncyCastle itself; copying them would overwrite this
			// provider's own name, version and info.
			if (!key.startsWith("Provider.")) {
				put(key, entry.getValue());
			}
		}
	}
}
