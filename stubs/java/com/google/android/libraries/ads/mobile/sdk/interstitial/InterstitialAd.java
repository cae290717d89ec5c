/*
 * Stand-in for the ads SDK's interstitial (see MobileAds): every load fails with "no fill", so no
 * interstitial exists to show.
 */
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

public interface InterstitialAd {
    static void load(AdRequest request, AdLoadCallback<InterstitialAd> callback) {
        callback.onAdFailedToLoad(LoadAdError.noFill(request));
    }

    void setAdEventCallback(InterstitialAdEventCallback callback);

    void show(Activity activity);
}
