/*
 * Logs a guest in at StandInServer before each test, by loading the service URLs and restoring a
 * session from the tokens of a guest auth. The tests then check the profile request and the game
 * character jobs. The character test counts the requests StandInServer received at the update path
 * before and after each call, because the list also holds earlier requests and the send comes
 * after the callback.
 */
package com.galvano.platform.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.galvano.platform.common.policy.PolicyTest.await;
import static com.galvano.platform.common.policy.PolicyTest.waitFor;

import android.app.Activity;

import com.galvano.platform.Joyple;
import com.galvano.platform.JoypleCommonTest;
import com.galvano.platform.account.JoypleSession;
import com.galvano.platform.account.model.JoypleProfile;
import com.galvano.platform.account.model.JoypleToken;
import com.galvano.platform.account.net.JoypleAccountAPINew;
import com.galvano.platform.account.net.Profile;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.JoypleSharedPreferenceManager;
import com.galvano.platform.common.server.Server;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

/**
 * The user jobs (profile, game character) for a user logged in at the stand-in account server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    private static final String CHARACTER_UPDATE = "/v2/users/characters/update";
    private Activity activity;

    @Before
    public void loggedIn() throws Exception {
        activity = JoypleCommonTest.init();
        StandInServer.start();
        // The cast gives the lambda its callback type so await can infer the result type; the
        // assertion stops setup early if the service URLs fail to load.
        assertTrue(await((IJoypleResultCallback<JSONObject> cb) -> Joyple.Common.RequestJoypleServiceURL(activity, Server.LIVE, cb)).isSuccess());
        Map<String, Object> guest = new HashMap<>();
        // login_type 1 asks for the guest login that the profile test then expects as service type
        // "guest".
        guest.put("login_type", 1);
        JoypleToken token = JoypleAccountAPINew.INSTANCE.requestJoypleAuth(guest).getContent();
        // Only the access and refresh tokens go to the session, which the user jobs below then run
        // under.
        JoypleSession.getInstance().restoreSessionByTokenInfo(token.getAccessToken(), token.getRefreshToken());
    }

    @Test
    public void theProfileIsKeptForTheSessionWithItsGuestState() throws Exception {
        JoypleResult<JoypleProfile> profile = await(cb -> Joyple.User.RequestProfile(activity, cb));
        assertTrue(profile.getErrorMessage(), profile.isSuccess());
        assertEquals("guest", profile.getContent().getServices().get(0).getServiceType());
        // The profile's user key is also kept in Profile.INSTANCE as the login user key, and the
        // guest state is stored in shared preferences.
        assertEquals(profile.getContent().getUserInfo().getUserKey(), Profile.INSTANCE.getLoginUserKey());
        assertTrue(JoypleSharedPreferenceManager.getIsGuest(activity));
    }

    @Test
    public void aGameCharacterIsSetSentOnceAndDeleted() throws Exception {
        JoypleGameCharacter character = new JoypleGameCharacter("c1", "s1", "Pilot", "gunner", 3, "w1");
        // Counted first, so get(sent) below is the first update this test caused.
        int sent = StandInServer.received(CHARACTER_UPDATE).size();
        assertTrue(await((IJoypleResultCallback<Void> cb) -> JoypleUserService.GetInstance().requestUpdateGameCharacter(activity, character, cb)).isSuccess());
        assertSame(character, JoypleGameInfoManager.GetInstance().getCurGameCharacterInfo());
        // The success callback and the current character come before the request reaches
        // StandInServer, so this polls until the count grows.
        waitFor(() -> StandInServer.received(CHARACTER_UPDATE).size() > sent);
        assertEquals("Pilot", StandInServer.received(CHARACTER_UPDATE).get(sent).params.getString("name"));

        // The same character again is not sent again.
        await((IJoypleResultCallback<Void> cb) -> JoypleUserService.GetInstance().requestUpdateGameCharacter(activity,
                new JoypleGameCharacter("c1", "s1", "Pilot", "gunner", 3, "w1"), cb));
        // Gives a second send time to show up; the count must still be sent + 1, because a new but
        // equal character is not sent again.
        Thread.sleep(300);
        assertEquals(sent + 1, StandInServer.received(CHARACTER_UPDATE).size());

        assertTrue(await((IJoypleResultCallback<Void> cb) -> JoypleUserService.GetInstance().requestDeleteGameCharacter("c1", cb)).isSuccess());
        assertNull(JoypleGameInfoManager.GetInstance().getCurGameCharacterInfo());
        // Once c1 is deleted and the current character cleared, deleting c1 again fails.
        assertFalse(await((IJoypleResultCallback<Void> cb) -> JoypleUserService.GetInstance().requestDeleteGameCharacter("c1", cb)).isSuccess());
    }
}
