/*
 * Stand-in for Google Play services' com.google.android.gms.location.places.AutocompletePredictionBuffer
 * (not served by any registry): the predictions answering GeoDataApi.getAutocompletePredictions.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AutocompletePredictionBuffer implements Result, Iterable<AutocompletePrediction> {

    private final List<AutocompletePrediction> predictions;
    private final Status status;

    AutocompletePredictionBuffer(List<AutocompletePrediction> predictions, Status status) {
        this.predictions = new ArrayList<>(predictions);
        this.status = status;
    }

    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return predictions.iterator();
    }

    @Override
    public Status getStatus() {
        return status;
    }

    /** Frees the predictions; the buffer is empty afterwards. */
    public void release() {
        predictions.clear();
    }
}
