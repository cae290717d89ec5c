/*
 * Calls the account and user APIs directly, not through the facade, against StandInServer. servers
 * runs before each test to initialize the SDK, start the server and fetch the service URLs. join
 * and login build the request maps and answer synchronously. The tests drive token expiry and
 * revocation through Accounts and read the tokens from the JoypleSession singleton.
 */
package com.galvano.platform.account;

import static com.galvano.platform.common.policy.PolicyTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvano.platform.Joyple;
import com.galvano.platform.JoypleCommonTest;
import com.galvano.platform.account.model.JoypleProfile;
import com.galvano.platform.account.model.JoypleToken;
import com.galvano.platform.account.net.JoypleAccountAPINew;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.JoypleSharedPreferenceManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.server.Server;
import com.galvano.platform.user.JoypleUserAPI;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import standin.Accounts;
import standin.StandInServer;

/**
 * The rules the account jobs rest on, against the stand-in account server: a login with a wrong
 * password is refused, an expired access token is reissued once from the refresh token, a refused
 * reissue fails the call, and the stored session reopens after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServerRulesTest {
    /**
     * A static field holding the session singleton; each test restores its own tokens into it.
     */
    private static final JoypleSession SESSION = JoypleSession.getInstance();

    @Before
    public void servers() throws Exception {
        Activity activity = JoypleCommonTest.init();
        StandInServer.start();
        assertTrue(await((IJoypleResultCallback<JSONObject> cb) -> Joyple.Common.RequestJoypleServiceURL(activity, Server.LIVE, cb)).isSuccess());
    }

    private static JoypleResult<JoypleToken> join(String email, String password) {
        Map<String, Object> info = new HashMap<>();
        info.put("email", email);
        info.put("pw", password);
        return JoypleAccountAPINew.INSTANCE.requestJoypleJoin(info);
    }

    private static JoypleResult<JoypleToken> login(String email, String password) {
        Map<String, Object> info = new HashMap<>();
        // login sends the email under uid, where join sends it under email.
        info.put("login_type", 3);
        info.put("uid", email);
        info.put("pw", password);
        return JoypleAccountAPINew.INSTANCE.requestJoypleAuth(info);
    }

    @Test
    public void aLoginWithAWrongPasswordOrAnUnknownEmailIsRefused() {
        assertTrue(join("refused@example.com", "right").isSuccess());
        // Trace: a wrong password gives -101, an unknown email -100, and joining a taken email
        // -113; none of these refusals stops the right password from logging in afterwards.
        assertEquals(-101, login("refused@example.com", "wrong").getErrorCode());
        assertEquals(-100, login("nobody@example.com", "right").getErrorCode());
        assertEquals(-113, join("refused@example.com", "other").getErrorCode());
        assertTrue(login("refused@example.com", "right").isSuccess());
    }

    @Test
    public void anExpiredAccessTokenIsReissuedOnceAndARefusedReissueFailsTheCall() {
        JoypleToken token = join("refresh@example.com", "pw").getContent();
        // The session starts from the joined account's tokens.
        SESSION.restoreSessionByTokenInfo(token.getAccessToken(), token.getRefreshToken());

        Accounts.expireAccessTokens();
        // With the access token expired, requestProfile still succeeds by getting a new access
        // token from the refresh token. The session's access token then differs from the joined
        // one, and the refresh token in the shared preferences matches the session's.
        JoypleResult<JoypleProfile> profile = JoypleUserAPI.INSTANCE.requestProfile();
        assertTrue(profile.getErrorMessage(), profile.isSuccess());
        assertFalse(profile.getContent().getUserInfo().getUserKey().isEmpty());
        assertNotEquals(token.getAccessToken(), SESSION.getAccessToken());
        assertEquals(SESSION.getRefreshToken(), JoypleSharedPreferenceManager.getRefreshToken(JoypleGameInfoManager.GetInstance().getMainContext()));

        // Once the refresh token is revoked as well, the reissue is refused and the profile call
        // answers -11.
        Accounts.revokeTokens();
        profile = JoypleUserAPI.INSTANCE.requestProfile();
        assertEquals(-11, profile.getErrorCode());
    }

    @Test
    public void theStoredSessionReopensAfterARestart() {
        join("restart@example.com", "pw");
        JoypleToken token = login("restart@example.com", "pw").getContent();
        // Restoring with explicit tokens stores them; resetSessionStateOnly then closes the
        // session but leaves them stored.
        SESSION.restoreSessionByTokenInfo(token.getAccessToken(), token.getRefreshToken());
        SESSION.resetSessionStateOnly();
        assertFalse(SESSION.isOpened());

        // The no-argument restore reads the stored tokens back and reopens the session with the
        // same access token, which the profile call then uses.
        SESSION.restoreSessionByTokenInfo();
        assertTrue(SESSION.isOpened());
        assertEquals(token.getAccessToken(), SESSION.getAccessToken());
        assertTrue(JoypleUserAPI.INSTANCE.requestProfile().isSuccess());
    }
}
