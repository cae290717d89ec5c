/*
 * Describes a reward as an item id and count, with a JSON form.
 */
package com.galvano.platform.iaa.model

import org.json.JSONException
import org.json.JSONObject

data class JoypleRewardItem(
    val itemId: String,
    val count: Int
) {
    // 보상 아이템 정보를 JSONObject 로 제공
    fun getInfoJson(): JSONObject {
        // If any put fails, an empty object is returned rather than a partial one.
        return try {
            JSONObject().apply {
                put("item_id", itemId)
                put("count", count)
            }
        } catch (e: JSONException) {
            JSONObject()
        }
    }
}
