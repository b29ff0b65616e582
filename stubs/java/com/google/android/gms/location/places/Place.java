/*
 * Stand-in for Google Play services' com.google.android.gms.location.places.Place (not served by any
 * registry): a place found by GeoDataApi.getPlaceById.
 */
package com.google.android.gms.location.places;

public final class Place {

    private final CharSequence name;

    Place(CharSequence name) {
        this.name = name;
    }

    public CharSequence getName() {
        return name;
    }
}
