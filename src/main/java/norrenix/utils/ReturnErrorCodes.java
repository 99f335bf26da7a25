/*
 * Integer result codes for the failure kinds, from 100 to 116. Each constant has its own value,
 * one higher than the one before.
 */
package norrenix.utils;

public class ReturnErrorCodes {
	public static final int ERROR_ON_INIT = 100;
	public static final int ERROR_ON_SAVELIBRARY = 101;
	public static final int ERROR_ON_FILEDOWNLOAD = 102;
	public static final int TERMS_NOT_ACCEPTED = 103;
	public static final int ERROR_ON_FILEUPLOAD = 104;
	public static final int USER_CANCELLED = 105;
	public static final int SAVE_FAILED = 106;
	public static final int SIGN_FAILED = 107;
	public static final int PIN_NOT_ENTERED = 108;
	public static final int CERTIFICATE_NOT_SELECTED = 109;
	public static final int ERROR_ON_LOGIN = 110;
	public static final int SIGNATURE_NOT_FOUND = 111;
	public static final int FILE_NOT_FOUND = 112;
	public static final int CERTIFICATE_NOT_VALID = 113;
	public static final int TCNO_NOT_MATCHED = 114;
	public static final int LOGIN_FAILED = 115;
	/**
	 * Catch-all code, the highest in the range.
	 */
	public static final int EXCEPTION= 116;
	
}
