/*
 * Builds a POST request that sends a batch of analytics items to a collector service, and reports
 * the outcome to an optional listener. The constructor picks the host and route once from a system
 * property. getBody parses each item's stored JSON into an "events" array and writes it into the
 * caller's "payload" object, changing that shared object. After a response arrives,
 * applyRetryAfter reads "user_id" and "session_id" and passes them to onSuccess. Any other outcome
 * goes through onError, which calls onFailure.
 */
package com.salesforce.marketingcloud.analytics.pi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;

import com.salesforce.marketingcloud.Logger;
import com.salesforce.marketingcloud.analytics.EtAnalyticItem;
import com.salesforce.marketingcloud.util.Preconditions;
import com.salesforce.marketingcloud.network.RestRequest;
import com.salesforce.marketingcloud.network.RestResponse;
import com.salesforce.marketingcloud.storage.EncryptedStorage;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PiAnalyticsRequest extends RestRequest {

    // region Constants
    private static final String TAG = Logger.createTag(PiAnalyticsRequest.class);

    /**
     * The {ENV} marker is replaced by either a QA route segment or a single slash, so the route
     * always has a slash on both sides of that segment.
     */
    private static final String ROUTE_TEMPLATE = "/api/v1/collect{ENV}process_batch";

    private static final String EVENTS_KEY = "events";

    /**
     * Only these exact strings select the QA branch; any other value, including no property at
     * all, uses the default host and route.
     */
    private static final List<String> QA_ROUTE_PREFIXES;
    // endregion

    // region Interface
    interface PiListener {

        void onSuccess(@NonNull @Size(min = 1) List<EtAnalyticItem> analyticItems, @NonNull String userId, @NonNull String sessionId);

        void onFailure();

    }
    // endregion

    // region Static Initialization
    static {
        QA_ROUTE_PREFIXES = Collections.unmodifiableList(Arrays.asList("/qa/qa1s1/", "/qa/qa3s1/"));
    }
    // endregion

    // region Attributes
    private final String baseUrl;

    private final String routePath;

    private final List<EtAnalyticItem> analyticItems;

    private final JSONObject payload;

    private final PiListener listener;
    // endregion

    PiAnalyticsRequest(@NonNull Context context,
                       @NonNull EncryptedStorage storage,
                       @NonNull @Size(min = 1) List<EtAnalyticItem> analyticsItems,
                       @NonNull JSONObject payload,
                       PiListener listener) {
        super(storage);

        Preconditions.checkNotNull(context, "Context may not be null.");
        this.analyticItems = Preconditions.checkNotEmpty(Preconditions.checkNotNull(analyticsItems, "The collection of AnalyticItem may not be null."),
                                             "The collection of AnalyticItem must contain at least 1 object.");
        this.payload = Preconditions.checkNotNull(payload, "The JSONObject may not be null.");
        this.listener = listener;

        // Defaults to null when the property is unset, and the list never contains null, so the
        // else branch runs.
        final String environment = System.getProperty("com.salesforce.marketingcloud.ENV", null);

        // QA environments use the staging host and their own route segment.
        if (QA_ROUTE_PREFIXES.contains(environment)) {
            baseUrl = "https://{ENV}app.collector.example".replace("{ENV}", "stage.");
            routePath = ROUTE_TEMPLATE.replace("{ENV}", environment);
        } else {
            baseUrl = "https://{ENV}app.collector.example".replace("{ENV}",
                                                                  "");
            routePath = ROUTE_TEMPLATE.replace("{ENV}", "/");
        }

    }

    @NonNull
    @Override
    public final String getBaseUrl() {
        return baseUrl;
    }

    @NonNull
    @Override
    public final String getPath() {
        return routePath;
    }

    @Nullable
    @Override
    public final String getBody() {
        // payloadData is the nested object itself, so the puts below change the caller's payload;
        // if the key is missing or not an object, only an empty JSON object is sent.
        final JSONObject payloadData = payload.optJSONObject("payload");
        if (payloadData == null) {
            return "{}";
        }

        final JSONArray events = new JSONArray();
        JSONObject event;
        for (EtAnalyticItem analyticItem : analyticItems) {
            try {
                // Items with no JSON are skipped, and an item whose JSON fails to parse is logged
                // and skipped while the rest are still sent.
                if (analyticItem.getJson() != null) {
                    event = new JSONObject(analyticItem.getJson());
                    events.put(event);
                }
            } catch (Exception e) {
                Logger.error(TAG, e, "Failed to add the PI AnalyticItem Event to the event list.");
            }
        }

        // When no item produced an event, the payload is sent unchanged; put replaces any "events"
        // array from an earlier call.
        if (events.length() > 0) {
            try {
                payloadData.put(EVENTS_KEY, events);
                payload.put("payload", payloadData);
            } catch (Exception e) {
                Logger.error(TAG, e, "Failed to add the PI AnalyticItem Events to the payload.");
                return "{}";
            }
        }

        return payload.toString();
    }

    @NonNull
    @Override
    public final Map<String, String> getHeaders() {
        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Connection", "close");
        return headers;
    }

    @NonNull
    @Override
    public final String getMethod() {
        return "POST";
    }

    @NonNull
    @Override
    public final String getRetryKey() {
        return "et_piwama_route_retry_after_time_in_millis";
    }

    @Override
    public final void applyRetryAfter(@NonNull RestResponse response) {
        super.applyRetryAfter(response);

        final String message;
        // A successful response with no listener falls to the else branch and is only logged
        // through onError.
        if (response.isSuccessful() && listener != null) {
            message = "Failed to get the user and/or session information from the response.";
            try {
                final JSONObject jsonResult = new JSONObject(response.getBody());
                // optString yields an empty string for a missing key, so success is reported even
                // without user or session data.
                listener.onSuccess(analyticItems, jsonResult.optString("user_id"), jsonResult.optString("session_id"));
                return;
            } catch (JSONException e) {
                // Reported through onError below.
            }
        } else {
            message = "An error occurred while processing the response.";
        }
        // Reached when the body is not valid JSON or the response failed; -1 is passed as the code
        // because there is no status here.
        onError(-1, message);
    }

    @Override
    public final void onError(int code, String message) {
        Logger.log(TAG, "PI Analytics REST call failed, code: %s, message: %s", code, message);
        if (listener != null) {
            listener.onFailure();
        }
    }
}
