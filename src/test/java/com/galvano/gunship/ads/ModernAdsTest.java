/*
 * Checks two rules of the ad code. ModernAds.initialize throws IllegalArgumentException for an app
 * id that is not in AdMob's application id form, and for a null id when the flag is true, but
 * accepts a null id when the flag is false. RewardSession.earn and close each answer true only on
 * their first call, and earn answers false once close has run.
 */
package com.galvano.gunship.ads;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModernAdsTest {
    @Test
    public void anAppIdThatIsNoAdMobApplicationIdIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ModernAds ads = new ModernAds(activity, null);
        assertThrows(IllegalArgumentException.class, () -> ads.initialize("ca-app-pub-123/456", true));
        assertThrows(IllegalArgumentException.class, () -> ads.initialize(null, true));
        ads.initialize(null, false);
    }

    @Test
    public void aRewardIsEarnedOnceAndOnlyBeforeTheAdCloses() {
        RewardSession shown = new RewardSession();
        assertTrue(shown.earn());
        assertFalse(shown.earn());
        assertTrue(shown.close());
        assertFalse(shown.close());

        RewardSession closedFirst = new RewardSession();
        assertTrue(closedFirst.close());
        assertFalse(closedFirst.earn());
    }
}
