// Stand-in for com.salesforce.marketingcloud.messages.cloudpage.CloudPageMessageManager, which the
// repo lacks: the cloud-page inbox API that CloudPageMessageManagerImpl and
// DisabledCloudPageMessageManager implement. start and onEnabledChanged do nothing here (the
// disabled manager keeps these); the working manager overrides them. Both implementations are
// package-private, so create() is how the library's core gets one.
package com.salesforce.marketingcloud.messages.cloudpage;

import android.content.Context;

import com.salesforce.marketingcloud.InitializationStatus;
import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.alarms.AlarmScheduler;
import com.salesforce.marketingcloud.analytics.TimeInAppListener;
import com.salesforce.marketingcloud.behaviors.BehaviorManager;
import com.salesforce.marketingcloud.network.RequestManager;
import com.salesforce.marketingcloud.storage.EncryptedStorage;

import java.util.List;

import org.json.JSONObject;

public abstract class CloudPageMessageManager {

    /** The working manager when the config enables cloud pages, else the disabled one. */
    public static CloudPageMessageManager create(Context context, MarketingCloudConfig config, EncryptedStorage storage,
            String deviceId, BehaviorManager behaviorManager, AlarmScheduler alarmScheduler,
            RequestManager requestManager, TimeInAppListener analyticsListener) {
        return config.cloudPagesEnabled()
                ? new CloudPageMessageManagerImpl(context, config, storage, deviceId, behaviorManager, alarmScheduler,
                        requestManager, analyticsListener)
                : new DisabledCloudPageMessageManager(config);
    }

    public abstract JSONObject getComponentState();

    public abstract void registerCloudPageResponseListener(CloudPageResponseListener listener);

    public abstract void unregisterCloudPageResponseListener(CloudPageResponseListener listener);

    public abstract int getMessageCount();

    public abstract int getReadMessageCount();

    public abstract int getUnreadMessageCount();

    public abstract int getDeletedMessageCount();

    public abstract List<CloudPageMessage> getMessages();

    public abstract List<CloudPageMessage> getReadMessages();

    public abstract List<CloudPageMessage> getUnreadMessages();

    public abstract List<CloudPageMessage> getDeletedMessages();

    public abstract List<CloudPageMessage> getCloudPageMessages();

    public abstract void setMessageRead(CloudPageMessage message);

    public abstract void deleteMessage(CloudPageMessage message);

    public abstract void markAllMessagesRead();

    public void start(InitializationStatus.InitializationState state) {}

    public void onEnabledChanged(boolean enabled) {}
}
