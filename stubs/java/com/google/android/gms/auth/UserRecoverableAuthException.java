/*
 * Stand-in for Google Play services' com.google.android.gms.auth.UserRecoverableAuthException (not
 * served by any registry): an auth failure the user can resolve through getIntent().
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
