/*
 * Stand-in for the ads SDK's rewarded ad (see MobileAds): every load fails with "no fill", so no
 * rewarded ad exists to show and no reward is earned.
 */
package com.google.android.libraries.ads.mobile.sdk.rewarded;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

public interface RewardedAd {
    interface RewardItem {
        String getType();
    }

    interface OnUserEarnedRewardListener {
        void onUserEarnedReward(RewardItem item);
    }

    static void load(AdRequest request, AdLoadCallback<RewardedAd> callback) {
        callback.onAdFailedToLoad(LoadAdError.noFill(request));
    }

    void setAdEventCallback(RewardedAdEventCallback callback);

    void show(Activity activity, OnUserEarnedRewardListener listener);
}
