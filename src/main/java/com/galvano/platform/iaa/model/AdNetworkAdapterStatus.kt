/*
 * Holds one ad network adapter's initialization result, where a non-empty error message marks
 * failure.
 */
package com.galvano.platform.iaa.model

import com.galvano.platform.common.utils.ObjectUtils
import com.galvano.platform.iaa.AdNetworkType

import org.json.JSONException
import org.json.JSONObject

data class AdNetworkAdapterStatus(
    val adNetworkType: AdNetworkType,
    val errorMessage: String? = null
) {
    /**
     * 이니셜라이즈 성공인지 확인
     */
    fun isSuccess(): Boolean {
        // Success means no error message, which covers both null and empty as judged by
        // ObjectUtils.isEmpty.
        return ObjectUtils.isEmpty(errorMessage)
    }

    /**
     * 상태 정보를 JSONObject 로 제공
     */
    fun getInfoJson(): JSONObject {
        return JSONObject().apply {
            try {
                put("ad_network_type", adNetworkType)
                // Success is derived here, not stored, so it always follows errorMessage.
                put("initialization_success", isSuccess())
            } catch (e: JSONException) {
                // do nothing
            }
        }
    }
}
