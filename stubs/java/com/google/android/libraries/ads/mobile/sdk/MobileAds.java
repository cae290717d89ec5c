/*
 * Stand-in for the next-generation Google Mobile Ads SDK (com.google.android.libraries.ads.mobile.sdk),
 * which no registry here serves. There is no ad service behind it: initialization completes with
 * no mediation adapters, and every ad load fails with "no fill", so no ad is ever shown. Only the
 * members that the app calls.
 */
package com.google.android.libraries.ads.mobile.sdk;

import android.content.Context;

import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;

import java.util.Collections;
import java.util.Map;

public final class MobileAds {
    public interface OnAdapterInitializationCompleteListener {
        /** adapterStatus: each mediation adapter's state by its name. */
        void onAdapterInitializationComplete(Map<String, String> adapterStatus);
    }

    public static void initialize(Context context, InitializationConfig config, OnAdapterInitializationCompleteListener listener) {
        listener.onAdapterInitializationComplete(Collections.emptyMap());
    }
}
