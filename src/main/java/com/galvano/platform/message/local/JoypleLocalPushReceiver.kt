/*
 * Handles the broadcast fired when a local push arrives. It first clears the stored event id
 * carried in the intent, then wraps the intent extras in a JoyplePushMessage and hands it to the
 * notification handler singleton.
 */
package com.galvano.platform.message.local

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.message.internal.JoypleNotificationHandler
import com.galvano.platform.message.model.JoyplePushMessage

class JoypleLocalPushReceiver : BroadcastReceiver() {

    companion object {
        /**
         * push id key tag
         */
        const val LOCAL_PUSH_EVENT_ID_TAG = "local_push_event_id"
    }

    /**
     * Local Push 도달 시, 주요 로직 실행 - Exception만 최상단에서 처리
     */
    @Override
    override fun onReceive(context: Context, intent: Intent) {
        try {
            // The id is read under LOCAL_PUSH_EVENT_ID_TAG; a missing extra yields -1, which is
            // still passed on.
            JoypleSharedPreferenceManager.removeLocalPushEventID(
                context,
                intent.getIntExtra(LOCAL_PUSH_EVENT_ID_TAG, -1)
            )
            JoypleNotificationHandler.GetInstance()
                .onReceive(context, JoyplePushMessage(context, intent.extras))
        } catch (e: Exception) {
            // A failure in either step is only printed, so onReceive returns normally.
            e.printStackTrace()
        }
    }
}
