/*
 * Stand-in for Google Play services' com.google.android.gms.location.places.GeoDataApi (not served
 * by any registry): autocomplete and place lookup go through android.location.Geocoder. A
 * prediction's place id is the address description, which getPlaceById geocodes again.
 */
package com.google.android.gms.location.places;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Answers Places queries through Android's Geocoder instead of the Places service. A place id here
 * is an address description, not an opaque Places id, and getPlaceById geocodes that text again,
 * naming the place by its feature name.
 */
public final class GeoDataApi {

    private static final int MAX_PREDICTIONS = 5;

    GeoDataApi() {
    }

    /** Up to five addresses matching the query, those inside bounds first. */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
            GoogleApiClient client, String query, LatLngBounds bounds, AutocompleteFilter filter) {
        PendingResult<AutocompletePredictionBuffer> pending = new PendingResult<>(
                status -> new AutocompletePredictionBuffer(Collections.emptyList(), status));
        // The filter argument is never read in this stub, unlike the Places API, where an
        // AutocompleteFilter narrows the predictions, for example to one place type.
        geocode(client.getContext(), query, MAX_PREDICTIONS, bounds, addresses -> {
            if (addresses == null) {
                pending.setResult(new AutocompletePredictionBuffer(
                        Collections.emptyList(), Status.RESULT_INTERNAL_ERROR));
                return;
            }
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (Address address : addresses) {
                predictions.add(new AutocompletePrediction(describe(address), query));
            }
            pending.setResult(new AutocompletePredictionBuffer(predictions, Status.RESULT_SUCCESS));
        });
        return pending;
    }

    /** The places of the ids (address descriptions); fails unless every id is found. */
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        PendingResult<PlaceBuffer> pending = new PendingResult<>(
                status -> new PlaceBuffer(Collections.emptyList(), status));
        if (placeIds.length == 0) {
            pending.setResult(new PlaceBuffer(Collections.emptyList(), Status.RESULT_SUCCESS));
            return pending;
        }
        Place[] found = new Place[placeIds.length];
        AtomicInteger remaining = new AtomicInteger(placeIds.length);
        AtomicBoolean failed = new AtomicBoolean();
        for (int i = 0; i < placeIds.length; i++) {
            int index = i;
            geocode(client.getContext(), placeIds[i], 1, null, addresses -> {
                if (addresses == null || addresses.isEmpty()) {
                    failed.set(true);
                } else {
                    Address address = addresses.get(0);
                    String name = address.getFeatureName();
                    // The Place built here carries only a name; none of the id, address,
                    // coordinates or other details that a Places API Place holds are set.
                    found[index] = new Place(name != null ? name : describe(address));
                }
                if (remaining.decrementAndGet() == 0) {
                    pending.setResult(failed.get()
                            ? new PlaceBuffer(Collections.emptyList(), Status.RESULT_INTERNAL_ERROR)
                            : new PlaceBuffer(Arrays.asList(found), Status.RESULT_SUCCESS));
                }
            });
        }
        return pending;
    }

    /**
     * Geocodes the name and answers (on any thread) with the addresses, or null when the geocoder
     * failed. From API 33 the listener form is used; Robolectric serves only its unbounded variant,
     * so there the bounds only order the answer (inside first), as a bias.
     */
    private static void geocode(Context context, String name, int maxResults, LatLngBounds bounds,
                                Consumer<List<Address>> answer) {
        Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(name, maxResults, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    answer.accept(insideFirst(new ArrayList<>(addresses), bounds));
                }

                @Override
                public void onError(String errorMessage) {
                    answer.accept(null);
                }
            });
            return;
        }
        new Thread(() -> {
            List<Address> addresses;
            try {
                addresses = bounds == null
                        ? geocoder.getFromLocationName(name, maxResults)
                        : geocoder.getFromLocationName(name, maxResults,
                        bounds.southwest.latitude, bounds.southwest.longitude,
                        bounds.northeast.latitude, bounds.northeast.longitude);
                if (addresses == null) {
                    addresses = Collections.emptyList();
                }
            } catch (IOException e) {
                addresses = null;
            }
            answer.accept(addresses);
        }, "GeoDataApi").start();
    }

    private static List<Address> insideFirst(List<Address> addresses, LatLngBounds bounds) {
        if (bounds != null) {
            addresses.sort(Comparator.comparing((Address a) -> !(a.hasLatitude() && a.hasLongitude()
                    && bounds.contains(new LatLng(a.getLatitude(), a.getLongitude())))));
        }
        return addresses;
    }

    /** The address lines joined, or the feature name when it has none. */
    private static String describe(Address address) {
        if (address.getMaxAddressLineIndex() < 0) {
            return String.valueOf(address.getFeatureName());
        }
        StringBuilder text = new StringBuilder(address.getAddressLine(0));
        for (int i = 1; i <= address.getMaxAddressLineIndex(); i++) {
            text.append(", ").append(address.getAddressLine(i));
        }
        return text.toString();
    }
}
