/*
 * Gives lazy, cached access to the unsigned qualifying properties under one XAdES
 * UnsignedProperties DOM element: timestamps, complete certificate and revocation references,
 * certificate and revocation values, and a counter signature. Each getter first takes the first
 * UnsignedSignatureProperties descendant. It then searches that element by namespace and local
 * name and keeps only matches that are its direct children. The match is wrapped in a proxy or
 * decoded, and the result is stored in a field so later calls skip the DOM search. A missing
 * property yields null and is not stored, so it is searched for again on every call. The contains
 * methods are built on the getters, so calling one fills the same cache the getter uses.
 */
package tr.com.quatevio.eimza.xml.large.proxies;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.large.proxies.ts.XMLTimeStampProxy;

public class XMLUnsignedPropertiesProxy {
    
    /**
     * Every search starts from this element. It is supplied once by the constructor and never
     * replaced.
     */
    private Element     unsignedPropertiesElement;
    
    /**
     * Per-property cache fields. Each stays null until its getter finds a match, after which the
     * getter returns it without touching the DOM again.
     */
    private XMLTimeStampProxy     signatureTimeStampProxy;
    private XMLTimeStampProxy     sigAndRefsTimeStampProxy;
    private XMLTimeStampProxy     refsOnlyTimeStampProxy;
    private XMLTimeStampProxy     archiveTimeStampProxy;
    private XMLCompleteCertificateRefsProxy     completeCertificateRefsProxy;
    private XMLCompleteRevocationRefsProxy      completeRevocationRefsProxy;
    private XMLCounterSignatureProxy            counterSignatureProxy;
    /**
     * Holds decoded certificates. It is an empty array, not null, when the chosen
     * CertificateValues has no EncapsulatedX509Certificate inside it.
     */
    private Sertifika[]                         certificateValues;
    private XMLRevocationValuesProxy            revocationValuesProxy;
    
    
    /** Creates a new instance of XMLUnsignedPropertiesProxy */
    public XMLUnsignedPropertiesProxy(Element e) {
        // Only the element is stored here; all lookups are deferred to the getters, which run on
        // first use.
        unsignedPropertiesElement = e;
    }
    
