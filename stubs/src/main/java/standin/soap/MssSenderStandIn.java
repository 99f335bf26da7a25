/*
 * A transaction id from a hash call is removed by its first signature call, so each id yields at
 * most one signature. Hash data taken for signed data must be finished with addSignature, and
 * plain data with getSignature; a mismatch makes require fail. The fingerprint is the first four
 * bytes of the SHA-256 hash in upper-case hex.
 */
package standin.soap;

// Stands in for the mobile signature service (MSS_Sender, namespace
// http://mss_sender.quatevio.com.tr/) and the phone behind it that tr.com.quatevio.mss_sender
// calls: the hash request takes the data for the registered GSM number and operator, keeps it
// under a new transaction id and answers with the fingerprint of its SHA-256 hash; the signature
// request signs that data with the phone's test key as a CMS SignedData (SHA-256, the data
// encapsulated, the certificate included and named by the signing-certificate-v2 attribute of a
// CAdES-BES) and answers it in Base64 with the TC identity number of
// the certificate (its subject serialNumber). For data that is already signed, the new signer is
// added beside the signers it holds.

import java.io.IOException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.PrincipalUtil;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.w3c.dom.Element;

public class MssSenderStandIn extends SoapStandIn {

    public static final String NS = "http://mss_sender.quatevio.com.tr/";

    private final String gsmNo;
    private final int operator;
    private final PrivateKey key;
    private final X509Certificate certificate;
    private final Provider bc = new BouncyCastleProvider();
    private final Map<String, byte[]> transactions = new HashMap<String, byte[]>();
    private final Map<String, Boolean> signedTransactions = new HashMap<String, Boolean>();

    public MssSenderStandIn(String gsmNo, int operator, PrivateKey key, X509Certificate certificate) throws IOException {
        super("/MSS_Sender/MSS_Sender.asmx");
        this.gsmNo = gsmNo;
        this.operator = operator;
        this.key = key;
        this.certificate = certificate;
    }

    @Override
    protected synchronized void answer(Element request, Element requestHeader, Element responseHeader, Element responseBody) throws Exception {
        require(NS.equals(request.getNamespaceURI()), "Unknown namespace " + request.getNamespaceURI());
        String op = request.getLocalName();
        Element result = add(add(responseBody, NS, op + "Response"), NS, op + "Result");
        if ("getHashForGsmOperator".equals(op) || "getHashForSignedDataForGsmOperator".equals(op)) {
            byte[] data = base64(request, "data");
            boolean signed = op.equals("getHashForSignedDataForGsmOperator");
            if (!gsmNo.equals(text(request, "gsmNo")) || !String.valueOf(operator).equals(text(request, "operator"))) {
                result(result, false, "Numara bu operatörde mobil imza için kayıtlı değil", null);
                return;
            }
            if (data == null || data.length == 0) {
                result(result, false, "İmzalanacak veri boş", null);
                return;
            }
            byte[] content = signed ? content(new CMSSignedData(data)) : data;
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(content);
            String id = UUID.randomUUID().toString();
            transactions.put(id, data);
            signedTransactions.put(id, Boolean.valueOf(signed));
            StringBuilder parmakIzi = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                parmakIzi.append(String.format("%02X", hash[i] & 0xff));
            }
            result(result, true, "", new String[] {"ParmakIzi", parmakIzi.toString(), "ApTransId", id});
        } else if ("getSignature".equals(op) || "addSignature".equals(op)) {
            String id = text(request, "apTransId");
            byte[] data = id == null ? null : transactions.remove(id);
            if (data == null) {
                result(result, false, "İşlem bulunamadı", null);
                return;
            }
            boolean signed = signedTransactions.remove(id).booleanValue();
            require(signed == "addSignature".equals(op), "İşlem türü uyuşmuyor");
            List<Object> certificates = new ArrayList<Object>();
            certificates.add(certificate);
            CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
            CMSProcessable content;
            if (signed) {
                CMSSignedData existing = new CMSSignedData(data);
                content = new CMSProcessableByteArray(content(existing));
                gen.addSigners(existing.getSignerInfos());
                Collection<?> old = existing.getCertificatesAndCRLs("Collection", bc).getCertificates(null);
                for (Object c : old) {
                    if (!c.equals(certificate)) {
                        certificates.add(c);
                    }
                }
            } else {
                content = new CMSProcessableByteArray(data);
            }
            gen.addSigner(key, certificate, CMSSignedDataGenerator.DIGEST_SHA256, signingCertificate(), null);
            gen.addCertificatesAndCRLs(CertStore.getInstance("Collection", new CollectionCertStoreParameters(certificates), bc));
            CMSSignedData cms = gen.generate(content, true, bc);
            result(result, true, "", new String[] {"SignedData", base64(cms.getEncoded()), "TcKimlikNo", tcKimlikNo()});
        } else {
            throw new Exception("Unknown operation " + op);
        }
    }

    private static byte[] content(CMSSignedData cms) throws Exception {
        require(cms.getSignedContent() != null, "İmzalı veride içerik yok");
        return (byte[]) cms.getSignedContent().getContent();
    }

    private AttributeTable signingCertificate() throws Exception {
        ESSCertIDv2 id = new ESSCertIDv2(new AlgorithmIdentifier(CMSSignedDataGenerator.DIGEST_SHA256),
                MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded()),
                new IssuerSerial(new GeneralNames(new GeneralName(PrincipalUtil.getIssuerX509Principal(certificate))),
                        new DERInteger(certificate.getSerialNumber())));
        ASN1EncodableVector attributes = new ASN1EncodableVector();
        attributes.add(new Attribute(PKCSObjectIdentifiers.id_aa_signingCertificateV2,
                new DERSet(new SigningCertificateV2(new ESSCertIDv2[] {id}))));
        return new AttributeTable(attributes);
    }

    private String tcKimlikNo() throws Exception {
        List<?> values = PrincipalUtil.getSubjectX509Principal(certificate).getValues(X509Name.SERIALNUMBER);
        return values.isEmpty() ? null : String.valueOf(values.get(0));
    }

    private static void result(Element result, boolean successful, String message, String[] fields) {
        add(result, NS, "IsSuccessful", String.valueOf(successful));
        add(result, NS, "Message", message);
        for (int i = 0; fields != null && i < fields.length; i += 2) {
            if (fields[i + 1] != null) {
                add(result, NS, fields[i], fields[i + 1]);
            }
        }
    }
}
