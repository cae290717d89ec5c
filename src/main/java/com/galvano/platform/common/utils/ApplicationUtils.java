/*
 * Probes for optional Google libraries by loading a class by name. A class that loads means the
 * library is present, and a missing class gives false instead of an exception.
 */
package com.galvano.platform.common.utils;

/**
 * Whether the app ships the Google libraries that push needs.
 */
public class ApplicationUtils {
    private static boolean exists(String className) {
        try {
            // Only ClassNotFoundException is caught, so other load or initialization errors still
            // propagate.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean existsGoogleLib() {
        return exists("com.google.android.gms.common.GoogleApiAvailabilityLight");
    }

    public static boolean existsFCMLib() {
        return exists("com.google.firebase.messaging.FirebaseMessaging");
    }
}
