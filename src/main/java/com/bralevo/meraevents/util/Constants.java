package com.bralevo.meraevents.util;

import java.util.List;

import okhttp3.Headers;

/**
 * App-wide constant values and the session-cookie helper shared by the Retrofit callers.
 */
public class Constants {

    /** Passed to setHasOptionsMenu by the fragments that show a menu. */
    public static final boolean TRUE = true;

    /** Page size sent as "limit" with every events page request. */
    public static final String LIMIT = "10";

    /**
     * Request code HomeFragment starts CityListActivity with. It stays within 16 bits so the
     * activity hands the result on to the fragment.
     */
    public static final int CITY_LIST_REQUEST_CODE = 1001;

    /** Key and value of the country parameter of the city list request. */
    public static final String COUNTRY_ID = "countryId";
    /**
     * This is a String because it is sent as a request parameter value. It is the same country as
     * STATIC_COUNTRY_CODE.
     */
    public static final String INDIA = "14";

    /** Country whose states are listed on the registration and account screens. */
    public static final int STATIC_COUNTRY_CODE = 14;

    /**
     * City and state used until a location is known; they match the default LOCATION_ID "47"
     * written by SplashActivity.
     */
    public static final String SELECTED_LOCATION_DEFAULT = "Hyderabad";
    public static final int STATIC_STATE_CODE = 36;

    /**
     * Fixed user city. Empty, so the city picker's "current location" entry looks the city up
     * from the device location.
     */
    public static final String USER_CITY_VALUE = "";

    /**
     * Returns the name=value part of the first Set-Cookie header, e.g. "session=abc" for
     * "session=abc; Path=/", or "" when the response sets no cookie. Never null.
     */
    public static String getCookieFromHeaders(Headers headers) {
        // A null Headers is treated like a response that sets no cookie.
        if (headers == null) {
            return "";
        }
        List<String> cookies = headers.values("Set-Cookie");
        // values() returns an empty list, not null, when the header is absent.
        if (cookies.isEmpty()) {
            return "";
        }
        // Only the first Set-Cookie header is used; any further cookies are dropped.
        String cookie = cookies.get(0);
        int end = cookie.indexOf(';');
        // For "session=abc; Path=/" the ';' is at index 11, giving "session=abc". A header with no
        // ';' is returned whole, trimmed.
        return (end >= 0 ? cookie.substring(0, end) : cookie).trim();
    }
}
