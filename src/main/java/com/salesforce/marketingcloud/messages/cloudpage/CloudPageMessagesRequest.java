/*
 * Fetches the device's cloud page messages with a single GET and hands them to a listener. The
 * path template is partly filled when the class loads. Each getPath call finishes it with the
 * configured application id and the device id given at construction. When the response arrives,
 * applyRetryAfter first lets the base request handle it. It then either parses the body's messages
 * array into CloudPageMessage objects for onMessagesLoaded, or sends the failure through onError,
 * which logs it and calls onLoadFailure. The constructor rejects a null listener, config or device
 * id.
 */
package com.salesforce.marketingcloud.messages.cloudpage;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.salesforce.marketingcloud.Logger;
import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.network.RestRequest;
import com.salesforce.marketingcloud.network.RestResponse;
import com.salesforce.marketingcloud.storage.EncryptedStorage;
import com.salesforce.marketingcloud.util.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CloudPageMessagesRequest extends RestRequest {

    private static final String TAG = Logger.makeLogTag(CloudPageMessagesRequest.class);

    private static final String RETRY_AFTER_KEY = "et_cp_route_retry_after_time_in_millis";
    private static final String BASE_URL = "https://consumer.exacttargetapis.com";
    /**
     * The message type and content type placeholders are filled once here, so only appid and
     * device_id remain for getPath.
     */
    private static final String MESSAGES_PATH = ("/device/v1/{appid}/message/"
            + "?deviceid={device_id}"
            + "&messagetype={messagetype}"
            + "&contenttype={contenttype}")
            .replaceAll("\\{messagetype\\}", "8")
            .replaceAll("\\{contenttype\\}", "2");

    private static final String MESSAGES_KEY = "messages";

    private final CloudPageMessagesListener listener;
    private final MarketingCloudConfig config;
    private final String deviceId;

    interface CloudPageMessagesListener {
        void onMessagesLoaded(@NonNull List<CloudPageMessage> messages);

        void onLoadFailure();
    }

    CloudPageMessagesRequest(@NonNull EncryptedStorage storage, CloudPageMessagesListener listener, MarketingCloudConfig config, String deviceId) {
        super(storage);
        this.listener = Preconditions.checkNotNull(listener, "You must provide a callback listener.");
        this.config = Preconditions.checkNotNull(config, "MarketingCloudConfig may not be null.");
        this.deviceId = Preconditions.checkNotNull(deviceId, "You must provide the Device ID.");
    }

    @NonNull
    @Override
    public final String getBaseUrl() {
        return BASE_URL;
    }

    @NonNull
    @Override
    public final String getPath() {
        // For app id abc and device id d1, this yields
        // /device/v1/abc/message/?deviceid=d1&messagetype=8&contenttype=2.
        return MESSAGES_PATH
                .replaceAll("\\{appid\\}", config.applicationId())
                .replaceAll("\\{device_id\\}", deviceId);
    }

    @NonNull
    @Override
    public final String getMethod() {
        return "GET";
    }

    @NonNull
    @Override
    public final String getRetryKey() {
        // A key distinct from the one MessageStatusUpdateRequest returns.
        return RETRY_AFTER_KEY;
    }

    @Override
    public final void onError(int errorCode, String message) {
        Logger.warn(TAG, "Failed to fetch CloudPageMessages with code: %s, reason: %s", errorCode, message);
        if (listener != null) listener.onLoadFailure();
    }

    @Override
    public final void applyRetryAfter(@NonNull RestResponse response) {
        // The base handling runs before any parsing, whether or not the response succeeded.
        super.applyRetryAfter(response);
        if (response.isSuccessful() && !TextUtils.isEmpty(response.body())) {
            // A successful body with no messages array, or with an empty one, still reaches
            // onMessagesLoaded, carrying an immutable empty list rather than a failure.
            List<CloudPageMessage> messages = Collections.emptyList();
            try {
                JSONObject responseBody = new JSONObject(response.body());
                JSONArray messagesJson = responseBody.optJSONArray(MESSAGES_KEY);
                if (messagesJson != null && messagesJson.length() > 0) {
                    messages = new ArrayList<>();
                    for (int i = 0; i < messagesJson.length(); i++) {
                        // Each array element goes to CloudPageMessage.create in array order, so
                        // the list keeps the order of the response.
                        messages.add(CloudPageMessage.create(messagesJson.optJSONObject(i)));
                    }
                }
            } catch (JSONException e) {
                // Any JSONException discards everything parsed so far, so the listener gets
                // onLoadFailure, never a partial list. The return stops onMessagesLoaded from firing
                // as well.
                Logger.error(TAG, e, "Failed to parse response body.");
                onError(-1, "Failed to parse response body.");
                return;
            }
            if (listener != null) listener.onMessagesLoaded(messages);
        } else {
            // An unsuccessful response and a successful one with an empty or null body both report
            // code -1 here, not the response's own status code.
            onError(-1, "Request completed with exception(s) or the response body was empty/null.");
        }
    }
}
