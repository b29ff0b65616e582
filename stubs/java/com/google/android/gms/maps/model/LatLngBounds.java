/*
 * Stand-in for Google Play services' com.google.android.gms.maps.model.LatLngBounds (not served by
 * any registry).
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * No check here, unlike Play services, which throws when the southwest latitude exceeds the
     * northeast latitude.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** Whether the point lies in the box (a box crossing the 180th meridian is handled). */
    public boolean contains(LatLng point) {
        boolean inLatitude = southwest.latitude <= point.latitude
                && point.latitude <= northeast.latitude;
        boolean inLongitude = southwest.longitude <= northeast.longitude
                ? southwest.longitude <= point.longitude && point.longitude <= northeast.longitude
                : southwest.longitude <= point.longitude || point.longitude <= northeast.longitude;
        return inLatitude && inLongitude;
    }
}
