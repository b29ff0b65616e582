/*
 * Sends a batch of message status changes for one device as a single PATCH and reports the outcome
 * to a listener. The constructor requires a non-null listener, config and device id, plus a
 * non-empty map from message id to numeric status. getBody turns each map entry into one JSON
 * object in an array. After the base handling, applyRetryAfter either passes the same map to
 * onStatusesUpdated or calls onError, which logs and calls onFailure.
 */
package com.salesforce.marketingcloud.messages.cloudpage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;

import com.salesforce.marketingcloud.Logger;
import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.network.RestRequest;
import com.salesforce.marketingcloud.network.RestResponse;
import com.salesforce.marketingcloud.storage.EncryptedStorage;
import com.salesforce.marketingcloud.util.DateUtils;
import com.salesforce.marketingcloud.util.Preconditions;

import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageStatusUpdateRequest extends RestRequest {

    private static final String TAG = Logger.makeLogTag(MessageStatusUpdateRequest.class);
    private final MessageStatusUpdateListener listener;
    private final MarketingCloudConfig config;

    private final String deviceId;
    /**
     * Maps message id to status code. It is stored as given, not copied, and the same map is
     * passed back to the listener on success.
     */
    private final Map<String, Integer> statuses;

    interface MessageStatusUpdateListener {
        void onStatusesUpdated(@NonNull @Size(min = 1) Map<String, Integer> messageStatusUpdates);

        void onFailure();
    }

    MessageStatusUpdateRequest(@NonNull EncryptedStorage storage, @NonNull MessageStatusUpdateListener listener, @NonNull MarketingCloudConfig config, @NonNull String deviceId, @NonNull @Size(min = 1) Map<String, Integer> messageStatusUpdates) {
        super(storage);
        this.listener = Preconditions.checkNotNull(listener, "You must provide a callback listener.");
        this.config = Preconditions.checkNotNull(config, "MarketingCloudConfig may not be null.");
        this.statuses = Preconditions.checkNotNull(messageStatusUpdates, "Collection of InboxMessages to update is null.");
        // An empty map fails here with IllegalArgumentException, before getBody could build an
        // empty array.
        if (messageStatusUpdates.size() <= 0)
            throw new IllegalArgumentException("Map of MessageStatus must contain at least 1 entry.");
        this.deviceId = Preconditions.checkNotNull(deviceId, "DeviceID must be NonNull and greater than 0 length.");
    }

    @NonNull
    @Override
    public final String getBaseUrl() {
        return "https://consumer.exacttargetapis.com";
    }

    @NonNull
    @Override
    public final String getPath() {
        // Unlike the fetch request, this path has no query string; the device id travels in each
        // entry's actionParameters instead.
        return "/device/v1/{appid}/message/".replaceAll("\\{appid\\}", config.applicationId());
    }

    @NonNull
    @Override
    public final String getMethod() {
        return "PATCH";
    }

    @NonNull
    @Override
    public final String getRetryKey() {
        // A key distinct from the one CloudPageMessagesRequest returns.
        return "et_ims_route_retry_after_time_in_millis";
    }

    @Override
    public final void onError(int errorCode, String message) {
        Logger.warn(TAG, "Failed to update InboxMessageStatus with code: %s, reason: %s", errorCode, message);
        if (listener != null) listener.onFailure();
    }

    @Override
    public final void applyRetryAfter(@NonNull RestResponse response) {
        // Success is reported with the requested statuses only for a successful response; any
        // other goes to onError with its status code.
        super.applyRetryAfter(response);
        if (!response.isSuccessful()) {
            onError(response.code(), response.message());
        } else if (listener != null) listener.onStatusesUpdated(statuses);
    }

    @Nullable
    @Override
    public final String getBody() {
        JSONArray messageStatuses = new JSONArray();
        try {
            JSONObject actionParameters = new JSONObject();
            actionParameters.put("deviceId", deviceId);
            // One timestamp is taken per body build and shared by every entry, so all updates in a
            // batch carry the same actionDate.
            String actionDate = DateUtils.format(new Date());
            JSONObject singleMessage;
            // Example: {m1=1, m2=5} yields two objects, m1 with action Viewed and m2 with Unread.
            // Both hold the same actionParameters object and date, and their order follows the
            // map's iteration order.
            for (Map.Entry<String, Integer> statusEntry : statuses.entrySet()) {
                singleMessage = new JSONObject();
                // A failure on one entry skips only that entry; the remaining entries are still
                // added.
                try {
                    singleMessage.put("messageId", statusEntry.getKey());
                    singleMessage.put("action", toActionName(statusEntry.getValue()));
                    singleMessage.put("actionDate", actionDate);
                    singleMessage.put("actionParameters", actionParameters);
                    messageStatuses.put(singleMessage);
                } catch (JSONException e) {
                    Logger.error(TAG, e, "Failed to add message %s to InboxMessageStatusUpdate payload.", statusEntry);
                }
            }
        } catch (JSONException e) {
            // If building actionParameters fails, no entries are added and the body is an empty
            // array.
            Logger.error(TAG, e, "DeviceID failed to convert to JSON and is required by this REST call.");
        }
        return messageStatuses.toString();
    }

    // Status 1 maps to "Viewed", 2 to "Deleted", anything else to "Unread".
    @NonNull
    private String toActionName(int status) {
        switch (status) {
            case 1:
                return "Viewed";
            case 2:
                return "Deleted";
            default:
                return "Unread";
        }
    }
}
