/*
 * Stand-in for Google Play services' com.google.android.gms.location.places.PlaceBuffer (not served
 * by any registry): the places answering GeoDataApi.getPlaceById.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

public final class PlaceBuffer implements Result {

    private final List<Place> places;
    private final Status status;

    PlaceBuffer(List<Place> places, Status status) {
        this.places = places;
        this.status = status;
    }

    public Place get(int index) {
        return places.get(index);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    /** Attributions to show with the places: Android's geocoder asks for none. */
    public CharSequence getAttributions() {
        return null;
    }
}
