/*
 * Receives Firebase Cloud Messaging callbacks and forwards them into the platform. Incoming
 * messages are flattened into a Bundle, wrapped in a JoyplePushMessage and handed to the shared
 * notification handler. Newly issued tokens are sent to the receiver held by the message service.
 * Data payloads take precedence over notification payloads, so when a message carries both, only
 * the sender and data entries are copied.
 */
package com.galvano.platform.message.fcm

import android.os.Bundle
import android.text.TextUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.message.JoypleMessageService
import com.galvano.platform.message.internal.JoypleNotificationHandler
import com.galvano.platform.message.model.JoyplePushMessage

/**
 * JoypleFcmService
 * google FCM Message Receiver
 */
class JoypleFcmService: FirebaseMessagingService()
{
  /**
   * Static Variable
   */
  companion object
  {
    /**
     * TAG
     */
    val TAG = JoypleUtil.GetClassTagName(JoypleFcmService::class.java)
  }

  /**
   * Message Push Deivce Token 전송
   *
   * @param token Push Token
   */
  private fun sendTokenToReceiver(token: String?)
  {
    JoypleLogger.d("$TAG sendTokenToReceiver")

    // Returns early when no receiver is registered, so a token issued before registration is not
    // delivered by this method.
    val receiver = JoypleMessageService.instance.receiver
    if (receiver == null)
    {
      JoypleLogger.d("$TAG JoyplePushService receiver is null")
      return
    }

    val data = Bundle()
    data.putString("service_tag", TAG)

    // A null or empty token is reported with result code 1 and no bundle; only a real token goes
    // out, under code -1, with service_tag and registration_id.
    if (TextUtils.isEmpty(token))
    {
      receiver.send(1, null)
    }
    else
    {
      data.putString("registration_id", token)
      receiver.send(-1, data)
    }
  }

  /**
   * FCM Message 수신
   *
   * @param remoteMessage FCM Message Instance
   */
  override fun onMessageReceived(remoteMessage: RemoteMessage)
  {
    super.onMessageReceived(remoteMessage)

    val bundle = Bundle()
    if (remoteMessage.data.isNotEmpty())
    {
      // The sender is stored under "topic" before the data entries are copied, so a data key named
      // topic overwrites it.
      bundle.putString("topic", remoteMessage.from)

      for (item: Map.Entry<String, String> in remoteMessage.data)
      {
        bundle.putString(item.key, item.value)
      }
    }
    else if (remoteMessage.notification != null)
    {
      val notification = remoteMessage.notification

      bundle.putString(JoyplePushMessage.TITLE_TAG, notification?.title)
      bundle.putString(JoyplePushMessage.MESSAGE_TAG, notification?.body)
    }

    // A message with neither payload still produces an empty bundle that is passed on; the
    // handler's availability check then decides whether anything is shown.
    val message = JoyplePushMessage(applicationContext, bundle)
    JoypleNotificationHandler.GetInstance().onReceive(applicationContext, message)
  }

  /**
   * Firebase Message Push Token Issuance
   *
   * @param token device token
   */
  override fun onNewToken(token: String)
  {
    super.onNewToken(token)
    JoypleLogger.d("$TAG new Issued Token")

    sendTokenToReceiver(token)
  }
}
