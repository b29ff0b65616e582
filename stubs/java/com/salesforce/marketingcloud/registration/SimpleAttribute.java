// Stand-in for com.salesforce.marketingcloud.registration.SimpleAttribute, which the repo lacks:
// the key/value Attribute that Attribute.create builds; JSON form {"key": ..., "value": ...}.
package com.salesforce.marketingcloud.registration;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public final class SimpleAttribute extends Attribute {

    private final String key;
    private final String value;

    public SimpleAttribute(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /** "key" is required; a missing or null "value" gives null. */
    public static SimpleAttribute fromJson(JSONObject json) throws JSONException {
        return new SimpleAttribute(json.getString("key"), json.isNull("value") ? null : json.getString("value"));
    }

    @Override
    public String key() {
        return key;
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("key", key);
            json.put("value", value);
        } catch (JSONException ignored) {
            // Only thrown for a null name, and both names are constants.
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }
}
