/*
 * Converts a received JSON reply into a JoypleResult holding the caller's JoypleObject subclass.
 * Failures get the same defaults and error data as SyncResponseWithErrData, and successes are
 * mapped through the class token.
 */
package com.galvano.platform.common.internal.net

import com.galvano.platform.account.model.annotation.InnerObject
import com.galvano.platform.account.model.common.JoypleObject
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.net.http.BaseSyncResponse
import org.json.JSONObject

class SyncResponseWithJoypleObject<T: JoypleObject> : BaseSyncResponse {
    private val _joypleObjectClass: Class<T>
    /**
     * Read fresh on each getJoypleResult call, so every call parses the reply again.
     */
    private val _data : JSONObject

    constructor(joypleObjectClass:  Class<T> , data : JSONObject) {
        _joypleObjectClass = joypleObjectClass
        _data = data
    }

    override fun getJoypleResult(): JoypleResult<T> {
        val status = _data.optInt("status")
        if ( status == 0 ) {
            // A status-0 reply without an error object fails with -400 and the parsing message.
            // Otherwise a zero code becomes -400, an empty errorType becomes the same message, and
            // data is attached.
            val errorRoot = _data.optJSONObject("error") ?: return JoypleResult.GetFailResult(-400, "Json parsing error")

            val errorCode = errorRoot.optInt("errorCode").let { if ( it == 0 ) -400 else it }

            val errorMsg = errorRoot.optString("errorType").let { if ( it.isNotEmpty() ) it else "Json parsing error" }


            val errorData = errorRoot.optJSONObject("data")
            return JoypleResult.GetFailResult(errorCode, errorMsg, errorData)
        }

        // The full reply is wrapped first; a class annotated with InnerObject is then read through
        // getInnerObject, and any other class is cast directly from the wrapper.
        val joypleObject = JoypleObject.Factory.create(_data).cast(JoypleObject::class.java)
        val parsedObject = if(_joypleObjectClass.getAnnotation(InnerObject::class.java) == null) {
            joypleObject.cast(_joypleObjectClass)
        }else{
            joypleObject.getInnerObject(_joypleObjectClass)
        }
        return JoypleResult.GetSuccessResult(parsedObject)
    }

}
