// Stand-in for the plain HTTP servers the client talks to: CRL and issuer-certificate downloads, the CRL server and
// CRL proxy routes (silServerUrl, silProxyServerUrl), upload servlets and the update server; all on localhost.
package standin;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.util.encoders.Hex;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WebServer {

	/** Files served to GET, by path or by path with query. */
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final List<X509CRL> crls = Collections.synchronizedList(new ArrayList<X509CRL>());
	/** What was posted to /upload..., in order: path with query, then the body. */
	private final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
	private HttpServer server;
	private String base;

	public String start() throws Exception {
		return start(0);
	}

	public String start(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		return base;
	}

	public void stop() {
		server.stop(0);
	}

	/** Serves body at path (which may carry a query, e.g. "/GetNewVersion.aspx?file=a.jar&type=A"); returns its URL. */
	public String file(String path, byte[] body) {
		files.put(path, body);
		return base + path;
	}

	/** Adds a CRL to those the CRL server route (/sil) picks from. */
	public void crl(byte[] der) throws Exception {
		crls.add((X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(der)));
	}

	/** Serves each file of a folder at "/name" (GetNewVersion.aspx?file=name serves it too) on the port: args PORT FOLDER. */
	public static void main(String[] args) throws Exception {
		WebServer web = new WebServer();
		web.start(Integer.parseInt(args[0]));
		for (java.io.File f : new java.io.File(args[1]).listFiles())
			web.file("/" + f.getName(), java.nio.file.Files.readAllBytes(f.toPath()));
		System.out.println("serving " + args[1] + " at " + web.base);
	}

	public Map<String, byte[]> uploads() {
		return uploads;
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			byte[] body = TimestampAuthority.readAll(ex.getRequestBody());
			Map<String, String> params = params(query);
			byte[] answer;
			if (path.startsWith("/upload")) {
				uploads.put(path + (query == null ? "" : "?" + query), body);
				answer = "OK".getBytes("UTF-8");
			} else if (path.equals("/sil") && params.containsKey("authKeyId")) {
				answer = crlByAuthorityKeyId(params.get("authKeyId"));
			} else if (path.equals("/sil") && params.containsKey("certificateBytes")) {
				answer = crlsForIssuerOf(params.get("certificateBytes").replace('-', '+'));
			} else if (path.equals("/silproxy") && params.containsKey("silUrl")) {
				try (InputStream in = new URL(params.get("silUrl")).openStream()) {
					answer = TimestampAuthority.readAll(in);
				}
			} else {
				answer = files.get(query == null ? path : path + "?" + query);
				if (answer == null)
					answer = files.get(params.containsKey("file") ? "/" + params.get("file") : path);
			}
			if (answer == null)
				TimestampAuthority.send(ex, 404, new byte[0]);
			else
				TimestampAuthority.send(ex, 200, answer);
		} catch (Exception e) {
			TimestampAuthority.send(ex, 500, String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private byte[] crlByAuthorityKeyId(String hex) throws Exception {
		for (X509CRL crl : crls) {
			byte[] ext = crl.getExtensionValue(X509Extensions.AuthorityKeyIdentifier.getId());
			if (ext == null)
				continue;
			AuthorityKeyIdentifier aki = AuthorityKeyIdentifier.getInstance(X509ExtensionUtil.fromExtensionValue(ext));
			if (hex.equalsIgnoreCase(new String(Hex.encode(aki.getKeyIdentifier()))))
				return crl.getEncoded();
		}
		return null;
	}

	private byte[] crlsForIssuerOf(String certificateBase64) throws Exception {
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(certificateBase64)));
		StringBuilder sb = new StringBuilder();
		for (X509CRL crl : crls) {
			if (crl.getIssuerX500Principal().equals(cert.getIssuerX500Principal())) {
				if (sb.length() > 0)
					sb.append("###");
				sb.append(Base64.getEncoder().encodeToString(crl.getEncoded()));
			}
		}
		return sb.length() == 0 ? null : sb.toString().getBytes("UTF-8");
	}

	private static Map<String, String> params(String query) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query == null)
			return map;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}
}
