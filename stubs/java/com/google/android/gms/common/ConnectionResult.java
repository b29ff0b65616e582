/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (not served by
 * any registry). The stand-in client always connects, so nothing makes a failed result here.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    /**
     * Always SUCCESS; the real one returns the failure's code.
     */
    public int getErrorCode() {
        return SUCCESS;
    }
}
