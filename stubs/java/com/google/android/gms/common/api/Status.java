/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Status (not served by any
 * registry). Codes are those of CommonStatusCodes.
 */
package com.google.android.gms.common.api;

public final class Status {

    public static final Status RESULT_SUCCESS = new Status(0);
    public static final Status RESULT_INTERNAL_ERROR = new Status(8);
    public static final Status RESULT_INTERRUPTED = new Status(14);
    public static final Status RESULT_TIMEOUT = new Status(15);

    private final int statusCode;

    private Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
