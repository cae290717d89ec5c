/*
 * Exercises DA_JoypleBilling and the Joyple SDK as the engine drives them, mostly through
 * Main.Native2Java strings of the form 0/Joyple/Method/eof. Every test starts from the same
 * @Before state: StandInServer running, PlayBilling reset, the game activity launched and idled,
 * and the static EngineCallbacks.heard emptied. Permission tests walk a chain of started
 * activities by hand: the game starts JoyplePermissionService proxies, a proxy starts
 * PermissionActivity, and the results are sent back explicitly. Asynchronous work is awaited by
 * polling the main looper with short real sleeps, capped at ten seconds. Tests that log in, log
 * out or open the settings screen call initialize first.
 */
package com.galvano.gunship;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.android.billingclient.api.PlayBilling;
import com.galvano.platform.Joyple;
import com.galvano.platform.account.net.Profile;
import com.galvano.platform.common.core.AuthType;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.server.JoypleServer;
import com.galvano.platform.common.core.ActivityResultHelper;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.permission.JoyplePermissionService;
import com.galvano.platform.common.permission.ui.PermissionActivity;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old generation's handler, DA_JoypleBilling, as the engine reaches it through Native2Java. */
@RunWith(RobolectricTestRunner.class)
public class DA_JoypleBillingTest {
    private Main main;

    @Before
    public void launch() {
        StandInServer.start();
        PlayBilling.reset();
        main = Robolectric.buildActivity(com.evtavex.gunshipbattle.Main.class).setup().get();
        // Runs whatever the launch posted to the main looper, so that work cannot land in the
        // middle of a test.
        shadowOf(Looper.getMainLooper()).idle();
        // Emptied last so that callbacks raised by the launch itself are not mistaken for a
        // test's.
        EngineCallbacks.heard.clear();
    }

