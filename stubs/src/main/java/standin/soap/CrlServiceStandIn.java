/*
 * The parent walk for searchParents stops at a self-issued CA certificate or at an issuer name
 * already collected, so loops in the CA list end. A missing date means the current time.
 */
package standin.soap;

// Stands in for the CRL web service (CrlService, crl.asmx, namespace http://crl.quatevio.com.tr/)
// that tr.com.quatevio.crl calls: operation findCrls answers with the CRLs it was given whose
// issuer is the certificate's issuer and which were issued at or before the date asked; with
// searchParents it also gives those of the issuers above, found through the CA certificates it
// was given.

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;
import javax.xml.datatype.DatatypeFactory;

import org.w3c.dom.Element;

public class CrlServiceStandIn extends SoapStandIn {

    public static final String NS = "http://crl.quatevio.com.tr/";

    private final List<X509CRL> crls;
    private final List<X509Certificate> caCertificates;

    public CrlServiceStandIn(List<X509CRL> crls, List<X509Certificate> caCertificates) throws IOException {
        super("/crl/crl.asmx");
        this.crls = crls;
        this.caCertificates = caCertificates;
    }

    @Override
    protected void answer(Element request, Element requestHeader, Element responseHeader, Element responseBody) throws Exception {
        require("findCrls".equals(request.getLocalName()) && NS.equals(request.getNamespaceURI()),
                "Unknown operation " + request.getNamespaceURI() + " " + request.getLocalName());
        byte[] certificateBytes = base64(request, "certificate");
        require(certificateBytes != null, "certificate is missing");
        X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(certificateBytes));
        String date = text(request, "date");
        java.util.Date at = date == null ? new java.util.Date() : DatatypeFactory.newInstance().newXMLGregorianCalendar(date.trim()).toGregorianCalendar().getTime();
        boolean searchParents = Boolean.parseBoolean(text(request, "searchParents"));

        Set<X500Principal> issuers = new HashSet<X500Principal>();
        X500Principal issuer = certificate.getIssuerX500Principal();
        issuers.add(issuer);
        while (searchParents && issuer != null) {
            X500Principal next = null;
            for (X509Certificate ca : caCertificates) {
                if (ca.getSubjectX500Principal().equals(issuer) && !ca.getIssuerX500Principal().equals(issuer)
                        && issuers.add(ca.getIssuerX500Principal())) {
                    next = ca.getIssuerX500Principal();
                }
            }
            issuer = next;
        }
        List<X509CRL> found = new ArrayList<X509CRL>();
        for (X509CRL crl : crls) {
            if (issuers.contains(crl.getIssuerX500Principal()) && !crl.getThisUpdate().after(at)) {
                found.add(crl);
            }
        }
        Element result = add(add(responseBody, NS, "findCrlsResponse"), NS, "findCrlsResult");
        for (X509CRL crl : found) {
            add(result, NS, "base64Binary", base64(crl.getEncoded()));
        }
    }
}
