/*
 * Stand-in for Google Play services' com.google.android.gms.tagmanager.ContainerHolder (not served
 * by any registry).
 */
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public interface ContainerHolder extends Result {

    /** The loaded container; null when loading failed. */
    Container getContainer();

    @Override
    Status getStatus();

    /** Told when a newer container version is loaded (the stand-in only has the bundled one). */
    void setContainerAvailableListener(ContainerAvailableListener listener);

    interface ContainerAvailableListener {

        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }
}
