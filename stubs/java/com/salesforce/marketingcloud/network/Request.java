// Stand-in for com.salesforce.marketingcloud.network.Request, which the repo lacks: an HTTP
// request (method, URL, content type, body, headers) as RestRequest builds it for RequestManager.
package com.salesforce.marketingcloud.network;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {

    private final String method;
    private final String url;
    private final String contentType;
    private final String body;
    private final Map<String, String> headers;

    private Request(Builder builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.contentType = builder.contentType;
        this.body = builder.body;
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
    }

    public static Builder builder() {
        return new Builder();
    }

    String method() {
        return method;
    }

    String url() {
        return url;
    }

    String contentType() {
        return contentType;
    }

    String body() {
        return body;
    }

    Map<String, String> headers() {
        return headers;
    }

    public static final class Builder {
        private String method = "GET";
        private String url;
        private String contentType;
        private String body;
        private final Map<String, String> headers = new LinkedHashMap<>();

        private Builder() {}

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        /** Null sends no body. */
        public Builder body(String body) {
            this.body = body;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** A later value for the same name replaces the earlier one. */
        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
