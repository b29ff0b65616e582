/*
 * Stand-in for an obfuscated Google Play services helper, com.google.android.gms.internal.zzahn
 * (not served by any registry): runs a task on the main thread.
 */
package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

public final class zzahn {

    private zzahn() {
    }

    /** Posts the task to the main looper. */
    public static void runOnUiThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
