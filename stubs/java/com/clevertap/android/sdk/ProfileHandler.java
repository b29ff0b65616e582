/*
 * Stand-in for CleverTap's com.clevertap.android.sdk.ProfileHandler (not served by any registry):
 * keeps the current user profile's values.
 */
package com.clevertap.android.sdk;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ProfileHandler {

    private final Map<String, Object> properties = new HashMap<>();

    ProfileHandler() {
    }

    /** Adds the values to the profile, replacing those of the same keys. */
    public synchronized void push(Map<String, Object> profile) {
        properties.putAll(profile);
    }

    /** Adds a Facebook user's id, name, email and gender (M/F) to the profile. */
    public void pushFacebookUser(JSONObject graphUser) {
        if (graphUser == null) {
            return;
        }
        Map<String, Object> values = new HashMap<>();
        putIfPresent(values, "FBID", graphUser.optString("id"));
        putIfPresent(values, "Name", graphUser.optString("name"));
        putIfPresent(values, "Email", graphUser.optString("email"));
        String gender = graphUser.optString("gender");
        putIfPresent(values, "Gender", gender.isEmpty() ? "" : gender.substring(0, 1).toUpperCase(Locale.ROOT));
        push(values);
    }

    /** The profile's values. */
    public synchronized Map<String, Object> properties() {
        return new HashMap<>(properties);
    }

    synchronized void startNew(Map<String, Object> profile) {
        properties.clear();
        properties.putAll(profile);
    }

    private static void putIfPresent(Map<String, Object> values, String key, String value) {
        if (!value.isEmpty()) {
            values.put(key, value);
        }
    }
}
