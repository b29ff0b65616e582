/*
 * Each method builds a new string by appending a fixed path, and for some an int query value, to
 * BASE_URL. The methods keep no state, so they can be called in any order. A changed base root
 * shows up here only in a new process, since BASE_URL is read once.
 */
package com.bralevo.meraevents.util;

/**
 * URLs of the server calls made outside Retrofit. Every URL, and the Retrofit base URL, is built
 * from BASE_URL.
 */
public class APIConstants {

    /**
     * API root, read once from the system property "meraevents.api.base". It ends with '/'.
     */
    public static final String BASE_URL =
            System.getProperty("meraevents.api.base", "https://www.events-site.example/api/");

    /** Ends with '?': the caller appends "city_id=...[&start_date=...]". */
    public static String getHomePageData() {
        return BASE_URL + "home?";
    }

    public static String getLocationsData() {
        return BASE_URL + "locations";
    }

    public static String getCitiesbyStatesURL(int stateId) {
        // The int is written as decimal text: stateId 36 gives BASE_URL + "cities?stateId=36". Any
        // int, zero or negative included, is sent as it is.
        return BASE_URL + "cities?stateId=" + stateId;
    }

    public static String getStatesbyCountryURL(int countryId) {
        // The registration and account screens pass STATIC_COUNTRY_CODE, so countryId 14 gives
        // BASE_URL + "states?countryId=14".
        return BASE_URL + "states?countryId=" + countryId;
    }

    /** Sent as a form PUT. */
    public static String getCheckoutData() {
        return BASE_URL + "checkout";
    }

    public static String getTicketRegistrationURL() {
        return BASE_URL + "checkout/register";
    }

    public static String getForgotPasswordURL() {
        return BASE_URL + "password/forgot";
    }

    public static String getPrintTicketDataURL() {
        return BASE_URL + "tickets/print";
    }

    public static String getRemovePromotionCodeData() {
        return BASE_URL + "promo/remove";
    }

    public static String getQuickCheckOutUrl() {
        return BASE_URL + "quickcheckout";
    }

    public static String getSocialLoginURL() {
        return BASE_URL + "login/social";
    }

    public static String getTermsandConditionsUrl() {
        return BASE_URL + "terms";
    }

    public static String getDeleteCartSessionUrl() {
        return BASE_URL + "cart/clear";
    }

    public static String getChangePasswordURL() {
        return BASE_URL + "password/change";
    }

    public static String getUpdateProfileDataURL() {
        return BASE_URL + "profile/update";
    }

    public static String getMyAccountData(int userId) {
        // A user id of 0, the value read when no id is stored, still yields "account?userId=0".
        return BASE_URL + "account?userId=" + userId;
    }

    public static String getRemoveFavouritesDataURL(int userId, int eventId) {
        // Two parameters joined by '&': userId 7 and eventId 3 give
        // "favourites/remove?userId=7&eventId=3".
        return BASE_URL + "favourites/remove?userId=" + userId + "&eventId=" + eventId;
    }

    public static String getLoginURL() {
        return BASE_URL + "login";
    }
}
