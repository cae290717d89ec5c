/*
 * Stand-in for the ads SDK's load callback (see MobileAds): the stand-in only ever calls
 * onAdFailedToLoad.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public interface AdLoadCallback<T> {
    void onAdLoaded(T ad);

    void onAdFailedToLoad(LoadAdError error);
}
