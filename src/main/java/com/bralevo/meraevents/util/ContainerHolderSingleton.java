package com.bralevo.meraevents.util;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the Tag Manager container holder loaded at start-up for the rest of the process.
 */
public class ContainerHolderSingleton {

    /**
     * The static field keeps the holder for the life of the process. A second set replaces the
     * first.
     */
    private static ContainerHolder sContainerHolder;

    /**
     * There are no instances; only the static setter is used.
     */
    private ContainerHolderSingleton() {
    }

    public static void setContainerHolder(ContainerHolder containerHolder) {
        sContainerHolder = containerHolder;
    }
}
