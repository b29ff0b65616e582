// Stand-in for com.salesforce.marketingcloud.analytics.MessageAnalyticsListener, which the repo
// lacks: message event recording that EtAnalyticsTracker implements.
package com.salesforce.marketingcloud.analytics;

import com.salesforce.marketingcloud.messages.cloudpage.CloudPageMessage;
import com.salesforce.marketingcloud.notifications.NotificationMessage;

public interface MessageAnalyticsListener {

    void recordMessageReceived(String messageId);

    void recordRegionMessageDisplayed(NotificationMessage message);

    void recordMessageOpened(NotificationMessage message);

    void recordCloudPageDownloaded(CloudPageMessage message);

    void trackInboxOpenEvent(CloudPageMessage message);
}
