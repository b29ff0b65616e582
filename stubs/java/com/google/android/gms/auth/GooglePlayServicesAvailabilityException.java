/*
 * Stand-in for Google Play services' com.google.android.gms.auth.GooglePlayServicesAvailabilityException
 * (not served by any registry). The stand-in services are always available, so nothing throws it.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

    public GooglePlayServicesAvailabilityException(String message, Intent intent) {
        super(message, intent);
    }
}
