// Stand-in for com.salesforce.marketingcloud.analytics.GeofenceListener, which the repo lacks:
// region entry/exit recording that EtAnalyticsTracker implements.
package com.salesforce.marketingcloud.analytics;

import com.salesforce.marketingcloud.messages.Region;

public interface GeofenceListener {

    void recordGeofenceEntry(Region region);

    void recordGeofenceExit(Region region);

    void updateTimeInAllRegions(long endTime);
}
