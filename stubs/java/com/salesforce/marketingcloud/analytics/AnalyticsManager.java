// Stand-in for com.salesforce.marketingcloud.analytics.AnalyticsManager, which the repo lacks: the
// part of the analytics contract EtAnalyticsTracker implements.
package com.salesforce.marketingcloud.analytics;

public interface AnalyticsManager {

    /** Sends stored analytics now when asked to, and re-arms the send alarm. */
    void requestSend(boolean wakeDevice);
}
