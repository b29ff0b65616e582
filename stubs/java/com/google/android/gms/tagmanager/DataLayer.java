/*
 * Stand-in for Google Play services' com.google.android.gms.tagmanager.DataLayer (not served by any
 * registry): keeps every update pushed to it, readable through pushed().
 */
package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DataLayer {

    private final List<Map<String, Object>> pushed = new ArrayList<>();

    DataLayer() {
    }

    public synchronized void push(Map<String, Object> update) {
        pushed.add(new HashMap<>(update));
    }

    public void push(String key, Object value) {
        push(Collections.singletonMap(key, value));
    }

    /** The updates pushed so far, oldest first. */
    public synchronized List<Map<String, Object>> pushed() {
        return new ArrayList<>(pushed);
    }
}
