/*
 * Robolectric shadow for Geocoder whose instances all answer from one static list that tests fill:
 * reverse lookups return its first entries, name lookups filter it by locality, and the listener
 * forms answer at once on the calling thread. AppRun.prepare clears and seeds the list, and tests
 * may edit its entries afterwards.
 */
package com.bralevo.meraevents;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoding service for tests: every Geocoder answers from the addresses a test
 * gives (Robolectric's own shadow keeps them per Geocoder instance, and the app makes new ones).
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    static final List<Address> ADDRESSES = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Returns a copy capped at maxResults, so callers never change the shared list.
        return new ArrayList<>(ADDRESSES.subList(0, Math.min(maxResults, ADDRESSES.size())));
    }

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int maxResults,
                                   Geocoder.GeocodeListener listener) {
        listener.onGeocode(getFromLocation(latitude, longitude, maxResults));
    }

    @Implementation
    protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        for (Address address : ADDRESSES) {
            String line = address.getLocality() == null ? "" : address.getLocality();
            // Case-insensitive substring on the locality: Benga matches Bengaluru, and a null
            // locality counts as empty.
            if (found.size() < maxResults && line.toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
                found.add(address);
            }
        }
        // The listener is called even when nothing matched, with an empty list.
        listener.onGeocode(found);
    }
}
