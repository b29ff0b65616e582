// Stand-in for com.salesforce.marketingcloud.util.Preconditions, which the repo lacks: argument
// checks that return the checked value.
package com.salesforce.marketingcloud.util;

import android.text.TextUtils;

import java.util.Collection;

public final class Preconditions {

    private Preconditions() {}

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    /** Null or "" throws IllegalArgumentException. */
    public static String checkNotEmpty(String value, String message) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    /** Null or empty throws IllegalArgumentException. */
    public static <T extends Collection<?>> T checkNotEmpty(T value, String message) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }
}
