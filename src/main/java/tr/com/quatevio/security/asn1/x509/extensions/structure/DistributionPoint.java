/*
 * BouncyCastle distribution point that can be built from a single URI. It lists the URIs of its
 * full name, picks the first one starting with "http", and downloads and parses the CRL from it.
 * containsHttpDpName and loadCRL use the same getHttpUri selection, so they agree on which URI
 * counts.
 */
package tr.com.quatevio.security.asn1.x509.extensions.structure;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.cert.CRLException;
import java.security.cert.X509CRL;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.ReasonFlags;
import tr.com.quatevio.security.jce.provider.X509CRLObject;

public class DistributionPoint extends org.bouncycastle.asn1.x509.DistributionPoint {

    public DistributionPoint(DistributionPointName distributionPoint, ReasonFlags reasons, GeneralNames cRLIssuer) {
        super(distributionPoint, reasons, cRLIssuer);
    }

    /**
     * A distribution point whose full name is the given URI.
     */
    public DistributionPoint(String uri) {
        // Wraps the URI as a URI general name in a one-element GeneralNames, used as the full
        // name. Reasons and CRL issuer are left absent.
        this(new DistributionPointName(new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, uri))),
                null, null);
    }

    /**
     * The URIs of the full name, in order; empty when the name is relative or absent.
     */
    public String[] getDistributionPointNameURIs() {
        List uris = new ArrayList();
        DistributionPointName name = getDistributionPoint();
        // Only a full name is searched. A name relative to the CRL issuer, or no name at all,
        // gives an empty array.
        if (name != null && name.getType() == DistributionPointName.FULL_NAME) {
            GeneralName[] names = GeneralNames.getInstance(name.getName()).getNames();
            for (int i = 0; i < names.length; i++) {
                // Entries that are not URIs, such as directory names, are skipped, so the array
                // can be shorter than the name list.
                if (names[i].getTagNo() == GeneralName.uniformResourceIdentifier) {
                    uris.add(DERIA5String.getInstance(names[i].getName()).getString());
                }
            }
        }
        return (String[]) uris.toArray(new String[uris.size()]);
    }

    public boolean containsHttpDpName() {
        return getHttpUri() != null;
    }

    private String getHttpUri() {
        String[] uris = getDistributionPointNameURIs();
        for (int i = 0; i < uris.length; i++) {
            if (uris[i].toLowerCase().startsWith("http")) {
                return uris[i];
            }
        }
        return null;
    }

    /**
     * Downloads the CRL from the first HTTP URI.
     */
    public X509CRL loadCRL() throws CRLException, IOException {
        String uri = getHttpUri();
        if (uri == null) {
            // With no HTTP URI the method fails before any network access.
            throw new IOException("no HTTP distribution point name");
        }
        // Opens the URL with the platform's URL handlers. No timeout is set here.
        InputStream in = new URL(uri).openStream();
        try {
            // The whole response body is parsed as a DER CRL. A parse failure is reported as
            // CRLException by X509CRLObject.
            return new X509CRLObject(in);
        } finally {
            // Closes the stream whether parsing succeeds or fails.
            in.close();
        }
    }
}
