package com.bralevo.meraevents.data;

/**
 * A geofence kept by MCLocationManager. It carries no data yet.
 */
public class MCGeofence {
}
