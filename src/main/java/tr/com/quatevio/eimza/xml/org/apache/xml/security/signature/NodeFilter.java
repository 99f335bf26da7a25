package tr.com.quatevio.eimza.xml.org.apache.xml.security.signature;

import org.w3c.dom.Node;

/**
 * 
 * NodeFilter interface
 * <BR>
 * A NodeFilter interface.  This is used by XPath Transform when
 * traversing an xml document to decide which nodes belong to the
 * total node set.
 */
public interface NodeFilter{
	
	/**
	 * Is node included in Object
	 * @param  n Node Object
	 * @return inclusion code of the node
	 */
	public int isNodeInclude(Node n);
	
	/**
	 * Is node include Do
	 * @param n Node Object
	 * @param level depth of the node
	 * @return inclusion code of the node
	 */
	public int isNodeIncludeDO(Node n,int level);
	
} // interface NodeFilter
