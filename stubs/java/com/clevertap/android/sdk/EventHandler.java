/*
 * Stand-in for CleverTap's com.clevertap.android.sdk.EventHandler (not served by any registry):
 * keeps the events pushed, each as {"evtName": name, "evtData": properties}.
 */
package com.clevertap.android.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventHandler {

    private final List<Map<String, Object>> pushed = new ArrayList<>();

    EventHandler() {
    }

    public synchronized void push(String eventName, Map<String, Object> eventActions) {
        Map<String, Object> record = new HashMap<>();
        record.put("evtName", eventName);
        record.put("evtData", new HashMap<>(eventActions));
        pushed.add(record);
    }

    /** The events pushed so far, oldest first. */
    public synchronized List<Map<String, Object>> pushed() {
        return new ArrayList<>(pushed);
    }
}
