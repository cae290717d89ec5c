/*
 * Tests DA_GooglePlayGame through gpg messages in two settings. Without the SignedIn shadow, no
 * client is connected and each call answers with an empty string, false or 0. With the shadow,
 * methods of Games$NotSignedIn are replaced so that the player id, unlocks and achievement loads
 * are answered locally, and a mocked connected GoogleApiClient is put into the handler's private
 * field. Loads then complete synchronously with whatever SignedIn.loaded holds at that moment.
 * Achievement names from the engine are string resource names that resolve to ids.
 */
package com.galvano.gunship;

import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

/** Play Games as the engine reaches it: "gpg" messages, names given as string resources. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    /** A Play Games service with a signed-in player who holds the achievements in loaded. */
    @Implements(className = "com.google.android.gms.games.Games$NotSignedIn", isInAndroidSdk = false)
    public static class SignedIn {
        /**
         * Static because Robolectric creates the shadow instance itself, so the test reads the
         * recorded ids from here; entries are only ever appended.
         */
        static final List<String> unlocked = new ArrayList<>();
        /**
         * Whatever is set here is what the next load hands back, so the test sets it before
         * triggering a load.
         */
        static Achievements.LoadAchievementsResult loaded;

        @Implementation
        protected String getCurrentPlayerId(GoogleApiClient client) {
            return "player";
        }

        @Implementation
        protected void unlock(GoogleApiClient client, String id) {
            unlocked.add(id);
        }

        @Implementation
        @SuppressWarnings("unchecked")
        protected PendingResult<Achievements.LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
            // A mock PendingResult whose setResultCallback invokes the callback at once with
            // loaded, so a load finishes inside the call that registers for it.
            PendingResult<Achievements.LoadAchievementsResult> pending = mock(PendingResult.class);
            doAnswer(call -> {
                call.<ResultCallback<Achievements.LoadAchievementsResult>>getArgument(0).onResult(loaded);
                return null;
            }).when(pending).setResultCallback(any());
            return pending;
        }
    }

    private static Main launch() {
        Main main = Robolectric.buildActivity(com.evtavex.gunshipbattle.Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void withoutPlayServicesNoPlayerIsSignedIn() {
        Main main = launch();
        // No client is connected without the shadow, so this stays false both before and after the
        // other calls.
        assertEquals("false", main.Native2Java("0/gpg/IsGpgConnected/eof"));
        assertEquals("", main.Native2Java("0/gpg/unlockAchievement/achievement_flying_ace__bronze/eof"));
        assertEquals("", main.Native2Java("0/gpg/displayAchievement/eof"));
        // displayAchievement started no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("", main.Native2Java("0/gpg/getAchievements/eof"));
        assertEquals("0", main.Native2Java("0/gpg/getAchievementsSize/eof"));
        assertEquals("", main.Native2Java("0/gpg/ResolutionGpgSignIn/eof"));
        assertEquals("false", main.Native2Java("0/gpg/IsGpgConnected/eof"));
    }

    private static Achievement achievement(String id, int type, int state, int steps) {
        // Only id, type, state and current steps are stubbed; any other getter returns Mockito's
        // defaults.
        Achievement a = mock(Achievement.class);
        when(a.getAchievementId()).thenReturn(id);
        when(a.getType()).thenReturn(type);
        when(a.getState()).thenReturn(state);
        when(a.getCurrentSteps()).thenReturn(steps);
        return a;
    }

    private static Achievements.LoadAchievementsResult result(int statusCode, Achievement... achievements) {
        AchievementBuffer buffer = mock(AchievementBuffer.class);
        // Count and get(i) are all a loop over the buffer needs; a status code of 0 marks success,
        // as used below.
        when(buffer.getCount()).thenReturn(achievements.length);
        for (int i = 0; i < achievements.length; i++) when(buffer.get(i)).thenReturn(achievements[i]);
        Achievements.LoadAchievementsResult result = mock(Achievements.LoadAchievementsResult.class);
        when(result.getStatus()).thenReturn(new Status(statusCode));
        when(result.getAchievements()).thenReturn(buffer);
        return result;
    }

    @Test
    @Config(shadows = SignedIn.class)
    public void signedInTheAchievementsAreLoadedAndNamesResolveToIds() throws Exception {
        DA_GooglePlayGame gpg = new DA_GooglePlayGame();
        gpg.SetActivity(launch());
        GoogleApiClient client = mock(GoogleApiClient.class);
        when(client.isConnected()).thenReturn(true);
        Field field = DA_GooglePlayGame.class.getDeclaredField("mGoogleApiClient");
        field.setAccessible(true);
        // Putting a connected client into the private field skips the real connection.
        field.set(gpg, client);

        // A1 is incremental with state 1 and 3 steps; B2 has type 0, state 0 and 9 steps.
        SignedIn.loaded = result(0, achievement("A1", Achievement.TYPE_INCREMENTAL, 1, 3), achievement("B2", 0, 0, 9));
        // onConnected loads the achievements, which completes synchronously through the shadow.
        gpg.onConnected(null);
        // A leading count of 2 is followed by id, type and status for each achievement; step
        // appears only for the incremental A1, so B2's 9 steps do not appear.
        String all = "2/id/A1/type/1/status/1/step/3/id/B2/type/0/status/0";
        assertEquals(all, gpg.onCppMessage(Arrays.asList("gpg", "getAchievements", "eof")));
        // getAchievementsSize answers with the character length of that string, here 52, not with
        // the achievement count.
        assertEquals("" + all.length(), gpg.onCppMessage(Arrays.asList("gpg", "getAchievementsSize", "eof")));

        // a failed load keeps what the last good one gave
        SignedIn.loaded = result(4);
        // Status 4 is non-zero, so this load counts as failed.
        gpg.GpgLoadAchievements();
        assertEquals(all, gpg.onCppMessage(Arrays.asList("gpg", "getAchievements", "eof")));

        assertEquals("true", gpg.onCppMessage(Arrays.asList("gpg", "IsGpgConnected", "eof")));
        // The resource name is looked up, and the resulting id, ACHIEVEMENT_FLYING_ACE_BRONZE, is
        // what reaches unlock.
        gpg.onCppMessage(Arrays.asList("gpg", "unlockAchievement", "achievement_flying_ace__bronze", "eof"));
        // Exactly one unlock was recorded during this test.
        assertEquals(Arrays.asList("ACHIEVEMENT_FLYING_ACE_BRONZE"), SignedIn.unlocked);
    }
}
