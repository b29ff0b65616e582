// Stand-in for com.salesforce.marketingcloud.alarms.AlarmScheduler, which the repo lacks: one
// pending alarm per type, fired on the scheduler's own thread, with exponential backoff per type.
// The repo's files use two vocabularies (setAlarmListener/scheduleAlarm/reportSuccess/
// reportFailure/cancelAlarms and registerListener/schedule/reset/cancel/reschedule); both map onto
// the same alarms. Alarms reach their listener through AlarmListener.onEvent.
package com.salesforce.marketingcloud.alarms;

import com.salesforce.marketingcloud.alarms.AlarmScheduleTypes.ScheduleType;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AlarmScheduler {

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AlarmScheduler");
        thread.setDaemon(true);
        return thread;
    });
    private final long baseDelayMillis;
    private final long maxDelayMillis;
    private final Map<ScheduleType, AlarmListener> listeners = new EnumMap<>(ScheduleType.class);
    private final Map<ScheduleType, Alarm> pending = new EnumMap<>(ScheduleType.class);
    private final Map<ScheduleType, Long> delays = new EnumMap<>(ScheduleType.class);

    /**
     * An alarm fires baseDelayMillis after it is scheduled; each reported failure doubles that
     * type's delay, up to maxDelayMillis, until a success resets it.
     */
    public AlarmScheduler(long baseDelayMillis, long maxDelayMillis) {
        this.baseDelayMillis = baseDelayMillis;
        this.maxDelayMillis = maxDelayMillis;
    }

    public void setAlarmListener(AlarmListener listener, ScheduleType... types) {
        for (ScheduleType type : types) {
            registerListener(listener, type);
        }
    }

    public void scheduleAlarm(ScheduleType type) {
        schedule(type);
    }

    public void reportSuccess(ScheduleType type) {
        reset(type);
    }

    /** Doubles the type's delay and schedules a retry after it. */
    public synchronized void reportFailure(ScheduleType type) {
        delays.put(type, Math.min(delay(type) * 2, maxDelayMillis));
        cancel(type);
        schedule(type);
    }

    public void cancelAlarms(ScheduleType... types) {
        for (ScheduleType type : types) {
            cancel(type);
        }
    }

    public synchronized void registerListener(AlarmListener listener, ScheduleType type) {
        listeners.put(type, listener);
    }

    /** Arms the alarm unless one of this type is already pending. */
    public synchronized void schedule(final ScheduleType type) {
        if (pending.containsKey(type)) {
            return;
        }
        final Alarm alarm = new Alarm();
        alarm.future = executor.schedule(() -> fire(type, alarm), delay(type), TimeUnit.MILLISECONDS);
        pending.put(type, alarm);
    }

    /** Clears the type's backoff; a pending alarm stays. */
    public synchronized void reset(ScheduleType type) {
        delays.remove(type);
    }

    public synchronized void cancel(ScheduleType type) {
        Alarm alarm = pending.remove(type);
        if (alarm != null) {
            alarm.future.cancel(false);
        }
    }

    /** Re-arms each alarm from now with its current delay. */
    public synchronized void reschedule(ScheduleType[] types) {
        for (ScheduleType type : types) {
            cancel(type);
            schedule(type);
        }
    }

    private long delay(ScheduleType type) {
        Long delay = delays.get(type);
        return delay == null ? baseDelayMillis : delay;
    }

    private void fire(ScheduleType type, Alarm alarm) {
        AlarmListener listener;
        synchronized (this) {
            if (pending.get(type) != alarm) {
                return;
            }
            pending.remove(type);
            listener = listeners.get(type);
        }
        if (listener != null) {
            listener.onEvent(type);
        }
    }

    private static final class Alarm {
        ScheduledFuture<?> future;
    }

    /**
     * The repo's files implement it both ways: the analytics tracker overrides onEvent, the
     * cloud-page manager overrides runJob. The scheduler calls onEvent, which by default runs
     * runJob.
     */
    public interface AlarmListener {

        default void onEvent(ScheduleType type) {
            runJob(type);
        }

        default void runJob(ScheduleType type) {}
    }
}
