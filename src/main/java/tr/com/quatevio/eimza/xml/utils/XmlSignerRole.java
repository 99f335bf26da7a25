/*
 * Collects signer roles: claimed roles as strings and certified roles as byte arrays. The getters
 * return new arrays in insertion order, but the inner byte arrays are the same ones that were
 * added, not copies.
 */
package tr.com.quatevio.eimza.xml.utils;

import java.util.ArrayList;
import java.util.List;

public class XmlSignerRole {
	List claimedRoles = new ArrayList();
	List certifiedRoles = new ArrayList();
	
	public void addClaimedRole(String claimedRole) {
		claimedRoles.add(claimedRole);
	}
	
	public void addCertifiedRole(byte[] certifiedRole) {
		certifiedRoles.add(certifiedRole);
	}
	
	public String[] getClaimedRoles() {
		return (String[])claimedRoles.toArray(new String[claimedRoles.size()]);
	}
	
	public byte[][] getCertifiedRoles() {
		return (byte[][])certifiedRoles.toArray(new byte[certifiedRoles.size()][]);
	}
}
