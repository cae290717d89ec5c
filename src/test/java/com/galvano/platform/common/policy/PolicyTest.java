/*
 * Exercises the policy agreement flow against StandInServer. setUp fetches the Server.QA service
 * URLs. Tests call JoyplePolicyManager or Joyple.Common and wait on their callbacks, driving the
 * Compose screen in PolicyAndCountryActivity by its visible text. The static await, waitFor and
 * open helpers and Opened.close are shared with other tests. They pump the main looper while
 * waiting, build the proxy the SDK started and the screen it opened for a result, and return that
 * screen's result to the proxy.
 */
package com.galvano.platform.common.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FiltersKt;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;

import com.galvano.platform.Joyple;
import com.galvano.platform.JoypleCommonTest;
import com.galvano.platform.account.JoypleSession;
import com.galvano.platform.account.model.JoypleToken;
import com.galvano.platform.account.ui.compose.theme.DrawableKt;
import com.galvano.platform.account.net.JoypleAccountAPINew;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.JoypleSharedPreferenceManager;
import com.galvano.platform.common.policy.model.JoypleCheckUserPolicyResult;
import com.galvano.platform.common.policy.model.JoyplePolicy;
import com.galvano.platform.common.policy.model.JoyplePolicyInfo;
import com.galvano.platform.common.policy.model.JoypleUserPolicyInfo;
import com.galvano.platform.common.policy.model.PolicyType;
import com.galvano.platform.common.policy.ui.PolicyAndCountryViewModel;
import com.galvano.platform.common.server.Server;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import standin.Accounts;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PolicyTest {
    /**
     * An empty Compose rule: it sets no content of its own and finds nodes in whatever activity
     * the test builds.
     */
    @Rule
    public final ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule(EmptyCoroutineContext.INSTANCE);
    private Activity activity;

    @Before
    public void setUp() {
        activity = JoypleCommonTest.init();
        // the session is one for the whole run: each test starts logged out
        JoypleSession.Companion.getInstance().resetSessionStateOnly();
        StandInServer.start();
        // Every test needs the service URLs first; asserting success here makes a missing
        // configuration fail in setup.
        assertTrue(await((IJoypleResultCallback<JSONObject> cb) -> Joyple.Common.RequestJoypleServiceURL(activity, Server.QA, cb)).isSuccess());
    }

    /** Runs an SDK call and waits for its answer, letting the main thread run meanwhile. */
    public static <T> JoypleResult<T> await(Consumer<IJoypleResultCallback<T>> call) {
        // The callback only stores its answer; waitFor polls the reference, so an answer from any
        // thread, or one posted to the main looper, is seen.
        AtomicReference<JoypleResult<T>> result = new AtomicReference<>();
        call.accept(result::set);
        return waitFor(result::get);
    }

    /**
     * Polls value until it gives neither null nor Boolean.FALSE, so both results and boolean
     * conditions can be awaited; fails after 20 000 ms.
     */
    public static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 20_000;
        T v;
        while ((v = value.get()) == null || Boolean.FALSE.equals(v)) {
            if (System.currentTimeMillis() > end) {
                fail("no answer in time");
            }
            // Callbacks posted to the main looper only run when it is idled here, since the test
            // itself holds the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of a checked exception.
                throw new AssertionError(e);
            }
        }
        // One more idle so work posted along with the answer has run before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return v;
    }

    /** The screen that the proxy opens for the SDK's call, once the proxy runs. */
    public static <A extends Activity> Opened<A> open(Activity caller, Class<A> screen) {
        // The proxy intent may be started after an asynchronous step, so it is awaited rather than
        // read once.
        Intent proxyIntent = waitFor(() -> shadowOf(caller).getNextStartedActivity());
        JoypleProxyActivity proxy = Robolectric.buildActivity(JoypleProxyActivity.class, proxyIntent).setup().get();
        // Android does not launch the screen here; its intent is taken from the proxy's
        // startActivityForResult record, checked for the expected class and built directly.
        ShadowActivity.IntentForResult forResult = shadowOf(proxy).getNextStartedActivityForResult();
        assertEquals(screen.getName(), forResult.intent.getComponent().getClassName());
        return new Opened<>(proxy, forResult.intent, Robolectric.buildActivity(screen, forResult.intent).setup().get());
    }

    /**
     * Holds the proxy, the intent it started the screen with and the built screen, since close()
     * needs all three to route the result.
     */
    public static final class Opened<A extends Activity> {
        public final JoypleProxyActivity proxy;
        public final Intent intent;
        public final A screen;

        Opened(JoypleProxyActivity proxy, Intent intent, A screen) {
            this.proxy = proxy;
            this.intent = intent;
            this.screen = screen;
        }

        /** The screen's result goes back to the proxy, as Android does when it finishes. */
        public void close() {
            // Lets pending clicks and state changes finish first; the screen must then be
            // finishing, or it set no result.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.isFinishing());
            shadowOf(proxy).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
    }

    @Test
    public void policyInfoComesFromTheServer() {
        // The server's list has SERVICE required first and AD optional fourth; the first URL
        // carries game code 7 and language en.
        JoypleResult<List<JoyplePolicyInfo>> result = await(cb -> Joyple.Common.RequestPolicyInfo(activity, cb));

        assertTrue(result.isSuccess());
        List<JoyplePolicyInfo> policies = result.getContent();
        assertEquals(PolicyType.SERVICE, policies.get(0).getType());
        assertTrue(policies.get(0).getRequired());
        assertEquals(PolicyType.AD, policies.get(3).getType());
        assertFalse(policies.get(3).getRequired());
        assertTrue(policies.get(0).getUrl(), policies.get(0).getUrl().contains("gcode=7&lan=en"));
    }

    @Test
    public void agreementGoesToTheServerAndTheCaller() {
        // Signs up a new account directly through the account API and restores the session from
        // its tokens, so the user starts with no agreement.
        JoypleToken token = JoypleAccountAPINew.INSTANCE.requestJoypleJoin(new HashMap<>(Map.of("email", "agreement@example.com", "pw", "pw"))).getContent();
        JoypleSession.Companion.getInstance().restoreSessionByTokenInfo(token.getAccessToken(), token.getRefreshToken());
        assertFalse(await(this::checkUserPolicy).getContent().isAgreedRequirePolicy());
        AtomicReference<JoypleResult<List<JoypleUserPolicyInfo>>> answer = new AtomicReference<>();
        // The answer is captured rather than awaited, since the screen must be driven before it
        // can arrive.
        JoyplePolicyManager.GetInstance().showPolicyUI(activity, answer::set);

        Opened<PolicyAndCountryActivity> opened = open(activity, PolicyAndCountryActivity.class);
        click("Agree to all");
        opened.close();

        // All four policies come back agreed; the test then waits until the update request has
        // reached the server before checking it from there.
        List<JoypleUserPolicyInfo> agreed = waitFor(answer::get).getContent();
        assertEquals(4, agreed.size());
        assertTrue(agreed.stream().allMatch(JoypleUserPolicyInfo::isAgreePolicy));
        waitFor(() -> !StandInServer.received("/v2/users/policy/update").isEmpty());
        // the user's, past a token reissue
        Accounts.expireAccessTokens();
        assertTrue(await(this::checkUserPolicy).getContent().isAgreedRequirePolicy());
        // once agreed, the screen isn't shown again
        assertTrue(await((IJoypleResultCallback<List<JoypleUserPolicyInfo>> cb) ->
                JoyplePolicyManager.GetInstance().showPolicyUI(activity, cb)).getContent().isEmpty());
    }

    @Test
    public void closingTheCountrySettingsIsACancel() {
        // Picks the CountrySelect screen through the QA preference before the UI is shown.
        screenType("CountrySelect");
        AtomicReference<JoypleResult<List<JoypleUserPolicyInfo>>> answer = new AtomicReference<>();
        JoyplePolicyManager.GetInstance().showPolicyUI(activity, answer::set);

        Opened<PolicyAndCountryActivity> opened = open(activity, PolicyAndCountryActivity.class);
        // the title's close button comes first
        ActionsKt.performClick(compose.onAllNodes(FiltersKt.hasClickAction(), false).get(0));
        opened.close();

        JoypleResult<List<JoypleUserPolicyInfo>> result = waitFor(answer::get);
        assertFalse(result.isSuccess());
        // A cancel is a failed result with code -501.
        assertEquals(-501, result.getErrorCode());
        // a cancel agrees to nothing: the next call shows the policy again
        assertFalse(JoypleSharedPreferenceManager.getAgreementStatus(activity));
    }

    @Test
    public void chosenCountryGoesToTheCallerWithTheAgreement() {
        // the game's option: its policy screen asks for the country too
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("joyple:required_country_select", true);
        AtomicReference<JoypleResult<List<JoypleUserPolicyInfo>>> answer = new AtomicReference<>();
        JoyplePolicyManager.GetInstance().showPolicyUI(activity, answer::set);

        Opened<PolicyAndCountryActivity> opened = open(activity, PolicyAndCountryActivity.class);
        // the device's country comes chosen; the list offers the game's countries
        click("United States");
        // Clicking the preselected country and then Japan changes the choice, so the user country
        // code becomes JP.
        click("Japan");
        click("Agree to all");
        opened.close();

        assertTrue(waitFor(answer::get).isSuccess());
        assertEquals("JP", JoypleGameInfoManager.GetInstance().getUserCountryCode());
        // not logged in: the agreement waits in the game info for the login
        assertEquals(4, JoypleGameInfoManager.GetInstance().getPolicyInfo().size());
    }

    @Test
    public void agreeNeedsEveryRequiredPolicy() {
        AtomicReference<JoypleResult<List<JoypleUserPolicyInfo>>> answer = new AtomicReference<>();
        JoyplePolicyManager.GetInstance().showPolicyUI(activity, answer::set);
        Opened<PolicyAndCountryActivity> opened = open(activity, PolicyAndCountryActivity.class);

        // Agree does nothing with no box ticked, and still nothing with only SERVICE ticked; the
        // screen stays open until PRIVACY is ticked too.
        click("Agree");
        click("(Required) SERVICE");
        // the screen is dark: its ticked box is the dark set's own icon
        assertNotEquals(DrawableKt.getLightDrawableColor().getPolicy_checkbox_on(), DrawableKt.getDarkDrawableColor().getPolicy_checkbox_on());
        click("Agree");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(opened.screen.isFinishing());
        click("(Required) PRIVACY");
        click("Agree");
        opened.close();

        List<JoypleUserPolicyInfo> agreed = waitFor(answer::get).getContent();
        // Only the two required policies, first and second, are agreed; the optional third and
        // fourth stay off.
        assertTrue(agreed.get(0).isAgreePolicy() && agreed.get(1).isAgreePolicy());
        assertFalse(agreed.get(2).isAgreePolicy() || agreed.get(3).isAgreePolicy());
    }

    @Test
    public void startingTheGameAgreesToTheRequiredPoliciesOnly() {
        // The ImmediatePolicy screen's start button agrees to the required policies only and
        // leaves the country code US.
        screenType("ImmediatePolicy");
        AtomicReference<JoypleResult<List<JoypleUserPolicyInfo>>> answer = new AtomicReference<>();
        JoyplePolicyManager.GetInstance().showPolicyUI(activity, answer::set);
        Opened<PolicyAndCountryActivity> opened = open(activity, PolicyAndCountryActivity.class);

        click("Start the game");
        opened.close();

        List<JoypleUserPolicyInfo> agreed = waitFor(answer::get).getContent();
        assertTrue(agreed.get(0).isAgreePolicy() && agreed.get(1).isAgreePolicy());
        assertFalse(agreed.get(2).isAgreePolicy() || agreed.get(3).isAgreePolicy());
        assertEquals("US", JoypleGameInfoManager.GetInstance().getUserCountryCode());
    }

    @Test
    public void adInformationParentAndItsPushChildrenMoveTogether() {
        // The view model is used on its own, without a screen, to trace how one toggle moves
        // related policies.
        PolicyAndCountryViewModel model = new PolicyAndCountryViewModel();
        JoyplePolicyInfo parent = policy(PolicyType.PERSONAL_INFO_COLLECTION_AD);
        model.setPolicyInfo(new JoyplePolicy("", "", List.of(), List.of(parent, policy(PolicyType.NIGHT_PUSH), policy(PolicyType.AD)), ""));

        // Toggling the parent turns all three on. Toggling NIGHT_PUSH then turns only it off, and
        // toggling AD turns all three off, parent included.
        model.updateRelatedPolicies(null, parent);
        assertEquals(List.of(true, true, true), agreedOf(model));
        model.updateRelatedPolicies(null, model.getPolicy().getValue().getPolicyInfo().get(1));
        assertEquals(List.of(true, false, true), agreedOf(model));
        model.updateRelatedPolicies(null, model.getPolicy().getValue().getPolicyInfo().get(2));
        assertEquals(List.of(false, false, false), agreedOf(model));
    }

    /**
     * A minimal policy of the given type, with the type's name among its text fields.
     */
    private static JoyplePolicyInfo policy(PolicyType type) {
        return new JoyplePolicyInfo(0, type, false, "", type.name(), "Stand-in", "", false);
    }

    private static List<Boolean> agreedOf(PolicyAndCountryViewModel model) {
        return model.getPolicy().getValue().getPolicyInfo().stream().map(JoyplePolicyInfo::isAgreePolicy).collect(Collectors.toList());
    }

    /** The QA setting that picks the policy screen. */
    private void screenType(String type) {
        // commit() writes synchronously, so the SDK reads the new type on its next policy call.
        activity.getSharedPreferences(activity.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE)
                .edit().putString("joyple_sdk_qa_policy_test_type", type).commit();
    }

    private void checkUserPolicy(IJoypleResultCallback<JoypleCheckUserPolicyResult> cb) {
        // Gives checkUserPolicy a method form, so await can take it as a method reference.
        JoyplePolicyManager.GetInstance().checkUserPolicy(activity, cb);
    }

    private void click(String text) {
        // Exact, case-sensitive match on the merged tree; a missing or repeated text fails the
        // lookup.
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, text, false, false, false));
    }
}
