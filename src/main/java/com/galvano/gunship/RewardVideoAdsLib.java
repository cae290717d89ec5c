/*
 * Adapts the game's per-network ad calls to the DA_RewardVideoAdsLib singleton, and only the AdMob
 * mediation methods reach it. Rewarded-video methods use slot 0, interstitial methods slot 1 and
 * banner methods slot 2. Availability and show methods return 0 on success and 1 otherwise,
 * including when the bridge is null. The Unity and Vungle methods do nothing or return 1.
 */
package com.galvano.gunship;

class RewardVideoAdsLib {
    public RewardVideoAdsLib() {
    }

    /**
     * Looked up on every call, so each method checks it for null before using it.
     */
    private DA_RewardVideoAdsLib bridge() {
        return DA_RewardVideoAdsLib.getInstance();
    }

    public void AdmobMediationLibInitialize(String rewardVideoKey, boolean isTest)
    {
        if (bridge() != null) {
            bridge().configure(0, rewardVideoKey);
        }
    }

    public void AdmobMediationLibLoad()
    {
        if (bridge() != null) {
            bridge().load(0);
        }
    }

    public int AdmobMediationLibIsCanShow()
    {
        // The rewarded slot passes false to ready and show, and the interstitial slot passes true.
        return bridge() != null && bridge().ready(false) ? 0 : 1;
    }

    public int AdmobMediationLibShow()
    {
        return bridge() != null && bridge().show(false) ? 0 : 1;
    }

    /**
     * Declared for the native side, which implements these callbacks for video completion and
     * close.
     */
    public native static void native_OnVideoCompleted_CALLBACK(String organizationName,boolean isRewarded);
    public native static void native_OnVideoClose_CALLBACK();

    /**
     * The Unity and Vungle entry points have empty bodies, and their availability and show checks
     * report 1.
     */
    public void UnityAdsLibInitialize(String rewardVideoKey, boolean isTest)
    {
    }

    public void UnityAdsLibSetZone(String advertisingKey, String zoneId)
    {
    }

    public int UnityAdsLibIsCanShow()
    {
        return 1;
    }

    public int UnityAdsLibShow()
    {
        return 1;
    }

    public void VungleAdsLibInitialize(String rewardVideoKey, boolean isTest)
    {
    }

    public int VungleAdsLibIsCanShow()
    {
        return 1;
    }

    public int VungleAdsLibShow()
    {
        return 1;
    }

    public void AdmobMediationLibInterstitialInitialize(String InterstitialKey, boolean isTest)
    {
        if (bridge() != null) {
            bridge().configure(1, InterstitialKey);
        }
    }

    public void AdmobMediationLibInterstitialLoad()
    {
        if (bridge() != null) {
            bridge().load(1);
        }
    }

    public int AdmobMediationLibIsCanInterstitialShow()
    {
        return bridge() != null && bridge().ready(true) ? 0 : 1;
    }

    public int AdmobMediationLibInterstitialShow()
    {
        return bridge() != null && bridge().show(true) ? 0 : 1;
    }

    public void AdmobMediationLibBannerInitialize(String BannerKey, boolean isTest)
    {
        if (bridge() != null) {
            bridge().configure(2, BannerKey);
        }
    }

    public void AdmobMediationLibBannerLoad()
    {
        if (bridge() != null) {
            bridge().load(2);
        }
    }

    /**
     * Banner position, size type and offsets are passed through unchanged.
     */
    public void AdmobMediationLibBannerShow(int bannerPosition, int sizeType, int offsetX, int offsetY)
    {
        if (bridge() != null) {
            bridge().bannerShow(bannerPosition, sizeType, offsetX, offsetY);
        }
    }

    public void AdmobMediationLibBannerHide()
    {
        if (bridge() != null) {
            bridge().bannerHide();
        }
    }
}
