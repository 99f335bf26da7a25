/*
 * Base for single certificate checks: each subclass implements check() returning 0, 1 or 2 and
 * records its messages in islemMesaj, which bilgiAl() hands back as the same object.
 */
package tr.com.quatevio.eimza.xml.validators.checkers;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;

public abstract class AbstractChecker {

    protected Bilgi islemMesaj = new Bilgi();
    protected XMLSignatureObject xmlSignature;
    protected Sertifika certificate;

    public AbstractChecker(XMLSignatureObject signature, Sertifika certificate) {
        xmlSignature = signature;
        this.certificate = certificate;
    }

    /**
     * @return 0:tamam, 1:geçersiz, 2:tamamlanamadı
     */
    public abstract int check();

    public Bilgi bilgiAl() {
        return islemMesaj;
    }

    public abstract String getName();
}
