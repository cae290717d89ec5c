/*
 * Stand-in for the AdColony video ad SDK (com.jirbo.adcolony), which no registry here serves; the
 * ad service behind it is not rebuilt. It configures without complaint but has no ad service, so
 * no zone ever has a video ready and a show attempt finishes without showing one. Only the members
 * that the app calls.
 */
package com.jirbo.adcolony;

import android.app.Activity;

public final class AdColony {
    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
    }

    public static void resume(Activity activity) {
    }

    public static void pause() {
    }
}
