/*
 * Drives three engine-facing bridges inside a Robolectric test. Analytics calls are checked by
 * their return codes and by the text they log. The Naver Cafe listeners are pulled out of Glink's
 * static fields and fired by hand. A local alarm intent is turned into a posted notification. The
 * first two tests launch the game activity first, while the notification test only needs the
 * application; EngineCallbacks.heard is static, so the Cafe test empties it before firing to know
 * which entries are its own.
 */
package com.galvano.gunship;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.marmalade.studio.android.gcm.s3eGCMClientLocalReceiver;
import com.naver.glink.android.sdk.Glink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The engine's bridges to analytics and the Naver Cafe, and its local notifications. */
@RunWith(RobolectricTestRunner.class)
public class CafeAnalyticsNotificationTest {
    private static Main launch() {
        // Returned as Main, so the launched com.evtavex.gunshipbattle.Main must be a Main; setup()
        // takes it through create, start and resume.
        return Robolectric.buildActivity(com.evtavex.gunshipbattle.Main.class).setup().get();
    }

    @Test
    public void analyticsMakesATrackerAndSendsEventsWithTheirLabels() {
        launch();
        s3eGoogleAnalytics analytics = new s3eGoogleAnalytics();
        assertEquals(1, analytics.s3eGoogleAnalytics_Init("UA-000000-1", "Title"));
        assertNotNull(DA_Analytics.getGaTracker());
        // Clearing here leaves only what is logged from the event call onward, so the match below
        // cannot hit a line written during Init.
        ShadowLog.clear();
        assertEquals(1, analytics.s3eGoogleAnalytics_Event("Battle", "Start", "Stage1"));
        // label, category, action
        assertTrue(ShadowLog.getLogsForTag(DA_Analytics.TAG).stream().anyMatch(l -> l.msg.equals("SendAnalyticsEvent : Stage1 Battle Start")));
        assertEquals(1, analytics.s3eGoogleAnalytics_Ecommerce("T0001", "Store", "gold_100", "gold", 0.99));
        assertEquals(1, analytics.s3eGoogleAnalytics_Screen("Lobby"));
        assertEquals(1, analytics.s3eGoogleAnalytics_View());
    }

    /**
     * Reads a static field of Glink, which is why get takes null; a renamed field fails with
     * NoSuchFieldException instead of yielding a null listener.
     */
    private static Object listener(String name) throws ReflectiveOperationException {
        Field field = Glink.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void theCafeWidgetsScreenshotsAndRecordingsReachTheEngine() throws Exception {
        launch();
        NaverCafe cafe = new NaverCafe();
        cafe.NaverCafe_GlobalInitialize("consumer-key", 1, 0);
        // Emptied after GlobalInitialize so that entries 0 and 1 are exactly the screenshot and
        // recording callbacks, in the order they were fired.
        EngineCallbacks.heard.clear();
        ((Glink.OnWidgetScreenshotClickListener) listener("screenshotClickListener")).onScreenshotClick();
        ((Glink.OnRecordFinishListener) listener("recordFinishListener")).onRecordFinished("/sdcard/clip.mp4");
        // A screenshot click carries no path, so its third argument is empty, while the
        // recording's file path is passed through unchanged.
        assertEquals("NaverCafe.native_NaverCafe_CALLBACK(NaverScreenshot, Click, , 0, )", EngineCallbacks.heard.get(0));
        assertEquals("NaverCafe.native_NaverCafe_CALLBACK(NaverVideoRecord, Click, /sdcard/clip.mp4, 0, )", EngineCallbacks.heard.get(1));
        cafe.NaverCafe_StartHome();
        assertFalse(cafe.NaverCafe_IsOpenedView());
    }

    @Test
    public void theEnginesAlarmBecomesANotificationThatOpensTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        Intent alarm = new Intent().putExtra("alarm_message", "Fuel is full").putExtra("requestCode", 7);
        new s3eGCMClientLocalReceiver().onReceive(app, alarm);
        // The notification id is the intent's requestCode, so 7 is what finds it; any other id
        // would make getNotification return null.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7);
        assertNotNull(posted);
        assertEquals("Fuel is full", shadowOf(posted).getContentText());
        assertEquals("Gunship Battle", shadowOf(posted).getContentTitle());
        // The saved intent behind the notification's PendingIntent names the launcher class, so
        // tapping it opens the game.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(com.evtavex.gunshipbattle.Main.class.getName(), opens.getComponent().getClassName());
    }
}
