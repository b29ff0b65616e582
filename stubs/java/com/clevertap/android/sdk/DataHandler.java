/*
 * Stand-in for CleverTap's com.clevertap.android.sdk.DataHandler (not served by any registry):
 * takes the push (FCM) registration id and keeps nothing (see CleverTapAPI).
 */
package com.clevertap.android.sdk;

public final class DataHandler {

    DataHandler() {
    }

    /**
     * Ignored here; CleverTap registers the push token.
     */
    public void pushFcmRegistrationId(String fcmId, boolean register) {
    }
}
