/*
 * Handles an asynchronous reply like the JSONObject handler, but maps a successful reply into the
 * caller's JoypleObject subclass before invoking the callback. A status of 0 or a missing status
 * still becomes an error from the error object, and a transport failure passes its code and
 * message.
 */
package com.galvano.platform.common.internal.net

import com.galvano.platform.account.model.annotation.InnerObject
import com.galvano.platform.account.model.common.JoypleObject
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.net.http.AsyncResponseListener
import com.galvano.platform.common.internal.net.http.OkHttpException
import org.json.JSONObject

class AsyncResponseHandlerWithJoypleObject<T: JoypleObject> : AsyncResponseListener {
    /**
     * Kept because T is erased at runtime; it drives both the InnerObject annotation check and the
     * final cast.
     */
    private val _joypleObjectClass: Class<T>
    private val _callback: (JoypleResult<T>) -> Unit

    constructor(joypleObjectClass:  Class<T> , callback: (JoypleResult<T>) -> Unit) {
        _joypleObjectClass = joypleObjectClass
        _callback = callback
    }

    override fun onComplete(response: JSONObject) {
        val status = response.optInt("status")

        if (status == 0) {
            // A missing errorCode yields 0, not -400; -400 is used only when there is no error
            // object.
            val errorCode = response.optJSONObject("error")?.optInt("errorCode") ?: -400
            val errorMsg = response.optJSONObject("error")?.optString("errorType") ?: "Json parsing error"

            JoypleResult.onError(_callback, errorCode, errorMsg)
            return
        }

        // The whole response, status included, is wrapped first. Classes annotated with
        // InnerObject are read through getInnerObject, and all others are cast straight from that
        // wrapper.
        val joypleObject = JoypleObject.Factory.create(response).cast(JoypleObject::class.java)

        val parsedObject = if(_joypleObjectClass.getAnnotation(InnerObject::class.java) == null) {
            joypleObject.cast(_joypleObjectClass)
        }else{
            joypleObject.getInnerObject(_joypleObjectClass)
        }
        JoypleResult.onSuccess(_callback, parsedObject)
    }

    override fun onFail(exception: OkHttpException) {
        JoypleResult.onError(_callback, exception.errorCode, exception.message)
    }

}
