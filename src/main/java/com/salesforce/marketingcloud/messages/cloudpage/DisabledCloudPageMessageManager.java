/*
 * Answers the cloud page manager API when the feature is unavailable. Each count returns 0, each
 * list query returns an immutable empty list, and each action returns without effect, with every
 * one of these calls logging a debug line first. Only getComponentState reads the config. It
 * reports whether the feature was switched on, which separates a deliberately disabled feature
 * from one that failed to start. No state is kept besides the config, so calls may come in any
 * order.
 */
package com.salesforce.marketingcloud.messages.cloudpage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.salesforce.marketingcloud.Logger;
import com.salesforce.marketingcloud.MarketingCloudConfig;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Stub implementation of CloudPageMessageManager used when CloudPages are disabled in
 * {@link MarketingCloudConfig} or not working properly. Every call is logged and ignored.
 */
class DisabledCloudPageMessageManager extends CloudPageMessageManager {

    private static final String TAG = Logger.makeLogTag(DisabledCloudPageMessageManager.class);
    /**
     * Not null-checked here. A null config makes getComponentState return an empty object through
     * its catch block.
     */
    private final MarketingCloudConfig config;

    DisabledCloudPageMessageManager(MarketingCloudConfig config) {
        this.config = config;
    }

    @Nullable
    @Override
    public final JSONObject getComponentState() {
        // With cloud pages disabled, the result is {"cloud_pages_enabled":false}. With them
        // enabled, the flag is true and an error entry is added, since this manager being in use
        // then means initialization went wrong.
        JSONObject state = new JSONObject();
        try {
            state.put("cloud_pages_enabled", config.cloudPagesEnabled());
            if (config.cloudPagesEnabled()) {
                state.put("error", "An error occurred trying to initialize the CloudPageManager Component.");
            }
        } catch (Exception e) {
            // A failure after the first put still returns the partly filled object, so this method
            // never returns null.
            Logger.error(TAG, e, "Failed to create our component state JSONObject.");
        }

        return state;
    }

    @Override
    public void registerCloudPageResponseListener(CloudPageResponseListener listener) {
        // The listener is neither stored nor called, so it receives no updates.
        Logger.debug(TAG, "CloudPages are disabled and/or not working properly.  Call to registerForCloudPageUpdates() was ignored.");
    }

    @Override
    public void unregisterCloudPageResponseListener(CloudPageResponseListener listener) {
        Logger.debug(TAG, "CloudPages are disabled and/or not working properly.  Call to unregisterForCloudPageUpdates() was ignored.");
    }

    @Override
    public int getMessageCount() {
        Logger.debug(TAG, "CloudPages are disabled and/or not working properly.  Call to getMessageCount() was ignored.");
        // Every count is zero, which keeps the counts consistent with the empty lists returned
        // below.
        return 0;
    }

    @Override
    public int getReadMessageCount() {
        Logger.debug(TAG, "CloudPages are disabled and/or not working properly.  Call to getReadMessageCount() was ignored.");
        return 0;
    }

    @Override
    public int getUnreadMessageCount() {
        Logger.debug(TAG, "CloudPages are disabled and/or not working properly.  Call to getUnreadMessageCount() was ignored.");
        return 0;
    }

    @Override
    public int getDeletedMessageCount() {
        Logger.debug(TAG, "CloudPages are disabled and/or not working properly.  Call to getDeletedMessageCount() was ignored.");
        return 0;
    }


    @Override
    public List<CloudPageMessage> getDeletedMessages() {
        Logger.debug(TAG, "CloudPages are disabled and/or not working properly.  Call to getDeletedMessages() was ignored.");
        // Collections.emptyList is immutable, so a caller that adds to or removes from the result
        // gets UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    public List<CloudPageMessage> getReadMessages() {
        Logger.debug(TAG, "CloudPages are disabled and/or not working properly.  Call to getReadMessages() was ignored.");
        return Collections.emptyList();
    }

    @Override
    public List<CloudPageMessage> getUnreadMessages() {
        Logger.debug(TAG, "CloudPages are disabled and/or not working properly.  Call to getUnreadMessages() was ignored.");
        return Collections.emptyList();
    }

    @Override
    public List<CloudPageMessage> getMessages() {
        Logger.debug(TAG, "CloudPages are disabled and/or not working properly.  Call to getMessages() was ignored.");
        return Collections.emptyList();
    }

    @Override
    public List<CloudPageMessage> getCloudPageMessages() {
        Logger.debug(TAG, "CloudPages are disabled and/or not working properly.  Call to getCloudPageMessages() was ignored.");
        return Collections.emptyList();
    }

    @Override
    public void setMessageRead(@NonNull CloudPageMessage message) {
        // The message is not inspected, so its read state stays unchanged.
        Logger.debug(TAG, "CloudPages are disabled and/or not working properly.  Call to setMessageRead() was ignored.");
    }

    @Override
    public void deleteMessage(@NonNull CloudPageMessage message) {
        Logger.debug(TAG, "CloudPages are disabled and/or not working properly.  Call to deleteMessage() was ignored.");
    }

    @Override
    public void markAllMessagesRead() {
        // Nothing is marked and no request is built; the call only logs.
        Logger.debug(TAG, "CloudPages are disabled and/or not working properly.  Call to markAllMessagesRead() was ignored.");
    }
}
