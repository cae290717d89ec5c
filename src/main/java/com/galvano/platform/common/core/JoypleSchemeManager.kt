/*
 * Routes deep-link URIs passed on by the scheme activity. The default path decodes a base64
 * "callback" query parameter into JSON and turns it into a JoypleResult for one registered
 * listener. The survey path starts a survey activity that is loaded by class name. The listener is
 * shared object state and is cleared after each delivery, so setSchemeListener must be called
 * again before each expected callback.
 */
package com.galvano.platform.common.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.CodecUtils
import org.json.JSONObject

object JoypleSchemeManager {

    /**
     * Holds one listener; setting a new one replaces the old.
     */
    private var listener : JoypleSchemeListener? = null

    interface JoypleSchemeListener {
        fun onSchemeResult(result: JoypleResult<@JvmSuppressWildcards JSONObject>)
    }

    @JvmStatic
    fun setSchemeListener(newListener: JoypleSchemeListener) {
        listener = newListener
    }

    fun sendSchemeResultWithDefault(uri: Uri){

        if (listener == null) {
            JoypleLogger.d("JoypleSchemeManager: listener가 null입니다.")
            return
        }

        // The fallback result, delivered if nothing below replaces it.
        var result = JoypleResult.GetFailResult<JSONObject>(-611, "No callback data found")
        val callbackData = uri.getQueryParameter("callback")
        try {
            if (callbackData != null) {
                // Maps the URL-safe alphabet back to standard base64, so "ab-_" becomes "ab+/". A
                // space becomes '+' because a '+' in a query string can arrive decoded as a space.
                val base64Callback = callbackData
                    .replace(' ', '+')
                    .replace('-', '+')
                    .replace('_', '/')
                val callbackDataString = CodecUtils.DecodeBase64(base64Callback)
                JoypleLogger.d("JoypleSchemeManager: callback data - $callbackDataString")
                val jsonData = JSONObject(callbackDataString)
                // A missing status reads as 0 and takes the failure branch. There, getJSONObject
                // throws if "error" is absent, which ends in the -611 result carrying the
                // exception message.
                if(jsonData.optInt("status") == JoypleResult.API_SUCCESS) {
                    // optJSONObject gives null when "result" is absent, so this is a success with
                    // null content.
                    result = JoypleResult.GetSuccessResult(jsonData.optJSONObject("result"))
                } else {
                    result = JoypleResult.GetFailResult<JSONObject>(jsonData.getJSONObject("error").optInt("errorCode"),
                        jsonData.getJSONObject("error").optString("errorType"))
                }
            } else {
                JoypleLogger.d("JoypleSchemeManager: callback data가 없습니다.")
                result = JoypleResult.GetFailResult<JSONObject>(-611, "No callback data found")
            }

        } catch (e: Exception) {
            JoypleLogger.e(e, "%s", e.message)
            result = JoypleResult.GetFailResult<JSONObject>(-611, e.message)
        } finally {
            // Runs whether parsing succeeded or threw, so each call that passed the null check
            // delivers exactly one result and then drops the listener.
            listener?.onSchemeResult(result)
            listener = null
        }
    }

    fun sendSchemeResultWithSurvey(activity: Activity, uri: Uri){
        JoypleLogger.d("sendSchemeResultWithSurvey: uri : $uri")

        // Any failure, such as the class not loading or the start failing, is swallowed with no
        // result sent. This path never touches the listener.
        runCatching {
            val cls = Class.forName("com.galvano.platform.survey.ui.SurveyActivity")
            val intent = Intent(activity, cls).apply {
                this.data = uri
            }
            activity.startActivity(intent)
        }
    }
}
