// Stand-in for com.salesforce.marketingcloud.http.RequestManager, which the repo lacks: the type
// the analytics tracker is given. It is the network RequestManager, so one instance serves both
// the tracker and the cloud-page manager.
package com.salesforce.marketingcloud.http;

public class RequestManager extends com.salesforce.marketingcloud.network.RequestManager {

    public RequestManager(String baseUrl) {
        super(baseUrl);
    }
}
