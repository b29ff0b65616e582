/*
 * Stand-in for Google Play services' com.google.android.gms.tagmanager.DataLayer (not served by any
 * registry): takes the updates pushed to it and keeps nothing, as no tag fires here.
 */
package com.google.android.gms.tagmanager;

import java.util.Map;

public final class DataLayer {

    DataLayer() {
    }

    public void push(Map<String, Object> update) {
    }
}
