/*
 * Stand-in for CleverTap's com.clevertap.android.sdk.ProfileHandler (not served by any registry):
 * takes the user profile's values and keeps nothing (see CleverTapAPI).
 */
package com.clevertap.android.sdk;

import org.json.JSONObject;

import java.util.Map;

public final class ProfileHandler {

    ProfileHandler() {
    }

    /**
     * Ignored here; CleverTap updates the user profile.
     */
    public void push(Map<String, Object> profile) {
    }

    public void pushFacebookUser(JSONObject graphUser) {
    }
}
