// Stand-in for com.salesforce.marketingcloud.analytics.EventTrackingListener, which the repo
// lacks: cart and page-view tracking that EtAnalyticsTracker implements (as no-ops).
package com.salesforce.marketingcloud.analytics;

public interface EventTrackingListener {

    void trackCartContents(PiCart cart);

    void trackCartConversion(PiOrder order);

    void trackPageView(String url);

    void trackPageView(String url, String title);

    void trackPageView(String url, String title, String item);

    void trackPageView(String url, String title, String item, String search);
}
