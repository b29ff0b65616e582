/*
 * Persists the app's login state, user profile and chosen city in one private SharedPreferences
 * file and reads them back. Some setters open a fresh editor for each write, while checkLoginType,
 * checkPromotions, removeVal, both login methods and logoutUser share the one editor made in the
 * constructor, so a commit through any of them also writes whatever else is staged on it. Login
 * data arrives in one of two JSON shapes, which are mapped onto the same preference keys, and
 * logoutUser overwrites those keys with blanks. Every write uses commit, so it finishes before the
 * method returns.
 */
package com.bralevo.meraevents.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.bralevo.meraevents.model.CityList;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {
	/**
	 * These keys are static but not final, so reassigning one at runtime changes where later reads
	 * and writes go.
	 */
	public static String SELECTED_CITY_ID = "selectedcityid";
	public static String USER_SESSION = "user_session";
	public static String CITY_LIST = "city_list";
	public static String IS_SPECIALCITY_ID = "dpecial_city_id";
	public static String SELECTED_CITY = "selected_city";

	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "username";
	public static final String COMPANY_NAME = "company_name";
	public static final String USER_EMAIL = "email";
	public static final String MOBILE_NUMBER = "mobile";
	public static final String PHONE_NUMBER = "phone";
	public static final String ADDRESS = "address";
	public static final String COUNTRY_ID = "country_id";
	public static final String STATE_ID = "state_id";
	public static final String CITY_ID = "city_id";
	public static final String CART_SESSION_DATE_TIME = "cart_session_date_time";
	public static final String CART_SESSION_TIME = "cart_session_time";
	public static final String ZIP_CODE = "zip";
	public static final String COUNTRY_NAME = "country_name";
	public static final String STATE_NAME = "state_name";
	public static final String CITY_NAME = "city_name";
	public static final String LOGIN_TYPE = "login_type";
	public static final String LOCATION = "location";
	public static final String NAME = "name";
	public static final String CHECK_PROMOTIONS = "check_promotions";
	public static final String CART_COUNT = "cart_count";
	public static final String FROM_WEB_CART = "from_web_cart";
	public static final String IS_FROM_QUICK_CHECKOUT = "is_from_quick_checkout";

	private SharedPreferences pref;
	/**
	 * Created once and reused, so an edit staged by one method stays pending until the next commit
	 * on this editor.
	 */
	private SharedPreferences.Editor editor;
	// Shared preferences file name
	private static final String PREF_NAME = "MyPref";
	// Key of the logged-in flag
	private static final String IS_LOGIN = "IsLoggedIn";

	// Constructor
	@SuppressLint("CommitPrefEdits")
	public SessionManager(Context context) {
		// Each instance opens the same file by name in private mode, so separate instances see
		// each other's committed values.
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = pref.edit();
	}
	/**
	 * An empty string is ignored and the previous session is kept. A null session throws on
	 * isEmpty.
	 */
	public void setUserSession(String session) {
		if(!session.isEmpty()) {
			SharedPreferences.Editor prefsEditor = pref.edit();
			prefsEditor.putString(USER_SESSION, session);
			prefsEditor.commit();
		}
	}
	public String getUserSession(){
		// Returns an empty string when no session was stored, or after logoutUser has blanked it.
		return pref.getString(USER_SESSION, "");
	}


	public void setSelectedCity(String city) {
		SharedPreferences.Editor prefsEditor = pref.edit();
		prefsEditor.putString(SELECTED_CITY, city);
		prefsEditor.commit();
	}
	public void setSelectedCityID(String cityId) {
		SharedPreferences.Editor prefsEditor = pref.edit();
		prefsEditor.putString(SELECTED_CITY_ID, cityId);
		prefsEditor.commit();
	}

	public String getSelectedCityId(){
		// Empty when no city id has been chosen.
		return pref.getString(SELECTED_CITY_ID, "");
	}

	public void setIsSpecialcityId(boolean isSpecialCity) {
		SharedPreferences.Editor prefsEditor = pref.edit();
		prefsEditor.putBoolean(IS_SPECIALCITY_ID, isSpecialCity);
		prefsEditor.commit();
	}

	public boolean getIsSpecialcityId(){
		// Defaults to false if the flag was never set.
		return pref.getBoolean(IS_SPECIALCITY_ID, false);
	}

	public void setCityList(CityList citylist){
		SharedPreferences.Editor prefsEditor = pref.edit();
		Gson gson = new Gson();
		// The whole list is stored as one JSON string, so each call replaces the previous list
		// entirely.
		String json = gson.toJson(citylist);
		prefsEditor.putString(CITY_LIST, json);
		prefsEditor.commit();
	}

	public CityList getCityList(){
		CityList cityList = null;
		try {
			// With nothing stored, the default empty string makes Gson return null, and malformed
			// JSON throws and is caught below, so callers must handle a null result.
			String json = pref.getString(CITY_LIST, "");
			Gson gson = new Gson();
			cityList = gson.fromJson(json, CityList.class);
		}catch (Exception e){
			e.printStackTrace();
		}

		return cityList;
	}

	public String getStrVal(String key) {
		// Returns empty when the key is absent; a key holding a non-string, such as the int under
		// USER_ID, makes getString throw ClassCastException.
		return pref.getString(key, "");
	}

	public void checkLoginType(String loginType) {
		// Only stores the given value through the shared editor; nothing is checked.
		editor.putString(LOGIN_TYPE, loginType);
		editor.commit();
	}

	public void checkPromotions(String isPromotions) {
		editor.putString(CHECK_PROMOTIONS, isPromotions);
		editor.commit();
	}

	public String getLoginType() {
		// Returns "na" only when the key is absent; after logoutUser it returns an empty string,
		// because the key was blanked rather than removed.
		return pref.getString(LOGIN_TYPE, "na");
	}

	public String getPromotions() {
		// logoutUser does not reset this key, so the last stored value survives logout.
		return pref.getString(CHECK_PROMOTIONS, "na");
	}

	public boolean hasVal(String key) {
		// Still true for keys that logoutUser blanked, since it writes empty values instead of
		// removing them.
		return pref.contains(key);
	}

	public void removeVal(String key) {
		// Committing here also writes any other changes staged on the shared editor.
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Create login session
	 * */
	public void createLoginSession(JSONObject user) {
		// The flag is set before the null check, so a null user is still marked logged in with no
		// profile fields.
		editor.putBoolean(IS_LOGIN, true);
		if (user!=null) {
			try {

				if (user.has("id")) {
					// getInt throws if id is not numeric, e.g. "abc"; the catch then skips every
					// later field, but the login flag and any values already staged are still
					// committed at the end.
					editor.putInt(USER_ID, user.getInt("id"));
				}
				if (user.has("username")) {
					// Only %20 is decoded: "a%20b" becomes "a b", while other escapes are kept as
					// they are.
					editor.putString(USER_NAME, user.getString("username").replace("%20"," "));
				}
				if (user.has("email")) {
					editor.putString(USER_EMAIL, user.getString("email"));
				}
				if (user.has("phone")) {
					editor.putString(PHONE_NUMBER, user.getString("phone"));
				}
				if (user.has("company_name")) {
					editor.putString(COMPANY_NAME, user.getString("company_name"));
				}
				if (user.has("address")) {
					editor.putString(ADDRESS, user.getString("address"));
				}
				if(user.has("country_id")) {
					editor.putString(COUNTRY_ID, user.getString("country_id"));
				}
				if(user.has("state_id")) {
					editor.putString(STATE_ID, user.getString("state_id"));
				}
				if(user.has("city_id")) {
					editor.putString(CITY_ID, user.getString("city_id"));
				}
				if(user.has("zip")) {
					editor.putString(ZIP_CODE, user.getString("zip"));
				}

				if (user.has("master_country")) {
					// optJSONObject gives null when the value is not an object, e.g. a plain
					// string, so the stored name is then left unchanged.
					JSONObject masterCountry = user.optJSONObject("master_country");
					if (masterCountry!=null && masterCountry.has("name")) {
						editor.putString(COUNTRY_NAME, masterCountry.optString("name"));
					}
				}

				if (user.has("master_state")) {
					JSONObject masterState = user.optJSONObject("master_state");
					if (masterState!=null && masterState.has("name")) {
						editor.putString(STATE_NAME, masterState.optString("name"));
					}
				}

				if (user.has("master_city")) {
					JSONObject masterCity = user.optJSONObject("master_city");
					if (masterCity!=null && masterCity.has("name")) {
						editor.putString(CITY_NAME, masterCity.optString("name"));
					}
				}


			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Runs even after a caught exception, so a partial profile can be saved.
		editor.commit();
	}

	/**
	 * Same flow as createLoginSession, but for a differently keyed payload: mobile, company,
	 * countryid, stateid, cityid and pincode feed the same preference keys, and name and location
	 * are stored as well.
	 */
	public void createLoginSessionME(JSONObject user) {
		editor.putBoolean(IS_LOGIN, true);
		if (user!=null) {
			try {

				if (user.has("id")) {
					editor.putInt(USER_ID, user.getInt("id"));
				}
				if (user.has("username")) {
					editor.putString(USER_NAME, user.getString("username").replace("%20"," "));
				}
				if (user.has("email")) {
					editor.putString(USER_EMAIL, user.getString("email"));
				}
				if (user.has("mobile")) {
					editor.putString(MOBILE_NUMBER, user.getString("mobile"));
				}
				if (user.has("company")) {
					editor.putString(COMPANY_NAME, user.getString("company"));
				}
				if (user.has("phone")) {
					editor.putString(PHONE_NUMBER, user.getString("phone"));
				}
				if (user.has("address")) {
					editor.putString(ADDRESS, user.getString("address"));
				}
				if(user.has("countryid")) {
					editor.putString(COUNTRY_ID, user.getString("countryid"));
				}
				if(user.has("stateid")) {
					editor.putString(STATE_ID, user.getString("stateid"));
				}
				if(user.has("cityid")) {
					editor.putString(CITY_ID, user.getString("cityid"));
				}
				if(user.has("pincode")) {
					editor.putString(ZIP_CODE, user.getString("pincode"));
				}

				if(user.has("name")){
					editor.putString(NAME, user.getString("name"));
				}

				if(user.has("location")){
					editor.putString(LOCATION, user.getString("location"));
				}

				if (user.has("master_country")) {
					JSONObject masterCountry = user.optJSONObject("master_country");
					if (masterCountry!=null && masterCountry.has("name")) {
						editor.putString(COUNTRY_NAME, masterCountry.optString("name"));
					}
				}

				if (user.has("master_state")) {
					JSONObject masterState = user.optJSONObject("master_state");
					if (masterState!=null &&  masterState.has("name")) {
						editor.putString(STATE_NAME, masterState.optString("name"));
					}
				}

				if (user.has("master_city")) {
					JSONObject masterCity = user.optJSONObject("master_city");
					if (masterCity!=null && masterCity.has("name")) {
						editor.putString(CITY_NAME, masterCity.optString("name"));
					}
				}


			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		editor.commit();
	}

	/**
	 * Returns whether a user is currently logged in
	 * */
	public boolean isLoggedIn() {
		// Reads only the flag; it does not check that a profile field or a session string is
		// present.
		return pref.getBoolean(IS_LOGIN, false);
	}

	/**
	 * Clear session details
	 * */
	public void logoutUser() {
		// Resetting the stored user details
		editor.putBoolean(IS_LOGIN, false);
		// Fields are overwritten with 0 or empty strings rather than removed, so hasVal still
		// reports them and getLoginType returns empty instead of "na".
		editor.putInt(USER_ID, 0);
		editor.putString(USER_NAME, "");
		editor.putString(USER_EMAIL, "");
		editor.putString(PHONE_NUMBER, "");
		editor.putString(COMPANY_NAME, "");
		editor.putString(ADDRESS, "");
		editor.putString(ZIP_CODE, "");
		editor.putString(COUNTRY_ID, "");
		editor.putString(COUNTRY_NAME, "");
		editor.putString(STATE_ID, "");
		editor.putString(STATE_NAME, "");
		editor.putString(CITY_ID, "");
		editor.putString(CITY_NAME, "");
		editor.putString(LOGIN_TYPE, "");
		editor.putString(MOBILE_NUMBER, "");
		editor.putString(NAME, "");
		editor.putString(LOCATION, "");
		// Writing the blank session directly bypasses setUserSession, which ignores empty input.
		editor.putString(USER_SESSION, "");
		// Selected city, city list, special-city flag and promotions are left as they are, so they
		// persist across logout.
		editor.commit();

	}

}
