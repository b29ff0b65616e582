package com.salesforce.marketingcloud.analytics.etanalytics;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.text.TextUtils;

import com.salesforce.marketingcloud.Logger;
import com.salesforce.marketingcloud.analytics.EtAnalyticItem;
import com.salesforce.marketingcloud.http.RestRequest;
import com.salesforce.marketingcloud.http.RestResponse;
import com.salesforce.marketingcloud.util.DateUtils;
import com.salesforce.marketingcloud.util.Preconditions;
import com.salesforce.marketingcloud.storage.EncryptedStorage;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * RestRequest implementation for ET SDK analytics.
 */
final class EtAnalyticsRequest extends RestRequest {
	private static final String TAG = Logger.createTag(EtAnalyticsRequest.class);
	private final String applicationId;
	private final String deviceId;
	private final List<EtAnalyticItem> items;
	private final Callback callback;

	/**
	 * EtAnalyticsRequest rest request.
	 *
	 * @param storage          class used for app storage, application database.
	 * @param applicationId the application id from the MarketingCloudConfig.
	 * @param deviceId the devices id.
	 * @param analyticItems   queued list of bulk analytics.
	 * @param callback    optional success/failure callback for the send.
	 */
	EtAnalyticsRequest(@NonNull EncryptedStorage storage,
					   @NonNull String applicationId,
					   @NonNull String deviceId,
					   @NonNull @Size(min = 1) List<EtAnalyticItem> analyticItems,
					   Callback callback) {
		super(storage);
		this.applicationId = Preconditions.checkNotEmpty(applicationId, "Application ID may not be empty or null.");
		this.deviceId = Preconditions.checkNotEmpty(deviceId, "Device ID may not be empty or null.");
		// An empty list is rejected here, so every request sends at least one item.
		this.items = Preconditions.checkNotEmpty(Preconditions.checkNotNull(analyticItems, "Collection of AnalyticItem may not be null."),
				"Collection of AnalyticItem must contain at least 1 item.");
		this.callback = callback;
	}

	@Override
	public @NonNull String getBaseUrl() {
		return "https://consumer.exacttargetapis.com";
	}

	@Override
	public @NonNull String getPath() {
		return "/device/v1/event/analytic";
	}

	@Override
	public @NonNull String getMethod() {
		return "POST";
	}

	@Override
	public @NonNull String getRetryAfterKey() {
		// The name of the stored retry-after value that the base request uses for this route.
		return "et_etanalytic_route_retry_after_time_in_millis";
	}


	@Override
	public void onError(int errorCode, String errorMessage) {
		Logger.debug(TAG, "EtAnalytics REST call failed, code: %s, message: %s", errorCode, errorMessage);
		if (callback != null) {
			callback.onSendFailed();
		}
	}

	@Override
	public @Nullable String getBody() {
		JSONArray jsonArray = new JSONArray();

		// Each item becomes its own object in one JSON array. An item that fails to convert is
		// logged and left out, but it is still passed to onItemsSent and deleted after a
		// successful send.
		for (EtAnalyticItem item : items) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("etAppId", applicationId);
				jsonObject.put("deviceId", deviceId);
				jsonObject.put("eventDate", DateUtils.format(item.getEventDate()));
				jsonObject.put("value", item.getValue());
				// The single analytic type is wrapped in an array, as the field name analyticTypes
				// expects.
				JSONArray analyticTypes = new JSONArray(Collections.singletonList(item.getAnalyticType()));
				jsonObject.put("analyticTypes", analyticTypes);
				JSONArray objectIds = new JSONArray(item.getObjectIds());
				jsonObject.put("objectIds", objectIds);
				String requestId = item.getRequestId();
				// requestId is added only when it is present, for example on cloud page items.
				if (!TextUtils.isEmpty(requestId)) {
					jsonObject.put("requestId", requestId);
				}
				jsonArray.put(jsonObject);
			} catch (Exception e) {
				Logger.error(TAG, e, "Failed to update EtAnalyticItem or convert it to JSON for transmission.");
			}
		}
		return jsonArray.toString();
	}

	@Override
	public void onResponse(@NonNull RestResponse response) {
		// The base class handles the response first, which may include the stored retry-after
		// time.
		super.onResponse(response);
		// A missing callback is treated as a failure, and onError skips its call because the
		// callback is null, so nothing is deleted.
		if (!response.isSuccessful() || callback == null) {
			onError(-1, "An error occurred while processing the response.");
		} else {
			callback.onItemsSent(items);
		}
	}

	// Used to determine if analytics should be deleted from the device
	interface Callback {
		/**
		 * Called when the analytics are successfully sent.
		 * Remove the provided items from the queued analytics.
		 *
		 * @param items AnalyticItem's
		 */
		void onItemsSent(@NonNull @Size(min = 1) List<EtAnalyticItem> items);

		/**
		 * Called when the send failed. you may resend the request on this
		 * if you wish.
		 */
		void onSendFailed();
	}
}
