/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (not served
 * by any registry). Every API here works through Android's own services, so connecting always
 * succeeds: onConnected is called on the main looper. enableAutoManage ties connect/disconnect to
 * the activity's start/stop.
 */
package com.google.android.gms.common.api;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {

    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable finishConnect = this::finishConnect;
    private boolean connecting;
    private boolean connected;
    private FragmentActivity managingActivity;
    private GenericLifecycleObserver lifecycleObserver;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> connectionCallbacks) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
    }

    /** The context the client was built with (the stand-in APIs use it). */
    public Context getContext() {
        return context;
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        mainHandler.post(finishConnect);
    }

    public void disconnect() {
        mainHandler.removeCallbacks(finishConnect);
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /** Stops following the activity's lifecycle (see Builder.enableAutoManage). */
    public void stopAutoManage(FragmentActivity activity) {
        if (managingActivity == activity && lifecycleObserver != null) {
            activity.getLifecycle().removeObserver(lifecycleObserver);
            managingActivity = null;
            lifecycleObserver = null;
        }
    }

    private void finishConnect() {
        connecting = false;
        connected = true;
        for (ConnectionCallbacks cb : new ArrayList<>(connectionCallbacks)) {
            cb.onConnected(null);
        }
    }

    private void autoManage(FragmentActivity activity) {
        managingActivity = activity;
        lifecycleObserver = (source, event) -> {
            if (event == Lifecycle.Event.ON_START) {
                connect();
            } else if (event == Lifecycle.Event.ON_STOP) {
                disconnect();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                stopAutoManage(activity);
            }
        };
        // An observer added to a started activity gets ON_START at once, so this connects now.
        activity.getLifecycle().addObserver(lifecycleObserver);
    }

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        /**
         * Never called here; real clients call it when the service connection drops.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private FragmentActivity autoManageActivity;

        public Builder(Context context) {
            this.context = context;
        }

        /** Every API of the stand-in is always available; nothing to record. */
        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            return this;
        }

        /** Connects while the activity is started; connecting never fails, so the listener is not called. */
        public Builder enableAutoManage(FragmentActivity activity, int clientId,
                                        OnConnectionFailedListener listener) {
            // clientId is ignored; Play services allows one auto-managed client per id and throws
            // on a reused one.
            autoManageActivity = activity;
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        /** Connecting never fails here, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context, connectionCallbacks);
            if (autoManageActivity != null) {
                client.autoManage(autoManageActivity);
            }
            return client;
        }
    }
}
