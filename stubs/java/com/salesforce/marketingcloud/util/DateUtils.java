// Stand-in for com.salesforce.marketingcloud.util.DateUtils, which the repo lacks: the wire form
// of dates, ISO-8601 in UTC with milliseconds ("2024-05-01T12:30:00.000Z").
package com.salesforce.marketingcloud.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private DateUtils() {}

    public static String format(Date date) {
        return formatter(PATTERN).format(date);
    }

    // SimpleDateFormat is not thread-safe, so each call gets its own.
    private static SimpleDateFormat formatter(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static class DateParser {

        public DateParser() {}

        /** Reads json[key] as a date; a value in another form throws JSONException. */
        public Date parse(JSONObject json, String key) throws JSONException {
            String value = json.getString(key);
            try {
                return formatter(PATTERN).parse(value);
            } catch (ParseException e) {
                throw new JSONException("Not a date at " + key + ": " + value);
            }
        }
    }
}
