/*
 * Launches the game's Main activity under Robolectric before each test and drives its ad code two
 * ways. One is text commands of the form 0/module/command/eof sent through Native2Java, whose
 * string answer is checked; the other is direct calls on a RewardVideoAdsLib instance. The ad
 * code's progress is read back as the log lines under tag GSB-Ads. A test turns consent on by
 * installing the ConsentGiven shadow through @Config; tests without it get canRequestAds's
 * unshadowed answer.
 */
package com.galvano.gunship;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.ump.ConsentInformation;
import com.ideaworks3d.marmalade.LoaderAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad modules as the engine reaches them: Native2Java messages and the RewardVideoAdsLib bridge. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** A device where the user has given consent to ads. */
    @Implements(value = ConsentInformation.class, isInAndroidSdk = false)
    public static class ConsentGiven {
        @Implementation
        protected boolean canRequestAds() {
            // Every call answers true for the tests that install this shadow.
            return true;
        }
    }

    private Main main;
    private final RewardVideoAdsLib bridge = new RewardVideoAdsLib();

    @Before
    public void launch() {
        // Cleared first so that adStates sees only the lines logged from this test's launch
        // onward.
        ShadowLog.clear();
        main = Robolectric.buildActivity(com.evtavex.gunshipbattle.Main.class).setup().get();
    }

    private String ask(String message) {
        return main.Native2Java(message);
    }

    private static void idle() {
        // Runs the tasks already posted to the main looper, so callbacks the ad code posts there
        // take effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String adStates() {
        return ShadowLog.getLogsForTag("GSB-Ads").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /** ModernAds initializes on a thread of its own and reports back on the main thread. */
    private static void awaitAdState(String state) throws InterruptedException {
        // Polls up to 200 times with 10 ms sleeps, about 2 s, and idles the main looper each round
        // so that results posted from the initializing thread get delivered; on failure the final
        // assert prints the whole log.
        for (int i = 0; i < 200 && !adStates().contains(state); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(adStates(), adStates().contains(state));
    }

    @Test
    public void adColonyAndAdMobHaveNoAdToShow() {
        assertEquals("false", ask("0/AdColony/IsReady/eof"));
        assertEquals("", ask("0/AdColony/Load/eof"));
        assertEquals("false", ask("0/AdColony/Show/eof"));
        assertEquals("", ask("0/AdMob/Load/eof"));
        assertEquals("", ask("0/AdMob/Show/eof"));
        // No AdColony callback reaches the engine while nothing is ready.
        assertTrue(EngineCallbacks.heard.stream().noneMatch(h -> h.startsWith("DA_AdColony")));
    }

    @Test
    public void withoutConsentNoAdLoadsAndTapjoyStaysOff() {
        bridge.AdmobMediationLibInitialize("rewarded-unit", false);
        bridge.AdmobMediationLibBannerInitialize("banner-unit", false);
        idle();
        // Without consent the ad code logs consent_update:2. The three show queries below then
        // answer 1, and no banner view is added to the game's frame layout.
        assertTrue(adStates(), adStates().contains("consent_update:2"));
        assertEquals(1, bridge.AdmobMediationLibIsCanShow());
        assertEquals(1, bridge.AdmobMediationLibShow());
        assertEquals(1, bridge.AdmobMediationLibIsCanInterstitialShow());
        assertEquals(0, LoaderAPI.getFrameLayout().getChildCount());
        // With consent off, Tapjoy answers 0 points and false for both show and connect, and an
        // unknown module answers an empty string.
        assertEquals("0", ask("0/Tapjoy/GetPoints/eof"));
        assertEquals("false", ask("0/Tapjoy/ShowOffers/eof"));
        assertEquals("false", ask("0/Tapjoy/connectToTapjoy/eof"));
        assertEquals("", ask("0/Other/GetPoints/eof"));
    }

    @Test
    @Config(shadows = ConsentGiven.class)
    public void withConsentEachSlotLoadsItsOwnUnitAndTheBannerTakesMargins() throws Exception {
        bridge.AdmobMediationLibInitialize("rewarded-unit", false);
        bridge.AdmobMediationLibInterstitialInitialize("interstitial-unit", false);
        bridge.AdmobMediationLibBannerInitialize("banner-unit", false);
        awaitAdState("initialized");
        String states = adStates();
        // Each failure line carries the unit id its slot was initialized with, which shows that
        // the rewarded, interstitial and banner slots each load their own unit.
        assertTrue(states, states.contains("rewarded_load_failed:3:No ad for rewarded-unit"));
        assertTrue(states, states.contains("interstitial_load_failed:3:No ad for interstitial-unit"));
        assertTrue(states, states.contains("banner_load_failed:3:No ad for banner-unit"));
        assertEquals(1, bridge.AdmobMediationLibIsCanShow());
        assertEquals(1, bridge.AdmobMediationLibInterstitialShow());

        FrameLayout frame = LoaderAPI.getFrameLayout();
        // The banner is the frame layout's last child and stays GONE until it is shown.
        View banner = frame.getChildAt(frame.getChildCount() - 1);
        assertEquals(View.GONE, banner.getVisibility());
        // The arguments are the left, top, right and bottom margins in pixels, in that order, as
        // the four asserts below check.
        bridge.AdmobMediationLibBannerShow(10, 20, 30, 40);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The width is 300 dp converted to pixels and rounded: at density 2.0 it would be 600.
        assertEquals(Math.round(300 * main.getResources().getDisplayMetrics().density), params.width);
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(30, params.rightMargin);
        assertEquals(40, params.bottomMargin);
        bridge.AdmobMediationLibBannerHide();
        assertEquals(View.GONE, banner.getVisibility());

        // with consent Tapjoy tries to connect, and there is no Tapjoy service to connect to
        assertEquals("", ask("0/Tapjoy/connectToTapjoy/eof"));
        assertEquals("Tapjoy/GetPoints", ask("0/Tapjoy/GetPoints/eof"));
        assertEquals("false", ask("0/Tapjoy/IsCanShowRewardVideo/eof"));
    }

    @Test
    @Config(shadows = ConsentGiven.class)
    public void aFailedLoadIsNotRetriedForThirtySeconds() throws Exception {
        bridge.AdmobMediationLibInitialize("rewarded-unit", false);
        awaitAdState("rewarded_load_failed");
        // Clearing here leaves only what the second load logs.
        ShadowLog.clear();
        bridge.AdmobMediationLibLoad();
        idle();
        // A load right after a failure logs nothing at all.
        assertEquals("", adStates());
        // Advances the main looper's clock by 30 s and runs whatever was scheduled in that span,
        // after which the same call loads and fails again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        bridge.AdmobMediationLibLoad();
        idle();
        assertTrue(adStates(), adStates().contains("rewarded_load_failed:3"));
    }
}
