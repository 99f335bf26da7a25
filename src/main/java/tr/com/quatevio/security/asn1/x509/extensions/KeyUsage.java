/*
 * Wraps the X.509 key usage extension as a single DER BIT STRING held in one field. A value can be
 * built from an int flag mask, copied from an existing bit string, or parsed by getInstance. The
 * same bits can be read back as hex text or as a nine-entry boolean array. The int constants and
 * every reader share one layout: the first encoded byte is the low 8 bits and the second byte is
 * the next 8.
 */
package tr.com.quatevio.security.asn1.x509.extensions;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.x509.X509Extensions;

/**
 * The KeyUsage object.
 * <pre>
 *    id-ce-keyUsage OBJECT IDENTIFIER ::=  { id-ce 15 }
 *
 *    KeyUsage ::= BIT STRING {
 *         digitalSignature        (0),
 *         nonRepudiation          (1),
 *         keyEncipherment         (2),
 *         dataEncipherment        (3),
 *         keyAgreement            (4),
 *         keyCertSign             (5),
 *         cRLSign                 (6),
 *         encipherOnly            (7),
 *         decipherOnly            (8) }
 * </pre>
 */
public class KeyUsage
    extends X509Extension
{
    /**
     * Named bit n of the ASN.1 definition sits at position 7 - n of the first byte, so bit 0
     * (digitalSignature) is the top bit, 0x80. Combine flags with OR, for example digitalSignature
     * | keyCertSign = 0x84.
     */
    public static final int        digitalSignature = (1 << 7);
    public static final int        nonRepudiation   = (1 << 6);
    public static final int        keyEncipherment  = (1 << 5);
    public static final int        dataEncipherment = (1 << 4);
    public static final int        keyAgreement     = (1 << 3);
    public static final int        keyCertSign      = (1 << 2);
    public static final int        cRLSign          = (1 << 1);
    public static final int        encipherOnly     = (1 << 0);
    /**
     * Bit 8 is past the first byte, so it becomes the top bit of the second byte, giving 0x8000 in
     * the combined int.
     */
    public static final int        decipherOnly     = (1 << 15);

    public static final DERObjectIdentifier oid = X509Extensions.KeyUsage_2;

    /**
     * The only state. Every constructor sets it, and all encoding and reading goes through it.
     */
    private DERBitString            values;

    public KeyUsage(
        int usage)
    {
        // The library KeyUsage is itself a DER bit string, so it can be stored here directly. It
        // turns the int mask into the encoded bytes and pad bits.
        this.values = new org.bouncycastle.asn1.x509.KeyUsage(usage);
    }

    public KeyUsage(
        DERBitString   usage)
    {
        // Builds a new bit string from the source's bytes and pad-bit count rather than keeping
        // the caller's object.
        this.values = new DERBitString(usage.getBytes(), usage.getPadBits());
    }

    public static KeyUsage getInstance(
        Object  obj)
    {
        if (obj instanceof KeyUsage)
        {
            return (KeyUsage)obj;
        }
        // A sequence is treated as a wrapper, and only its first element is read as the bit
        // string. Any other input goes to DERBitString.getInstance, which decides whether it is
        // accepted.
        if (obj instanceof ASN1Sequence)
        {
            return new KeyUsage(DERBitString.getInstance(
                    ((ASN1Sequence)obj).getObjectAt(0)));
        }

        return new KeyUsage(DERBitString.getInstance(obj));

    }
    public DERObjectIdentifier getObjectIdentifier() {
        return oid;
    }
    public void init(DERObject obj) {
    }

    public DERObject toASN1Object() {
        return this.values.toASN1Object();
    }
    
    public String toString()
    {
        byte[]  data = values.getBytes();

        // A one-byte string prints only that byte; for example, keyCertSign | cRLSign prints 0x6.
        if (data.length == 1)
        {
            return "KeyUsage: 0x" + Integer.toHexString(data[0] & 0xff);
        }

        // Places the second byte above the first, so decipherOnly alone prints 0x8000.
        return "KeyUsage: 0x" + Integer.toHexString(((data[1] & 0xff)
                << 8) | (data[0] & 0xff));
    }
    public boolean[] getKeyUsage() {
        boolean[] bArray = new boolean[9];
        // The int uses the same byte order as the constants, so each mask test below finds its
        // named bit. For example, 0x30 sets only entries 2 (keyEncipherment) and 3
        // (dataEncipherment).
        int value = this.values.intValue();
        if ((value & digitalSignature) != 0)
            bArray[0] = true;
        if ((value & nonRepudiation) != 0)
            bArray[1] = true;
        if ((value & keyEncipherment) != 0)
            bArray[2] = true;
        if ((value & dataEncipherment) != 0)
            bArray[3] = true;
        if ((value & keyAgreement) != 0)
            bArray[4] = true;
        if ((value & keyCertSign) != 0)
            bArray[5] = true;
        if ((value & cRLSign) != 0)
            bArray[6] = true;
        if ((value & encipherOnly) != 0)
            bArray[7] = true;
        if ((value & decipherOnly) != 0)
            bArray[8] = true;
        return bArray;
    }
    
}
