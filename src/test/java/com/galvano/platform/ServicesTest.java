/*
 * Checks the error code that each optional service (ads, consent, in-app update, survey and Play
 * Games) answers instead of its work. setUp gives each test a started activity and game info
 * initialized with game code 119. Callbacks land in results through keep or results::add, and
 * lastError reads the newest entry after asserting that it failed, so each assertion checks the
 * call just made.
 */
package com.galvano.platform;

import android.app.Activity;
import android.content.Context;

import com.galvano.platform.account.exception.JoypleException;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.Market;
import com.galvano.platform.common.utils.DeviceUtilsManager;
import com.galvano.platform.iaa.JoypleIAAService;
import com.galvano.platform.iaa.JoypleIAAUtils;
import com.galvano.platform.inappupdate.JoypleInAppUpdateService;
import com.galvano.platform.inappupdate.UpdateType;
import com.galvano.platform.playgame.JoypleGooglePlayGameService;
import com.galvano.platform.survey.JoypleSurveyService;
import com.galvano.platform.ump.JoypleUmpService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

/** The SDK's optional service modules as the game calls them, in a build that holds none of their implementations. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private Activity activity;
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time; the consent
     * test relies on that when it reads index 1.
     */
    private final List<JoypleResult<?>> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        JoypleGameInfoManager.GetInstance().init(activity, "secret", 119, Market.GOOGLE);
    }

    /**
     * The services take Kotlin function callbacks, which must return Unit; this adapter lets a
     * method reference serve as one.
     */
    private Unit keep(JoypleResult<?> result) {
        results.add(result);
        return Unit.INSTANCE;
    }

    /**
     * Reading the last entry assumes the call just made has already answered; an empty list throws
     * IndexOutOfBoundsException here.
     */
    private int lastError() {
        JoypleResult<?> last = results.get(results.size() - 1);
        assertFalse(last.isSuccess());
        return last.getErrorCode();
    }

    @Test
    public void adsWithoutTheirModuleRefuseEveryCallWithTheirOwnCodes() {
        JoypleIAAService ads = JoypleIAAService.getInstance();
        assertFalse(Joyple.IAA.IsPrivacyOptionsRequirement());
        assertTrue(ads.canRequestAds());
        // A null activity answers -601, a code distinct from the -5008 that a real activity gets
        // below.
        ads.init(null, this::keep);
        assertEquals(-601, lastError());
        // the missing module releases the init lock: a second init is refused the same way, not as a duplicate
        ads.init(activity, this::keep);
        assertEquals(-5008, lastError());
        ads.init(activity, this::keep);
        assertEquals(-5008, lastError());
        // Loads and the privacy form answer their own codes: -5012 for a rewarded load with a unit
        // id and for the form, and -5000 for an interstitial load whose unit id is null.
        ads.loadRewardedAd(activity, "unit", this::keep);
        assertEquals(-5012, lastError());
        ads.loadInterstitialAd(activity, null, this::keep);
        assertEquals(-5000, lastError());
        ads.showPrivacyOptionsForm(activity, this::keep);
        assertEquals(-5012, lastError());
    }

    @Test
    public void qaCountryCodeFromThePlayerPrefsReplacesTheNetworks() {
        // The QA code is read from the player prefs file, named as the package name plus
        // ".v2.playerprefs", under this key; commit writes it synchronously, so settingTestMcc
        // sees it.
        activity.getSharedPreferences(activity.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE)
                .edit().putString("joyple_sdk_qa_iaa_country_mcc", "450").commit();
        JoypleIAAUtils.INSTANCE.settingTestMcc(activity);
        assertEquals("450", DeviceUtilsManager.GetInstance().getMcc());
        DeviceUtilsManager.GetInstance().setTestMcc("");
        assertEquals("", DeviceUtilsManager.GetInstance().getMcc());
    }

    @Test
    public void consentWithoutItsModuleFailsInitAndLetsAdsAndFormsThrough() {
        JoypleUmpService consent = JoypleUmpService.getInstance();
        consent.init(activity, this::keep);
        // Consent init fails with -500, yet the form call at index 1, after init's failure at
        // index 0, succeeds, and ads stay allowed.
        assertEquals(-500, lastError());
        consent.showConsentFormIfRequired(activity, this::keep);
        assertTrue(results.get(1).isSuccess());
        assertTrue(consent.canRequestAds());
        assertFalse(consent.isPrivacyOptionsRequirement());
    }

    @Test
    public void updateAndSurveyWithoutTheirModulesAnswerTheirCodes() {
        JoypleInAppUpdateService update = JoypleInAppUpdateService.getInstance();
        update.checkUpdate(activity, results::add);
        assertEquals(-615, lastError());
        // Whatever type value 5 maps to, the update service answers -615 for check, show and
        // install alike.
        update.showUpdate(activity, UpdateType.findByValue(5), results::add);
        assertEquals(-615, lastError());
        update.installUpdate(activity, results::add);
        assertEquals(-615, lastError());
        JoypleSurveyService.getInstance().getSurveyAvailableList(activity, this::keep);
        assertEquals(-999, lastError());
        JoypleSurveyService.getInstance().getSurveyDetail(activity, "7", this::keep);
        assertEquals(-999, lastError());
    }

    @Test
    public void playGamesWithoutItsModuleIsNeverSignedIn() throws Exception {
        JoypleGooglePlayGameService games = JoypleGooglePlayGameService.getInstance();
        CountDownLatch done = new CountDownLatch(1);
        // The logout result may come on another thread, so the latch waits up to five seconds for
        // it before lastError reads it.
        games.logout(activity, result -> {
            keep(result);
            done.countDown();
            return Unit.INSTANCE;
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(-515, lastError());
        // requestServerAuthCode answers its result directly, and requestLoginStateByPGS throws a
        // JoypleException that carries the same -515 instead of calling back.
        assertEquals(-515, games.requestServerAuthCode(activity).getErrorCode());
        assertFalse(games.isLoginIn());
        assertEquals(-515, assertThrows(JoypleException.class, () -> games.requestLoginStateByPGS(activity)).getErrorCode());
    }
}
