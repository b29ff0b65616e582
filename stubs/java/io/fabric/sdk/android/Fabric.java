/*
 * Stand-in for Fabric's io.fabric.sdk.android.Fabric (not served by any registry): records the kits
 * it is started with; the first with() call counts, as in Fabric.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class Fabric {

    private static Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(Collections.unmodifiableList(Arrays.asList(kits.clone())));
        }
        return singleton;
    }

    public Collection<Kit> getKits() {
        return kits;
    }
}
