// Stand-in for com.salesforce.marketingcloud.messages.cloudpage.CloudPageMessageManager, which the
// repo lacks: the cloud-page inbox API that CloudPageMessageManagerImpl and
// DisabledCloudPageMessageManager implement. start and onEnabledChanged do nothing here (the
// disabled manager keeps these); the working manager overrides them.
package com.salesforce.marketingcloud.messages.cloudpage;

import com.salesforce.marketingcloud.InitializationStatus;

import java.util.List;

import org.json.JSONObject;

public abstract class CloudPageMessageManager {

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
