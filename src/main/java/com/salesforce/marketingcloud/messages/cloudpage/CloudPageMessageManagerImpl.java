/*
 * Keeps the stored cloud page messages in step with the server and with push and notification
 * events. Foregrounding the app schedules a fetch alarm, and backgrounding schedules a
 * status-upload alarm. When an alarm fires, runJob starts the matching request, and its callbacks
 * report success or failure to the scheduler. A successful fetch also reconciles the stored
 * messages against the loaded list and then notifies the registered listeners. Read and deleted
 * changes go through updateLocalStorage, which also records a status for non-legacy messages;
 * runJob later reads these as pending statuses and uploads them.
 */
package com.salesforce.marketingcloud.messages.cloudpage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.Size;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;

import com.salesforce.marketingcloud.InitializationStatus;
import com.salesforce.marketingcloud.Logger;
import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.alarms.AlarmScheduleTypes;
import com.salesforce.marketingcloud.alarms.AlarmScheduler;
import com.salesforce.marketingcloud.analytics.TimeInAppListener;
import com.salesforce.marketingcloud.behaviors.BehaviorListener;
import com.salesforce.marketingcloud.behaviors.BehaviorManager;
import com.salesforce.marketingcloud.behaviors.BehaviorType;
import com.salesforce.marketingcloud.util.Identity;
import com.salesforce.marketingcloud.util.Preconditions;
import com.salesforce.marketingcloud.network.RequestManager;
import com.salesforce.marketingcloud.notifications.NotificationMessage;
import com.salesforce.marketingcloud.storage.EncryptedStorage;
import com.salesforce.marketingcloud.storage.MessageStorage;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four listener interfaces, so one object receives alarm callbacks, behavior events and
 * the results of both request types.
 */
