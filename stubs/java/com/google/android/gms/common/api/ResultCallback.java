/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.ResultCallback (not served
 * by any registry).
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

    /** Called on the main thread with the result. */
    void onResult(R result);
}
