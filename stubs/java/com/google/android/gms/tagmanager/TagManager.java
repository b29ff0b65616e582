/*
 * Stand-in for Google Play services' com.google.android.gms.tagmanager.TagManager (not served by any
 * registry). One instance per application; containers come from the bundled raw resource (a JSON
 * object of key -> value), as no saved or network version exists here.
 */
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Serves containers only from the bundled raw resource, read at once on the calling thread,
 * whereas Tag Manager loads in the background and prefers a saved or network version.
 */
public final class TagManager {

    private static final String TAG = "GoogleTagManager";
    private static TagManager instance;

    private final Context context;
    private final DataLayer dataLayer = new DataLayer();
    private boolean verboseLogging;

    private TagManager(Context context) {
        this.context = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new TagManager(application);
        }
        return instance;
    }

    public void setVerboseLoggingEnabled(boolean enable) {
        verboseLogging = enable;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    /** Loads the container from the raw resource; the callback runs on the main looper. */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId,
                                                                       int defaultContainerResourceId) {
        PendingResult<ContainerHolder> pending = new PendingResult<>(status -> new Holder(null, status));
        try (InputStream in = context.getResources().openRawResource(defaultContainerResourceId)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            JSONObject values = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            if (verboseLogging) {
                Log.v(TAG, "Container " + containerId + " loaded: " + values.length() + " values");
            }
            // The parsed values are only counted for the verbose log; the Container returned keeps
            // none of them.
            pending.setResult(new Holder(new Container(), Status.RESULT_SUCCESS));
        } catch (IOException | JSONException | Resources.NotFoundException e) {
            Log.w(TAG, "Container " + containerId + " not loaded", e);
            pending.setResult(new Holder(null, Status.RESULT_INTERNAL_ERROR));
        }
        return pending;
    }

    private static final class Holder implements ContainerHolder {

        private final Container container;
        private final Status status;

        Holder(Container container, Status status) {
            this.container = container;
            this.status = status;
        }

        @Override
        public Container getContainer() {
            return container;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        /** No newer container version ever arrives here, so the listener is never called. */
        @Override
        public void setContainerAvailableListener(ContainerAvailableListener listener) {
        }
    }
}
