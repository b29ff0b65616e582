/*
 * Stand-in for Google Play services' com.google.android.gms.location.places.AutocompletePrediction
 * (not served by any registry). A prediction is an address found by Android's geocoder; its place id
 * is its description, which GeoDataApi.getPlaceById looks up again.
 */
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

public final class AutocompletePrediction {

    private final String description;
    private final String query;

    AutocompletePrediction(String description, String query) {
        this.description = description;
        this.query = query;
    }

    public String getPlaceId() {
        return description;
    }

    /** The description; matchStyle (if not null) marks where the query appears in it. */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        SpannableString text = new SpannableString(description);
        int start = description.toLowerCase(Locale.ROOT).indexOf(query.toLowerCase(Locale.ROOT));
        if (matchStyle != null && start >= 0 && !query.isEmpty()) {
            text.setSpan(CharacterStyle.wrap(matchStyle), start, start + query.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
