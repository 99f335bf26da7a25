/*
 * Verifies the cryptographic signature on a basic OCSP response by calling its verify method.
 * check returns 0 only when verify returns true. A false result or any exception reaches the
 * shared failure messages at the end, and the method returns 1.
 */
package tr.com.quatevio.eimza.xml.validators.checkers;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import org.bouncycastle.ocsp.OCSPException;

/**
 * OCSP cevab\u0131 i\u00e7indeki imzan\u0131n kontrol\u00fc
 * 
 */

public class OCSPSignatureChecker extends AbstractChecker {

    /**
     * Response whose own signature is verified; supplied by the constructor.
     */
    private BasicOCSPResponse ocsp = null;

    public OCSPSignatureChecker(XMLSignatureObject xmlSignature, Sertifika certificate, BasicOCSPResponse ocsp) {
	super(xmlSignature, certificate);
	this.ocsp = ocsp;
    }

    @Override
    public int check() {
	try {
	    if (ocsp.verify())
		return 0;
	} catch (InvalidKeyException e) {
	    // Each recognised exception type adds its own pair of messages and then falls through to
	    // the generic failure pair below. A thrown exception therefore produces two pairs, while a
	    // plain false result produces one.
	    islemMesaj.bilgiEkle("[x] Ge\u00e7ersiz Anahtar Hatas\u0131");
	    islemMesaj.gecersizlikSebebiBelirle("Ge\u00e7ersiz Anahtar Hatas\u0131: " + e.getMessage());
	} catch (NoSuchAlgorithmException e) {
	    islemMesaj.bilgiEkle("[x] Algoritma Bulunamad\u0131 Hatas\u0131");
	    islemMesaj.gecersizlikSebebiBelirle("Algoritma Bulunamad\u0131 Hatas\u0131: " + e.getMessage());
	} catch (NoSuchProviderException e) {
	    islemMesaj.bilgiEkle("[x] Provider bulunamad\u0131 Hatas\u0131");
	    islemMesaj.gecersizlikSebebiBelirle("Provider Bulunamad\u0131 Hatas\u0131: " + e.getMessage());
	} catch (SignatureException e) {
	    islemMesaj.bilgiEkle("[x] \u0130mza Hatas\u0131");
	    islemMesaj.gecersizlikSebebiBelirle("\u0130mza Hatas\u0131: " + e.getMessage());
	} catch (OCSPException e) {
	    islemMesaj.bilgiEkle("[x] OCSP Hatas\u0131");
	    islemMesaj.gecersizlikSebebiBelirle("OCSP Hatas\u0131: " + e.getMessage());
	} catch (Exception exp) {
	    // Catch-all for anything the specific clauses above do not match; it must stay last
	    // because Java rejects a broader catch placed before a narrower one.
	    islemMesaj.bilgiEkle("[x] Genel Hata");
	    islemMesaj.gecersizlikSebebiBelirle("Genel Hata: " + exp.getMessage());
	}

	islemMesaj.bilgiEkle("[x] OCSP \u00dczerindeki \u0130mza Kriptografik Olarak Ge\u00e7ersiz");
	islemMesaj.gecersizlikSebebiBelirle("OCSP \u00dczerindeki \u0130mza Kriptografik Olarak Ge\u00e7ersiz");
	return 1;
    }

    @Override
    public String getName() {
	return "OCSP \u0130mzas\u0131 Kontrol\u00fc";
    }

}
