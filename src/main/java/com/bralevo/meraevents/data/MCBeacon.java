package com.bralevo.meraevents.data;

/**
 * A beacon kept by MCLocationManager. It carries no data yet.
 */
public class MCBeacon {
}
