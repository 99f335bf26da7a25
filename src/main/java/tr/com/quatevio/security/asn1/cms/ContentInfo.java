/*
 * Models a CMS ContentInfo: a content type OID plus optional content under explicit tag 0. Bytes
 * or a stream are read as one ASN.1 object and passed to the sequence constructor, which hands the
 * content's bytes to ContentFactory to pick a class from the type. setContent keeps the type in
 * step with the content, and toASN1Object writes both back as a sequence.
 */
package tr.com.quatevio.security.asn1.cms;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * CMS ContentInfo whose type and content can be set after construction. A parsed content of a
 * known type (signed data, time stamp info) is built into its own class.
 */
public class ContentInfo extends ASN1Encodable {

	protected DERObjectIdentifier contentType;

	protected DEREncodable content;

	public ContentInfo() {
	}

	public ContentInfo(Content content) {
		setContent(content);
	}

	public ContentInfo(ASN1Sequence seq) {
		// The first element must be an OID, or a ClassCastException is thrown.
		contentType = (DERObjectIdentifier) seq.getObjectAt(0);
		// Content is optional; a one-element sequence leaves content null.
		if (seq.size() > 1) {
			DERObject obj = ((ASN1TaggedObject) seq.getObjectAt(1)).getObject();
			try {
				// An octet string passes its raw octets, so data content is not wrapped twice. Any
				// other value passes its full DER encoding for the factory to parse again.
				byte[] bytes = obj instanceof ASN1OctetString ? ((ASN1OctetString) obj).getOctets() : obj.getEncoded(DER);
				content = ContentFactory.getContent(contentType, bytes);
			} catch (IOException e) {
				// Wraps the checked IOException, so callers of this constructor see only an
				// unchecked exception.
				throw new IllegalArgumentException("cannot read content: " + e.getMessage());
			}
		}
	}

	public ContentInfo(byte[] bytes) throws IOException {
		this(new ASN1InputStream(bytes));
	}

	public ContentInfo(InputStream in) throws IOException {
		this(new ASN1InputStream(in));
	}

	private ContentInfo(ASN1InputStream in) throws IOException {
		// Reads only the first object; bytes after it are ignored. A non-sequence throws
		// ClassCastException.
		this((ASN1Sequence) in.readObject());
	}

	public DERObjectIdentifier getContentType() {
		return contentType;
	}

	public void setContentType(DERObjectIdentifier contentType) {
		this.contentType = contentType;
	}

	public DEREncodable getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
		// The type is taken from the content so the two cannot disagree; a later setContentType
		// can still set a different type.
		this.contentType = content.getContentType();
	}

	/**
	 * The octets of a data content, otherwise the DER encoding of the content.
	 */
	public byte[] getContentBytes() throws IOException {
		if (content == null) {
			return null;
		}
		DERObject obj = content.getDERObject();
		if (content instanceof Data) {
			// A Data's DER object is its octet string, so the raw octets are returned, not their
			// DER encoding.
			return ((ASN1OctetString) obj).getOctets();
		}
		return obj.getEncoded(DER);
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(contentType);
		if (content != null) {
			// Explicit tag 0, matching the tagged object the sequence constructor unwraps.
			v.add(new DERTaggedObject(true, 0, content));
		}
		return new DERSequence(v);
	}
}
