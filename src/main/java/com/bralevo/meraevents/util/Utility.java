package com.bralevo.meraevents.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.networking.NetworkUtility;
import com.google.android.gms.tagmanager.TagManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shared helpers of the screens: dialogs and toasts, preferences, fonts, network state, date
 * formatting, analytics screen names and the city picker's exit.
 */
public class Utility {

    /** The same preferences file as SessionManager, so both read and write the same values. */
    private static final String PREF_NAME = "MyPref";
    /** Date-time form of the server's values, e.g. "2024-03-05 19:30:00". */
    private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /** Form of the my-tickets event date, e.g. "March 05, 2018,07:30 PM". */
    private static final String TICKET_EVENT_DATE = "MMMM dd, yyyy,hh:mm a";

    /**
     * Typefaces are cached for the process and may be reached from several threads. Access is
     * guarded by synchronizing on the map itself.
     */
    private static final Map<String, Typeface> sTypefaces = new HashMap<>();

    /**
     * This must be an Activity context for showMessageDialog, since a dialog needs a window.
     */
    private final Context mContext;

    public Utility(Context context) {
        mContext = context;
    }

    /** Tells the user that there is no network connection. */
    public void showAlertNoInternetService(Context context) {
        showOKOnlyDialog(context, getResourcesString(context, R.string.network_msg),
                getResourcesString(context, R.string.alert_title));
    }

    public boolean validEmail(String email) {
        // A null email counts as invalid rather than throwing.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Blocking GET, for a background thread. Returns the response body (also for an error status)
     * or null when the request fails.
     */
    public String getJsonDataFromUrl(String url) {
        try {
            // Only an IOException is turned into null; a body is returned as given.
            return NetworkUtility.request("GET", url, null);
        } catch (IOException e) {
            Log.e("Utility", "GET " + url + " failed", e);
            return null;
        }
    }


    /** An OK-only message dialog on this instance's context. */
    public void showMessageDialog(String message) {
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton(getResourcesString(mContext, R.string.alert_dialog_ok), null)
                .show();
    }

    public static boolean IsNetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null; that is treated as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network. Connected does not prove
        // the server can be reached.
        return info != null && info.isConnected();
    }

    /** An amount as plain text with at most two decimals and no trailing zeros: 500, 99.5. */
    public static String amountText(double amount) {
        // valueOf goes through Double.toString, so 0.1 stays 0.1. For example, 99.456 gives
        // "99.46" and 2.005 gives "2.01". 500.0 gives "500", because toPlainString avoids "5E+2".
        // NaN or infinity throws NumberFormatException.
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static String getResourcesString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /** The colour value of a colour resource. */
    public static int getResourceInteger(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** Sets the font at the given assets path; each font is loaded once per process. */
    public static void setTypefaceToTextView(Context context, TextView textView, String assetPath) {
        Typeface typeface;
        // Holding the lock while loading keeps two threads from loading the same font twice.
        synchronized (sTypefaces) {
            typeface = sTypefaces.get(assetPath);
            if (typeface == null) {
                // The cache keeps the typeface for the process, so it is loaded through the
                // application context, never an activity.
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), assetPath);
                sTypefaces.put(assetPath, typeface);
            }
        }
        textView.setTypeface(typeface);
    }

    public static void showOKOnlyDialog(Context context, String message, String title) {
        // The context must be an Activity for the dialog to be shown.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getResourcesString(context, R.string.alert_dialog_ok), null)
                .show();
    }

    /** Tells the user that the server sent nothing back. */
    public static void showToastMessage(Context context) {
        Toast.makeText(context, getResourcesString(context, R.string.no_data_from_server), Toast.LENGTH_SHORT).show();
    }

    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void printLog(String tag, String message) {
        // String.valueOf writes a null message as "null", since Log does not accept a null
        // message.
        Log.d(tag, String.valueOf(message));
    }

