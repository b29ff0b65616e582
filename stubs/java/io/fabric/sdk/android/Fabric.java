/*
 * Stand-in for Fabric's io.fabric.sdk.android.Fabric (not served by any registry): starting it
 * with kits starts nothing, as crash reporting is not rebuilt here; the first with() call makes
 * the one instance.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}
