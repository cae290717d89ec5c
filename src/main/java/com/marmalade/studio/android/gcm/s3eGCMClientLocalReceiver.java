/*
 * Shows a local notification when an alarm broadcast arrives. The text comes from the
 * "alarm_message" extra, and the icon and title come from the base receiver. Tapping it opens the
 * app's launch activity. The "requestCode" extra serves as both the notification id and the
 * PendingIntent request code, so a later alarm with the same code replaces the earlier
 * notification.
 */
package com.marmalade.studio.android.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class s3eGCMClientLocalReceiver extends s3eGCMClientReceiverBase
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The base receiver's handling runs before the notification is built.
        super.onReceive(context, intent);

        try {
            String message = intent.getExtras().getString("alarm_message");
            int requestCode = intent.getExtras().getInt("requestCode");

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(this.getIconId())
                    .setContentTitle(this.getGameTitle())
                    .setContentText(message)
                    .setAutoCancel(true);

            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setOnlyAlertOnce(true);

            Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

            // Nothing is posted when the package has no launch intent.
            if( mainIntent!=null ) {
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY );
                // FLAG_ONE_SHOT lets the tap intent fire only once; FLAG_IMMUTABLE stops other
                // apps that receive it from filling in its extras.
                PendingIntent pintent = PendingIntent.getActivity(context, requestCode, mainIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(pintent);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(requestCode, builder.build());
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

}
