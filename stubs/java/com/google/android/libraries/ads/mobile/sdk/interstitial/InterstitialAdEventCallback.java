/*
 * Stand-in for the ads SDK's interstitial events (see MobileAds).
 */
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;

public interface InterstitialAdEventCallback {
    void onAdFailedToShowFullScreenContent(FullScreenContentError error);

    void onAdDismissedFullScreenContent();
}
