/*
 * Stand-in for CleverTap's com.clevertap.android.sdk.EventHandler (not served by any registry):
 * takes the events pushed and keeps nothing (see CleverTapAPI).
 */
package com.clevertap.android.sdk;

import java.util.Map;

public final class EventHandler {

    EventHandler() {
    }

    /**
     * Ignored here; CleverTap records the event.
     */
    public void push(String eventName, Map<String, Object> eventActions) {
    }
}
