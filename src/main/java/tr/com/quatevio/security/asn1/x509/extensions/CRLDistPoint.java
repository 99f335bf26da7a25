/*
 * CRL distribution points extension, decoded once into BouncyCastle's CRLDistPoint. Its points are
 * handed out as this package's DistributionPoint, which adds URI extraction and CRL download.
 */
package tr.com.quatevio.security.asn1.x509.extensions;

import java.io.IOException;

import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.extension.X509ExtensionUtil;
import tr.com.quatevio.security.asn1.x509.extensions.structure.DistributionPoint;

public class CRLDistPoint extends X509Extension {

    public static final DERObjectIdentifier oid = X509Extensions.CRLDistributionPoints;

    private org.bouncycastle.asn1.x509.CRLDistPoint value;

    /**
     * @param extnValue the extension value as an encoded OCTET STRING (X509Extension.getExtensionValue)
     */
    public CRLDistPoint(byte[] extnValue) throws IOException {
        // The constructor expects the encoded OCTET STRING form and unwraps it before parsing.
        // Malformed input throws IOException.
        this.value = org.bouncycastle.asn1.x509.CRLDistPoint.getInstance(
                X509ExtensionUtil.fromExtensionValue(extnValue));
    }

    public DistributionPoint[] getDistributionPoints() {
        org.bouncycastle.asn1.x509.DistributionPoint[] points = value.getDistributionPoints();
        // Each call builds a new array of the same length and order as the encoded points. No
        // points gives an empty array.
        DistributionPoint[] result = new DistributionPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            // The name, reasons and CRL issuer are copied field by field into the subclass.
            result[i] = new DistributionPoint(points[i].getDistributionPoint(), points[i].getReasons(),
                    points[i].getCRLIssuer());
        }
        return result;
    }

    public DERObjectIdentifier getObjectIdentifier() {
        return oid;
    }

    public void init(DERObject obj) {
    }

    public DERObject toASN1Object() {
        return value.toASN1Object();
    }
}
