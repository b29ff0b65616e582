package com.bralevo.meraevents.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.networking.ServiceCalls;
import com.bralevo.meraevents.networking.ServiceGenerator;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Base of the app's AppCompat screens: the Retrofit client, a progress dialog, a message dialog,
 * and the device location with its reverse geocoding.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    /** Ready before any subclass code runs. */
    public ServiceCalls client = ServiceGenerator.createService(ServiceCalls.class);

    /** The user's selected city as stored by the city picker; "" when none is stored yet. */
    public String mUserCity;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is read on every onCreate, so a recreated screen picks up a city stored in the
        // meantime.
        mUserCity = new SessionManager(this).getStrVal(SessionManager.SELECTED_CITY);
    }

    /** Shows the non-cancelable "please wait" dialog. */
    public void showDialog() {
        // There is one dialog per activity and it is reused, so repeated calls never stack
        // dialogs.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.please_wait_loading));
            mProgressDialog.setCancelable(false);
        }
        // A finishing activity cannot add a window. The isShowing check makes a second call while
        // the dialog is visible do nothing.
        if (!isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void closeDialog() {
        // This does nothing before the first showDialog, or when the dialog is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /** A message with an OK button. */
    public void showAlertDialog(String message) {
        // Same reason as in showDialog: a finishing activity cannot show a dialog.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert_title)
                .setMessage(message)
                .setPositiveButton(R.string.alert_dialog_ok, null)
                .show();
    }

    /**
     * The last known location from the network, GPS or passive provider (the first one that has
     * one), or null when there is none or location permission is not granted.
     */
    @SuppressLint("MissingPermission")
    public Location getLocation() {
        // Either fine or coarse permission is enough. Null is returned only when both are missing;
        // this check is what the MissingPermission suppression relies on.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getSystemService can return null, e.g. when the service is not available.
        if (manager == null) {
            return null;
        }
        // The array order is the preference. The first provider with any fix wins, even if a later
        // one holds a newer fix.
        String[] providers = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (String provider : providers) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    /**
     * Reverse-geocodes the location on a background thread, then passes the addresses found (null
     * when the location is null or the lookup fails) to the listener on the main thread.
     */
    public void getCityName(final Location location, final OnGeocoderFinishedListener listener) {
        // The application context keeps the worker thread from holding the activity. The geocoder
        // lookup blocks, so it stays off the main thread.
        final Context appContext = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> results = null;
                if (location != null) {
                    try {
                        // With at most one result requested, the list is empty, null or has one
                        // address. The listener gets it unchanged.
                        results = new Geocoder(appContext, Locale.getDefault())
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    } catch (IOException e) {
                        Log.e(TAG, "Geocoder lookup failed", e);
                    }
                }
                final List<Address> found = results;
                // This is posted even if the activity has finished in the meantime, so the
                // listener must cope with a finished screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinished(found);
                    }
                });
            }
        }, "geocoder").start();
    }
}
