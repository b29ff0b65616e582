// Stand-in for com.salesforce.marketingcloud.Logger, which the repo lacks: static logging over
// android.util.Log. The repo's files use three tag factories and two families of level names, so
// both are carried and map onto the same printer.
package com.salesforce.marketingcloud;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Locale;

public final class Logger {

    private static final int MAX_TAG_LENGTH = 23;

    private Logger() {}

    public static String createTag(Class<?> cls) {
        String name = cls.getSimpleName();
        return name.length() > MAX_TAG_LENGTH ? name.substring(0, MAX_TAG_LENGTH) : name;
    }

    public static String tag(Class<?> cls) {
        return createTag(cls);
    }

    public static String makeLogTag(Class<?> cls) {
        return createTag(cls);
    }

    public static void d(String tag, String message, Object... args) {
        print(Log.DEBUG, tag, null, message, args);
    }

    public static void w(String tag, String message, Object... args) {
        print(Log.WARN, tag, null, message, args);
    }

    public static void w(String tag, Throwable t, String message, Object... args) {
        print(Log.WARN, tag, t, message, args);
    }

    public static void e(String tag, String message, Object... args) {
        print(Log.ERROR, tag, null, message, args);
    }

    public static void e(String tag, Throwable t, String message, Object... args) {
        print(Log.ERROR, tag, t, message, args);
    }

    public static void debug(String tag, String message, Object... args) {
        print(Log.DEBUG, tag, null, message, args);
    }

    public static void info(String tag, String message, Object... args) {
        print(Log.INFO, tag, null, message, args);
    }

    public static void log(String tag, String message, Object... args) {
        print(Log.VERBOSE, tag, null, message, args);
    }

    public static void warn(String tag, String message, Object... args) {
        print(Log.WARN, tag, null, message, args);
    }

    public static void warn(String tag, Throwable t, String message, Object... args) {
        print(Log.WARN, tag, t, message, args);
    }

    public static void error(String tag, String message, Object... args) {
        print(Log.ERROR, tag, null, message, args);
    }

    public static void error(String tag, Throwable t, String message, Object... args) {
        print(Log.ERROR, tag, t, message, args);
    }

    /**
     * Formats only here, and never throws: a format that does not match its arguments (for
     * example "%d" given "null") logs the raw text followed by the arguments.
     */
    private static void print(int priority, String tag, Throwable t, String message, Object... args) {
        String text;
        if (args == null || args.length == 0) {
            text = message;
        } else {
            try {
                text = String.format(Locale.ENGLISH, message, args);
            } catch (IllegalFormatException e) {
                text = message + " " + Arrays.toString(args);
            }
        }
        if (t != null) {
            text = text + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag, text);
    }
}
