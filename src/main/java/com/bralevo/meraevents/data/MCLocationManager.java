/*
 * Holds one shared pair of beacon and geofence lists for the whole app through a lazily created
 * single instance.
 */
package com.bralevo.meraevents.data;

import java.util.ArrayList;

public class MCLocationManager {
    private static MCLocationManager ourInstance = null;
    private ArrayList<MCBeacon> beacons;
    private ArrayList<MCGeofence> geofences;

    public static MCLocationManager getInstance() {
        // The first call creates the instance and gives it two empty lists, so the getters return
        // non-null lists unless a setter later passes null.
        if (ourInstance == null) {
            ourInstance = new MCLocationManager();
            ourInstance.setGeofences(new ArrayList<MCGeofence>());
            ourInstance.setBeacons(new ArrayList<MCBeacon>());

        }
        return ourInstance;
    }

    public ArrayList<MCBeacon> getBeacons() {
        return beacons;
    }

    public ArrayList<MCGeofence> getGeofences() {
        return geofences;
    }

    public void setBeacons(ArrayList<MCBeacon> beacons) {
        this.beacons = beacons;
    }

    public void setGeofences(ArrayList<MCGeofence> geofences) {
        this.geofences = geofences;
    }

}
