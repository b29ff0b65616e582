// Stand-in for com.salesforce.marketingcloud.network.RequestManager, which the repo lacks: sends
// requests with HttpURLConnection and hands each response (or null when the exchange failed) to
// its handler. The requests carry fixed production hosts, so the scheme, host and port of every
// URL are replaced by the base URL in the system property "marketingcloud.api.base" (read when the
// manager is built; the default host never resolves). Tests point it at http://127.0.0.1:<port>.
// PATCH, which the JDK's HttpURLConnection refuses, is sent as POST with
// "X-HTTP-Method-Override: PATCH" when the connection rejects it.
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestManager {

    private static final String TAG = Logger.createTag(RequestManager.class);
    private static final String BASE_URL_PROPERTY = "marketingcloud.api.base";
    private static final String DEFAULT_BASE_URL = "https://api.stand-in.invalid";
    private static final int TIMEOUT_MILLIS = 30000;

    private final String baseUrl;
    private final ExecutorService executor;

    /**
     * With synchronous true, execute() sends the request and calls the handler before it returns;
     * otherwise both happen on one background thread, in order.
     */
    public RequestManager(boolean synchronous) {
        String base = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        this.baseUrl = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        this.executor = synchronous ? null : Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "RequestManager");
            thread.setDaemon(true);
            return thread;
        });
    }

    public void execute(final Request request, final ResponseHandler handler) {
        if (executor == null) {
            run(request, handler);
        } else {
            executor.execute(() -> run(request, handler));
        }
    }

    /** A handler's exception is logged so that it cannot stop the requests after it. */
    private void run(Request request, ResponseHandler handler) {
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
