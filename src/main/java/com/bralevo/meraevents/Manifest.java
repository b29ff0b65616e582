/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.bralevo.meraevents;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.bralevo.meraevents.permission.C2D_MESSAGE";
    }
}
