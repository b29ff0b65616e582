/*
 * Defines a key/value attribute that converts to JSON and compares to other attributes by key,
 * ignoring case. It also provides an adapter that reads and writes lists of attributes as JSON
 * arrays. Both create and fromJson produce SimpleAttribute instances. The adapter's generic read
 * and write methods delegate to readList and writeList, which call fromJson and toJson for each
 * element.
 */
package com.salesforce.marketingcloud.registration;

import static android.support.annotation.RestrictTo.Scope.LIBRARY;

import android.os.Parcelable;
import android.support.annotation.RestrictTo;

import com.salesforce.marketingcloud.Logger;
import com.salesforce.marketingcloud.MCKeep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Attribute implements Parcelable, Serializable, Comparable {

    @MCKeep
    public abstract String key();

    @MCKeep
    public abstract String value();

    @RestrictTo(LIBRARY) public static Attribute create(String key, String value) {
        return new SimpleAttribute(key, value);
    }

    @RestrictTo(LIBRARY) private static Attribute fromJson(JSONObject json) throws JSONException {
        return SimpleAttribute.fromJson(json);
    }

    public abstract JSONObject toJson();

    /**
     * A null key or a null argument yields 0, so such attributes sort as equal to anything. For
     * example, "Age" against "age" gives 0, and "a" against "B" gives a negative number.
     */
    public final int compareKeys(Attribute attribute) {
        if (key() != null && attribute != null && attribute.key() != null) {
            return key().compareToIgnoreCase(attribute.key());
        }
        return 0;
    }

    @Override public int compareTo(Object another) {
        // Passing anything that is not an Attribute throws ClassCastException from the cast.
        return compareKeys((Attribute) another);
    }

    /** Reads and writes attribute lists as JSON arrays. */
    @RestrictTo(LIBRARY) public static final class AttributeListAdapter implements internal.util.json.field.adapter.JsonFieldAdapter {
        private static final String TAG = Logger.createTag(AttributeListAdapter.class);

        public final List<Attribute> readList(JSONObject json, String key) {
            // The result starts as the immutable empty list and is returned unchanged when the key
            // is missing or the array is empty, so callers must not add to it.
            List<Attribute> attributes = Collections.emptyList();
            try {
                JSONArray array = json.getJSONArray(key);
                int size = array.length();
                if (size > 0) {
                    attributes = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        // Each element has its own try, so a bad element is logged and skipped
                        // while the others still load. For example, three elements with a
                        // malformed second one yield a list of two.
                        try {
                            attributes.add(Attribute.fromJson(array.getJSONObject(i)));
                        } catch (Exception e) {
                            Logger.e(TAG, e, "Unable to parse key.");
                        }
                    }
                }
            } catch (JSONException e) {
                // This catch handles a missing key or a value that is not an array, and the method
                // then returns the empty list.
                Logger.e(TAG, e, "Unable to read keys from json payload");
            }
            return attributes;
        }

        @Override public final void write(JSONObject jsonObject, String key, Object value) {
            // The cast is unchecked, so the elements are only assumed to be attributes until
            // toJson is called on each one.
            writeList(jsonObject, key, (List<Attribute>) value);
        }

        @Override public final Object read(JSONObject jsonObject, String key) {
            return readList(jsonObject, key);
        }

        public final void writeList(JSONObject json, String key, List<Attribute> attributes) {
            try {
                final JSONArray array = new JSONArray();
                // An empty list still writes an empty array under the key rather than omitting it.
                if (!attributes.isEmpty()) {
                    for (Attribute attribute : attributes) {
                        array.put(attribute.toJson());
                    }
                }
                // Any JSONException is swallowed, which leaves json without the key.
                json.put(key, array);
            } catch (JSONException ignored) {}
        }
    }
}
