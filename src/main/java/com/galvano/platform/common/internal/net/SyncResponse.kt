/*
 * Wraps a received JSON reply and converts it to a JoypleResult on demand. A status of 0 or a
 * missing status gives a failure built from the error object, with -400 and a parsing message only
 * when that object is absent. Any other status gives success with the result object, or an empty
 * one.
 */
package com.galvano.platform.common.internal.net

import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.net.http.BaseSyncResponse
import org.json.JSONObject

class SyncResponse(private val _data : JSONObject) : BaseSyncResponse() {

    override fun getJoypleResult(): JoypleResult<JSONObject> {
        val status = _data.optInt("status")

        if (status == 0) {
            val errorCode = _data.optJSONObject("error")?.optInt("errorCode") ?: -400
            val errorMsg = _data.optJSONObject("error")?.optString("errorType") ?: "Json parsing error"

            return JoypleResult.GetFailResult(errorCode, errorMsg)
        }

        val jsonObject = _data.optJSONObject("result") ?: JSONObject()

        return JoypleResult.GetSuccessResult(jsonObject)
    }

}
