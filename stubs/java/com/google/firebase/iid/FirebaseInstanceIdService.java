/*
 * Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceIdService (not served by any
 * registry): a Service that subclasses extend to hear of token changes. The stand-in token never
 * changes, so onTokenRefresh is not called by it.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
