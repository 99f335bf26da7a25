// Stand-in for a CA's OCSP responder: answers on localhost for the test CA's certificates from the revocation list the test sets.
package standin;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.ocsp.BasicOCSPRespGenerator;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.OCSPReq;
import org.bouncycastle.ocsp.OCSPRespGenerator;
import org.bouncycastle.ocsp.Req;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.UnknownStatus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class OcspResponder {

	private final X509Certificate caCert;
	private final PrivateKey caKey;
	private final Set<BigInteger> good = new HashSet<BigInteger>();
	private final Map<BigInteger, RevokedStatus> revoked = new ConcurrentHashMap<BigInteger, RevokedStatus>();
	private PrivateKey signerKey;
	private X509Certificate[] signerChain;
	private HttpServer server;

	public OcspResponder(X509Certificate caCert, PrivateKey caKey) {
		this.caCert = caCert;
		this.caKey = caKey;
		this.signerKey = caKey;
		this.signerChain = new X509Certificate[] { caCert };
	}

	/** From now on answers are signed by this delegated responder (extended key usage OCSPSigning, issued by the CA), whose certificate travels in them. */
	public synchronized void responder(PrivateKey key, X509Certificate cert) {
		signerKey = key;
		signerChain = new X509Certificate[] { cert, caCert };
	}

	/** The certificate with this serial is known and not revoked. */
	public synchronized void good(BigInteger serial) {
		good.add(serial);
	}

	/** The certificate with this serial was revoked at the time with the CRLReason code. */
	public synchronized void revoke(BigInteger serial, Date time, int reason) {
		good.remove(serial);
		revoked.put(serial, new RevokedStatus(time, reason));
	}

	/** Starts on a free localhost port and returns the responder URL (for the certificates' AIA). */
	public String start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/ocsp";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws java.io.IOException {
		try {
			OCSPReq request = new OCSPReq(TimestampAuthority.readAll(ex.getRequestBody()));
			BasicOCSPRespGenerator generator = new BasicOCSPRespGenerator(signerChain[0].getPublicKey());
			for (Req req : request.getRequestList()) {
				CertificateID id = req.getCertID();
				CertificateStatus status;
				if (!id.matchesIssuer(caCert, null))
					status = new UnknownStatus();
				else if (revoked.containsKey(id.getSerialNumber()))
					status = revoked.get(id.getSerialNumber());
				else if (good.contains(id.getSerialNumber()))
					status = CertificateStatus.GOOD;
				else
					status = new UnknownStatus();
				generator.addResponse(id, status);
			}
			Object basic = generator.generate("SHA256withRSA", signerKey, signerChain, new Date(), null);
			byte[] body = new OCSPRespGenerator().generate(OCSPRespGenerator.SUCCESSFUL, basic).getEncoded();
			ex.getResponseHeaders().set("Content-Type", "application/ocsp-response");
			TimestampAuthority.send(ex, 200, body);
		} catch (Exception e) {
			// A bad request gets HTTP 400 with the exception text, not an OCSP malformedRequest
			// response as RFC 6960 describes.
			TimestampAuthority.send(ex, 400, String.valueOf(e).getBytes("UTF-8"));
		}
	}
}
