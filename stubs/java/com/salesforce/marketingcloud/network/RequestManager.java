// Stand-in for com.salesforce.marketingcloud.network.RequestManager, which the repo lacks: sends
// each request with HttpURLConnection on the caller's thread (the alarms already run off the main
// thread) and hands the response, or null when the exchange failed, to its handler before
// returning. The requests carry fixed production hosts, so the scheme, host and port of every URL
// are replaced by the base URL the manager is built with (http://127.0.0.1:<port> in every run and
// test). PATCH, which the JDK's HttpURLConnection refuses, is sent as POST with
// "X-HTTP-Method-Override: PATCH".
package com.salesforce.marketingcloud.network;

import com.salesforce.marketingcloud.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RequestManager {

    private static final String TAG = Logger.createTag(RequestManager.class);
    private static final int TIMEOUT_MILLIS = 30000;

    private final String baseUrl;

    public RequestManager(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    }

    /** A handler's exception is logged here, as it would be on a request thread of its own. */
    public void execute(Request request, ResponseHandler handler) {
        RestResponse response = send(request);
        try {
            handler.onResponse(response);
        } catch (RuntimeException e) {
            Logger.e(TAG, e, "Response handler failed for %s", request.url());
        }
    }

    private RestResponse send(Request request) {
        HttpURLConnection connection = null;
        try {
            URL original = new URL(request.url());
            URL target = new URL(baseUrl + original.getFile());
            connection = (HttpURLConnection) target.openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setUseCaches(false);
            try {
                connection.setRequestMethod(request.method());
            } catch (ProtocolException e) {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("X-HTTP-Method-Override", request.method());
            }
            if (request.contentType() != null) {
                connection.setRequestProperty("Content-Type", request.contentType());
            }
            for (Map.Entry<String, String> header : request.headers().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.body() != null) {
                byte[] body = request.body().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue());
                }
            }
            InputStream stream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new RestResponse(code, connection.getResponseMessage(), headers, read(stream));
        } catch (IOException e) {
            Logger.e(TAG, e, "%s %s failed", request.method(), request.url());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream stream) throws IOException {
        if (stream == null) {
            return null;
        }
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public interface ResponseHandler {
        void onResponse(RestResponse response);
    }
}
