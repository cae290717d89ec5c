package com.galvano.gunship;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galvano.platform.message.JoypleMessageService;
import com.galvano.platform.message.fcm.JoypleFcmService;
import com.galvano.platform.message.model.RegistrationID;
import com.google.firebase.messaging.RemoteMessage;
import com.marmalade.studio.android.gcm.s3eGCMClientLocalReceiver;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for what the device delivers to the app, whose services are absent here and not
 * rebuilt: Google's push service hands a data message or a new token to the app's JoypleFcmService,
 * and the engine's alarm goes off as its broadcast to s3eGCMClientLocalReceiver.
 */
final class DeviceDeliveries {
    private DeviceDeliveries() {
    }

    /** A data message from the game's push sender, `key=value ...` (a value may hold spaces). */
    static String push(String data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("game@fcm.googleapis.com");
        for (String pair : data.trim().split("\\s+(?=[\\w.]+=)"))
            message.addData(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        Robolectric.setupService(JoypleFcmService.class).onMessageReceived(message.build());
        return "delivered to JoypleFcmService";
    }

    /** A new token; the SDK's receiver takes it on the main thread, and the token it then holds is told. */
    static String token(String token) {
        Robolectric.setupService(JoypleFcmService.class).onNewToken(token);
        shadowOf(Looper.getMainLooper()).idle();
        RegistrationID held = JoypleMessageService.getInstance().getRegistrationID();
        return "the SDK holds the token " + (held == null ? null : held.getRegistrationID());
    }

    /** The engine's alarm: its broadcast, with the extras that the receiver reads. */
    static String alarm(Context app, int requestCode, String message) {
        app.sendBroadcast(new Intent(app, s3eGCMClientLocalReceiver.class)
                .putExtra("requestCode", requestCode).putExtra("alarm_message", message));
        shadowOf(Looper.getMainLooper()).idle();
        return "alarm " + requestCode + " went off";
    }
}
