package com.salesforce.marketingcloud.example;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.salesforce.marketingcloud.InitializationStatus;
import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.alarms.AlarmScheduler;
import com.salesforce.marketingcloud.analytics.EtAnalyticItem;
import com.salesforce.marketingcloud.analytics.etanalytics.EtAnalyticsTracker;
import com.salesforce.marketingcloud.analytics.pi.PiAnalyticsExample;
import com.salesforce.marketingcloud.behaviors.BehaviorManager;
import com.salesforce.marketingcloud.behaviors.BehaviorType;
import com.salesforce.marketingcloud.crypto.Encryptor;
import com.salesforce.marketingcloud.http.RequestManager;
import com.salesforce.marketingcloud.messages.Region;
import com.salesforce.marketingcloud.messages.cloudpage.CloudPageMessage;
import com.salesforce.marketingcloud.messages.cloudpage.CloudPageMessageManager;
import com.salesforce.marketingcloud.messages.cloudpage.CloudPageResponseListener;
import com.salesforce.marketingcloud.notifications.DefaultUrlPresenter;
import com.salesforce.marketingcloud.notifications.NotificationMessage;
import com.salesforce.marketingcloud.registration.Attribute;
import com.salesforce.marketingcloud.storage.EncryptedStorage;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the com.salesforce.marketingcloud components as the library's core (not in this repo)
 * would, on one device, and drives each of their jobs against the service at a base URL (the
 * stand-in MarketingCloudServer on 127.0.0.1 in the tests). Alarms fire on the scheduler's own
 * thread, so each job waits until its work is done and returns what happened.
 */
public final class MarketingCloudExample {

    public static final String APP_ID = "example-app";
    public static final String ACCESS_TOKEN = "example-token";
    public static final String DEVICE_ID = "example-device";
    private static final String EXTRA_MESSAGE = "com.salesforce.marketingcloud.notifications.EXTRA_MESSAGE";
    private static final long TIMEOUT_MILLIS = 10000;

    private final Context context;
    private final RequestManager requestManager;
    private final BehaviorManager behaviorManager = new BehaviorManager();
    private final AlarmScheduler alarmScheduler = new AlarmScheduler(50, 60000);
    private MarketingCloudConfig config;
    private EncryptedStorage storage;
    private EtAnalyticsTracker tracker;
    private CloudPageMessageManager cloudPages;

    public MarketingCloudExample(Context context, String baseUrl) throws GeneralSecurityException {
        this.context = context;
        this.requestManager = new RequestManager(baseUrl);
        start(ACCESS_TOKEN);
    }

    /**
     * Opens the encrypted storage under the key of this token and builds the components on it, as
     * the core does at each start of the app.
     */
    public void start(String accessToken) throws GeneralSecurityException {
        // Only on a restart: the old manager is disabled before its storage is closed, so it stops
        // using storage that is going away.
        if (storage != null) {
            cloudPages.onEnabledChanged(false);
            storage.close();
        }
        config = new MarketingCloudConfig(APP_ID, accessToken, true);
        // The storage is keyed by the token, so a restart with another token opens it under a
        // different key.
        storage = new EncryptedStorage(context, new Encryptor(context, APP_ID, accessToken), APP_ID, accessToken);
        // The stored data is upgraded before any component is built on it.
        storage.upgradeStorage(new InitializationStatus.Builder());
        tracker = new EtAnalyticsTracker(context, config, DEVICE_ID, storage, alarmScheduler, requestManager);
        cloudPages = CloudPageMessageManager.create(context, config, storage, DEVICE_ID, behaviorManager, alarmScheduler,
                requestManager, tracker);
        cloudPages.start(new InitializationStatus.InitializationState());
    }

    public EncryptedStorage storage() {
        return storage;
    }

    public CloudPageMessageManager cloudPages() {
        return cloudPages;
    }

    /** The app comes to the foreground: the fetch alarm fires, the messages are loaded and stored. */
    public List<CloudPageMessage> fetchMessages() {
        // Atomic because the listener runs on the scheduler's thread while this thread polls it.
        final AtomicBoolean loaded = new AtomicBoolean();
        CloudPageResponseListener listener = messages -> loaded.set(true);
        // Registered before the dispatch so an early answer is not missed, and removed afterwards
        // so repeated fetches do not stack listeners.
        cloudPages.registerCloudPageResponseListener(listener);
        behaviorManager.dispatch(BehaviorType.BEHAVIOR_APP_FOREGROUNDED, null);
        await(loaded::get, "the messages");
        cloudPages.unregisterCloudPageResponseListener(listener);
        return cloudPages.getMessages();
    }

