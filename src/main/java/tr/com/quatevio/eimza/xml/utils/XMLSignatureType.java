/*
 * Integer codes for XAdES signature forms, numbered 1 to 9 in declaration order, with UNDEFINED
 * taking 10 as the code for none of them.
 */
package tr.com.quatevio.eimza.xml.utils;

public class XMLSignatureType {
    public static final int XADES = 1;
    public static final int XADES_T = 2;
    public static final int XADES_C = 3;
    public static final int XADES_X_L = 4; 
    public static final int XADES_X_T1 = 5; 
    public static final int XADES_X_T2 = 6; 
    public static final int XADES_X_LT1 = 7; 
    public static final int XADES_X_LT2 = 8; 
    public static final int XADES_A = 9; 
    public static final int UNDEFINED = 10;
}
