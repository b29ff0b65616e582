// Stand-in for com.salesforce.marketingcloud.network.RestResponse, which the repo lacks: status,
// reason, headers (names matched ignoring case) and body text of an HTTP response. The repo's
// files read the body both as body() and as getBody().
package com.salesforce.marketingcloud.network;

import java.util.List;
import java.util.Map;

public final class RestResponse {

    private final int code;
    private final String message;
    private final Map<String, List<String>> headers;
    private final String body;

    RestResponse(int code, String message, Map<String, List<String>> headers, String body) {
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public Map<String, List<String>> headers() {
        return headers;
    }

    /** Any 2xx status. */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public String body() {
        return body;
    }

    public String getBody() {
        return body;
    }
}
