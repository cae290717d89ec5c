/*
 * Stand-in for the ads SDK's banner view (see MobileAds): it stays empty, since every banner
 * load fails with "no fill".
 */
package com.google.android.libraries.ads.mobile.sdk.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

public final class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void loadAd(BannerAdRequest request, AdLoadCallback<BannerAd> callback) {
        callback.onAdFailedToLoad(LoadAdError.noFill(request));
    }

    public void destroy() {
    }
}
