/*
 * Connects the game's ad requests to the ModernAds wrapper and holds back ad SDK initialization
 * until Google's User Messaging Platform (UMP) consent allows ads. configure stores a unit id for
 * each ad type, starts the one-time consent flow and asks for a load. Loads do nothing until
 * ModernAds reports "initialized" through onState, which then reloads all three types. Every
 * public entry point runs its work on the UI thread through runOnUiThread. The static instance and
 * consentReady are shared with other classes, such as DA_Tapjoy through canUseDirectAds, and
 * onDestroy clears them.
 */
package com.galvano.gunship;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.ideaworks3d.marmalade.LoaderAPI;
import com.galvano.gunship.ads.ModernAds;

public final class DA_RewardVideoAdsLib extends DummyActivity implements ModernAds.Listener {
    /**
     * Holds the most recently constructed object, and callbacks compare themselves against it so
     * that work from a replaced object is ignored.
     */
    private static volatile DA_RewardVideoAdsLib instance;
    /**
     * This is true only after UMP reports that ads can be requested, and it is reset to false in
     * onCreate and in onDestroy.
     */
    private static volatile boolean consentReady;

    private ModernAds ads;
    private FrameLayout bannerContainer;
    private String appId;
    private String rewardedUnit;
    private String interstitialUnit;
    private String bannerUnit;
    /**
     * Makes the consent flow run at most once per object, however often configure is called.
     */
    private boolean consentRequested;
    private boolean initialized;
    private boolean bannerLoaded;
    private boolean bannerVisible;
    /**
     * These keep the last banner request so that a banner container created later can be shown
     * where the game asked.
     */
    private int bannerX, bannerY, bannerW, bannerH;

    public DA_RewardVideoAdsLib() {
        instance = this;
    }

    public static boolean canUseDirectAds() {
        return consentReady;
    }

    public static DA_RewardVideoAdsLib getInstance() {
        return instance;
    }

    /**
     * This can run up to three times: once right away, once after a failed update and once after
     * the form finishes, so ads.initialize may be called more than once.
     */
    private void initializeIfAllowed(ConsentInformation info) {
        if (instance != this || ads == null) return;
        consentReady = info.canRequestAds();
        if (consentReady && ads != null) ads.initialize(appId, true);
    }

    private void requestConsent() {
        if (consentRequested || ads == null || instance != this || main_activity.isFinishing() || main_activity.isDestroyed()) return;
        consentRequested = true;
        ConsentInformation info = UserMessagingPlatform.getConsentInformation(main_activity);
        info.requestConsentInfoUpdate(main_activity, new ConsentRequestParameters.Builder().build(),
                () -> {
                    if (instance != this || ads == null || main_activity.isFinishing() || main_activity.isDestroyed()) return;
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(main_activity,
                            e -> {
                                if (e != null) Log.w("GSB-Ads", "consent_form:" + e.getErrorCode());
                                initializeIfAllowed(info);
                            });
                },
                e -> {
                    Log.w("GSB-Ads", "consent_update:" + e.getErrorCode());
                    initializeIfAllowed(info);
                });
        // canRequestAds also reflects consent stored in an earlier session, so ads can start
        // without waiting for the network update.
        initializeIfAllowed(info);
    }

    /**
     * Type 0 is rewarded, 1 is interstitial and 2 is banner; any other value stores no id but
     * still starts consent and a load.
     */
    public void configure(int type, String id) {
        main_activity.runOnUiThread(() -> {
            if (type == 0) rewardedUnit = id;
            if (type == 1) interstitialUnit = id;
            if (type == 2) bannerUnit = id;
            requestConsent();
            load(type);
        });
    }

    public void load(int type) {
        main_activity.runOnUiThread(() -> {
            // Requests made before initialization are dropped here; onState repeats all three
            // loads once initialization finishes.
            if (!initialized || ads == null) return;
            if (type == 0 && rewardedUnit != null) ads.loadRewarded(rewardedUnit);
            if (type == 1 && interstitialUnit != null) ads.loadInterstitial(interstitialUnit);
            // bannerLoaded ensures the container is created and added to the layout only once,
            // however often load(2) runs.
            if (type == 2 && bannerUnit != null && !bannerLoaded) {
                bannerLoaded = true;
                bannerContainer = new FrameLayout(main_activity);
                bannerContainer.setVisibility(View.GONE);
                LoaderAPI.getFrameLayout().addView(bannerContainer);
                ads.loadBanner(bannerContainer, bannerUnit);
                // Applies a bannerShow that arrived before the container existed.
                if (bannerVisible) bannerShow(bannerX, bannerY, bannerW, bannerH);
            }
        });
    }

    public void bannerShow(int x, int y, int w, int h) {
        main_activity.runOnUiThread(() -> {
            bannerVisible = true;
            bannerX = x;
            bannerY = y;
            bannerW = w;
            bannerH = h;
            // With no container yet, the position is only recorded, and load(2) applies it later.
            if (bannerContainer == null) return;
            float density = main_activity.getResources().getDisplayMetrics().density;
            // The size is fixed at 300x250 dp, converted to pixels; for example, a density of 2.0
            // gives 600x500 px. The four arguments are passed to setMargins as pixels without
            // change.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(300f * density), Math.round(250f * density), Gravity.CENTER_HORIZONTAL);
            params.setMargins(x, y, w, h);
            bannerContainer.setLayoutParams(params);
            bannerContainer.setVisibility(View.VISIBLE);
        });
    }

    public void bannerHide() {
        main_activity.runOnUiThread(() -> {
            bannerVisible = false;
            if (bannerContainer != null) bannerContainer.setVisibility(View.GONE);
        });
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        consentReady = false;
        ads = new ModernAds(main_activity, this);
        try {
            // Reads the AdMob application id from the manifest meta-data; if it is missing, the
            // exception is logged and appId stays null.
            appId = main_activity.getPackageManager().getApplicationInfo(main_activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
        } catch (Exception e) {
            Log.e("GSB-Ads", "app_id_missing", e);
        }
    }

    @Override
    public void onDestroy() {
        if (ads != null) ads.destroy();
        ads = null;
        initialized = false;
        if (bannerContainer != null) LoaderAPI.getFrameLayout().removeView(bannerContainer);
        // Only the current instance clears the shared statics, so destroying an older object
        // cannot reset a newer one.
        if (instance == this) {
            instance = null;
            consentReady = false;
        }
    }

    @Override
    public void onState(String state) {
        Log.i("GSB-Ads", state);
        if ("initialized".equals(state)) {
            initialized = true;
            load(0);
            load(1);
            load(2);
        }
        // Reloads the interstitial after it closes or fails to show, so another one can be ready
        // for the next request.
        if (state.equals("interstitial_closed") || state.startsWith("interstitial_show_failed")) load(1);
    }

    @Override
    public void onRewardedClosed() {
        RewardVideoAdsLib.native_OnVideoClose_CALLBACK();
        load(0);
    }

    @Override
    public void onReward(String placement) {
        Log.i("GSB-Ads", "reward_earned");
        RewardVideoAdsLib.native_OnVideoCompleted_CALLBACK(placement, false);
    }

    /**
     * This also starts a load, so a caller that polls this method can get true on a later call; it
     * returns false after onDestroy.
     */
    public boolean ready(boolean interstitial) {
        load(interstitial ? 1 : 0);
        return ads != null && (interstitial ? ads.isInterstitialReady() : ads.isRewardedReady());
    }

    public boolean show(boolean interstitial) {
        return ads != null && (interstitial ? ads.tryShowInterstitial() : ads.tryShowRewarded());
    }
}
