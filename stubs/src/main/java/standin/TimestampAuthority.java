// Stand-in for a time stamping authority (RFC 3161 over HTTP): answers on localhost with tokens signed by the test's TSA certificate.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.util.encoders.Hex;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class TimestampAuthority {

	private final PrivateKey key;
	private final X509Certificate[] chain;
	private final AtomicLong serial = new AtomicLong(1);
	private final Provider bc = new BouncyCastleProvider();
	private HttpServer server;
	private Integer customerNo;
	private String password;

	/** chain[0] is the TSA certificate (extended key usage timeStamping). */
	public TimestampAuthority(PrivateKey key, X509Certificate... chain) {
		this.key = key;
		this.chain = chain;
	}

	/** From now on a request must carry the "identity" header made with this customer number and password. */
	public void requireIdentity(int customerNo, String password) {
		this.customerNo = customerNo;
		this.password = password;
	}

	/** Starts on a free localhost port and returns the URL to post requests to. */
	public String start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/tsa";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		try {
			TimeStampRequest request = new TimeStampRequest(readAll(ex.getRequestBody()));
			if (customerNo != null && !identityMatches(ex.getRequestHeaders().getFirst("identity"), request.getMessageImprintDigest())) {
				send(ex, 401, new byte[0]);
				return;
			}
			TimeStampTokenGenerator tokenGenerator = new TimeStampTokenGenerator(new JcaSignerInfoGeneratorBuilder(
					new JcaDigestCalculatorProviderBuilder().setProvider(bc).build()).build(
					new JcaContentSignerBuilder("SHA256withRSA").setProvider(bc).build(key), chain[0]), new ASN1ObjectIdentifier("1.2.3.4.1"));
			tokenGenerator.setCertificatesAndCRLs(CertStore.getInstance("Collection",
					new CollectionCertStoreParameters(Arrays.asList(chain))));
			TimeStampResponseGenerator generator = new TimeStampResponseGenerator(tokenGenerator, TSPAlgorithms.ALLOWED);
			TimeStampResponse response = generator.generate(request, BigInteger.valueOf(serial.getAndIncrement()), new Date());
			ex.getResponseHeaders().set("Content-Type", "application/timestamp-reply");
			send(ex, 200, response.getEncoded());
		} catch (Exception e) {
			// An unparsable request gets HTTP 400 with the exception text rather than an RFC 3161
			// response with status rejection.
			send(ex, 400, String.valueOf(e).getBytes("UTF-8"));
		}
	}

	/** The header is hex DER (customer number, salt, iterations, IV, message imprint under AES-256-CBC with a PBKDF2-HMAC-SHA256 key of the password). */
	private boolean identityMatches(String header, byte[] imprint) throws Exception {
		if (header == null)
			return false;
		ASN1Sequence seq = (ASN1Sequence) new ASN1InputStream(Hex.decode(header)).readObject();
		int user = ((DERInteger) seq.getObjectAt(0)).getValue().intValue();
		byte[] salt = ((DEROctetString) seq.getObjectAt(1)).getOctets();
		int iterations = ((DERInteger) seq.getObjectAt(2)).getValue().intValue();
		byte[] iv = ((DEROctetString) seq.getObjectAt(3)).getOctets();
		byte[] encrypted = ((DEROctetString) seq.getObjectAt(4)).getOctets();
		byte[] aesKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
				.generateSecret(new PBEKeySpec(password.toCharArray(), salt, iterations, 256)).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
		return user == customerNo && Arrays.equals(cipher.doFinal(encrypted), imprint);
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int status, byte[] body) throws java.io.IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
		ex.close();
	}
}
