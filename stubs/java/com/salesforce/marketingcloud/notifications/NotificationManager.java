// Stand-in for com.salesforce.marketingcloud.notifications.NotificationManager, which the repo
// lacks: reads the message that DefaultUrlPresenter.intentForPresenter put into an intent.
package com.salesforce.marketingcloud.notifications;

import android.content.Intent;

public final class NotificationManager {

    private static final String EXTRA_MESSAGE = "com.salesforce.marketingcloud.notifications.EXTRA_MESSAGE";

    private NotificationManager() {}

    /** Null when there is no intent or no message in it. */
    public static NotificationMessage extractMessage(Intent intent) {
        return intent == null ? null : (NotificationMessage) intent.getParcelableExtra(EXTRA_MESSAGE);
    }
}
