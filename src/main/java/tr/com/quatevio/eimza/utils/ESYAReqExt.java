/*
 * Carries a request extension as a DER SEQUENCE of five fields in fixed order: INTEGER userName,
 * OCTET STRING salt, INTEGER iterationCount, OCTET STRING iv and OCTET STRING
 * encryptedMessageImprint. One constructor takes the values directly and the other decodes encoded
 * bytes. toASN1Object writes the fields back in the same order, so decoding its encoding gives the
 * same field values.
 */
package tr.com.quatevio.eimza.utils;

import org.bouncycastle.asn1.ASN1Encodable;
import tr.com.quatevio.security.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

public class ESYAReqExt extends ASN1Encodable {
	private int userName;

	private byte[] salt;

	/**
	 * Both constructors overwrite this default of 100.
	 */
	private int iterationCount = 100;
    
	private byte[] iv;
    
	private byte[] encryptedMessageImprint;

	public ESYAReqExt(int userName, byte[] salt, int iterationCount,
			byte[] iv, byte[] encryptedMessageImprint) {
		this.userName = userName;
		this.salt = salt;
		this.iterationCount = iterationCount;
		this.iv = iv;
		this.encryptedMessageImprint = encryptedMessageImprint;
	}

	/**
	 * Reads only the first ASN.1 object. A different element type at any position ends in a
	 * ClassCastException, and intValue truncates integers too large for an int.
	 */
	public ESYAReqExt(byte[] esyaReqBytes) throws Exception {
		ASN1InputStream asn1is = new ASN1InputStream(esyaReqBytes);
		DERSequence sequence = (DERSequence) asn1is.readObject();
		userName = ((DERInteger) sequence.getObjectAt(0)).getValue()
				.intValue();
		salt = ((DEROctetString) sequence.getObjectAt(1)).getOctets();
		iterationCount = ((DERInteger) sequence.getObjectAt(2)).getValue()
				.intValue();
		iv = ((DEROctetString) sequence.getObjectAt(3)).getOctets();
		encryptedMessageImprint = ((DEROctetString) sequence.getObjectAt(4))
				.getOctets();
	}
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new DERInteger(this.userName));
		v.add(new DEROctetString(this.salt));
		v.add(new DERInteger(this.iterationCount));
		v.add(new DEROctetString(this.iv));
		v.add(new DEROctetString(this.encryptedMessageImprint));
		return new DERSequence(v);
	}

	public int getUserName() {
		return userName;
	}

	public byte[] getSalt() {
		return this.salt;
	}

	public int getIterationCount() {
		return iterationCount;
	}

	public byte[] getIV() {
		return iv;
	}

	public byte[] getEncryptedMessageImprint() {
		return this.encryptedMessageImprint;
	}
}
