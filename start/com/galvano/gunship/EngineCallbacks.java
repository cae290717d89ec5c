/*
 * Replaces the engine's native callback methods under Robolectric. Each nested class shadows one
 * Java class by name. Each of its static implementations passes the call name and arguments to
 * heard, which formats one line, appends it to the shared list and prints it. Only the download
 * progress shadow keeps state, so that it reports once per tenth of the download rather than on
 * every update.
 */
package com.galvano.gunship;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The native engine's side of its callbacks: each `native` method the Java code calls to tell the
 * engine something is heard here, printed and recorded, and the run goes on. Every run and test
 * registers these shadows (src/test/resources/robolectric.properties).
 */
public class EngineCallbacks {
    /**
     * Holds every line in order across the run; nothing here clears it, so a reader compares the
     * entries added after a known point.
     */
    public static final List<String> heard = new ArrayList<>();

    static void heard(String call, Object... args) {
        // Arrays.deepToString gives "[a, b]", and the regex swaps only its outer brackets for
        // parentheses: heard("X", 3, "y") gives "X(3, y)", and no arguments give "X()".
        String line = call + Arrays.deepToString(args).replaceFirst("^\\[(.*)\\]$", "($1)");
        heard.add(line);
        System.out.println("engine <- " + line);
    }

    /**
     * className with isInAndroidSdk = false lets these shadow app classes outside the Android SDK
     * by name; the static implementations replace the static natives.
     */
    @Implements(className = "com.galvano.gunship.JoypleBilling", isInAndroidSdk = false)
    public static class JoypleBillingNatives {
        @Implementation protected static void native_OnPayment_CALLBACK(String nType) {
            heard("JoypleBilling.native_OnPayment_CALLBACK", nType);
        }
        @Implementation protected static void native_JoypleExtension_CALLBACK(String type, String result, String data, int code, String errorMsg) {
            heard("JoypleBilling.native_JoypleExtension_CALLBACK", type, result, data, code, errorMsg);
        }
        @Implementation protected static void native_PaymentError_CALLBACK(int nType, String errorMsg) {
            heard("JoypleBilling.native_PaymentError_CALLBACK", nType, errorMsg);
        }
    }

    @Implements(className = "com.galvano.gunship.RewardVideoAdsLib", isInAndroidSdk = false)
    public static class RewardVideoAdsLibNatives {
        @Implementation protected static void native_OnVideoCompleted_CALLBACK(String organizationName, boolean isRewarded) {
            heard("RewardVideoAdsLib.native_OnVideoCompleted_CALLBACK", organizationName, isRewarded);
        }
        @Implementation protected static void native_OnVideoClose_CALLBACK() {
            heard("RewardVideoAdsLib.native_OnVideoClose_CALLBACK");
        }
    }

    /**
     * Extends Robolectric's paused AsyncTask shadow, so the task keeps that shadow's handling of
     * its work while only these three natives are replaced.
     */
    @Implements(className = "com.galvano.gunship.DownloadFilesTask", isInAndroidSdk = false)
    public static class DownloadFilesTaskNatives extends ShadowPausedAsyncTask<String, String, Long> {
        /**
         * The tenth last seen, shared by every download in the run; starting at -1 makes the first
         * update heard, since a progress of 0 or more gives a tenth of 0 or more.
         */
        private static long tenths = -1;

        /** Heard at each tenth of the download, not at each of its kilobytes. */
        @Implementation protected static void native_DownloadingUpdate(DownloadFilesTask.DownloadingInfo update) {
            // Integer division: 2500 of 10000 gives 25000 / 10000 = 2. A total of zero would throw
            // ArithmeticException.
            long now = update.mOverallProgress * 10 / update.mOverallTotal;
            // With a total of 10000, updates at 1000 and 1500 both give tenth 1, so only 1000 is
            // heard; 2000 gives tenth 2 and is heard.
            if (now != tenths) heard("DownloadFilesTask.native_DownloadingUpdate", update.mOverallProgress + "/" + update.mOverallTotal);
            // Set on every update, heard or not, so a later drop back to a lower tenth is heard
            // again.
            tenths = now;
        }
        @Implementation protected static void native_DownloadingComplete() {
            heard("DownloadFilesTask.native_DownloadingComplete");
        }
        @Implementation protected static void native_DownloadingFailed(DownloadFilesTask.FailedInfo failed) {
            heard("DownloadFilesTask.native_DownloadingFailed", failed.mTextError, failed.mNewState);
        }
    }

    @Implements(className = "com.galvano.gunship.DA_AdColony", isInAndroidSdk = false)
    public static class DA_AdColonyNatives {
        @Implementation protected static void AdColonyOnVideoCompletedCallback() {
            heard("DA_AdColony.AdColonyOnVideoCompletedCallback");
        }
    }

    @Implements(className = "com.galvano.gunship.DA_Tapjoy", isInAndroidSdk = false)
    public static class DA_TapjoyNatives {
        @Implementation protected static void TapjoyOnOfferWallCompletedCallback() {
            heard("DA_Tapjoy.TapjoyOnOfferWallCompletedCallback");
        }
        @Implementation protected static void TapjoyOnVideoCompletedCallback() {
            heard("DA_Tapjoy.TapjoyOnVideoCompletedCallback");
        }
    }

    @Implements(className = "com.galvano.gunship.NaverCafe", isInAndroidSdk = false)
    public static class NaverCafeNatives {
        @Implementation protected static void native_NaverCafe_CALLBACK(String category, String type, String path, int uid, String message) {
            heard("NaverCafe.native_NaverCafe_CALLBACK", category, type, path, uid, message);
        }
    }

    @Implements(className = "com.galvano.gunship.GoogleAdMob", isInAndroidSdk = false)
    public static class GoogleAdMobNatives {
        @Implementation protected static void native_AdmobIap_CALLBACK(String stateName) {
            heard("GoogleAdMob.native_AdmobIap_CALLBACK", stateName);
        }
    }
}