    public XMLTimeStampProxy getSignatureTimeStamp() {
        if(signatureTimeStampProxy==null) {
            // Precondition shared by every getter: the element must contain an
            // UnsignedSignatureProperties in the v1.3.2 namespace. The first one in document order
            // is taken, because item(0) would be null otherwise and the next call on it would
            // fail.
            NodeList unsignedSignaturePropertiesNodeList = unsignedPropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#","UnsignedSignatureProperties");
            Element     unsignedSignaturePropertiesElement;
            unsignedSignaturePropertiesElement = (Element)unsignedSignaturePropertiesNodeList.item(0);
            NodeList    signatureTimeStampNodeList;
            // Only a direct child of UnsignedSignatureProperties counts. The first such
            // SignatureTimeStamp in document order is used.
            signatureTimeStampNodeList = unsignedSignaturePropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "SignatureTimeStamp");
            Element signatureTimeStampElement = null;
            for(int i=0;i<signatureTimeStampNodeList.getLength() && signatureTimeStampElement==null;i++) {
                if(signatureTimeStampNodeList.item(i).getParentNode().equals(unsignedSignaturePropertiesElement)) {
                    signatureTimeStampElement = (Element)signatureTimeStampNodeList.item(i);
                }
            }
            // When nothing is found, null is returned without setting the field, so the next call
            // repeats the whole search.
            if(signatureTimeStampElement==null) {
                return null;
            }
            // The second argument is 0 here. The other timestamp getters pass 1, 2 and 3, giving
            // each kind of timestamp its own value.
            signatureTimeStampProxy = new XMLTimeStampProxy(signatureTimeStampElement, 0);
        }
        return signatureTimeStampProxy;
    }
    
    public boolean containsSignatureTimeStamp() {
        // Calls the getter, so a true result also leaves the proxy cached for a later
        // getSignatureTimeStamp call.
        if(getSignatureTimeStamp()!=null) {
            return true;
        } else {
            return false;
        }
    }
    public XMLCompleteCertificateRefsProxy   getCompleteCertificateRefs() {
        if(completeCertificateRefsProxy==null) {
            NodeList unsignedSignaturePropertiesNodeList = unsignedPropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#","UnsignedSignatureProperties");
            Element     unsignedSignaturePropertiesElement;
            unsignedSignaturePropertiesElement = (Element)unsignedSignaturePropertiesNodeList.item(0);
            NodeList    completeCertificateRefsNodeList;
            completeCertificateRefsNodeList = unsignedSignaturePropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "CompleteCertificateRefs");
            Element     thisCompleteCertificateRefsElement;
            // A non-empty list does not guarantee a result. If every match is nested deeper than a
            // direct child, none passes the parent check and the still-null field is returned.
            if(completeCertificateRefsNodeList!=null && completeCertificateRefsNodeList.getLength()>=1) {
                int     iLen;
                iLen = completeCertificateRefsNodeList.getLength();
                // There is no break, so the loop runs to the end. When several direct children
                // match, the last one wins, unlike getSignatureTimeStamp, which keeps the first.
                for(int i=0;i<iLen;i++) {
                    thisCompleteCertificateRefsElement = (Element)completeCertificateRefsNodeList.item(i);
                    if(thisCompleteCertificateRefsElement.getParentNode().equals(unsignedSignaturePropertiesElement)) {
                        // We have a winner
                        completeCertificateRefsProxy = new XMLCompleteCertificateRefsProxy(thisCompleteCertificateRefsElement);
                    }
                }
            } else {
                return null;
            }
        }
        return completeCertificateRefsProxy;
    }
    
    public boolean containsCompleteCertificateRefs() {
        // Stricter than the other contains methods: the element must exist and its proxy must also
        // report references through containsCertRefs. The getter runs twice; when the first call
        // found a match, the second is served from the cache.
        if(getCompleteCertificateRefs() != null && getCompleteCertificateRefs().containsCertRefs()) {
            return true;
        } else {
            return false;
        }
    }
    
    public XMLCompleteRevocationRefsProxy   getCompleteRevocationRefs() {
        if(completeRevocationRefsProxy==null) {
            NodeList unsignedSignaturePropertiesNodeList = unsignedPropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#","UnsignedSignatureProperties");
            Element     unsignedSignaturePropertiesElement;
            unsignedSignaturePropertiesElement = (Element)unsignedSignaturePropertiesNodeList.item(0);
            NodeList    completeRevocationRefsNodeList;
            int         revRefsLen;
            completeRevocationRefsNodeList = unsignedSignaturePropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "CompleteRevocationRefs");
            Element     thisCompleteRevocationRefsElement;
            // The assignment inside the condition saves the list length for the loop below.
            if(completeRevocationRefsNodeList!=null && (revRefsLen = completeRevocationRefsNodeList.getLength())>=1) { 
                // The same last-direct-child-wins rule as for CompleteCertificateRefs applies
                // here.
                for(int i=0;i<revRefsLen;i++) {
                    thisCompleteRevocationRefsElement = (Element)completeRevocationRefsNodeList.item(i);
                    if(thisCompleteRevocationRefsElement.getParentNode().equals(unsignedSignaturePropertiesElement)) {
                        // We have a winner
                        completeRevocationRefsProxy = new XMLCompleteRevocationRefsProxy(thisCompleteRevocationRefsElement);
                    }
                }
            } else {
                return null;
            }
        }
        return completeRevocationRefsProxy;
    }
    
    public boolean containsCompleteRevocationRefs() {
        // Only presence of the element is checked here, not whether the proxy holds any
        // references.
        if(getCompleteRevocationRefs()!=null) {
            return true;
        } else {
            return false;
        }
    }
    
    public Sertifika[]  getCertificateValues() {
        if(certificateValues==null) {
            NodeList unsignedSignaturePropertiesNodeList = unsignedPropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#","UnsignedSignatureProperties");
            Element     unsignedSignaturePropertiesElement;
            unsignedSignaturePropertiesElement = (Element)unsignedSignaturePropertiesNodeList.item(0);
            NodeList    certificateValuesNodeList;
            int         certValLen;
            certificateValuesNodeList = unsignedSignaturePropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "CertificateValues");
            Element     thisCertificateValuesElement;
            Element     thisEncapsulatedX509CertificateElement;
            if(certificateValuesNodeList!=null && (certValLen = certificateValuesNodeList.getLength())>=1) { 
                int     j;
                int     encapCerLen;
                // Each direct-child CertificateValues rebuilds the array from scratch, so the last
                // one overwrites whatever an earlier match produced.
                for(int i=0;i<certValLen;i++) {
                    thisCertificateValuesElement = (Element)certificateValuesNodeList.item(i);
                    if(thisCertificateValuesElement.getParentNode().equals(unsignedSignaturePropertiesElement)) {
                        // We have a winner
                        NodeList    encapsulatedX509CertificateNodeList;
                        // This inner search reaches any depth below CertificateValues, with no
                        // parent check.
                        encapsulatedX509CertificateNodeList = thisCertificateValuesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#","EncapsulatedX509Certificate");
                        if(encapsulatedX509CertificateNodeList==null || (encapCerLen = encapsulatedX509CertificateNodeList.getLength())<1) {
                            // An empty array is stored rather than null. So the result is cached
                            // and containsCertificateValues reports true even for an empty
                            // CertificateValues element.
                            certificateValues = new Sertifika[0];
                            continue;
                        } else {    
                            certificateValues = new Sertifika[encapCerLen];
                            for(j=0;j<encapCerLen;j++) {
                                thisEncapsulatedX509CertificateElement = (Element)encapsulatedX509CertificateNodeList.item(j);
                                // Each element's text content is Base64-decoded and wrapped in a
                                // Sertifika. For example, two EncapsulatedX509Certificate children
                                // give an array of length 2 with entries in document order.
                                certificateValues[j] = new Sertifika(Utilities.base64Decode(thisEncapsulatedX509CertificateElement.getTextContent()));
                            }
                        }
                    }
                }
            } else {
                // With no CertificateValues at all, null is returned. The getter also ends with
                // null when matches exist but none is a direct child, since the field then stays
                // unset.
                return null;
            }
        }
        return certificateValues;
    }
    
    public boolean containsCertificateValues() {
        // Also true for a zero-length array, so this reports that the element is present, not that
        // it holds any certificates.
        if(getCertificateValues()!=null) {
            return true;
        } else {
            return false;
        }
    }
    
    public XMLRevocationValuesProxy getRevocationValues() {
        if(revocationValuesProxy==null) {
            NodeList unsignedSignaturePropertiesNodeList = unsignedPropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#","UnsignedSignatureProperties");
            Element     unsignedSignaturePropertiesElement;
            unsignedSignaturePropertiesElement = (Element)unsignedSignaturePropertiesNodeList.item(0);
            NodeList    revocationValuesNodeList;
            revocationValuesNodeList = unsignedSignaturePropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "RevocationValues");
            Element     thisRevocationValuesElement;
            // An absent RevocationValues gives null, which is not cached, so later calls search
            // again.
            if(revocationValuesNodeList ==null || revocationValuesNodeList.getLength()<1) {
                return null;
            } else { 
                int iLen;
                iLen = revocationValuesNodeList.getLength();
                for(int i=0;i<iLen;i++) {
                    thisRevocationValuesElement = (Element)revocationValuesNodeList.item(i);
                    // As with the reference getters, the loop does not stop, so the last direct
                    // child wins.
                    if(thisRevocationValuesElement.getParentNode().equals(unsignedSignaturePropertiesElement)) {
                        // We have a winner
                        revocationValuesProxy = new XMLRevocationValuesProxy(thisRevocationValuesElement);
                    }
                }
            }
        }
        return revocationValuesProxy;
    }
    
    public boolean containsRevocationValues() {
        if(getRevocationValues()!=null) {
            return true;
        } else {
            return false;
        }
    }
    
    public XMLTimeStampProxy     getSigAndRefsTimeStamp() {
         if(sigAndRefsTimeStampProxy==null) {
            NodeList unsignedSignaturePropertiesNodeList = unsignedPropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#","UnsignedSignatureProperties");
            Element     unsignedSignaturePropertiesElement;
            unsignedSignaturePropertiesElement = (Element)unsignedSignaturePropertiesNodeList.item(0);
            NodeList    sigAndRefsTimeStampNodeList;
            // The search is limited to the v1.3.2 namespace, like every other lookup except the
            // archive timestamp.
            sigAndRefsTimeStampNodeList = unsignedSignaturePropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "SigAndRefsTimeStamp");
            Element     thisSigAndRefsTimeStampElement;
            if(sigAndRefsTimeStampNodeList==null || sigAndRefsTimeStampNodeList.getLength()<1) {
                return null;
            } else {
                int tsLen;
                tsLen = sigAndRefsTimeStampNodeList.getLength();
                for(int i=0;i<tsLen;i++) {
                    thisSigAndRefsTimeStampElement = (Element)sigAndRefsTimeStampNodeList.item(i);
                    if(thisSigAndRefsTimeStampElement.getParentNode().equals(unsignedSignaturePropertiesElement)) {
                        // We have a winner
                        sigAndRefsTimeStampProxy = new XMLTimeStampProxy(thisSigAndRefsTimeStampElement, 1);
                    }
                }
            }
            
        }
       // Still null when matches exist but none sits directly under UnsignedSignatureProperties.
       return sigAndRefsTimeStampProxy; 
    }
    
    public boolean     containsSigAndRefsTimeStamp() {
        if(getSigAndRefsTimeStamp()!=null) {
            return true;
        } else {
            return false;
        }
    }
    
    public XMLTimeStampProxy getRefsOnlyTimeStamp() {
        if(refsOnlyTimeStampProxy==null) {
            NodeList unsignedSignaturePropertiesNodeList = unsignedPropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#","UnsignedSignatureProperties");
            Element     unsignedSignaturePropertiesElement;
            unsignedSignaturePropertiesElement = (Element)unsignedSignaturePropertiesNodeList.item(0);
            NodeList    refsOnlyTimeStampNodeList;
            refsOnlyTimeStampNodeList = unsignedSignaturePropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "RefsOnlyTimeStamp");
            Element     thisRefsOnlyTimeStampElement;
            // Absent elements are not cached, so a later call repeats the DOM search.
            if(refsOnlyTimeStampNodeList==null || refsOnlyTimeStampNodeList.getLength()<1) {
                return null;
            } else {
                int tsLen;
                tsLen = refsOnlyTimeStampNodeList.getLength();
                for(int i=0;i<tsLen;i++) {
                    thisRefsOnlyTimeStampElement = (Element)refsOnlyTimeStampNodeList.item(i);
                    if(thisRefsOnlyTimeStampElement.getParentNode().equals(unsignedSignaturePropertiesElement)) {
                        // We have a winner
                        refsOnlyTimeStampProxy = new XMLTimeStampProxy(thisRefsOnlyTimeStampElement, 2);
                    }
                }
            }
            
        }
       return refsOnlyTimeStampProxy;  
    }
    
    public boolean containsRefsOnlyTimeStamp() {
        if(getRefsOnlyTimeStamp()!=null) {
            return true;
        } else {
            return false;
        }
    }
    
    public XMLTimeStampProxy getArchiveTimeStamp() {
        if(archiveTimeStampProxy==null) {
            NodeList unsignedSignaturePropertiesNodeList = unsignedPropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#","UnsignedSignatureProperties");
            Element     unsignedSignaturePropertiesElement;
            unsignedSignaturePropertiesElement = (Element)unsignedSignaturePropertiesNodeList.item(0);
            NodeList    archiveTimeStampNodeList;
            // Unlike every other lookup here, this one uses the v1.4.1 namespace. An
            // ArchiveTimeStamp declared under v1.3.2 is therefore not found and the getter returns
            // null.
            archiveTimeStampNodeList = unsignedSignaturePropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.4.1#", "ArchiveTimeStamp");
            Element     thisArchiveTimeStampElement;
            if(archiveTimeStampNodeList==null || archiveTimeStampNodeList.getLength()<1) {
                return null;
            } else {
                int tsLen;
                tsLen = archiveTimeStampNodeList.getLength();
                for(int i=0;i<tsLen;i++) {
                    thisArchiveTimeStampElement = (Element)archiveTimeStampNodeList.item(i);
                    if(thisArchiveTimeStampElement.getParentNode().equals(unsignedSignaturePropertiesElement)) {
                        // We have a winner
                        archiveTimeStampProxy = new XMLTimeStampProxy(thisArchiveTimeStampElement, 3);
                    }
                }
            }
            
        }
       return archiveTimeStampProxy;  
    }
    
    public boolean containsArchiveTimeStamp() {
        if(getArchiveTimeStamp()!=null) {
            return true;
        } else {
            return false;
        }
    }
    
    public XMLCounterSignatureProxy getCounterSignature() {
        if(counterSignatureProxy==null) {
            NodeList unsignedSignaturePropertiesNodeList = unsignedPropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#","UnsignedSignatureProperties");
            Element     unsignedSignaturePropertiesElement;
            unsignedSignaturePropertiesElement = (Element)unsignedSignaturePropertiesNodeList.item(0);
            NodeList    counterSignatureNodeList;
            // No parent check follows. The first CounterSignature at any depth under
            // UnsignedSignatureProperties is used, which can be one nested inside another element.
            counterSignatureNodeList = unsignedSignaturePropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "CounterSignature");
            if(counterSignatureNodeList==null || counterSignatureNodeList.getLength()<1) {
                return null;
            } else {
                Element counterSignatureElement;
                counterSignatureElement = (Element)counterSignatureNodeList.item(0);
                // Once set, the proxy is returned on every later call without searching again.
                counterSignatureProxy = new XMLCounterSignatureProxy(counterSignatureElement);
            }
        }
        return counterSignatureProxy;
    }
    
    public boolean containsCounterSignature() {
        // Relies on the getter, so it shares that getter's any-depth, first-match rule and its
        // caching.
        if(getCounterSignature()!=null) {
            return true;
        } else {
            return false;
        }
    }
}
