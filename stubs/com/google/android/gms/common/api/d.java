// Stand-in for the Play services CommonStatusCodes under its obfuscated name common.api.d: a(code) = getStatusCodeString.
package com.google.android.gms.common.api;

public class d {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int CANCELED = 16;

    public static String a(int statusCode) {
        switch (statusCode) {
            case SUCCESS: return "SUCCESS";
            case SIGN_IN_REQUIRED: return "SIGN_IN_REQUIRED";
            case CANCELED: return "CANCELED";
            case -99: return "UNKNOWN";
            default: return "unknown status code: " + statusCode;
        }
    }
}
