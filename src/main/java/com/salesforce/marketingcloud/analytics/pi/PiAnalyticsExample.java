package com.salesforce.marketingcloud.analytics.pi;

import android.content.Context;

import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.analytics.EtAnalyticItem;
import com.salesforce.marketingcloud.network.RequestManager;
import com.salesforce.marketingcloud.storage.EncryptedStorage;

import java.util.List;

import org.json.JSONObject;

/**
 * The PI part of example.MarketingCloudExample, in this package because PiAnalyticsRequest and
 * its listener are package-private.
 */
public final class PiAnalyticsExample {

    private PiAnalyticsExample() {
    }

    /** Sends the items in the payload; returns "userId/sessionId" from the answer, or null on failure. */
    public static String send(Context context, EncryptedStorage storage, RequestManager requestManager,
            MarketingCloudConfig config, List<EtAnalyticItem> items, JSONObject payload) {
        // A one-slot array lets the anonymous listener set the result, since it can only capture
        // effectively final locals.
        final String[] result = new String[1];
        new PiAnalyticsRequest(context, storage, items, payload, new PiAnalyticsRequest.PiListener() {
            @Override
            public void onSuccess(List<EtAnalyticItem> analyticItems, String userId, String sessionId) {
                result[0] = userId + "/" + sessionId;
            }

            // On failure the slot stays null, which is the null this method returns.
            @Override
            public void onFailure() {
            }
        }).execute(context, requestManager, config);
        // The request manager answers before execute returns.
        return result[0];
    }
}
