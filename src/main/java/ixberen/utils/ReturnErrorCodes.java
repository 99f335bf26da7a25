/*
 * Holds fixed numeric result codes that name the failure or cancel reasons an operation can
 * report.
 */
package ixberen.utils;

/**
 * Codes run from 100 to 116 with no gaps or repeats. A new code needs a value not already used, so
 * that codes stay distinct.
 */
public class ReturnErrorCodes {

    public final static int ERROR_ON_INIT = 100;

    public final static int ERROR_ON_SAVELIBRARY = 101;

    public final static int ERROR_ON_FILEDOWNLOAD = 102;

    public final static int TERMS_NOT_ACCEPTED = 103;

    public final static int ERROR_ON_FILEUPLOAD = 104;

    public final static int USER_CANCELLED = 105;

    public final static int SAVE_FAILED = 106;

    public final static int SIGN_FAILED = 107;

    public final static int PIN_NOT_ENTERED = 108;

    public final static int CERTIFICATE_NOT_SELECTED = 109;

    public final static int ERROR_ON_LOGIN = 110;

    public final static int SIGNATURE_NOT_FOUND = 111;

    public final static int FILE_NOT_FOUND = 112;
    public final static int CERTIFICATE_NOT_VALID = 113;

    public final static int TCNO_NOT_MATCHED = 114;

    public final static int LOGIN_FAILED = 115;
    public final static int EXCEPTION = 116;

}
