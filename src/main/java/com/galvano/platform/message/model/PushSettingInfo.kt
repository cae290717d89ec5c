/*
 * Holds the push settings for one push type, built from JSON: a push_type that matches no enum
 * name falls back to AD, and missing flags read as false.
 */
package com.galvano.platform.message.model

import org.json.JSONObject

data class PushSettingInfo(val pushType: PushType, val isToastEnabled: Boolean, val isPushEnabled: Boolean) {

    constructor(data: JSONObject) : this(
        pushType = PushType.values().find {it.name == data.optString("push_type")} ?: PushType.AD,
        isToastEnabled = data.optBoolean("is_show_toast", false),
        isPushEnabled = data.optBoolean("push_enable", false)
    )
}
