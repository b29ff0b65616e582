package com.bralevo.meraevents.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Suggestions for a place text box. Each time the text changes, the filter asks the Places API
 * for autocomplete predictions inside the given bounds and shows their full text.
 */
public class PlaceArrayAdapter extends ArrayAdapter<PlaceArrayAdapter.PlaceAutocomplete> implements Filterable {

    private static final String TAG = "PlaceArrayAdapter";
    /**
     * A single span is shared for all rows. getFullText applies it to the parts of each prediction
     * that match the typed text.
     */
    private static final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD);
    /**
     * This is how long await may block the filter's worker thread before giving up.
     */
    private static final long PREDICTION_TIMEOUT_SECONDS = 60;

    private final LatLngBounds mBounds;
    private final AutocompleteFilter mPlaceFilter;
    private GoogleApiClient mGoogleApiClient;
    /**
     * The list is only ever replaced whole, in publishResults on the main thread, never changed in
     * place.
     */
    private ArrayList<PlaceAutocomplete> mResultList = new ArrayList<>();

    /**
     * @param filter restricts the kind of place predicted; null allows any.
     */
    public PlaceArrayAdapter(Context context, int resource, LatLngBounds bounds, AutocompleteFilter filter) {
        // The base list gets no objects. getCount and getItem are overridden to read mResultList
        // instead.
        super(context, resource);
        mBounds = bounds;
        mPlaceFilter = filter;
    }

    /** The connected client to query, or null while there is none (no suggestions then). */
    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        mGoogleApiClient = googleApiClient;
    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public PlaceAutocomplete getItem(int position) {
        return mResultList.get(position);
    }

    /** Runs on the filter's worker thread; returns null when nothing could be asked or found. */
    private ArrayList<PlaceAutocomplete> getPredictions(CharSequence constraint) {
        // The field is read once because setGoogleApiClient can change it from the main thread
        // while this runs on the filter thread.
        GoogleApiClient client = mGoogleApiClient;
        if (client == null || !client.isConnected()) {
            Log.e(TAG, "Google API client is not connected for autocomplete query.");
            return null;
        }
        // await blocks until the predictions arrive or the timeout passes, which is why this only
        // runs on the filter's worker thread.
        AutocompletePredictionBuffer predictions = Places.GeoDataApi
                .getAutocompletePredictions(client, constraint.toString(), mBounds, mPlaceFilter)
                .await(PREDICTION_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        if (!predictions.getStatus().isSuccess()) {
            Log.e(TAG, "Error getting place predictions: " + predictions.getStatus());
            // The buffer holds resources until it is released, so it is released on failure as
            // well.
            predictions.release();
            return null;
        }
        ArrayList<PlaceAutocomplete> resultList = new ArrayList<>();
        for (AutocompletePrediction prediction : predictions) {
            resultList.add(new PlaceAutocomplete(prediction.getPlaceId(), prediction.getFullText(STYLE_BOLD)));
        }
        // The rows keep copies of what they need, so the buffer can go.
        predictions.release();
        return resultList;
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter. Typing runs performFiltering off the main thread and
        // publishResults on it.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint, e.g. after the text is cleared, leaves the count at 0, so
                // publishResults empties the list.
                if (constraint != null) {
                    ArrayList<PlaceAutocomplete> found = getPredictions(constraint);
                    if (found != null) {
                        // With no client or a failed query, values stays null and count 0.
                        results.values = found;
                        results.count = found.size();
                    }
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Zero predictions are handled like a failure: the list is emptied.
                if (results != null && results.count > 0) {
                    mResultList = (ArrayList<PlaceAutocomplete>) results.values;
                    notifyDataSetChanged();
                } else {
                    mResultList = new ArrayList<>();
                    // Invalidated rather than changed, telling the view the previous data is gone.
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /** One suggestion: the place id and the text shown for it. */
    public static class PlaceAutocomplete {
        public CharSequence placeId;
        public CharSequence description;

        PlaceAutocomplete(CharSequence placeId, CharSequence description) {
            this.placeId = placeId;
            this.description = description;
        }

        @Override
        public String toString() {
            // The drop-down shows this text, and picking a row puts it in the text box.
            return description.toString();
        }
    }
}
