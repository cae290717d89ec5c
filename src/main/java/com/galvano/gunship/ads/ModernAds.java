/*
 * Wraps the mobile ads SDK for one activity: SDK startup, a medium-rectangle banner, and at most
 * one cached rewarded and one cached interstitial ad. Every state change runs on the main thread
 * through ui(), so the plain boolean flags are touched only there, while fields read by the
 * readiness checks from any thread are volatile or atomic. initialize() must complete first,
 * because each load method returns early until the SDK callback sets initialized. A full-screen ad
 * is taken out of its field when shown, and the reserved flag lets only one show be in flight at a
 * time.
 */
package com.galvano.gunship.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.google.android.libraries.ads.mobile.sdk.MobileAds;
import com.google.android.libraries.ads.mobile.sdk.banner.AdSize;
import com.google.android.libraries.ads.mobile.sdk.banner.AdView;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAdEventCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ModernAds {
    public static final String TEST_APP = "ca-app-pub-3940256099942544~3347511713";
    public static final String TEST_BANNER = "ca-app-pub-3940256099942544/6300978111";
    public static final String TEST_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";
    public static final String TEST_REWARDED = "ca-app-pub-3940256099942544/5224354917";
    private final Activity activity;
    private final Listener listener;
    /**
     * Bound to the main looper; ui() posts to it when called from another thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Set by a try-show call before its work is posted, so a second caller racing on another
     * thread fails compareAndSet and gets false; cleared when the show ends, fails or is
     * abandoned.
     */
    private final AtomicBoolean reserved = new AtomicBoolean();
    private AdView banner;
    private volatile RewardedAd rewarded;
    private volatile InterstitialAd interstitial;
    private volatile boolean destroyed;
    /**
     * True from handing a full-screen ad to show() until its dismiss or failure handling; it
     * blocks both loads and further shows.
     */
    private volatile boolean showing;
    private boolean initialized;
    private boolean initializing;
    private boolean loadingRewarded;
    private boolean loadingInterstitial;
    /**
     * elapsedRealtime deadline before which loadRewarded does nothing. It starts at zero, so the
     * first load always passes this check.
     */
    private long rewardedRetryAt;
    private long interstitialRetryAt;

    /**
     * Every method here is invoked on the main thread, and none after destroy().
     */
    public interface Listener {
        void onReward(String type);

        void onRewardedClosed();

        void onState(String message);
    }

    public ModernAds(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Drops messages once destroyed, so the listener hears nothing after destroy().
     */
    private void state(String message) {
        if (!destroyed) listener.onState(message);
    }

    /**
     * Runs inline when already on the main thread, so the effect is visible on return; otherwise
     * it is queued and the caller returns before it runs.
     */
    private void ui(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) action.run();
        else main.post(action);
    }

    /**
     * Detaches the view from its parent before destroying it, so a reload or destroy() leaves no
     * dead view in the layout.
     */
    private void removeBanner() {
        if (banner == null) return;
        if (banner.getParent() instanceof ViewGroup)
            ((ViewGroup) banner.getParent()).removeView(banner);
        banner.destroy();
        banner = null;
    }

    /**
     * Ignores calls while starting, after success, after destroy, or with enabled false. An id not
     * shaped as digits~digits throws; off the main thread that exception is thrown from the posted
     * task, not to the caller.
     */
    public void initialize(final String appId, final boolean enabled) {
        ui(() -> {
            if (destroyed || initialized || initializing || !enabled) return;
            if (appId == null || !appId.matches("ca-app-pub-[0-9]+~[0-9]+"))
                throw new IllegalArgumentException("AdMob 앱 ID가 필요합니다.");
            initializing = true;
            // The SDK start runs on a separate named thread, and its completion callback hops back
            // to the main thread to set initialized.
            new Thread(() -> {
                try {
                    Context context = activity.getApplicationContext();
                    MobileAds.initialize(context,
                            new InitializationConfig.Builder(appId).build(),
                            status -> ui(() -> {
                                if (destroyed) return;
                                initializing = false;
                                initialized = true;
                                state("initialized");
                            }));
                } catch (RuntimeException e) {
                    ui(() -> {
                        initializing = false;
                        state("init_failed:" + e.getClass().getSimpleName());
                    });
                }
            }, "GSB-Ads-Init").start();
        });
    }

    /**
     * Each call replaces the previous banner; the new view is added to parent before its request
     * is sent.
     */
    public void loadBanner(final ViewGroup parent, final String adUnitId) {
        ui(() -> {
            if (!initialized || destroyed) return;
            removeBanner();
            banner = new AdView(activity);
            parent.addView(banner);
            BannerAdRequest request = new BannerAdRequest.Builder(adUnitId, AdSize.MEDIUM_RECTANGLE)
                    .build();
            banner.loadAd(request, new AdLoadCallback<BannerAd>() {
                @Override
                public void onAdLoaded(BannerAd ad) {
                    ui(() -> state("banner_loaded"));
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    ui(() -> state("banner_load_failed:" + error.getCode() +
                            ":" + error.getMessage()));
                }
            });
        });
    }

    /**
     * Loads only when no rewarded ad is cached, loading or showing, and the retry delay has
     * passed; a failure at elapsed 100000 ms blocks calls until 130000 ms.
     */
    public void loadRewarded(final String adUnitId) {
        ui(() -> {
            if (!initialized || destroyed || loadingRewarded || rewarded != null || showing)
                return;
            if (SystemClock.elapsedRealtime() < rewardedRetryAt) return;
            loadingRewarded = true;
            AdRequest request = new AdRequest.Builder(adUnitId).build();
            RewardedAd.load(request, new AdLoadCallback<RewardedAd>() {
                @Override
                public void onAdLoaded(final RewardedAd ad) {
                    ui(() -> {
                        loadingRewarded = false;
                        // loadingRewarded is cleared even after destroy, but the ad is then
                        // discarded.
                        if (destroyed) return;
                        rewarded = ad;
                        state("rewarded_loaded");
                    });
                }

                @Override
                public void onAdFailedToLoad(final LoadAdError error) {
                    ui(() -> {
                        loadingRewarded = false;
                        rewardedRetryAt = SystemClock.elapsedRealtime() + 30_000L;
                        state("rewarded_load_failed:" + error.getCode() +
                                ":" + error.getMessage());
                    });
                }
            });
        });
    }

    /**
     * Same gating as loadRewarded, with its own flag, cache field and retry deadline.
     */
    public void loadInterstitial(final String adUnitId) {
        ui(() -> {
            if (!initialized || destroyed || loadingInterstitial || interstitial != null ||
                    showing) return;
            if (SystemClock.elapsedRealtime() < interstitialRetryAt) return;
            loadingInterstitial = true;
            AdRequest request = new AdRequest.Builder(adUnitId).build();
            InterstitialAd.load(request, new AdLoadCallback<InterstitialAd>() {
                @Override
                public void onAdLoaded(final InterstitialAd ad) {
                    ui(() -> {
                        loadingInterstitial = false;
                        if (destroyed) return;
                        interstitial = ad;
                        state("interstitial_loaded");
                    });
                }

                @Override
                public void onAdFailedToLoad(final LoadAdError error) {
                    ui(() -> {
                        loadingInterstitial = false;
                        interstitialRetryAt = SystemClock.elapsedRealtime() + 30_000L;
                        state("interstitial_load_failed:" + error.getCode() +
                                ":" + error.getMessage());
                    });
                }
            });
        });
    }

    /**
     * Reads only volatile or atomic state, so it can be polled from any thread; tryShowRewarded
     * rechecks the fields on the main thread before showing.
     */
    public boolean isRewardedReady() {
        return !destroyed && !showing && !reserved.get() && rewarded != null;
    }

    public boolean isInterstitialReady() {
        return !destroyed && !showing && !reserved.get() && interstitial != null;
    }

    /**
     * True means the show was scheduled, not that it appeared; the posted task can still bail out
     * and clear reserved, for example when the activity is finishing.
     */
    public boolean tryShowInterstitial() {
        if (!isInterstitialReady() || !reserved.compareAndSet(false, true)) return false;
        ui(() -> {
            if (destroyed || interstitial == null || showing || activity.isFinishing()) {
                reserved.set(false);
                return;
            }
            // Clearing the field before showing means this ad instance is never shown twice;
            // another needs loadInterstitial.
            final InterstitialAd ad = interstitial;
            interstitial = null;
            showing = true;
            ad.setAdEventCallback(new InterstitialAdEventCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(FullScreenContentError error) {
                    ui(() -> {
                        showing = false;
                        reserved.set(false);
                        state("interstitial_show_failed:" + error.getCode());
                    });
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    ui(() -> {
                        showing = false;
                        reserved.set(false);
                        state("interstitial_closed");
                    });
                }
            });
            // A synchronous exception from show() resets showing and reserved here so later shows
            // are not blocked.
            try {
                ad.show(activity);
            } catch (RuntimeException e) {
                showing = false;
                reserved.set(false);
                state("interstitial_show_failed:" + e.getClass().getSimpleName());
            }
        });
        return true;
    }

    /**
     * Unlike the interstitial path, an abandoned show still calls onRewardedClosed unless
     * destroyed, so a caller waiting for the close hears back.
     */
    public boolean tryShowRewarded() {
        if (!isRewardedReady() || !reserved.compareAndSet(false, true)) return false;
        ui(() -> {
            if (destroyed || rewarded == null || showing || activity.isFinishing()) {
                reserved.set(false);
                if (!destroyed) listener.onRewardedClosed();
                return;
            }
            final RewardedAd ad = rewarded;
            rewarded = null;
            showing = true;
            // close() succeeds once, so the close handling below runs once even if both the
            // failure and dismiss callbacks arrive; earn() lets at most one reward through, and
            // only before close.
            final RewardSession session = new RewardSession();
            ad.setAdEventCallback(new RewardedAdEventCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(FullScreenContentError error) {
                    // Routes a show failure through the dismiss handler so flags reset and
                    // onRewardedClosed fires, then reports the error code.
                    onAdDismissedFullScreenContent();
                    ui(() -> state("rewarded_show_failed:" + error.getCode()));
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    ui(() -> {
                        if (!session.close()) return;
                        showing = false;
                        reserved.set(false);
                        if (!destroyed) {
                            listener.onRewardedClosed();
                            state("rewarded_closed");
                        }
                    });
                }
            });
            try {
                // The reward is marshalled to the main thread and gated by the session, so a
                // second reward or one arriving after close is dropped.
                ad.show(activity, item -> ui(() -> {
                    if (destroyed || !session.earn()) return;
                    listener.onReward(item.getType());
                }));
            } catch (RuntimeException e) {
                showing = false;
                reserved.set(false);
                // Closing the session here also stops a later dismiss callback from calling
                // onRewardedClosed a second time.
                if (session.close() && !destroyed) listener.onRewardedClosed();
                state("rewarded_show_exception:" + e.getClass().getSimpleName());
            }
        });
        return true;
    }

    /**
     * Fire-and-forget form that discards whether the show was scheduled.
     */
    public void showInterstitial() {
        tryShowInterstitial();
    }

    public void showRewarded() {
        tryShowRewarded();
    }

    /**
     * Runs on the main thread like every other state change; destroyed then blocks loads, shows
     * and all listener calls.
     */
    public void destroy() {
        ui(() -> {
            destroyed = true;
            rewarded = null;
            interstitial = null;
            removeBanner();
        });
    }
}
