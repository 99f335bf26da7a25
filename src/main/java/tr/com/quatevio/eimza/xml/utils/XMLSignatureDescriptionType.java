/*
 * Integer codes for how an XML signature is placed relative to its data.
 */
package tr.com.quatevio.eimza.xml.utils;

public class XMLSignatureDescriptionType {
    public static final int ENVELOPED = 1;
    public static final int ENVELOPING = 2;
    public static final int DETACHED = 3;
    public static final int COUNTER = 4; 
}
