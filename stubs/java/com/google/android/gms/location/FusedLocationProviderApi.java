/*
 * Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi (not
 * served by any registry): the last location is the newest last-known fix of Android's
 * LocationManager (gps, network, passive).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

public final class FusedLocationProviderApi {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    FusedLocationProviderApi() {
    }

    /**
     * The newest last-known location of the providers, or null when none has one. As in Play
     * services, the client must be connected.
     */
    public Location getLastLocation(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        LocationManager manager =
                (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> available = manager.getAllProviders();
        Location newest = null;
        for (String provider : PROVIDERS) {
            if (!available.contains(provider)) {
                continue;
            }
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
