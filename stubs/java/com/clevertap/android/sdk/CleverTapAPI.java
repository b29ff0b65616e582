/*
 * Stand-in for CleverTap's com.clevertap.android.sdk.CleverTapAPI (not served by any registry),
 * old API with public handler fields. Nothing is sent anywhere: events, profile values, logins and
 * the push token are kept, readable by tests.
 */
package com.clevertap.android.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CleverTapAPI {

    private static CleverTapAPI defaultInstance;

    public final EventHandler event = new EventHandler();
    public final ProfileHandler profile = new ProfileHandler();
    public final DataHandler data = new DataHandler();

    private final Context application;
    private final List<Map<String, Object>> userLogins = new ArrayList<>();

    private CleverTapAPI(Context application) {
        this.application = application;
    }

    /** The instance of the application (one per application). */
    public static synchronized CleverTapAPI getDefaultInstance(Context context) {
        Context application = context.getApplicationContext();
        if (defaultInstance == null || defaultInstance.application != application) {
            defaultInstance = new CleverTapAPI(application);
        }
        return defaultInstance;
    }

    /** Starts a separate user profile holding these values. */
    public synchronized void onUserLogin(Map<String, Object> profileValues) {
        userLogins.add(new HashMap<>(profileValues));
        profile.startNew(profileValues);
    }

    /** The profile values of each onUserLogin, oldest first. */
    public synchronized List<Map<String, Object>> userLogins() {
        return new ArrayList<>(userLogins);
    }
}
