/*
 * Stand-in for the ads SDK's rewarded ad events (see MobileAds).
 */
package com.google.android.libraries.ads.mobile.sdk.rewarded;

import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;

public interface RewardedAdEventCallback {
    void onAdFailedToShowFullScreenContent(FullScreenContentError error);

    void onAdDismissedFullScreenContent();
}
