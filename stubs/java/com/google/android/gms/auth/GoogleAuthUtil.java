/*
 * Stand-in for Google Play services' com.google.android.gms.auth.GoogleAuthUtil (not served by any
 * registry). A token is issued only for a "com.google" account that AccountManager holds; it is made
 * once per account and scope and kept in this stand-in's own preferences file until invalidated.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

public final class GoogleAuthUtil {

    private static final String ACCOUNT_TYPE = "com.google";
    private static final String PREFS = "gms_auth_tokens";

    private GoogleAuthUtil() {
    }

    /**
     * No main-thread check, unlike Play services, whose getToken throws IllegalStateException
     * there.
     */
    public static String getToken(Context context, String accountName, String scope, Bundle extras)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        boolean known = false;
        for (Account account : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE)) {
            known |= account.name.equals(accountName);
        }
        if (!known) {
            throw new GoogleAuthException("Unknown account: " + accountName);
        }
        synchronized (GoogleAuthUtil.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String key = accountName + " " + scope;
            String token = prefs.getString(key, null);
            if (token == null) {
                // A random UUID, not an OAuth token from Google.
                token = UUID.randomUUID().toString();
                prefs.edit().putString(key, token).commit();
            }
            return token;
        }
    }

    /** Forgets the token, so the next getToken for its account and scope makes a new one. */
    public static void invalidateToken(Context context, String token) {
        synchronized (GoogleAuthUtil.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                if (entry.getValue().equals(token)) {
                    editor.remove(entry.getKey());
                }
            }
            editor.commit();
        }
    }
}
