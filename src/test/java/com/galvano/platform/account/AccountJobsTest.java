/*
 * Covers guest and email logins, logout, withdrawal and its revocation, links, unlinks and a
 * merge, automatic login from stored tokens, and an activity launch that fails. Before each test,
 * servers initializes the SDK, starts the server and fetches the service URLs, so account calls
 * reach it. PolicyTest.await turns each callback into a returned result. Setup calls whose result
 * is ignored only create the accounts a test needs.
 */
package com.galvano.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.galvano.platform.common.policy.PolicyTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galvano.platform.Joyple;
import com.galvano.platform.JoypleCommonTest;
import com.galvano.platform.account.model.JoypleProfile;
import com.galvano.platform.account.model.JoypleService;
import com.galvano.platform.account.net.Profile;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.AuthType;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.policy.PolicyTest;
import com.galvano.platform.common.server.Server;
import com.galvano.platform.common.utils.JoypleUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

import standin.Accounts;
import standin.StandInServer;

/**
 * The account jobs through the facade, as the SDK's screens call them, against the stand-in
 * account server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private Activity activity;

    @Before
    public void servers() throws Exception {
        activity = JoypleCommonTest.init();
        StandInServer.start();
        assertTrue(await((IJoypleResultCallback<JSONObject> cb) -> Joyple.Common.RequestJoypleServiceURL(activity, Server.LIVE, cb)).isSuccess());
    }

    /**
     * Collects the service type of each service in profile order, for comparison with a list; it
     * reads the content without checking success, so call it only on a successful profile.
     */
    private static List<String> services(JoypleResult<JoypleProfile> profile) {
        List<String> types = new ArrayList<>();
        for (JoypleService service : profile.getContent().getServices()) {
            types.add(service.getServiceType());
        }
        return types;
    }

    @Test
    public void aGuestLogsInGetsItsProfileAndLogsOut() throws Exception {
        assertTrue(await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.LoginWithType(activity, AuthType.GUEST, cb)).isSuccess());
        assertTrue(Joyple.Auth.IsLoggedIn());

        JoypleResult<JoypleProfile> profile = await(cb -> Joyple.User.RequestProfile(activity, cb));
        assertTrue(profile.getErrorMessage(), profile.isSuccess());
        // A fresh guest account has one service, "guest".
        assertEquals(List.of("guest"), services(profile));

        assertTrue(await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.Logout(activity, cb)).isSuccess());
        assertFalse(Joyple.Auth.IsLoggedIn());
    }

    @Test
    public void aLoginAfterTheNightPushWasRefusedTellsItOnce() throws Exception {
        // With night push set, the guest login posts one toast to the main looper and clears the
        // flag; idle runs that posted work before the count is read.
        JoypleGameInfoManager.GetInstance().setNightPush(true);
        assertTrue(await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.LoginWithType(activity, AuthType.GUEST, cb)).isSuccess());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(JoypleGameInfoManager.GetInstance().getNightPush());
    }

    @Test
    public void anEmailJoinsLogsInAgainAndWithdraws() throws Exception {
        // Joining logs the new account in; a duplicate check on the same email then answers -113.
        assertTrue(await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.LoginWithJoin(activity, "join@example.com", "pw1", cb)).isSuccess());
        assertEquals(-113, await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.ManagementEmailAccount(activity,
                EmailOperationType.EMAIL_DUPLICATE, "join@example.com", "", cb)).getErrorCode());
        assertTrue(await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.Logout(activity, cb)).isSuccess());

        assertTrue(await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.LoginWithEmail(activity, "join@example.com", "pw1", cb)).isSuccess());
        // The email login records EMAIL as the session's login type, and withdrawal logs the
        // session out.
        assertEquals(AuthType.EMAIL, JoypleSession.getInstance().getLoginType());
        assertTrue(await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.Withdraw(activity, cb)).isSuccess());
        assertFalse(Joyple.Auth.IsLoggedIn());
    }

    /** A withdrawn account's login answers -127 within its grace period; reactivating it logs it in again. */
    @Test
    public void aWithdrawnAccountIsRestoredWithinItsGracePeriod() throws Exception {
        // Join and withdraw only set up the withdrawn account; their results are not checked.
        await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.LoginWithJoin(activity, "quit@example.com", "pw", cb));
        await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.Withdraw(activity, cb));

        // The refused login carries error data with the account's uid and a non-empty purge_date;
        // revokeWithdrawal needs that uid.
        JoypleResult<Void> quit = await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.LoginWithEmail(activity, "quit@example.com", "pw", cb));
        assertEquals(-127, quit.getErrorCode());
        assertFalse(quit.getErrorData().getString("purge_date").isEmpty());
        String uid = quit.getErrorData().getString("uid");
        // revokeWithdrawal takes a Kotlin callback, so the lambda forwards its result to await's
        // callback and returns Unit. After revocation the session is logged in, and a later email
        // login with the same password succeeds.
        assertTrue(await((IJoypleResultCallback<Void> cb) -> JoypleAuthService.getInstance().revokeWithdrawal(activity, uid,
                result -> { cb.onResult(result); return Unit.INSTANCE; })).isSuccess());
        assertTrue(Joyple.Auth.IsLoggedIn());
        assertTrue(await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.Logout(activity, cb)).isSuccess());
        assertTrue(await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.LoginWithEmail(activity, "quit@example.com", "pw", cb)).isSuccess());
    }

    @Test
    public void aWrongPasswordAndASignInWithoutItsModuleAreRefused() throws Exception {
        await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.LoginWithJoin(activity, "refused@example.com", "right", cb));
        await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.Logout(activity, cb));

        // A wrong password gives -101 and leaves the session logged out.
        assertEquals(-101, await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.LoginWithEmail(activity, "refused@example.com", "wrong", cb)).getErrorCode());
        assertFalse(Joyple.Auth.IsLoggedIn());
        // Apple's client module is not in this build: the service's own error answers.
        assertEquals(-500, await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.LoginWithType(activity, AuthType.APPLE, cb)).getErrorCode());
    }

    @Test
    public void aLoginDuringAMaintenanceIsRefused() throws Exception {
        // The finally turns maintenance off even when the assertion fails, so the server does not
        // keep refusing logins.
        StandInServer.maintenance(true);
        try {
            assertEquals(-517, await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.LoginWithType(activity, AuthType.GUEST, cb)).getErrorCode());
        } finally {
            StandInServer.maintenance(false);
        }
        assertFalse(Joyple.Auth.IsLoggedIn());
    }

    @Test
    public void linkAndUnlinkResults() throws Exception {
        await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.LoginWithJoin(activity, "taken@example.com", "pw", cb));
        await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.Logout(activity, cb));
        await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.LoginWithType(activity, AuthType.GUEST, cb));

        // A linked email shows as a "joyple" service on the profile, and Profile matches the
        // JOYPLE type only to the linked email.
        assertTrue(await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.LinkServiceWithEmail(activity, "linked@example.com", "pw", cb)).isSuccess());
        assertTrue(services(await(cb -> Joyple.User.RequestProfile(activity, cb))).contains("joyple"));
        assertTrue(Profile.INSTANCE.isMatchService(AuthType.JOYPLE, "linked@example.com"));
        assertFalse(Profile.INSTANCE.isMatchService(AuthType.JOYPLE, "taken@example.com"));

        // An email that another account holds: refused, and that account can be verified for a merge.
        assertEquals(-122, await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.LinkServiceWithEmail(activity, "taken@example.com", "pw", cb)).getErrorCode());
        // After the -122 refusal, RequestVerifyAccount answers a non-null content for the other
        // account; its error message is printed if the content is null.
        JoypleResult<JSONObject> verified = await(cb -> Joyple.Auth.RequestVerifyAccount(activity, cb));
        assertNotNull(verified.getErrorMessage(), verified.getContent());

        // Unlinking with AuthType.EMAIL removes that link and leaves only "guest"; a second unlink
        // then answers -123.
        assertTrue(await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.UnLinkServiceWithAuthType(activity, AuthType.EMAIL, cb)).isSuccess());
        assertEquals(List.of("guest"), services(await(cb -> Joyple.User.RequestProfile(activity, cb))));
        assertEquals(-123, await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.UnLinkServiceWithAuthType(activity, AuthType.EMAIL, cb)).getErrorCode());

        // The merge: the other account, chosen of the two, is the session's user from then on.
        await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.LinkServiceWithEmail(activity, "taken@example.com", "pw", cb));
        String other = await((IJoypleResultCallback<JSONObject> cb) -> Joyple.Auth.RequestVerifyAccount(activity, cb)).getContent().getString("userkey");
        assertTrue(await((IJoypleResultCallback<Void> cb) -> JoypleAuthService.getInstance().requestMergeAccount(activity, other,
                result -> { cb.onResult(result); return Unit.INSTANCE; })).isSuccess());
        assertEquals(List.of("joyple"), services(await(cb -> Joyple.User.RequestProfile(activity, cb))));
    }

    @Test
    public void theSessionOutlivesARestartUntilItsRefreshIsRefused() throws Exception {
        await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.LoginWithJoin(activity, "relaunch@example.com", "pw", cb));
        // The old refresh token is kept to show that the automatic login issues a new one.
        // resetSessionStateOnly closes the session but leaves the stored tokens that AUTO_LOGIN
        // reads.
        String refresh = JoypleSession.getInstance().getRefreshToken();
        JoypleSession.getInstance().resetSessionStateOnly();

        // A new run logs in from the kept tokens: a reissue, then the profile.
        assertTrue(await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.LoginWithType(activity, AuthType.AUTO_LOGIN, cb)).isSuccess());
        assertTrue(Joyple.Auth.IsLoggedIn());
        assertFalse(refresh.equals(JoypleSession.getInstance().getRefreshToken()));

        JoypleSession.getInstance().resetSessionStateOnly();
        // Once the server revokes the stored tokens, AUTO_LOGIN fails with -11 and the session's
        // access token is left empty.
        Accounts.revokeTokens();
        assertEquals(-11, await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.LoginWithType(activity, AuthType.AUTO_LOGIN, cb)).getErrorCode());
        assertFalse(Joyple.Auth.IsLoggedIn());
        assertTrue(JoypleSession.getInstance().getAccessToken().isEmpty());
    }

    @Test
    public void aScreenWhoseIntentCannotBeBuiltLeavesTheNextScreenFreeToOpen() {
        // Callbacks may come on another thread, hence the thread-safe list. waitFor holds each
        // launch until its error has arrived, and calls copies i because the lambda needs an
        // effectively final value.
        List<Integer> codes = new CopyOnWriteArrayList<>();
        for (int i = 1; i <= 2; i++) {
            int calls = i;
            // The intent builder throws, and runActivity answers through its error callback; the
            // result callback is not expected to run.
            JoypleUtils.INSTANCE.runActivity(activity, () -> { throw new IllegalStateException("no intent"); },
                    (resultCode, requestCode, data) -> Unit.INSTANCE,
                    (code, message) -> { codes.add(code); return Unit.INSTANCE; });
            PolicyTest.waitFor(() -> codes.size() == calls);
        }
        // the second screen is refused for its own reason, not as a screen already open (-612)
        assertEquals(List.of(-500, -500), codes);
    }
}
