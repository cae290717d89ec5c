/*
 * Pairs the ad and night push statuses and can serialize them to JSON or to a line-per-field text
 * form.
 */
package com.galvano.platform.message.model

import com.galvano.platform.common.log.JoypleLogger
import org.json.JSONException
import org.json.JSONObject

data class PushStatusInfo(
    val adPushStatus: PushStatus,
    val nightPushStatus: PushStatus,
) {
    fun getJsonData(): JSONObject {
        try {
            val result = JSONObject()
            // Each status is stored by its enum name, not its ordinal.
            result.put("ad_push_status", adPushStatus.name)
            result.put("night_push_status", nightPushStatus.name)
            return result
        } catch (e: JSONException) {
            JoypleLogger.d("PushStatusInfo getJsonData JSONException : $e")
            return JSONObject()
        }
    }

    @Override
    override fun toString(): String {
        val adPushStatusText = "\n" + "AdPushStatusType = " + adPushStatus
        val nightPushStatusText = "\n" + "NightPushStatusType = " + nightPushStatus
        return "PushStatusInfo {" + adPushStatusText + nightPushStatusText + "\n" + '}'
    }
}
