/*
 * Turns the login UI's activity result into a JoypleResult for the callback: resultCode 15012
 * becomes an error, anything else a success.
 */
package com.galvano.platform.account

import android.content.Intent

import com.galvano.platform.common.JoypleLoadingManager
import com.galvano.platform.common.core.JoypleProxyActivity
import com.galvano.platform.common.core.JoypleResult

class LoginByUIActivityResultListener(private val callback: (result: JoypleResult<Void>) -> Unit) :
    JoypleProxyActivity.ActivityListenerOnActivityResult() {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cleared before any branch runs, so the flag is already reset when the callback fires.
        JoypleLoadingManager.GetInstance().runJoypleUI = false
        // error result from the login UI; no data means the user canceled
        if (resultCode == 15012){
            if (data != null) {
                // Missing extras or keys fall back to -500 and CLIENT_ON_ERROR.
                JoypleResult.onError(callback, data.extras?.getInt("error_code", -500) ?: -500,
                    data.extras?.getString("error_msg", "CLIENT_ON_ERROR") ?:"CLIENT_ON_ERROR"
                )
            } else {
                JoypleResult.onError(callback, -501, "USER_LOGIN_CANCELED")
            }
        }else{
            // Every resultCode other than 15012 reports success, and data is not read.
            JoypleResult.onSuccess(callback)
        }
    }
}
