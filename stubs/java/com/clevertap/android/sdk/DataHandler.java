/*
 * Stand-in for CleverTap's com.clevertap.android.sdk.DataHandler (not served by any registry):
 * keeps the push (FCM) registration id.
 */
package com.clevertap.android.sdk;

public final class DataHandler {

    private String fcmRegistrationId;

    DataHandler() {
    }

    /** Registers the id, or with register == false unregisters it. */
    public synchronized void pushFcmRegistrationId(String fcmId, boolean register) {
        if (register) {
            fcmRegistrationId = fcmId;
        } else if (fcmId != null && fcmId.equals(fcmRegistrationId)) {
            fcmRegistrationId = null;
        }
    }

    /** The registered id, or null. */
    public synchronized String fcmRegistrationId() {
        return fcmRegistrationId;
    }
}