class CloudPageMessageManagerImpl extends CloudPageMessageManager
        implements AlarmScheduler.AlarmListener, BehaviorListener, CloudPageMessagesRequest.CloudPageMessagesListener,
                   MessageStatusUpdateRequest.MessageStatusUpdateListener
{

    private static final String TAG = Logger.createTag(CloudPageMessageManagerImpl.class);
    private final Context context;
    private final MarketingCloudConfig config;
    private final EncryptedStorage storage;
    /**
     * Taken from the storage's encryptor at construction and passed to the message storage calls
     * that read or write messages.
     */
    private final Identity identity;
    private final String deviceId;
    private final BehaviorManager behaviorManager;
    private final AlarmScheduler alarmScheduler;
    private final RequestManager requestManager;
    private final TimeInAppListener analyticsListener;
    /**
     * Every access in this class, whether adding, removing or iterating, happens inside
     * synchronized (listeners). Because it is a set, a listener registered twice is held and
     * notified only once.
     */
    @VisibleForTesting final Set<CloudPageResponseListener> listeners = new ArraySet<>();

    /**
     * Each dependency goes through Preconditions.checkNotNull with its own message. The encryptor
     * is read from storage only after storage has been checked.
     */
    CloudPageMessageManagerImpl(Context context, final MarketingCloudConfig config, final EncryptedStorage storage,
                                final String deviceId, BehaviorManager behaviorManager, AlarmScheduler alarmScheduler,
                                RequestManager requestManager, TimeInAppListener analyticsListener)
    {
        this.context = Preconditions.checkNotNull(context, "Context is null.");
        this.config = Preconditions.checkNotNull(config, "MarketingCloudConfig is null.");
        this.storage = Preconditions.checkNotNull(storage, "Storage is null.");
        this.identity = storage.getEncryptor();
        this.deviceId = Preconditions.checkNotNull(deviceId, "You must provide the Device ID.");
        this.behaviorManager = Preconditions.checkNotNull(behaviorManager, "BehaviorManager is null.");
        this.alarmScheduler = Preconditions.checkNotNull(alarmScheduler, "AlarmScheduler is null.");
        this.requestManager = Preconditions.checkNotNull(requestManager, "RequestManager is null.");
        this.analyticsListener =
                Preconditions.checkNotNull(analyticsListener, "InboxAnalyticEventListener is null.");

    }

    /**
     * Saves a message's current flags. A status is recorded only when the update touched at least
     * one row and the message is not legacy, so an id that is not in storage never creates a
     * pending upload. Any exception is logged at debug level and swallowed, so callers never see a
     * failed write.
     */
    private void updateLocalStorage(@NonNull CloudPageMessage message)
    {
        try
        {
            final int updated = storage.getMessageStorage().updateMessage(message, identity);
            if (updated > 0 && !message.isLegacyMessage()) {
                storage.getMessageStatusStorage().updateStatus(message);
            }
        }
        catch (Exception e)
        {
            Logger.d(TAG, "Failed to update local storage for message: %s", message.id());
        }
    }

    /**
     * Builds a diagnostic snapshot with two arrays: each message's subject, start and end dates
     * and URL under "cloud_pages", and each listener's toString() under
     * "cloud_page_event_listeners". With no messages or no listeners, these arrays are empty
     * rather than absent. Null is returned only when a JSONException occurs.
     */
    @Nullable @Override public final JSONObject getComponentState()
    {
        final List<CloudPageMessage> messages = storage.getMessageStorage().getMessagesForState(identity);
        JSONObject state = new JSONObject();
        JSONArray cloudPages = new JSONArray();
        try
        {
            if (!messages.isEmpty())
            {
                for (CloudPageMessage m : messages)
                {
                    JSONObject cloudPage = new JSONObject();
                    cloudPage.put("subject", m.subject());
                    cloudPage.put("start_date", m.startDateUtc());
                    cloudPage.put("end_date", m.endDateUtc());
                    cloudPage.put("url", m.url());
                    cloudPages.put(cloudPage);
                }
            }
            state.put("cloud_pages", cloudPages);

            JSONArray listenerNames = new JSONArray();
            // Held so that register and unregister calls cannot change the set while it is being
            // read.
            synchronized (listeners)
            {
                if (!listeners.isEmpty())
                {
                    for (CloudPageResponseListener listener : listeners)
                    {
                        listenerNames.put(listener.toString());
                    }
                }
            }
            state.put("cloud_page_event_listeners", listenerNames);
            return state;
        }
        catch (JSONException e)
        {
            Logger.e(TAG, e, "Failed to create our component state JSONObject.");
        }
        return null;
    }

    /**
     * Subscribes to four behavior types and two alarm types so the behavior manager and alarm
     * scheduler can call back into this object. The initialization state argument is not read.
     */
    @Override
    public final void start(InitializationStatus.InitializationState state)
    {
        behaviorManager.registerListener(this, EnumSet.of(BehaviorType.BEHAVIOR_APP_FOREGROUNDED,
                                           BehaviorType.BEHAVIOR_SDK_PUSH_RECEIVED,
                                           BehaviorType.BEHAVIOR_APP_BACKGROUNDED,
                                           BehaviorType.BEHAVIOR_SDK_NOTIFICATION_OPENED));
        alarmScheduler.setAlarmListener(this,
                         AlarmScheduleTypes.ScheduleType.FETCH_CLOUDPAGE_MESSAGES,
                         AlarmScheduleTypes.ScheduleType.UPDATE_INBOX_MESSAGE_STATUS);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Override
    public void runJob(@NonNull AlarmScheduleTypes.ScheduleType alarmId)
    {
        // Alarm types other than these two fall through the switch and do nothing.
        switch (alarmId)
        {
            case UPDATE_INBOX_MESSAGE_STATUS:
                final Map<String, Integer> statuses = storage.getMessageStatusStorage().getPendingStatuses();
                // With no pending statuses, no request is sent and the scheduler hears neither
                // success nor failure. This also guarantees the map that reaches onStatusesUpdated
                // is non-empty.
                if (statuses.size() > 0) {
                    new MessageStatusUpdateRequest(storage, this, config, deviceId, statuses).execute(context, requestManager, config);
                }
                break;
            case FETCH_CLOUDPAGE_MESSAGES:
                new CloudPageMessagesRequest(storage, this, config, deviceId).execute(context, requestManager, config);
                break;
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Override
    public void onBehaviorOccurred(BehaviorType behaviorType, @NonNull Bundle bundle)
    {
        // Foregrounding asks for a fetch of new messages, and backgrounding asks for an upload of
        // locally recorded read and delete statuses.
        switch (behaviorType)
        {
            case BEHAVIOR_APP_FOREGROUNDED:
                alarmScheduler.scheduleAlarm(AlarmScheduleTypes.ScheduleType.FETCH_CLOUDPAGE_MESSAGES);
                break;
            case BEHAVIOR_APP_BACKGROUNDED:
                alarmScheduler.scheduleAlarm(AlarmScheduleTypes.ScheduleType.UPDATE_INBOX_MESSAGE_STATUS);
                break;
            case BEHAVIOR_SDK_PUSH_RECEIVED:
                final String messageType = bundle.getString("_mt");
                // Comparing from the literal side means a push with no "_mt" extra is skipped
                // rather than throwing. Only the value "8" is parsed and saved.
                if ("8".equals(messageType)) {
                    try {
                        final CloudPageMessage message = CloudPageMessage.fromBundle(bundle);
                        storage.getMessageStorage().saveMessage(message, storage.getEncryptor());
                    } catch (Exception e) {
                        Logger.e(TAG, e, "Failed to seed cloud_page_messages table with message: %s.", bundle.getString("_m"));
                    }
                }
                break;
            case BEHAVIOR_SDK_NOTIFICATION_OPENED:
                // If the opened notification's id matches no stored message, nothing happens.
                // Otherwise it is marked read through setMessageRead, which also records a status
                // for upload.
                NotificationMessage notification = (NotificationMessage) bundle.get("com.salesforce.marketingcloud.notifications.EXTRA_MESSAGE");
                if (notification != null)
                {
                    CloudPageMessage message = storage.getMessageStorage().getMessageById(notification.id(), storage.getEncryptor());
                    if (message != null)
                    {
                        setMessageRead(message);
                    }
                }
                break;
        }
    }

    /**
     * Reconciles storage with the server's list. Example: stored {A, B} and loaded {B, C}. A is
     * not in the response, so it is flagged deleted but kept in storage. B keeps its local read
     * and deleted flags when its hash matches. C is new, so it is tracked and saved. An empty
     * response therefore marks every stored message deleted.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Override
    public void onMessagesLoaded(@NonNull List<CloudPageMessage> messages)
    {
        // Success is reported before any storage work, so a failure while saving here does not
        // count as a failed fetch.
        alarmScheduler.reportSuccess(AlarmScheduleTypes.ScheduleType.FETCH_CLOUDPAGE_MESSAGES);
        MessageStorage messageStorage = storage.getMessageStorage();

        List<CloudPageMessage> current = messageStorage.getAllMessages(identity);
        // This is a nested scan with cost proportional to stored count times loaded count.
        for (CloudPageMessage stored : current)
        {
            boolean found = false;
            for (CloudPageMessage loaded : messages)
            {
                if (!stored.id().equals(loaded.id())) continue;
                found = true;
                break;
            }
            if (!found)
            {
                stored.setDeleted(true);
                try
                {
                    messageStorage.saveMessage(stored, identity);
                }
                catch (Exception e)
                {
                    Logger.e(TAG, e, "CloudPageMessage %s could not be marked as deleted.", stored.id());
                }
            }
        }

        if (!messages.isEmpty())
        {
            for (CloudPageMessage loaded : messages)
            {
                // If the stored copy has no hash, the local flags are copied and the message is
                // tracked again. If the hashes match, the flags are copied and it is not tracked.
                // If the hashes differ, the message is tracked and the server's flags win, so
                // earlier local read or deleted flags are lost.
                CloudPageMessage stored = messageStorage.getMessageById(loaded.id(), identity);
                if (stored == null)
                {
                    analyticsListener.trackMessage(loaded);
                }
                else
                {
                    if (TextUtils.isEmpty(stored.messageHash()))
                    {
                        loaded.setRead(stored.read());
                        loaded.setDeleted(stored.deleted());
                        analyticsListener.trackMessage(loaded);
                    }
                    else {
                        if (stored.messageHash().equals(loaded.messageHash()))
                        {
                            loaded.setRead(stored.read());
                            loaded.setDeleted(stored.deleted());
                        }
                        else
                        {
                            // stored message differs from the loaded one
                            analyticsListener.trackMessage(loaded);
                        }
                    }
                }

                try
                {
                    // Every loaded message is saved in every branch, overwriting the stored copy
                    // with the server content and the merged flags.
                    messageStorage.saveMessage(loaded, identity);
                }
                catch (Exception e)
                {
                    Logger.e(TAG, e, "Failed to persist state for message %s", loaded.id());
                }
            }
        }

        // Listeners receive the same loaded objects whose flags were merged above. Each call is
        // wrapped so that one throwing listener does not stop the rest.
        synchronized (listeners)
        {
            if (!listeners.isEmpty())
            {
                for (CloudPageResponseListener listener : listeners)
                {
                    if (listener != null)
                    {
                        try
                        {
                            listener.onCloudPagesChanged(messages);
                        }
                        catch (Exception e)
                        {
                            Logger.e(TAG, e, "%s threw an exception while processing the cloud pages response", listener.getClass().getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes only the ids that were in the sent map, so statuses not in that map stay pending for
     * a later upload.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Override
    public void onStatusesUpdated(@NonNull @Size(min = 1) Map<String, Integer> statuses)
    {
        alarmScheduler.reportSuccess(AlarmScheduleTypes.ScheduleType.UPDATE_INBOX_MESSAGE_STATUS);
        storage.getMessageStatusStorage().removeStatuses(statuses.keySet().toArray(new String[statuses.size()]));
    }

    /**
     * The enabled value is not read: in either case both alarms are cancelled and behavior
     * callbacks are unregistered.
     */
    @Override
    public final void onEnabledChanged(boolean enabled)
    {
        if (alarmScheduler != null)
        {
            alarmScheduler.cancelAlarms(AlarmScheduleTypes.ScheduleType.FETCH_CLOUDPAGE_MESSAGES,
                             AlarmScheduleTypes.ScheduleType.UPDATE_INBOX_MESSAGE_STATUS);
        }

        if (behaviorManager != null) {
            behaviorManager.unregisterListener(this);
        }
    }

    /**
     * Only the failure is reported. The pending statuses stay in storage because removeStatuses
     * runs only on success, so the next upload resends them.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Override
    public void onFailure()
    {
        alarmScheduler.reportFailure(AlarmScheduleTypes.ScheduleType.UPDATE_INBOX_MESSAGE_STATUS);
    }

    /**
     * Stored messages are left as they were when a fetch fails.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Override
    public void onLoadFailure()
    {
        alarmScheduler.reportFailure(AlarmScheduleTypes.ScheduleType.FETCH_CLOUDPAGE_MESSAGES);
    }

    /**
     * Marks the message deleted but keeps it in storage, so it moves from the getMessages results
     * to the getDeletedMessages results. Because the caller's object itself is changed, the caller
     * sees the flag even if the write fails. A null message is logged and ignored.
     */
    @Override
    public void deleteMessage(@Nullable CloudPageMessage message)
    {
        if (message == null) {
            Logger.e(TAG, "CloudPageMessage was null and could not be updated.  Call to deleteMessage() ignored.");
            return;
        }
        message.setDeleted(true);
        updateLocalStorage(message);
    }

    /**
     * Returns the same non-deleted list as getMessages.
     */
    @NonNull
    @Override
    public List<CloudPageMessage> getCloudPageMessages()
    {
        return getMessages();
    }

    /**
     * The count methods query by filter alone without the encryptor, while the list methods pass
     * it so that their results can be read.
     */
    @Override
    public int getDeletedMessageCount()
    {
        return storage.getMessageStorage().countMessages(MessageStorage.Filter.DELETED);
    }

    @Override
    public List<CloudPageMessage> getDeletedMessages()
    {
        return storage.getMessageStorage().getMessagesByFilter(identity, MessageStorage.Filter.DELETED);
    }

    /**
     * Counts and lists that use the same filter should agree, which lets callers size views before
     * loading them.
     */
    @Override
    public int getMessageCount()
    {
        return storage.getMessageStorage().countMessages(MessageStorage.Filter.NOT_DELETED);
    }

    @Override
    public List<CloudPageMessage> getMessages()
    {
        return storage.getMessageStorage().getMessagesByFilter(identity, MessageStorage.Filter.NOT_DELETED);
    }

    @Override
    public int getReadMessageCount()
    {
        return storage.getMessageStorage().countMessages(MessageStorage.Filter.READ);
    }

    @Override
    public List<CloudPageMessage> getReadMessages()
    {
        return storage.getMessageStorage().getMessagesByFilter(identity, MessageStorage.Filter.READ);
    }

    @Override
    public int getUnreadMessageCount()
    {
        return storage.getMessageStorage().countMessages(MessageStorage.Filter.UNREAD);
    }

    @Override
    public List<CloudPageMessage> getUnreadMessages()
    {
        return storage.getMessageStorage().getMessagesByFilter(identity, MessageStorage.Filter.UNREAD);
    }

    /**
     * Ids from getMessageIds(8) are marked read, and a status value of 1 is recorded for them only
     * if at least one row changed. Ids from getMessageIds(1) are marked read without recording any
     * status, so nothing about them is uploaded.
     */
    @Override
    public void markAllMessagesRead()
    {
        final String[] inboxIds = storage.getMessageStorage().getMessageIds(8);
        if (storage.getMessageStorage().markMessagesRead(inboxIds) > 0) {
            storage.getMessageStatusStorage().updateStatuses(1, inboxIds);
        }

        final String[] all = storage.getMessageStorage().getMessageIds(1);
        storage.getMessageStorage().markMessagesRead(all);
    }

    /**
     * A null listener is ignored, and a listener that is already registered is not added again.
     */
    @Override
    public void registerCloudPageResponseListener(CloudPageResponseListener listener)
    {
        if (listener != null) {
            synchronized (listeners)
            {
                listeners.add(listener);
            }
        }
    }

    /**
     * Sets the read flag on the caller's object and persists it, also recording a status for
     * non-legacy messages. A null message is logged and ignored.
     */
    @Override
    public void setMessageRead(@Nullable CloudPageMessage message)
    {
        if (message == null) {
            Logger.e(TAG, "CloudPageMessage was null and could not be updated.  Call to setMessageRead() ignored.");
            return;
        }
        message.setRead(true);
        updateLocalStorage(message);
    }

    /**
     * Removing a listener that is not in the set leaves the set unchanged.
     */
    @Override
    public void unregisterCloudPageResponseListener(CloudPageResponseListener listener)
    {
        synchronized (listeners)
        {
            listeners.remove(listener);
        }
    }
}
