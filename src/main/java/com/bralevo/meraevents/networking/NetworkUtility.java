package com.bralevo.meraevents.networking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bralevo.meraevents.interface_view.HomeFragmentResponse;
import com.bralevo.meraevents.interface_view.HomeFragmentView;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide helper for the plain HTTP calls whose reply is handed over as text. A screen first
 * registers itself as the response and progress listener, then starts a request. The request runs
 * on a background thread; showWait() is called before it, and removeWait() followed by
 * onGetResponse(body) (or onFailure(message) when the request fails) on the main thread after it.
 * The reply goes to the listeners that were registered when the request was started, unless
 * they have been removed since.
 */
public class NetworkUtility {

    private static final int TIMEOUT_MILLIS = 30000;
    /**
     * This is created lazily, under the class lock, in getSingleInstance.
     */
    private static NetworkUtility sInstance;

    /**
     * This is a cached pool: each concurrent request gets its own thread, idle threads are reused,
     * and there is no upper limit on the number of threads.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * The handler is bound to the main looper, so listener callbacks, which may touch views, run
     * on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private HomeFragmentResponse mResponseListener;
    private HomeFragmentView mProgressListener;
    /**
     * Weak keys mean a removed screen is not kept alive by this set. Like any WeakHashMap,
     * membership is decided by equals and hashCode.
     */
    private final Set<Object> mRemovedListeners = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    /**
     * Only getSingleInstance creates an instance.
     */
    private NetworkUtility() {
    }

    /** The context is not kept; there is one instance per process. */
    public static synchronized NetworkUtility getSingleInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NetworkUtility();
        }
        return sInstance;
    }

    /** Replaces the listener that receives the response text. */
    public void setOnGetHomeResponseListener(HomeFragmentResponse listener) {
        mResponseListener = listener;
    }

    /** Replaces the listener that shows and hides the wait indicator and hears of failures. */
    public void setProgressListener(HomeFragmentView listener) {
        mProgressListener = listener;
    }

    /**
     * Called by a screen that is going away: it stops being a listener and hears nothing more,
     * not even the reply to a request that is still running.
     */
    public void removeListener(Object listener) {
        // Listeners are compared by identity, so only the very object that was registered is
        // cleared.
        if (mResponseListener == listener) {
            mResponseListener = null;
        }
        if (mProgressListener == listener) {
            mProgressListener = null;
        }
        // The object is added even if it is not the current listener, so a request it started
        // earlier stays silent. Nothing ever removes an entry, so an object once passed here
        // receives no replies even if it registers again.
        mRemovedListeners.add(listener);
    }

    /** GET. */
    public void serviceCall(String url) {
        execute("GET", url, null);
    }

    /** POST with the pairs as an application/x-www-form-urlencoded body. */
    public void serviceCallPost(String url, List<NameValuePair> params) {
        execute("POST", url, params);
    }

    /** PUT with the pairs as an application/x-www-form-urlencoded body. */
    public void serviceCallPut(String url, List<NameValuePair> params) {
        execute("PUT", url, params);
    }

    private void execute(final String method, final String url, final List<NameValuePair> params) {
        // Listeners are captured now, so the reply goes to the screen that started the request,
        // even if another screen registers meanwhile.
        final HomeFragmentResponse responseListener = mResponseListener;
        final HomeFragmentView progressListener = mProgressListener;
        // showWait runs on the calling thread, before the request is queued.
        if (progressListener != null) {
            progressListener.showWait();
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // This runs on a pool thread. Any status code yields a body, so onGetResponse
                    // also receives error bodies.
                    final String body = request(method, url, params);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The check is repeated on the main thread, because the screen may
                            // have been removed while the request was running.
                            if (progressListener != null && !mRemovedListeners.contains(progressListener)) {
                                progressListener.removeWait();
                            }
                            if (responseListener != null && !mRemovedListeners.contains(responseListener)) {
                                responseListener.onGetResponse(body);
                            }
                        }
                    });
                } catch (final IOException e) {
                    // On failure only the progress listener is told. The response listener hears
                    // nothing for this request.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressListener != null && !mRemovedListeners.contains(progressListener)) {
                                progressListener.removeWait();
                                // The exception message may be null.
                                progressListener.onFailure(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the request and returns the response body, whatever the status code (the callers
     * read success or failure from the body).
     */
    public static String request(String method, String url, List<NameValuePair> params) throws IOException {
        // A malformed URL throws MalformedURLException, which is an IOException, so it ends in
        // onFailure like a network error.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (params != null) {
                // The body is encoded to bytes first so that its exact length is known before
                // anything is sent.
                byte[] form = encodeForm(params).getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // This must be set before getOutputStream. It sends a Content-Length and streams
                // the body instead of buffering it.
                connection.setFixedLengthStreamingMode(form.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(form);
                } finally {
                    out.close();
                }
            }
            // For status 400 and above, getInputStream throws, and the body is on the error stream
            // instead.
            InputStream in = connection.getResponseCode() >= 400
                    ? connection.getErrorStream() : connection.getInputStream();
            // The error stream can be null when the reply has no body, and the caller then gets an
            // empty string.
            if (in == null) {
                return "";
            }
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int read;
                while ((read = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
                // The body is decoded as UTF-8 whatever charset the response declares.
                return buffer.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Because this is in the outer finally, it also runs when writing or reading fails.
            connection.disconnect();
        }
    }

    /** name=value pairs joined by '&'; a pair with a null value is sent as its name alone. */
    private static String encodeForm(List<NameValuePair> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (NameValuePair pair : params) {
            // An ampersand goes before every pair but the first. For example, (q, "a b") and (x,
            // null) give q=a+b&x.
            if (form.length() > 0) {
                form.append('&');
            }
            // Names and values are encoded as form data, so a space becomes '+'. A null name makes
            // encode throw.
            form.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            if (pair.getValue() != null) {
                form.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        }
        return form.toString();
    }
}
