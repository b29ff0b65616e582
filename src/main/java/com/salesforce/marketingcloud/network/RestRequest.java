/*
 * Sends one authenticated JSON request through a RequestManager and records any Retry-After
 * back-off that the server returns. A subclass supplies the path, method, base URL, body, headers
 * and a preferences key. execute first checks, in order, the subclass's shouldExecute, the stored
 * earliest-next-request time and network connectivity. It reports each refusal to onError with its
 * own negative code. execute stores the start times on the instance, and onResponse and
 * applyRetryAfter later read them. The back-off is saved as an absolute wall-clock time in the
 * encrypted preferences, and the next execute under the same key reads it back.
 */
package com.salesforce.marketingcloud.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.Size;
import android.text.TextUtils;

import com.salesforce.marketingcloud.Logger;
import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.storage.EncryptedStorage;
import com.salesforce.marketingcloud.util.Preconditions;
import com.salesforce.marketingcloud.util.SdkInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base class for Rest based request executions including a helper method {@link
 * #applyRetryAfter(RestResponse)} that can be used to handle rate limiting.
 *
 */
public abstract class RestRequest implements RequestManager.ResponseHandler {

    /**
     * The SDK version is filled in once, when the class loads, and the value is sent as the
     * User-Agent header on every request.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final String USER_AGENT =
            String.format(Locale.ENGLISH, "ETPushSDK/%s (Android)", SdkInfo.getVersion());

    private static final String TAG = Logger.createTag(RestRequest.class);

    /**
     * execute fills the placeholder with the config's access token to form the Authorization
     * header.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final String BEARER_TOKEN_FORMAT = "Bearer %s";

    /**
     * Its SharedPreferences hold the back-off time under getRetryKey.
     */
    protected final EncryptedStorage storage;

    /**
     * Monotonic clock reading, used only to log how long the request took.
     */
    private long requestStartElapsed;
    /**
     * Wall-clock start of the latest execute: it is compared with the stored back-off, and it is
     * also the base for a new one.
     */
    private long requestStartMillis;


    protected RestRequest(@NonNull EncryptedStorage storage) {
        Preconditions.checkNotNull(storage, "Storage cannot be null");
        this.storage = storage;
    }

    /**
     * Returns false when the service is missing or there is no active network. Otherwise it is
     * true only if that network is connected or connecting.
     */
    private boolean hasConnectivity(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager != null
                && connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Must not be empty, because buildUrl reads charAt(0).
     */
    @NonNull
    @Size(min = 1)
    protected abstract String getPath();

    @NonNull
    protected abstract String getMethod();

    @NonNull
    private static String getContentType() {
        return "application/json";
    }

    @Nullable
    protected String getBody() {
        return null;
    }

    @NonNull
    protected Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    protected boolean shouldExecute() {
        return true;
    }

    /**
     * Requests that return the same key share one back-off time.
     */
    @NonNull
    protected abstract String getRetryKey();

    @NonNull
    protected abstract String getBaseUrl();

    /**
     * Codes used here: -1 for an exception or a null response, -2 when shouldExecute is false, -3
     * for no connectivity, -5 when the back-off is still active.
     */
    protected abstract void onError(int code, String message);

    /**
     * Returns 0 when nothing is stored, so a key with no recorded Retry-After never blocks.
     */
    private long getNextRequestTime() {
        long nextTime = 0;
        if (null != storage) {
            String key = getRetryKey();
            SharedPreferences preferences = storage.getPreferences();
            if (null != preferences) {
                nextTime = preferences.getLong(key, 0);
            }
        }
        return nextTime;
    }

    /**
     * Trims one trailing slash from the base and one leading slash from the path, then joins them
     * with a single slash, e.g. "a/" and "/b" give "a/b". A bad result throws, and execute reports
     * it as -1.
     */
    private String buildUrl() throws MalformedURLException {
        String base = getBaseUrl();
        String path = getPath();
        base = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        path = path.charAt(0) == '/' ? path.replaceFirst("/", "") : path;
        return new URL(String.format(Locale.ENGLISH, "%s/%s", base, path)).toString();
    }

    public final void execute(
            @NonNull Context context,
            @NonNull RequestManager requestManager,
            @NonNull MarketingCloudConfig config) {
        try {
            String fullUrl = buildUrl();
            Logger.d(TAG, "Executing %s request ...", fullUrl);
            // Times are taken before the checks, so the back-off comparison uses the moment
            // execute was called.
            requestStartMillis = System.currentTimeMillis();
            requestStartElapsed = SystemClock.elapsedRealtime();
            if (!shouldExecute()) {
                onError(-2, "Should not execute.");
                return;
            }
            // A request made before the stored time is dropped with -5 and never reaches the
            // network.
            if (requestStartMillis < getNextRequestTime()) {
                onError(-5, "Too many requests.");
                return;
            }
            if (!hasConnectivity(context)) {
                onError(-3, "No connectivity.");
                return;
            }

            Request.Builder builder =
                    Request.builder()
                            .method(getMethod())
                            .contentType(getContentType())
                            .body(getBody())
                            .url(fullUrl);
            builder.header("User-Agent", USER_AGENT);
            builder.header(
                    "Authorization",
                    String.format(Locale.ENGLISH, BEARER_TOKEN_FORMAT, config.accessToken()));
            builder.header("Accept", getContentType());
            // A null or empty map adds nothing beyond the default headers.
            Map<String, String> headers = getHeaders();
            if (!(null == headers || headers.isEmpty())) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
            }

            // The manager later calls onResponse on this instance.
            requestManager.execute(builder.build(), this);
        } catch (Exception e) {
            Logger.e(TAG, e, "Failed to execute request.");
            onError(-1, "Failed to execute request.");
        }
    }

    @Override
    public final void onResponse(RestResponse response) {
        Logger.d(
                TAG,
                "%s request took %dms with code: %s",
                getClass().getName(),
                SystemClock.elapsedRealtime() - requestStartElapsed,
                null == response ? "null" : response.code());
        // A null response is reported as -1 and records no back-off.
        if (null == response) {
            onError(-1, "Response was null");
            return;
        }
        // Every response, failed ones (such as a 429) included, records its Retry-After here; the
        // subclasses' applyRetryAfter then report success or failure.
        applyRetryAfter(response);
    }

    /**
     * Subclasses overriding this must call through, or the Retry-After block is never recorded. It
     * is reached for every response, successful or not.
     */
    @CallSuper
    protected void applyRetryAfter(@NonNull RestResponse response) {
        Map<String, List<String>> headers = response.headers();
        if (null == headers) {
            return;
        }
        // Only the first value of the header is used.
        List<String> values = headers.get("Retry-After");
        if (null == values
                || values.isEmpty()
                || null == storage
                || null == storage.getPreferences()) {
            return;
        }
        String key = getRetryKey();
        String value = values.get(0);
        // An empty value is logged and ignored.
        if (TextUtils.isEmpty(value)) {
            Logger.w(TAG, "Expected a digits-only value for %s", value);
            return;
        }

        try {
            // Seconds become milliseconds, capped at one day: "120" gives 120000, while "100000"
            // gives 100000000, which is capped to 86400000. A non-numeric value throws and nothing
            // is stored.
            long delta = Long.parseLong(value) * 1000L;
            final long ONE_DAY = 86400000L;
            long retryAfter = delta > ONE_DAY ? ONE_DAY : delta;
            // The back-off counts from the request start, not from when the response arrived: a
            // start of 1000000 with "30" stores 1030000.
            storage.getPreferences().edit().putLong(key, retryAfter + requestStartMillis).apply();
        } catch (NumberFormatException e) {
            Logger.w(TAG, e, "Unable to get retry after value.");
        }
    }
}
