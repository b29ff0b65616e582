package com.bralevo.meraevents.util;

import android.app.Application;

import com.clevertap.android.sdk.CleverTapAPI;

/**
 * The app's Application class (named in the manifest). It creates the CleverTap instance that the
 * screens read, without a null check, from {@link #cleverTap}.
 */
public class CleverTapSegmentApplication extends Application {

    public static CleverTapAPI cleverTap;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so the screens find this field
        // already set.
        cleverTap = CleverTapAPI.getDefaultInstance(this);
    }
}
