package com.galvano.platform.playgame

import org.json.JSONArray
import org.json.JSONObject

/**
 * One action of a GoogleInputGroup on Google Play Games for PC: its label, its id and the key codes
 * that trigger it.
 */
public class GoogleInputAction public constructor(
    public val actionLabel: String,
    public val uniqueId: Long,
    public val keyCodes: List<Int>
) {
    public constructor(jsonData: JSONObject) : this(jsonData.optString("action_label"), jsonData.optLong("unique_id"),
        (jsonData.optJSONArray("key_codes") ?: JSONArray()).let { keyCodes -> (0 until keyCodes.length()).map { keyCodes.optInt(it) } })
}
