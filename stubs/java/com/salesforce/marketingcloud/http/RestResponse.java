// Stand-in for com.salesforce.marketingcloud.http.RestResponse, which the repo lacks: the response
// http.RestRequest hands to onResponse, wrapping the network response.
package com.salesforce.marketingcloud.http;

import java.util.List;
import java.util.Map;

public final class RestResponse {

    private final com.salesforce.marketingcloud.network.RestResponse response;

    RestResponse(com.salesforce.marketingcloud.network.RestResponse response) {
        this.response = response;
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    Map<String, List<String>> headers() {
        return response.headers();
    }
}