    /** The inbox marks one message read and deletes another; returns the statuses now pending. */
    public Map<String, Integer> readAndDelete(CloudPageMessage read, CloudPageMessage deleted) {
        cloudPages.setMessageRead(read);
        cloudPages.deleteMessage(deleted);
        return storage.getMessageStatusStorage().getPendingStatuses();
    }

    /** The app goes to the background: the status alarm fires and the pending statuses are uploaded. */
    public Map<String, Integer> uploadStatuses() {
        // Read before the dispatch, because the wait below ends only once nothing is pending.
        Map<String, Integer> pending = storage.getMessageStatusStorage().getPendingStatuses();
        behaviorManager.dispatch(BehaviorType.BEHAVIOR_APP_BACKGROUNDED, null);
        await(() -> storage.getMessageStatusStorage().getPendingStatuses().isEmpty(), "the status upload");
        return pending;
    }

    /**
     * A push is received and a geofence region entered; then a send is asked for, the analytics alarm fires
     * and every event ready to send is sent and removed. Returns how many were sent.
     */
    public int trackAnalytics(String messageId, String regionId) {
        tracker.recordMessageReceived(messageId);
        tracker.recordGeofenceEntry(new Region(regionId, 1));
        // Counted before the send is requested, because the wait ends only when nothing is ready.
        int ready = storage.getEtAnalyticStorage().getReadyToSend().size();
        tracker.requestSend(false);
        await(() -> storage.getEtAnalyticStorage().getReadyToSend().isEmpty(), "the analytics send");
        return ready;
    }

    /** Sends an inbox-open event per message to PI; returns "userId/sessionId", or null on failure. */
    public String sendPiAnalytics(List<CloudPageMessage> opened) throws JSONException {
        List<EtAnalyticItem> items = new ArrayList<>();
        for (CloudPageMessage m : opened) {
            items.add(EtAnalyticItem.create(new Date(), 0, 15, Collections.singletonList(m.id()), m.requestId(), true));
        }
        // Gives {"payload":{"device_id":DEVICE_ID,"app_id":APP_ID}}.
        JSONObject payload = new JSONObject().put("payload", new JSONObject().put("device_id", DEVICE_ID).put("app_id", APP_ID));
        return PiAnalyticsExample.send(context, storage, requestManager, config, items, payload);
    }

    /** Writes the attributes to JSON under "attributes" and reads them back sorted by key. */
    public List<Attribute> attributes(JSONObject json, List<Attribute> attributes) {
        Attribute.AttributeListAdapter adapter = new Attribute.AttributeListAdapter();
        adapter.writeList(json, "attributes", attributes);
        List<Attribute> read = new ArrayList<>(adapter.readList(json, "attributes"));
        // Sorted so the result does not depend on the order readList returns.
        Collections.sort(read);
        return read;
    }

    /**
     * The notification of a message is opened: the open is tracked, the message is marked read and
     * its URL is shown.
     */
    public Intent openNotification(CloudPageMessage message) {
        NotificationMessage notification = new NotificationMessage(message.id(), null, message.url(), message.subject());
        tracker.recordMessageOpened(notification);
        Bundle data = new Bundle();
        // Behavior listeners find the opened message under this key.
        data.putParcelable(EXTRA_MESSAGE, notification);
        behaviorManager.dispatch(BehaviorType.BEHAVIOR_SDK_NOTIFICATION_OPENED, data);
        // NEW_TASK is needed because the context need not be an Activity, and Android refuses
        // startActivity from a non-activity context without it.
        Intent intent = DefaultUrlPresenter.intentForPresenter(context, notification).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return intent;
    }

    /**
     * Polls every 10 ms until done or TIMEOUT_MILLIS (10 s) has passed, then throws
     * IllegalStateException naming what was awaited. An interrupt restores the flag and also
     * throws.
     */
    private static void await(BooleanSupplier done, String what) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }
}
