/*
 * Tests JoypleMessageService push handling against StandInServer after fetching the LIVE service
 * URLs. It covers FCM token arrival through JoypleFcmService and registration with the push
 * server, and push status reads and writes. It also covers FCM data messages becoming
 * notifications, local pushes scheduled through AlarmManager and delivered by
 * JoypleLocalPushReceiver, and push URL refresh. Kotlin callbacks feed blocking queues that take()
 * drains within 10 seconds. Notifications are read from Robolectric's NotificationManager.
 */
package com.galvano.platform.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.galvano.platform.Joyple;
import com.galvano.platform.JoypleCommonTest;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.JoypleSharedPreferenceManager;
import com.galvano.platform.common.server.JoypleServer;
import com.galvano.platform.common.server.Server;
import com.galvano.platform.message.fcm.JoypleFcmService;
import com.galvano.platform.message.local.JoypleLocalPushReceiver;
import com.galvano.platform.message.model.PushStatus;
import com.evtavex.gunshipbattle.R;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JoypleMessageServiceTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        activity = JoypleCommonTest.init();
        BlockingQueue<JoypleResult<JSONObject>> config = new LinkedBlockingQueue<>();
        // The queue's add serves as the callback; poll waits up to 10 s for the configuration.
        Joyple.Common.RequestJoypleServiceURL(activity, Server.LIVE, config::add);
        assertTrue(config.poll(10, TimeUnit.SECONDS).isSuccess());
    }

    private static JoypleMessageService push() {
        return JoypleMessageService.getInstance();
    }

    /**
     * Wraps a queue as the Kotlin Function1 the service takes; each result is queued and Unit
     * returned.
     */
    private static <T> Function1<JoypleResult<? extends T>, Unit> into(BlockingQueue<JoypleResult<? extends T>> results) {
        return result -> {
            results.add(result);
            return Unit.INSTANCE;
        };
    }

    private static <T> JoypleResult<? extends T> take(BlockingQueue<JoypleResult<? extends T>> results) throws InterruptedException {
        // Waits up to 10 s for the next result and asserts success, with the result's text as the
        // failure message.
        JoypleResult<? extends T> result = results.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(result), result.isSuccess());
        return result;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The message's notification, posted beside the group summary. */
    private Notification posted() {
        // Each shown message comes with a group summary, so exactly two are expected; the one
        // without FLAG_GROUP_SUMMARY is returned, whichever place it holds.
        List<Notification> posted = notifications();
        assertEquals(2, posted.size());
        return (posted.get(0).flags & Notification.FLAG_GROUP_SUMMARY) == 0 ? posted.get(0) : posted.get(1);
    }

    @Test
    public void tokenFromFcmIsRegisteredWithThePushServer() throws Exception {
        // Idling the main looper lets any posted handling of the token finish before the held ID
        // is read.
        Robolectric.setupService(JoypleFcmService.class).onNewToken("fcm-token-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fcm-token-1", push().getRegistrationID().getRegistrationID());
        BlockingQueue<JoypleResult<? extends Void>> results = new LinkedBlockingQueue<>();
        // Registering for user-1 sends the held token; StandInServer keeps it under game code 7
        // and that user.
        push().requestRegisterPushToken(activity, "user-1", into(results));
        take(results);
        assertEquals("fcm-token-1", StandInServer.pushToken(7, "user-1"));
    }

    @Test
    public void pushStatusIsSetAndRead() throws Exception {
        // Status calls use the user key set here; the server starts at ShowAndActive and then
        // returns the value just updated.
        push().setPushUserKey("user-2");
        BlockingQueue<JoypleResult<? extends PushStatus>> read = new LinkedBlockingQueue<>();
        push().requestPushStatus(into(read));
        assertEquals(PushStatus.ShowAndActive, take(read).getContent());
        BlockingQueue<JoypleResult<? extends Void>> set = new LinkedBlockingQueue<>();
        push().updatePushStatus(PushStatus.ShowAndDeactive, into(set));
        take(set);
        push().requestPushStatus(into(read));
        assertEquals(PushStatus.ShowAndDeactive, take(read).getContent());
    }

    @Test
    public void fcmMessageBecomesANotification() {
        // A data-only message with title and body is shown with the app's own icon as its small
        // icon.
        Robolectric.setupService(JoypleFcmService.class).onMessageReceived(new RemoteMessage.Builder("game@fcm")
                .addData("title", "Reward").addData("body", "Your daily reward is ready").build());
        Notification notification = posted();
        assertEquals("Reward", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your daily reward is ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(activity.getApplicationInfo().icon, notification.getSmallIcon().getResId());
    }

    @Test
    public void localPushIsScheduledAndDelivered() {
        // Event 5 after 60 s: its ID is saved in preferences and an alarm is set, but nothing is
        // shown yet.
        push().sendLocalPush(activity, 5, true, 60, "Fuel", "Your fuel is full");
        assertEquals(List.of(5), JoypleSharedPreferenceManager.getLocalPushEventIDs(activity));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // 59 000 rather than 60 000 leaves up to a second between scheduling and this check.
        assertTrue(alarm.getTriggerAtMs() >= System.currentTimeMillis() + 59_000);
        assertTrue(notifications().isEmpty());
        // The alarm's saved intent goes to the receiver by hand, which posts the notification and
        // drops event 5 from the saved list.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new JoypleLocalPushReceiver().onReceive(activity, fired);
        assertEquals("Fuel", posted().extras.getString(Notification.EXTRA_TITLE));
        assertTrue(JoypleSharedPreferenceManager.getLocalPushEventIDs(activity).isEmpty());
    }

    @Test
    public void pushUrlsFollowTheLatestServerConfig() throws Exception {
        // An unreachable push address is set and refreshed; fetching the configuration again must
        // set the push URL back to StandInServer's base plus /v2/set-token.
        JoypleServer.getInstance().setSevers(new JSONObject().put("push", "http://127.0.0.1:1"));
        JoypleMessageAPI.refresh();
        BlockingQueue<JoypleResult<JSONObject>> config = new LinkedBlockingQueue<>();
        Joyple.Common.RequestJoypleServiceURL(activity, Server.LIVE, config::add);
        assertTrue(config.poll(10, TimeUnit.SECONDS).isSuccess());
        assertEquals(System.getProperty(StandInServer.PROPERTY) + "/v2/set-token", JoypleMessageAPI.GALVANO_PUSH_SETTING_API);
    }

    @Test
    public void emptyTokenKeepsTheTokenHeld() {
        JoypleFcmService fcm = Robolectric.setupService(JoypleFcmService.class);
        fcm.onNewToken("fcm-token-2");
        // An empty token is ignored, and fcm-token-2 stays held.
        fcm.onNewToken("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fcm-token-2", push().getRegistrationID().getRegistrationID());
    }

    @Test
    public void notificationFollowsTheMessageFields() {
        // The first name is a drawable in the app and the second is not; the small icon ends up as
        // the first.
        push().setNotificationIconStyle(activity, "img_galvano_permission_readphone", "no_such_icon");
        JoypleFcmService fcm = Robolectric.setupService(JoypleFcmService.class);
        // display_type 2 and disableJoyplePush true each suppress the notification; a message with
        // msg and no body shows msg as its text.
        fcm.onMessageReceived(new RemoteMessage.Builder("game@fcm").addData("title", "Hidden").addData("display_type", "2").build());
        fcm.onMessageReceived(new RemoteMessage.Builder("game@fcm").addData("title", "Off").addData("disableJoyplePush", "true").build());
        assertTrue(notifications().isEmpty());
        fcm.onMessageReceived(new RemoteMessage.Builder("game@fcm").addData("title", "Old").addData("msg", "Old body").build());
        Notification notification = posted();
        assertEquals("Old body", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.img_galvano_permission_readphone, notification.getSmallIcon().getResId());
    }

    @Test
    public void messageWithAPictureShowsIt() throws Exception {
        // An 8 by 4 PNG is written to a temp file and passed in img as a file URI.
        File picture = File.createTempFile("caption", ".png");
        picture.deleteOnExit();
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupService(JoypleFcmService.class).onMessageReceived(new RemoteMessage.Builder("game@fcm")
                .addData("title", "Event").addData("body", "New hangar").addData("img", picture.toURI().toString()).build());
        // Waits at most 100 times 50 ms, 5 s, for the message and its summary, since the
        // notification may come after the call returns.
        for (int i = 0; i < 100 && notifications().size() < 2; i++) {
            Thread.sleep(50);
        }
        Bitmap shown = posted().extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(8, shown.getWidth());
    }

    @Test
    public void sameUserAndTokenAreRegisteredOnceUntilLogout() throws Exception {
        BlockingQueue<JoypleResult<? extends Void>> results = new LinkedBlockingQueue<>();
        int sent = StandInServer.received("/v2/set-token").size();
        push().requestRegisterPushToken(activity, "user-3", "fcm-token-3", into(results));
        take(results);
        push().requestRegisterPushToken(activity, "user-3", "fcm-token-3", into(results));
        take(results);
        assertEquals(sent + 1, StandInServer.received("/v2/set-token").size());
        push().pushInfoClear(activity);
        push().requestRegisterPushToken(activity, "user-3", "fcm-token-3", into(results));
        take(results);
        assertEquals(sent + 2, StandInServer.received("/v2/set-token").size());
    }
}
