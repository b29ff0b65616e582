// Stand-in for com.salesforce.marketingcloud.analytics.TimeInAppListener, which the repo lacks:
// time-in-app recording, plus trackMessage, which the cloud-page manager calls for each new or
// changed message. EtAnalyticsTracker does not implement trackMessage, so it is a default method
// that records the download when the listener also records message analytics.
package com.salesforce.marketingcloud.analytics;

import com.salesforce.marketingcloud.messages.cloudpage.CloudPageMessage;

public interface TimeInAppListener {

    void recordTimeInApp(long startTime);

    void updateTimeInApp(long currentTime);

    default void trackMessage(CloudPageMessage message) {
        if (this instanceof MessageAnalyticsListener) {
            ((MessageAnalyticsListener) this).recordCloudPageDownloaded(message);
        }
    }
}
