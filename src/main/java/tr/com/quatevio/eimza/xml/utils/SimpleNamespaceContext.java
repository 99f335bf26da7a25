/*
 * Implements the standard NamespaceContext by storing each namespace URI with the set of prefixes
 * registered for it through add, so that the lookup methods can read that map in both directions.
 * An unknown prefix or URI gives an empty string, and getPrefixes gives null instead.
 */
package tr.com.quatevio.eimza.xml.utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.NamespaceContext;

public class SimpleNamespaceContext implements NamespaceContext{    
    Map<String, Set<String>> uriMap = new HashMap<>();
    
    /**
     * A prefix that is already registered for this URI is ignored, but the same prefix may also be
     * registered under other URIs.
     */
    public void add(String namespaceURI, String prefix) {
        if(uriMap.containsKey(namespaceURI)) {
            Set<String> thisSet = uriMap.get(namespaceURI);
            if(!thisSet.contains(prefix)) {
                thisSet.add(prefix);
            }
        } else {
            Set<String> newSet = new HashSet<>();
            newSet.add(prefix);
            uriMap.put(namespaceURI, newSet);
        }
    }
   
    public String getNamespaceURI(String prefix) {
        // Scans the prefix sets in hash order and stops at the first set that holds the prefix,
        // then finds that set's URI by comparing object identity.
        Iterator setIterator = uriMap.values().iterator();
        
        while(setIterator.hasNext()) {
            Set thisSet = (Set)setIterator.next();
            if(thisSet.contains(prefix)) {
                Iterator uris = uriMap.keySet().iterator();
                while(uris.hasNext()) {
                    String thisUri = (String)uris.next();
                    if(uriMap.get(thisUri) == thisSet) {
                        return thisUri;
                    }
                }
            }
        }
        return "";
    }
   
    public String getPrefix(String namespaceURI) {
        if(uriMap.containsKey(namespaceURI)) {
            // Returns whichever member the HashSet iterates first, since a HashSet keeps no order.
            return (String)((Set)uriMap.get(namespaceURI)).iterator().next();
        } else {
            return "";
        }
    }
   
    @SuppressWarnings({ "rawtypes" })
    public Iterator getPrefixes(String namespaceURI) {
        if(uriMap.containsKey(namespaceURI)) {
            return ((Set)uriMap.get(namespaceURI)).iterator();
        } else {
            return null;
        }
    }
}