    /** The permission service's proxy activities that the game's activity started, created. */
    private List<Activity> proxies() {
        List<Activity> proxies = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so this loop drains the queue: a
        // later call sees only activities started since then, and intents for anything but the
        // proxy are dropped.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && JoypleProxyActivity.class.getName().equals(i.getComponent().getClassName())) {
                // setup() takes the proxy through its lifecycle, which is when it makes its
                // request or starts its screen.
                proxies.add(Robolectric.buildActivity(JoypleProxyActivity.class, i).setup().get());
            }
        }
        return proxies;
    }

    /** The explanation screen that a proxy opened, closed again. */
    private static Intent explanation(Activity proxy) {
        // This consumes the started-for-result entry, so a second call on the same proxy would see
        // the next one.
        Intent view = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals(PermissionActivity.class.getName(), view.getComponent().getClassName());
        // Sending RESULT_CANCELED back lets the proxy finish its flow as if the user had closed
        // the screen; the returned intent keeps the extras for the caller to check.
        shadowOf(proxy).receiveResult(view, Activity.RESULT_CANCELED, new Intent());
        return view;
    }

    @Test
    public void requestPermissionAsksTheSystemForStoragePhoneAndAccounts() {
        assertEquals("", main.Native2Java("0/Joyple/RequestPermission/eof"));
        List<String> asked = new ArrayList<>();
        // Each proxy asks for a single permission, so only the first entry is read.
        for (Activity proxy : proxies()) {
            asked.add(shadowOf(proxy).getLastRequestedPermission().requestedPermissions[0]);
        }
        // Compared as sets because the order in which proxies start is not asserted; a permission
        // asked for twice would collapse into one entry and go unnoticed.
        assertEquals(new HashSet<>(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE)), new HashSet<>(asked));
    }

    @Test
    public void showPermissionExplainsStorageWithTheChoice() {
        assertEquals("", main.Native2Java("0/Joyple/ShowPermission/eof"));
        Intent view = explanation(proxies().get(0));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, view.getStringExtra(JoyplePermissionService.PERMISSIONS_NAME_KEY));
        // Because the default is false, this passes only if the extra is present and true.
        assertTrue(view.getBooleanExtra(JoyplePermissionService.PERMISSION_ENABLE_CHOICE_KEY, false));
    }

    /** The user taps where the explanation's Settings button shows: the app's settings open. */
    @Test
    public void showPermissionsSettingsButtonIsInReach() throws Exception {
        initialize();
        main.Native2Java("0/Joyple/ShowPermission/eof");
        Intent view = shadowOf(proxies().get(0)).getNextStartedActivityForResult().intent;
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, view).setup().get();
        View settings = screen.findViewById(JR.id("btn_permission_setting"));
        // getLocationInWindow fills in the button's top-left corner, and adding half its size aims
        // at its centre: for example, a 200 by 80 button at (100, 400) is hit at (200, 440).
        int[] at = new int[2];
        settings.getLocationInWindow(at);
        // A DOWN then an UP at one point, dispatched through the decor view, goes through normal
        // hit testing, so the test fails if the button is covered or off screen.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + settings.getWidth() / 2f, at[1] + settings.getHeight() / 2f, 0));
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void theGameActivitysResultsReachTheSdk() {
        // A one-element array, because the lambda can only capture effectively final locals.
        int[] result = {0};
        ActivityResultHelper.startActivityForResult(main, 15013, new Intent(), (resultCode, data) -> result[0] = resultCode);
        // Only the game activity receives this result, so the callback firing shows that Main
        // forwards it with request code 15013 intact; data is null.
        main.onActivityResult(15013, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, result[0]);

        // a denial the game's activity hears goes on to the permission service, which explains the permission
        main.Native2Java("0/Joyple/RequestPermission/eof");
        // proxies() has drained the queue, so this is the first proxy started by this
        // RequestPermission; its request code and permissions are replayed through the game
        // activity as a denial.
        ShadowActivity.PermissionsRequest phone = shadowOf(proxies().get(0)).getLastRequestedPermission();
        main.onRequestPermissionsResult(phone.requestCode, phone.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A fresh proxies() call returns only the proxy started after the denial, and that proxy's
        // screen explains the denied permission.
        Intent view = explanation(proxies().get(0));
        assertEquals(Manifest.permission.READ_PHONE_STATE, view.getStringExtra(JoyplePermissionService.PERMISSIONS_NAME_KEY));
    }

    /** Runs the main looper until the condition holds (or 10 s pass). */
    private static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before every step, and a timeout returns quietly, so callers
        // assert afterwards. Each pass advances looper time by 20 ms and sleeps 20 ms of real time
        // so background threads can progress, giving at most 500 passes.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The SDK set up as the engine does it, through the handler's billing initialize. */
    private void initialize() throws InterruptedException {
        DA_JoypleBilling.getInstance().JoypleBillingInitialize("player0001", "gunship-app-key", 0, true, false);
        // Initialization is taken as done once the SDK holds a non-empty account server URL.
        until(() -> !JoypleServer.getInstance().getAccountServerUrl().isEmpty());
    }

    @Test
    public void logoutClosesTheSdkSession() throws Exception {
        initialize();
        // Collects the login result; the list becoming non-empty is the signal that login
        // finished, whatever the outcome.
        List<JoypleResult<Void>> login = new ArrayList<>();
        Joyple.Auth.LoginWithType(main, AuthType.GUEST, login::add);
        until(() -> !login.isEmpty());
        assertTrue(Joyple.Auth.IsLoggedIn());
        // Logout answers the engine at once with an empty string and finishes later, hence the
        // wait.
        assertEquals("", main.Native2Java("0/Joyple/Logout/eof"));
        until(() -> !Joyple.Auth.IsLoggedIn());
        assertFalse(Joyple.Auth.IsLoggedIn());
    }

    /** What the engine heard of its login. */
    private static List<String> login() {
        // Matches by substring, so any callback whose text contains JoypleLogin counts.
        return EngineCallbacks.heard.stream().filter(h -> h.contains("JoypleLogin")).collect(Collectors.toList());
    }

    /** The engine's login, up to Google's sign-in screen: the SDK's proxy activity that opened it. */
    private Activity googleSignIn() throws InterruptedException {
        initialize();
        assertEquals("", main.Native2Java("0/Joyple/Login/eof"));
        List<Activity> proxies = new ArrayList<>();
        // Each proxies() call drains new entries, and addAll returns true once it has added one,
        // which ends the wait; if nothing starts within ten seconds, get(0) throws.
        until(() -> proxies.addAll(proxies()));
        return proxies.get(0);
    }

    @Test
    public void googleLoginTellsTheEngineItsUserThenLogsOut() throws Exception {
        Activity proxy = googleSignIn();
        Intent signIn = shadowOf(proxy).getNextStartedActivityForResult().intent;
        // The sign-in intent carries a nested config bundle, and its server client id must be the
        // one the game configured.
        assertEquals("YOUR_GOOGLE_CLIENT_ID", ((SignInConfiguration) signIn.getBundleExtra("config").getParcelable("config")).zba().getServerClientId());
        GoogleSignInScreen.pick(proxy, signIn, "104000000000000000002", "tester@example.com");
        until(() -> !login().isEmpty());
        // List.of requires exactly one login callback: Success, the SDK's login user key, 0, and
        // the Google id picked above.
        assertEquals(List.of("JoypleBilling.native_JoypleExtension_CALLBACK(JoypleLogin, Success, " + Profile.INSTANCE.getLoginUserKey()
                + ", 0, 104000000000000000002)"), login());

        main.Native2Java("0/Joyple/Logout/eof");
        until(() -> !Joyple.Auth.IsLoggedIn());
        assertFalse(Joyple.Auth.IsLoggedIn());
    }

    @Test
    public void aBackedOutGoogleSignInTellsTheEngineNothing() throws Exception {
        Activity proxy = googleSignIn();
        GoogleSignInScreen.backOut(proxy, shadowOf(proxy).getNextStartedActivityForResult().intent);
        // Backing out gives nothing to wait for, so one second of real time and one of looper time
        // are allowed for any late callback.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(), login());
        assertFalse(Joyple.Auth.IsLoggedIn());
    }

    /** Runs the main looper until the engine has heard of a payment (or 10 s pass). */
    private String payment() throws InterruptedException {
        // Returns the first heard entry that contains Payment, checking after each 20 ms step;
        // after ten seconds it fails and lists everything that was heard.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (String heard : EngineCallbacks.heard) {
                if (heard.contains("Payment")) {
                    return heard;
                }
            }
        }
        throw new AssertionError("not heard; heard " + EngineCallbacks.heard);
    }

    @Test
    public void billingEntryPointsPayThroughTheSdk() throws Exception {
        BillingTest.playOnly();
        // PlayBilling.sheet is answered by BillingTest::paid, so the purchase flow completes
        // without a user.
        PlayBilling.sheet = BillingTest::paid;
        DA_JoypleBilling billing = DA_JoypleBilling.getInstance();
        billing.JoypleBillingInitialize("player0001", "gunship-app-key", 0, true, false);
        // A fixed three seconds of real time, followed by an idle, gives initialization's server
        // calls time to finish before the log is read.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        // the servers it read from the branch config
        assertTrue(ShadowLog.getLogsForTag(DA_JoypleBilling.TAG).stream()
                .anyMatch(log -> log.msg.equals("bill_server Success : " + System.getProperty(StandInServer.PROPERTY))));
        billing.JoypleBillingDoPay("gem_100", 7);
        String delivered = payment();
        List<StandInServer.Request> receipts = StandInServer.received("/v2/payment/receipt");
        // The engine is handed the payment_key of the most recent receipt request the server
        // received.
        assertEquals("JoypleBilling.native_OnPayment_CALLBACK(" + receipts.get(receipts.size() - 1).params.getString("payment_key") + ")", delivered);
        // the engine's externalId is no price
        List<StandInServer.Request> tokens = StandInServer.received("/v2/payment/token");
        assertEquals("0", tokens.get(tokens.size() - 1).params.getString("product_price"));
    }
}
