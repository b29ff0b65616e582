/*
 * Abstract callback whose onFinished receives a list of android.location.Address results.
 */
package com.bralevo.meraevents.util;

import android.location.Address;

import java.util.List;

public abstract class OnGeocoderFinishedListener {
    public abstract void onFinished(List<Address> results);
}
