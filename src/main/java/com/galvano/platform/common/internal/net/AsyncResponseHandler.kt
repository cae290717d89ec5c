/*
 * Adapts an asynchronous JSON reply to one JoypleResult<JSONObject> callback. A status of 0 or a
 * missing status becomes an error taken from the error object, any other status passes the result
 * object (or an empty one) as success, and a transport failure passes its own code and message.
 */
package com.galvano.platform.common.internal.net

import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.net.http.AsyncResponseListener
import com.galvano.platform.common.internal.net.http.OkHttpException
import org.json.JSONObject

class AsyncResponseHandler : AsyncResponseListener {
    private val _callback: (JoypleResult<JSONObject>) -> Unit
    constructor(callback: (JoypleResult<JSONObject>) -> Unit) {
        _callback = callback
    }
    override fun onComplete(response: JSONObject) {
        val status = response.optInt("status")

        if (status == 0) {
            // optInt gives 0 for a missing errorCode, so -400 applies only when the error object
            // itself is absent; errorType and its default message behave the same way.
            val errorCode = response.optJSONObject("error")?.optInt("errorCode") ?: -400
            val errorMsg = response.optJSONObject("error")?.optString("errorType") ?: "Json parsing error"

            JoypleResult.onError(_callback, errorCode, errorMsg)
            return
        }

        val result = response.optJSONObject("result") ?: JSONObject()

        JoypleResult.onSuccess(_callback, result)
    }

    override fun onFail(exception: OkHttpException) {
        JoypleResult.onError(_callback, exception.errorCode, exception.message)
    }

}
