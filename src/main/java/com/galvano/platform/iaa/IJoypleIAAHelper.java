/*
 * Declares the in-app advertising operations: startup that reports a status list per network
 * adapter, consent and privacy-option checks, a mediation debugger, loading rewarded and
 * interstitial ads by unit ID, and logging skipped ads. Startup, loading and the privacy form
 * report back asynchronously through Kotlin callbacks that wrap a JoypleResult. The two consent
 * queries answer directly as booleans.
 */
package com.galvano.platform.iaa;

import android.app.Activity;
import android.content.Context;

import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.iaa.ad.JoypleInterstitialAd;
import com.galvano.platform.iaa.ad.JoypleRewardedAd;
import com.galvano.platform.iaa.model.AdNetworkAdapterStatus;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface IJoypleIAAHelper {
    public void init(Activity activity, Function1<? super JoypleResult<List<AdNetworkAdapterStatus>>, Unit> callback);

    boolean isPrivacyOptionsRequirement();

    boolean canRequestAds();
    void showPrivacyOptionsForm(Activity activity, final Function1<? super JoypleResult<Void>, Unit> callback);

    void showMediationDebugger(Context context, AdNetworkType adNetworkType);

    public void loadRewardedAd(Activity activity, String unitId, final Function1<? super JoypleResult<JoypleRewardedAd>, Unit> callback);

    public void loadInterstitialAd(Activity activity, String unitId, final Function1<? super JoypleResult<JoypleInterstitialAd>, Unit> callback);

    public void logAdSkipEvent(AdSkipEventType type, String unitId);
}
