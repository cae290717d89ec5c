package com.evtavex.gunshipbattle;

public final class Manifest {
    /**
     * Holds the custom permission name, prefixed with the application id.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.evtavex.gunshipbattle.permission.C2D_MESSAGE";
    }
}
