/*
 * Stand-in for CleverTap's com.clevertap.android.sdk.CleverTapAPI (not served by any registry),
 * old API with public handler fields. An analytics service is not rebuilt here: nothing is sent
 * anywhere, and the handlers take what the app pushes and keep nothing.
 */
package com.clevertap.android.sdk;

import android.content.Context;

import java.util.Map;

public final class CleverTapAPI {

    private static CleverTapAPI defaultInstance;

    public final EventHandler event = new EventHandler();
    public final ProfileHandler profile = new ProfileHandler();
    public final DataHandler data = new DataHandler();

    private final Context application;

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

    /**
     * Does nothing here; CleverTap's own records the login profile.
     */
    public void onUserLogin(Map<String, Object> profileValues) {
    }
}
