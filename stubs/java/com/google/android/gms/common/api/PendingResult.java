/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult (not served by
 * any registry). The other stand-ins complete it with setResult(); callbacks run on the main looper.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public class PendingResult<R extends Result> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CountDownLatch done = new CountDownLatch(1);
    private final Function<Status, R> failedResult;
    private R result;
    private ResultCallback<? super R> callback;

    /**
     * @param failedResult makes the result handed out when waiting times out or is interrupted
     */
    public PendingResult(Function<Status, R> failedResult) {
        this.failedResult = failedResult;
    }

    /** Completes this pending result; only the first result counts. Any thread. */
    public void setResult(R r) {
        ResultCallback<? super R> cb;
        synchronized (this) {
            if (result != null) {
                return;
            }
            result = r;
            cb = callback;
            callback = null;
        }
        done.countDown();
        if (cb != null) {
            deliver(cb, r);
        }
    }

    public void setResultCallback(ResultCallback<? super R> cb) {
        R r;
        synchronized (this) {
            r = result;
            if (r == null) {
                callback = cb;
                return;
            }
        }
        deliver(cb, r);
    }

    /** As setResultCallback(cb), but a result not ready within the time fails with TIMEOUT. */
    public void setResultCallback(ResultCallback<? super R> cb, long time, TimeUnit unit) {
        setResultCallback(cb);
        mainHandler.postDelayed(() -> setResult(failedResult.apply(Status.RESULT_TIMEOUT)),
                unit.toMillis(time));
    }

    /** Blocks until the result is ready; a failed result with TIMEOUT when time runs out. */
    public R await(long time, TimeUnit unit) {
        // No main-thread check; Play services throws IllegalStateException for await with a
        // positive time on the UI thread.
        try {
            if (!done.await(time, unit)) {
                setResult(failedResult.apply(Status.RESULT_TIMEOUT));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            setResult(failedResult.apply(Status.RESULT_INTERRUPTED));
        }
        synchronized (this) {
            return result;
        }
    }

    private void deliver(ResultCallback<? super R> cb, R r) {
        mainHandler.post(() -> cb.onResult(r));
    }
}
