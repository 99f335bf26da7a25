/*
 * Collects the commitment type identifiers for a XAdES signature. Callers add identifier strings
 * one at a time, such as the six ETSI proof-type URIs below, and read them back as an array.
 */
package tr.com.quatevio.eimza.xml.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bu sınıf XAdES imzalarında kullanıcı tarafından belirtilen imza amacını (commitment type) tutmak ve erişmek için arayüz sağlar.
 */
public class XmlCommitmentTypeIndication {
	public static final String PROOF_OF_ORIGIN = "http://uri.etsi.org/01903/v1.2.2#ProofOfOrigin";
	public static final String PROOF_OF_RECEIPT = "http://uri.etsi.org/01903/v1.2.2#ProofOfReceipt";
	public static final String PROOF_OF_DELIVERY = "http://uri.etsi.org/01903/v1.2.2#ProofOfDelivery";
	public static final String PROOF_OF_SENDER = "http://uri.etsi.org/01903/v1.2.2#ProofOfSender";
	public static final String PROOF_OF_APPROVAL = "http://uri.etsi.org/01903/v1.2.2#ProofOfApproval";
	public static final String PROOF_OF_CREATION = "http://uri.etsi.org/01903/v1.2.2#ProofOfCreation";
	
	/**
	 * Keeps identifiers in the order they were added, including duplicates and null.
	 */
	private List identifiers = new ArrayList();
	
	public void addIdentifier(String identifier) {
		identifiers.add(identifier);
	}
	
	/**
	 * Each call returns a new array, so changing it leaves the stored list unchanged. An empty
	 * list gives a zero-length array.
	 */
	public String[] getIdentifiers() {
		return (String[]) identifiers.toArray(new String[identifiers.size()]);
	}
}
