/*
 * Parses an ad push status change from JSON, keeping the raw object together with the ad type, the
 * on/off status and the change time.
 */
package com.galvano.platform.message.model

import org.json.JSONObject

class AdPushInfo(data: JSONObject) {
    var raw: JSONObject
    var adType: String
    var pushStatus: PushStatus
    var changedTime: Long

    init {
        raw = data
        adType = data.optString("changed_ad_type")
        val pushStatusString = data.optString("changed_ad_status")
        // Only the exact string "on" maps to ShowAndActive; any other value, including a missing
        // key, becomes ShowAndDeactive.
        pushStatus =
            if (pushStatusString == "on") PushStatus.ShowAndActive else PushStatus.ShowAndDeactive
        // A missing changed_date reads as 0.
        changedTime = data.optLong("changed_date")
    }

    @Override
    override fun toString(): String {
        return "AdPushInfo {" + "AdType = " + adType + "\n" +
                "PushStatus = " + pushStatus + "\n" +
                "ChangedTime = " + changedTime +
                '}'
    }
}
