/*
 * Integer constants that name error conditions, grouped as general, key store and crypto failures,
 * licensing, and PIN problems. CONNECTION_PROBLEM is -1, the same as the default errorCode in
 * AETByteA, RemoteExceptionError and ServicesConnectionException, so an unset code there compares
 * equal to it.
 */
package com.obvilin.android.ss_ic.common.type;

/**
 * AET errors codes
 */
public class AETSSErrorCodes {
    public static final int CONNECTION_PROBLEM = -1;
    public static final int OK_SUCCESS = 0;
    public static final int EXCEPTION = 1;
    public static final int REMOTEEXCEPTION = 2;
    public static final int INVALIDORMISSINGCONFIGURATIONEXCEPTION = 3;
    public static final int SERVICESCONNECTIONEXCEPTION = 4;
    public static final int KEYSTOREEXCEPTION = 5;
    public static final int NOSUCHPROVIDEREXCEPTION = 6;
    /**
     * Values are not in strict sequence here, since 10 comes before 8 and 9 and no constant is 7,
     * so compare against these names and never against an order or a range.
     */
    public static final int CERTIFICATEEXCEPTION = 10;
    public static final int IOEXCEPTION = 8;
    public static final int NOSUCHALGORITHMEXCEPTION = 9;
    public static final int UNRECOVERABLEKEYEXCEPTION = 11;
    public static final int INVALIDKEYEXCEPTION = 12;
    public static final int SIGNATUREEXCEPTION = 13;
    public static final int ILLEGALBLOCKSIZEEXCEPTION = 14;
    public static final int BADPADDINGEXCEPTION = 15;
    public static final int SHORTBUFFEREXCEPTION = 16;
    public static final int INVALIDKEYSPECEXCEPTION = 17;

    /**
     * Values must stay unique because codes are matched only by their int value.
     */
    public static final int AETSERVICENOTLICENSED = 18;
    public static final int NOSUCHPADDINGEXCEPTION = 19;

    // PIN number related exceptions and error Codes
    public static final int PININSERTEDWASWRONG = 20;
    public static final int PINISLOCKED = 21;
}
