/*
 * Turns a received push message into a system notification plus a group summary notification.
 * onReceive filters the message by availability, foreground setting and a disable check. It then
 * either posts at once or loads the caption image and posts from the loader's callback.
 * sendNotification fills two builders with the same content: one for the message itself and one
 * summary that shares its group key. A single instance is exposed through a holder object.
 */
package com.galvano.platform.message.internal

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.internal.image.ImageLoader
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.message.model.JoyplePushMessage

/**
 * JoypleNotificationHandler
 */
class JoypleNotificationHandler
{
  /**
   * Static Variable
   */
  object JoypleNotificationHandlerHolder
  {
    val INSTANCE = JoypleNotificationHandler()
  }

  companion object
  {
    /**
     * TAG
     */
    private val TAG = JoypleUtil.GetClassTagName(JoypleNotificationHandler::class.java)

    fun GetInstance(): JoypleNotificationHandler
    {
      return JoypleNotificationHandlerHolder.INSTANCE
    }
  }

  /**
   * Push Message 수신
   *
   * @param context       Application Context
   * @param joyplePushMessage        Push Message Bundle Data
   */
  fun onReceive(context: Context, joyplePushMessage: JoyplePushMessage)
  {
    if (!joyplePushMessage.isAvailable)
    {
      JoypleLogger.e("$TAG" + "Push Bundle is null")
      return
    }

    // Skips display while the game is in the foreground, unless the message asks to be shown
    // there.
    if (!joyplePushMessage.isShowForeground && JoypleGameInfoManager.GetInstance().isForeground())
    {
      JoypleLogger.d("$TAG" + "push Message is not show Forground")
      return
    }

    if (joyplePushMessage.disableJoyplePush())
    {
      return
    }

    // Without a caption URL, posting happens synchronously with no picture; otherwise posting
    // waits for the image load.
    if (TextUtils.isEmpty(joyplePushMessage.captionUrl))
    {
      sendNotification(context, joyplePushMessage, null)
      return
    }

    // If the loader hands back a null bitmap, sendNotification falls back to the big text style
    // with a large icon.
    ImageLoader.getInstance(context).loadBitmap(joyplePushMessage.captionUrl) {
      JoypleLogger.d("$TAG%s", "Completed load image")
      sendNotification(context, joyplePushMessage, it)
    }
  }

  /**
   * Push Message Notification을 제어
   *
   * @param context       Application Context
   */
  private fun sendNotification(context: Context, message: JoyplePushMessage, bitmap: Bitmap?)
  {
    val builder = NotificationCompat.Builder(context)
    val groupBuilder = NotificationCompat.Builder(context)

    // With a bitmap, both builders use the big picture style, and no large icon is set.
    if (bitmap != null)
    {
      val bigPictureStyle = NotificationCompat.BigPictureStyle()
      bigPictureStyle.setBigContentTitle(message.title)
      bigPictureStyle.setSummaryText(message.content)
      bigPictureStyle.bigPicture(bitmap)

      builder.setStyle(bigPictureStyle)
      groupBuilder.setStyle(bigPictureStyle)
    }
    else
    {
      var largeIcon: Bitmap? = null
      var isSet = false

      // On API 26 and later, an adaptive icon is flattened by drawing its background and then its
      // foreground into a bitmap sized to the layers' intrinsic width and height.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      {
        val drawable = context.getDrawable(message.largeIconResId)
        if (drawable is AdaptiveIconDrawable)
        {
          val drawables = arrayOf(drawable.background, drawable.foreground)
          val layerDrawable = LayerDrawable(drawables)

          val iconBitmap: Bitmap = Bitmap.createBitmap(layerDrawable.intrinsicWidth, layerDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
          val canvas = Canvas(iconBitmap)
          layerDrawable.setBounds(0, 0, canvas.width, canvas.height)
          layerDrawable.draw(canvas)

          largeIcon = iconBitmap
          isSet = true
        }
      }

      // Resource decoding is used only when no adaptive icon was drawn, including on every version
      // below API 26.
      if (isSet == false)
      {
        largeIcon = BitmapFactory.decodeResource(context.resources, message.largeIconResId)
      }

      var bigTextStyle = NotificationCompat.BigTextStyle()
      bigTextStyle.setBigContentTitle(message.title)
      bigTextStyle.bigText(message.content)

      builder.setStyle(bigTextStyle)
      builder.setLargeIcon(largeIcon)

      groupBuilder.setStyle(bigTextStyle)
      groupBuilder.setLargeIcon(largeIcon)
    }

    // Without an app pending intent nothing is posted at all, even after a caption image was
    // loaded.
    var contentIntent = message.appPendingIntent ?: return

    // Noti Option Setting
    builder.setWhen(System.currentTimeMillis())
    builder.setSmallIcon(message.smallIconResId)

    builder.setAutoCancel(true)
    builder.setContentIntent(contentIntent)

    builder.setTicker(message.title)
    builder.setContentTitle(message.title)
    builder.setContentText(message.content)

    // Both builders share this group key, so the per-message notifications are bundled under the
    // summary.
    builder.setGroup("GalvanoGameGroup")

    groupBuilder.setWhen(System.currentTimeMillis())
    groupBuilder.setSmallIcon(message.smallIconResId)

    groupBuilder.setAutoCancel(true)
    groupBuilder.setContentIntent(contentIntent)

    groupBuilder.setTicker(message.title)
    groupBuilder.setContentTitle(message.title)
    groupBuilder.setContentText(message.content)

    groupBuilder.setGroup("GalvanoGameGroup")
    groupBuilder.setGroupSummary(true)

    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    // Two channels are created: high importance for each message and low for the summary. Older
    // versions get the matching builder priorities instead.
    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
    {
      var channel = NotificationChannel("GalvanoGameChannel", "GalvanoGameChannel", NotificationManager.IMPORTANCE_HIGH)
      manager.createNotificationChannel(channel)
      builder.setChannelId(channel.id)

      channel = NotificationChannel("GalvanoGameGroupChannel", "GalvanoGameGroupChannel", NotificationManager.IMPORTANCE_LOW)
      manager.createNotificationChannel(channel)
      groupBuilder.setChannelId(channel.id)
    }
    else
    {
      builder.setPriority(NotificationCompat.PRIORITY_HIGH)
      groupBuilder.setPriority(NotificationCompat.PRIORITY_LOW)
    }

    try
    {
      // Each message is posted under its own notificationId, so a different id adds a
      // notification, while a repeated id replaces the earlier one.
      manager.notify(message.notificationId, builder.build())

      // The summary always uses id 0, so each post replaces it rather than adding another.
      manager.notify(0, groupBuilder.build())
    }
    catch(e:Exception)
    {
      JoypleLogger.e("$TAG" + "notify failed: ${e.message}")
    }
  }
}
