/*
 * Converts a received JSON reply to a JoypleResult and keeps the error's data object on failures,
 * so callers can read extra error details.
 */
package com.galvano.platform.common.internal.net

import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.net.http.BaseSyncResponse
import org.json.JSONObject

class SyncResponseWithErrData(private val _data : JSONObject) : BaseSyncResponse() {

    override fun getJoypleResult(): JoypleResult<JSONObject> {
        val status = _data.optInt("status")
        if ( status == 0 ) {
            // Unlike SyncResponse, a zero or missing errorCode still becomes -400, and an empty or
            // missing errorType becomes the default message.
            val errorRoot = _data.optJSONObject("error") ?: return JoypleResult.GetFailResult(-400, "Json parsing error")

            val errorCode = errorRoot.optInt("errorCode").let { if ( it == 0 ) -400 else it }

            val errorMsg = errorRoot.optString("errorType").let { if ( it.isNotEmpty() ) it else "Json parsing error" }


            // optJSONObject gives null when data is absent or not an object, so the failure then
            // carries no extra data.
            val errorData = errorRoot.optJSONObject("data")
            return JoypleResult.GetFailResult(errorCode, errorMsg, errorData)
        }

        return JoypleResult.GetSuccessResult(_data.optJSONObject("result") ?: JSONObject())
    }

}
