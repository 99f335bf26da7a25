package testsupport;

import java.io.File;
import java.nio.file.Files;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;

/**
 * Puts a key and its certificate on a new softhsm2 token (the smart card of the tests).
 * SOFTHSM2_CONF is set by the build (surefire); each test JVM gets its own token folder beside that file.
 */
public final class SoftHsmToken {

	public static final String LIBRARY = "/usr/lib/softhsm/libsofthsm2.so";
	/** The library as the applets' pSmartCardLibs name it: without ".so", which AkilliKartSeti appends on Linux. */
	public static final String LIBRARY_NAME = "/usr/lib/softhsm/libsofthsm2";
	public static final String PIN = "1234";

	private SoftHsmToken() {
	}

	/** Must run before the process first loads the library: softhsm2 reads its tokens when initialised. */
	public static void create(String label, PrivateKey key, X509Certificate cert) throws Exception {
		File conf = new File(System.getenv("SOFTHSM2_CONF"));
		File tokens = new File(conf.getParentFile(), "softhsm-tokens/" + ProcessHandle.current().pid());
		tokens.mkdirs();
		Files.write(conf.toPath(), ("directories.tokendir = " + tokens.getAbsolutePath() + "\nobjectstore.backend = file\nlog.level = ERROR\n").getBytes());
		File keyFile = File.createTempFile("key", ".pem");
		File certFile = File.createTempFile("cert", ".der");
		Files.write(keyFile.toPath(), ("-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(key.getEncoded())
				+ "\n-----END PRIVATE KEY-----\n").getBytes());
		Files.write(certFile.toPath(), cert.getEncoded());
		run("softhsm2-util", "--init-token", "--free", "--label", label, "--pin", PIN, "--so-pin", PIN);
		run("softhsm2-util", "--import", keyFile.getPath(), "--token", label, "--label", label, "--id", "01", "--pin", PIN);
		run("pkcs11-tool", "--module", LIBRARY, "--token-label", label, "--login", "--pin", PIN, "--write-object",
				certFile.getPath(), "--type", "cert", "--id", "01", "--label", label);
		keyFile.delete();
		certFile.delete();
	}

	/** Writes a DES3 secret key with the given label (CKA_ENCRYPT/DECRYPT) on the token. */
	public static void des3Key(String label, String keyLabel, byte[] key) throws Exception {
		File keyFile = File.createTempFile("des3", ".bin");
		Files.write(keyFile.toPath(), key);
		run("pkcs11-tool", "--module", LIBRARY, "--token-label", label, "--login", "--pin", PIN, "--write-object",
				keyFile.getPath(), "--type", "secrkey", "--key-type", "DES3:24", "--label", keyLabel, "--id", "02",
				"--usage-decrypt");
		keyFile.delete();
	}

	private static void run(String... command) throws Exception {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0)
			throw new IllegalStateException(Arrays.toString(command) + ": " + out);
	}
}
