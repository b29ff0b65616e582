package com.salesforce.marketingcloud.analytics.etanalytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.Size;
import android.text.TextUtils;

import com.salesforce.marketingcloud.Logger;
import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.alarms.AlarmScheduleTypes.ScheduleType;
import com.salesforce.marketingcloud.alarms.AlarmScheduler;
import com.salesforce.marketingcloud.analytics.AnalyticsManager;
import com.salesforce.marketingcloud.analytics.EtAnalyticItem;
import com.salesforce.marketingcloud.analytics.GeofenceListener;
import com.salesforce.marketingcloud.analytics.MessageAnalyticsListener;
import com.salesforce.marketingcloud.analytics.EventTrackingListener;
import com.salesforce.marketingcloud.analytics.PiCart;
import com.salesforce.marketingcloud.analytics.PiOrder;
import com.salesforce.marketingcloud.analytics.TimeInAppListener;
import com.salesforce.marketingcloud.http.RequestManager;
import com.salesforce.marketingcloud.util.Preconditions;
import com.salesforce.marketingcloud.messages.Region;
import com.salesforce.marketingcloud.messages.cloudpage.CloudPageMessage;
import com.salesforce.marketingcloud.notifications.NotificationMessage;
import com.salesforce.marketingcloud.storage.EncryptedStorage;
import com.salesforce.marketingcloud.storage.EtAnalyticStorage;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * This class provides a way to track specialized analytics needed by Exact Target sides.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class EtAnalyticsTracker implements AlarmScheduler.AlarmListener,
									AnalyticsManager,
									EtAnalyticsRequest.Callback,
									TimeInAppListener,
									GeofenceListener,
									MessageAnalyticsListener,
                                    EventTrackingListener {
	private static final String TAG = Logger.createTag(EtAnalyticsTracker.class);
	private final MarketingCloudConfig config;
	private final EtAnalyticStorage etStorage;
	private final AlarmScheduler alarmScheduler;
	private final EncryptedStorage storage;
	private final Context context;
	private final RequestManager requestManager;
	private final String deviceId;
	private static final int DEFAULT_FLAG = 0;
	/**
	 * Create a tracker to manage the transmission of ExactTarget Analytics.
	 *
	 * @param context Context
	 * @param config MarketingCloudConfig
	 * @param deviceId Identifies the device being used.
	 * @param storage MarketingCloudSdk MCStorage
	 * @param alarmScheduler MarketingCloudSdk AlarmScheduler
	 * @param requestManager MarketingCloudSdk RequestManager
	 */
	public EtAnalyticsTracker(@NonNull Context context,
					   @NonNull MarketingCloudConfig config,
					   @NonNull String deviceId,
					   @NonNull EncryptedStorage storage,
					   @NonNull AlarmScheduler alarmScheduler,
					   @NonNull RequestManager requestManager) {
		this.context = Preconditions.checkNotNull(context, "Context may not be null.");
		this.config = Preconditions.checkNotNull(config, "MarketingCloudConfig may not be null.");
		this.deviceId = Preconditions.checkNotEmpty(Preconditions.checkNotNull(deviceId, "Device ID may not be null."),
				"Device ID may not be empty.");
		this.storage = Preconditions.checkNotNull(storage, "MCStorage may not be null.");
		this.alarmScheduler = Preconditions.checkNotNull(alarmScheduler, "AlarmScheduler may not be null.");
		this.requestManager = Preconditions.checkNotNull(requestManager, "RequestManager may not be null.");

		this.etStorage = storage.getEtAnalyticStorage();
		// Registering here means every ET_ANALYTICS alarm reaches onEvent, which sends whatever is
		// ready.
		alarmScheduler.registerListener(this, ScheduleType.ET_ANALYTICS);
	}

	/**
	 * Generic sendAnalytics event called to pull current analytics from the database.
	 * You may also provide a callback to be notified whether the send succeeded.
	 * @param callback may be null
	 */
	private void sendAnalytics(EtAnalyticsRequest.Callback callback) {
		// Only items marked ready to send are included; open region and time-in-app items stay
		// behind until they get a duration.
		List<EtAnalyticItem> items = etStorage.getReadyToSend();
		if (items.isEmpty()) {
			// With nothing to send, the alarm is cancelled so it stops firing; updateTimeInApp or
			// onSendFailed schedules it again.
			alarmScheduler.cancel(ScheduleType.ET_ANALYTICS);
		} else {
			// The callback may be null, as with requestSend; the request then reports an error
			// even on success, so nothing is deleted and the items are sent again later.
			new EtAnalyticsRequest(
					storage,
					config.applicationId(),
					deviceId,
					items,
					callback
			).execute(context, requestManager, config);
		}
	}

	/**
	 * Track the startTime when the region was entered.
	 *
	 * @param region the region to begin tracking.
	 * @param date   the date and time this event was recorded.
	 */
	private void recordStartTimeInRegion(@NonNull Region region, Date date) {
		final int regionType = region.regionType();
		final int analyticType;
		// the analytic type depends on the kind of region
		if (regionType == 1) {
			analyticType = 11;
		} else {
			analyticType = 13;
		}

		// The start item is stored with ready set to false; the stop path later fills in its
		// duration and marks it ready.
		try {
			EtAnalyticItem item = EtAnalyticItem.create(date, DEFAULT_FLAG, analyticType, Collections.singletonList(region.id()), false);
			etStorage.add(item, storage.getCrypto());
		} catch (Exception e) {
			Logger.error(TAG, e, "Failed to record EtAnalyticItem for startTimeInRegion");
		}
	}

	/**
	 * Update the time spent within a region that has been left.
	 *
	 * @param region the region to update.
	 * @param date  the date and time this event was recorded.
	 */
	private void recordStopTimeInRegion(@NonNull Region region, @NonNull Date date) {
		try {
			List<EtAnalyticItem> tracked = etStorage.getRegionItems(region, storage.getCrypto());
			if (!tracked.isEmpty()) {
				for (EtAnalyticItem item : tracked) {
					// Elapsed milliseconds are converted to whole seconds, so 1999 ms becomes 1. A
					// result of zero or less, from an exit within the same second or a clock set
					// back, leaves the item open and unsent.
					int secondsInRegion = (int) TimeUnit.MILLISECONDS.toSeconds(date.getTime() - item.getEventDate().getTime());
					if (secondsInRegion > 0) {
						// set count and update.
						item.setValue(secondsInRegion);
						item.setReadyToSend(true);
						etStorage.update(item, storage.getCrypto());
					}
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, e, "Failed to record EtAnalyticItem for stopTimeInRegion.");
		}
	}

	// <top level API>
	// use these methods to record an Analytic type.

	@Override public void recordMessageReceived(@NonNull String messageId) {
		try {
			EtAnalyticItem item = EtAnalyticItem.create(new Date(), DEFAULT_FLAG, 10, Collections.singletonList(messageId), true);
			etStorage.add(item, storage.getCrypto());
		} catch (Exception e) {
			Logger.error(TAG, e, "Failed to store our EtAnalyticItem for message received in local storage.");
		}
	}

	@Override public void recordRegionMessageDisplayed(@NonNull NotificationMessage message) {
		try {
			if (!TextUtils.isEmpty(message.id()) && !TextUtils.isEmpty(message.regionId())) {
				EtAnalyticItem item = EtAnalyticItem.create(new Date(), DEFAULT_FLAG, 3,
						Arrays.asList(message.id(), message.regionId()), true);
				etStorage.add(item, storage.getCrypto());
			}
		} catch (Exception e) {
			Logger.error(TAG, e, "Failed to record EtAnalyticItem for region message displayed.");
		}
	}

	@Override public void recordMessageOpened(@NonNull NotificationMessage message) {
		try {
			// A pending time-in-app item is closed at the current time, and the ET_ANALYTICS alarm
			// is scheduled.
			if (storage.getEtAnalyticStorage().hasPendingTimeInApp(DEFAULT_FLAG)) {
				updateTimeInApp(System.currentTimeMillis());
			}
			etStorage.add(EtAnalyticItem.create(new Date(), DEFAULT_FLAG, 5,
					Arrays.asList(message.id(), message.regionId()), true), storage.getCrypto());
		} catch (Exception e) {
			Logger.error(TAG, e, "Failed to store EtAnalyticItem for message opened.");
		}
	}

    @Override public void recordCloudPageDownloaded(@NonNull CloudPageMessage message) {
        try {
            EtAnalyticItem item = EtAnalyticItem.create(new Date(), DEFAULT_FLAG, 14,
                    Collections.singletonList(message.id()), message.requestId(), true);
            etStorage.add(item, storage.getCrypto());
        } catch (Exception e) {
            // This log call leaves out the exception and gives only the message id.
            Logger.error(TAG, "Failed to record message downloaded analytic for message: %s", message.id());
        }
    }

    @Override public void trackInboxOpenEvent(@NonNull CloudPageMessage message) {
        // The parameter is annotated non-null, but it is still checked so a null from a caller is
        // ignored instead of throwing.
        if (message == null) {
            Logger.warn(TAG, "CloudPageMessage was null. Call to trackInboxOpenEvent() ignored.");
            return;
        }
        try {
            EtAnalyticItem item = EtAnalyticItem.create(new Date(), DEFAULT_FLAG, 15,
                    Collections.singletonList(message.id()), message.requestId(), true);
            etStorage.add(item, storage.getCrypto());
        } catch (Exception e) {
            Logger.warn(TAG, e, "Failed to record analytic event for Inbox Message Opened.");
        }
    }

	@Override public void trackCartContents(@NonNull PiCart cart) { }

	@Override public void trackCartConversion(@NonNull PiOrder order) { }

	@Override
	public void trackPageView(@NonNull @Size(min = 1) String url) { }

	@Override
	public void trackPageView(@NonNull @Size(min = 1) String url, @Nullable String title) { }

	@Override
	public void trackPageView(@NonNull @Size(min = 1) String url, @Nullable String title, @Nullable String item) { }

	@Override
	public void trackPageView(@NonNull @Size(min = 1) String url, @Nullable String title, @Nullable String item, @Nullable String search) { }

	@Override
	public void recordGeofenceEntry(@NonNull Region region) {
		final Date date = new Date();
		// The duration item is stored before the entry item, and both share the same date so that
		// exit timing is measured from this instant.
		recordStartTimeInRegion(region, date);
		final int regionType = region.regionType();
		final int analyticType;
		// the analytic type depends on the kind of region
		if (regionType == 1) {
			analyticType = 6;
		} else {
			analyticType = 12;
		}

		// Now build the corresponding et item
		try {
			EtAnalyticItem item = EtAnalyticItem.create(date, DEFAULT_FLAG, analyticType, Collections.singletonList(region.id()), true);
			etStorage.add(item, storage.getCrypto());
		} catch (Exception e) {
			Logger.error(TAG, e, "Failed to record EtAnalyticItem for Geofence region entry.");
		}
	}

	@Override
	public void recordGeofenceExit(@NonNull Region region) {
		final Date date = new Date();
		// The time in region is closed for every region type, including type 3, before the type
		// check below skips the exit item.
		recordStopTimeInRegion(region, date);
		final int regionType = region.regionType();
		if (3 == regionType) {
			return; // not tracking
		}

		// Now build the corresponding et item
		try {
			EtAnalyticItem item = EtAnalyticItem.create(date, DEFAULT_FLAG, 7, Collections.singletonList(region.id()), true);
			etStorage.add(item, storage.getCrypto());
		} catch (Exception e) {
			Logger.error(TAG, e, "Failed to record EtAnalyticItem for Geofence region exit.");
		}
	}

	@Override
	public void updateTimeInAllRegions(long endTime) {
		try {
			// Closes every open region item against one end time, for example 90000 ms after entry
			// gives a value of 90 seconds. Items whose result is not positive stay open.
			List<EtAnalyticItem> tracked = etStorage.getOpenRegionItems(storage.getCrypto());
			if (!tracked.isEmpty()) {
				for (EtAnalyticItem item : tracked) {
					int secondsInRegion = (int) TimeUnit.MILLISECONDS.toSeconds(endTime - item.getEventDate().getTime());
					if (secondsInRegion > 0) {
						// set count and update.
						item.setValue(secondsInRegion);
						item.setReadyToSend(true);
						etStorage.update(item, storage.getCrypto());
					}
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, e, "Failed to update local storage for stopTimeInAllRegions.");
		}
	}

	/**
	 * Start a Time In App item unless one is already pending.
	 *
	 * @param startTime the time the session started.
	 */
	@Override
	public void recordTimeInApp(long startTime) {
		// Only one time-in-app item is kept pending at a time. A repeat start while one is open is
		// ignored, so time is measured from the first start.
		if (!storage.getEtAnalyticStorage().hasPendingTimeInApp(DEFAULT_FLAG)) {
			try {
				EtAnalyticItem item = EtAnalyticItem.create(new Date(startTime), DEFAULT_FLAG, 4);
				etStorage.add(item, storage.getCrypto());
			} catch (Exception e) {
				Logger.error(TAG, e, "Failed to create our EtAnalyticItem for TimeInApp.");
			}
		}
	}

	/**
	 * Updates any currently pending TimeInApp EtAnalytic item.
	 *
	 * @param currentTime the current time.
	 */
	@Override
	public void updateTimeInApp(long currentTime) {
		// The send alarm is scheduled before the pending items are updated, so a failed update
		// still leads to a later send.
		alarmScheduler.schedule(ScheduleType.ET_ANALYTICS);
		try {
			List<EtAnalyticItem> inApps = etStorage.getPendingTimeInApp();
			for (EtAnalyticItem inApp : inApps) {
				// The cast to int drops the high bits if the value is beyond the int range, so a
				// negative duration here leaves the item pending.
				int duration = (int) TimeUnit.MILLISECONDS.toSeconds(currentTime - inApp.getEventDate().getTime());
				if (duration > 0) {
					inApp.setValue(duration);
					inApp.setReadyToSend(true);
					etStorage.update(inApp, storage.getCrypto());
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, e, "Failed to update our EtAnalytic TimeInApp.");
		}
	}

	/**
	 * Used by {@link AlarmScheduler} for sending data.
	 *
	 * @param type the alarm type that fired.
	 */
	@Override
	public void onEvent(@NonNull ScheduleType type) {
		switch (type) {
			case ET_ANALYTICS:
				sendAnalytics(this);
				break;
			default:
				break;
		}
	}

	/**
	 * This class will give us notification on the success or failure of sending analytics.
	 * On success the provided list of sent items should be deleted from our local database.
	 *
	 * @param items to delete from our database.
	 */
	@Override
	public void onItemsSent(@NonNull @Size(min = 1) List<EtAnalyticItem> items) {
		// On success the alarm is reset before the sent rows are deleted. Each delete is attempted
		// on its own, so one failure does not stop the others.
		alarmScheduler.reset(ScheduleType.ET_ANALYTICS);
		for (EtAnalyticItem item : items) {
			try {
				etStorage.delete(item.getId());
			} catch (Exception e) {
				Logger.error(TAG, e, "Failed to delete transmitted EtAnalyticItem from local storage.");
			}
		}
	}

	/**
	 * Sends the stored analytics if asked to and reschedules the analytics alarm.
	 *
	 * @param wakeDevice whether the stored analytics should be sent right away.
	 */
	@Override
	public void requestSend(boolean wakeDevice) {
		// Sending happens only when asked; the alarm is rescheduled in either case.
		if (wakeDevice) {
			sendAnalytics(null);
		}
		if (alarmScheduler != null) {
			alarmScheduler.reschedule(new ScheduleType[]{ScheduleType.ET_ANALYTICS});
		}
	}

	/**
	 * This class implements the callback for EtAnalyticsRequest.
	 * It is used only to notify if analytics failed to send.
	 */
	@Override
	public void onSendFailed() {
		// Rescheduling keeps the items in storage so they are sent again when the alarm fires.
		alarmScheduler.schedule(ScheduleType.ET_ANALYTICS);
	}
}
