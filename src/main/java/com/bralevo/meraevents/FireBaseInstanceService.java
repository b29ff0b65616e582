/*
 * Saves each refreshed Firebase instance ID token under the shared-preference key "deviceToken",
 * then passes it to sendRegistrationToServer.
 */
package com.bralevo.meraevents;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.bralevo.meraevents.util.Utility;

public class FireBaseInstanceService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        // Called when the token changes, so the stored value always holds the latest token read
        // here.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Utility.setSharedPrefStringData(FireBaseInstanceService.this,"deviceToken",refreshedToken);

        sendRegistrationToServer(refreshedToken);

    }

    private void sendRegistrationToServer(String refreshedToken) {
    }
}
