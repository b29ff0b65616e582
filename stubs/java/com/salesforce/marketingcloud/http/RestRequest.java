// Stand-in for com.salesforce.marketingcloud.http.RestRequest, which the repo lacks: the request
// base EtAnalyticsRequest extends. It works like the repo's network.RestRequest (retry-after block,
// connectivity check, same headers, errors -5/-3/-1) but names its key getRetryAfterKey() and lets
// subclasses override onResponse. onResponse here only records Retry-After; the subclass reports
// success or failure, so onError is not called twice. A failed exchange goes to onError(-1).
package com.salesforce.marketingcloud.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.salesforce.marketingcloud.Logger;
import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.network.Request;
import com.salesforce.marketingcloud.storage.EncryptedStorage;
import com.salesforce.marketingcloud.util.Preconditions;

import java.util.List;
import java.util.Locale;

public abstract class RestRequest {

    private static final String TAG = Logger.createTag(RestRequest.class);
    private static final String CONTENT_TYPE = "application/json";
    private static final long ONE_DAY_MILLIS = 86400000L;

    protected final EncryptedStorage storage;
    private long requestStartMillis;

    protected RestRequest(EncryptedStorage storage) {
        this.storage = Preconditions.checkNotNull(storage, "Storage cannot be null");
    }

    protected abstract String getBaseUrl();

    protected abstract String getPath();

    protected abstract String getMethod();

    protected abstract String getRetryAfterKey();

    protected abstract void onError(int code, String message);

    protected String getBody() {
        return null;
    }

    public void execute(Context context, RequestManager requestManager, MarketingCloudConfig config) {
        try {
            String base = getBaseUrl();
            String path = getPath();
            base = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
            path = path.startsWith("/") ? path.substring(1) : path;
            requestStartMillis = System.currentTimeMillis();
            if (requestStartMillis < storage.getPreferences().getLong(getRetryAfterKey(), 0)) {
                onError(-5, "Too many requests.");
                return;
            }
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
            if (network == null || !network.isConnectedOrConnecting()) {
                onError(-3, "No connectivity.");
                return;
            }
            Request request = Request.builder()
                    .method(getMethod())
                    .contentType(CONTENT_TYPE)
                    .body(getBody())
                    .url(base + "/" + path)
                    .header("User-Agent", com.salesforce.marketingcloud.network.RestRequest.USER_AGENT)
                    .header("Authorization", String.format(Locale.ENGLISH,
                            com.salesforce.marketingcloud.network.RestRequest.BEARER_TOKEN_FORMAT, config.accessToken()))
                    .header("Accept", CONTENT_TYPE)
                    .build();
            requestManager.execute(request, response -> {
                if (response == null) {
                    onError(-1, "Response was null");
                } else {
                    onResponse(new RestResponse(response));
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, e, "Failed to execute request.");
            onError(-1, "Failed to execute request.");
        }
    }

    /** On success, blocks this route until now + Retry-After seconds (at most one day). */
    public void onResponse(RestResponse response) {
        if (!response.isSuccessful() || response.headers() == null) {
            return;
        }
        List<String> values = response.headers().get("Retry-After");
        if (values == null || values.isEmpty() || TextUtils.isEmpty(values.get(0))) {
            return;
        }
        try {
            long delta = Math.min(Long.parseLong(values.get(0)) * 1000L, ONE_DAY_MILLIS);
            storage.getPreferences().edit().putLong(getRetryAfterKey(), requestStartMillis + delta).apply();
        } catch (NumberFormatException e) {
            Logger.w(TAG, e, "Unable to get retry after value.");
        }
    }
}