    public static void showLogMessage(Context context, String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    private static SharedPreferences preferences(Context context) {
        // This opens the same private file as SessionManager, so both share one set of values.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** "" when the key is absent. */
    public static String getSharedPrefStringData(Context context, String key) {
        // A value stored under the key as another type throws ClassCastException.
        return preferences(context).getString(key, "");
    }

    public static void setSharedPrefStringData(Context context, String key, String value) {
        // apply writes to disk in the background. Reads in this process see the new value at once.
        preferences(context).edit().putString(key, value).apply();
    }

    /** 0 when the key is absent. */
    public static int getSharedPrefIntegerData(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }

    public static void setSharedPrefIntegerData(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    /** Reports a screen view to the Tag Manager data layer. */
    public static void ScreenName(Context context, String screen) {
        Map<String, Object> values = new HashMap<>();
        values.put("event", "openScreen");
        values.put("screenName", screen);
        // A map with an "event" key makes Tag Manager treat the push as an event, which its
        // triggers can match.
        TagManager.getInstance(context).getDataLayer().push(values);
    }

    /** Reports the screen with the user's id and selected city as custom dimensions. */
    public static void customDimensions(Context context, String screen) {
        Map<String, Object> values = new HashMap<>();
        values.put("event", "customDimensions");
        values.put("screenName", screen);
        // This is sent as "0" when no user id is stored.
        values.put("userId", String.valueOf(getSharedPrefIntegerData(context, "user_id")));
        // This is "" when no city is stored.
        values.put("city", getSharedPrefStringData(context, "SELECTED_LOCATION"));
        TagManager.getInstance(context).getDataLayer().push(values);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a new view stands in. It is not attached to the window, so its
        // window token is null.
        if (view == null) {
            view = new View(activity);
        }
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isTablet(Context context) {
        // Large and xlarge both count, as the screen size constants ascend.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Reverse-geocodes the point (synchronously) and returns its locality, or "" when none is
     * found.
     */
    public static String getCityName(Context context, double latitude, double longitude) {
        try {
            // This blocks on the lookup, so it should run off the main thread. A latitude outside
            // -90..90 or a longitude outside -180..180 throws IllegalArgumentException, which is
            // not caught here.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                return addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            Log.e("Utility", "Geocoder lookup failed", e);
        }
        return "";
    }

    public static int getCurrentYear() {
        // This uses the device's default time zone.
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** "2024-03-05 19:30:00" gives "Tue, 05 Mar 2024". */
    public static String getDateForEventActivity(String serverDate) {
        // Parse and format both use the device time zone, so the clock time is carried over
        // unchanged. Output names are always English.
        return reformat(serverDate, "EEE, dd MMM yyyy", SERVER_DATE_TIME);
    }

    /** "2024-03-05 19:30:00" gives "07:30 PM". */
    public static String getTimeForActivityFormat(String serverDate) {
        return reformat(serverDate, "hh:mm a", SERVER_DATE_TIME);
    }

    /** "2024-03-05 19:30:00" gives "05 Mar 2024, 07:30 PM". */
    public static String getDateTimeForEventInfo(String serverDate) {
        return reformat(serverDate, "dd MMM yyyy, hh:mm a", SERVER_DATE_TIME);
    }

    /** "2024-03-05 19:30:00" gives "Mar". */
    public static String getMonthValueForEventActivity(String serverDate) {
        return reformat(serverDate, "MMM", SERVER_DATE_TIME);
    }

    /** "2024-03-05 19:30:00" gives "05". */
    public static String getDateValueForEventActivity(String serverDate) {
        return reformat(serverDate, "dd", SERVER_DATE_TIME);
    }

    /** "2024-03-05 19:30:00" gives "Tuesday". */
    public static String getDayValueForEventActivity(String serverDate) {
        return reformat(serverDate, "EEEE", SERVER_DATE_TIME);
    }

    /** "2024-03-05 19:30:00" gives "2024-03-05". */
    public static String getDateTimeForCalenderType(String serverDate) {
        return reformat(serverDate, "yyyy-MM-dd", SERVER_DATE_TIME);
    }

    /**
     * Month and day of a ticket's event date, e.g. "Mar 05". The date may come in the tickets
     * form ("March 05, 2018,07:30 PM") or the server's usual form.
     */
    public static String getMonthDate(String eventDate) {
        // The ticket form is tried first and the server form second. "2024-03-05 19:30:00" fails
        // the ticket pattern and then parses as the server form.
        return reformat(eventDate, "MMM dd", TICKET_EVENT_DATE, SERVER_DATE_TIME);
    }

    /** True when the server date-time lies before now; false when it does not parse. */
    public static boolean checkPastDates(String serverDate) {
        Date date = parse(serverDate, SERVER_DATE_TIME);
        // A value that fails to parse counts as not past, so such an event is treated as upcoming.
        return date != null && date.before(new Date());
    }

    /**
     * The city picker's exit: the chosen city is already stored, so this hands RESULT_OK with the
     * name in the "city_name" extra (plus any extras given) back to the screen that opened the
     * picker, which reloads for the new city, and closes the picker.
     */
    public static void finishWithCity(Activity activity, String cityName, Bundle extras) {
        Intent data = new Intent();
        // The extras are added after this key, so an extra named "city_name" replaces the name.
        data.putExtra("city_name", cityName);
        if (extras != null) {
            data.putExtras(extras);
        }
        // The result must be set before finish for the opening screen to receive it.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /** The first of the patterns that parses the value, or null. */
    private static Date parse(String value, String... patterns) {
        // A null value gives null, and reformat then gives "".
        if (value == null) {
            return null;
        }
        for (String pattern : patterns) {
            try {
                // A new format object is made per attempt because SimpleDateFormat is not
                // thread-safe. English makes "March" parse on any device language. Parsing is
                // lenient and reads only a prefix, so "2024-13-05 10:00:00" becomes 5 January
                // 2025.
                return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(value);
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    /** The value re-written in the output pattern, or "" when it does not parse. */
    private static String reformat(String value, String outputPattern, String... inputPatterns) {
        Date date = parse(value, inputPatterns);
        // The format uses English names, so "Mar" and "Tuesday" do not depend on the device
        // language.
        return date == null ? "" : new SimpleDateFormat(outputPattern, Locale.ENGLISH).format(date);
    }
}
