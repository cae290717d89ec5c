/*
 * Wraps the China-only real-name requests so each one answers through a JoypleResult callback
 * instead of a return value. Each of the three request methods rejects non-China builds with -509
 * and empty required arguments with -500, then runs its request inside JoypleUtils.runApi.
 * showChineseRealNameAuthUI chains onto checkExistChineseRealName and opens the policy dialog and
 * the real-name screen only when no record exists. A user who declines the dialog, or leaves the
 * screen without success, gets -510.
 */
package com.galvano.platform.account.china

import android.app.Activity
import android.content.Intent
import com.galvano.platform.account.net.JoypleAccountAPINew
import com.galvano.platform.account.ui.JoypleChineseRealNameActivity
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JR
import com.galvano.platform.common.core.JoypleProxyActivity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.JoypleDialog
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtils
import org.json.JSONObject

class JoypleChinaImpl {


    fun addChineseRealName(activity: Activity, name: String?, idNumber: String?, callback: (JoypleResult<String>) -> Unit) {
        JoypleLogger.d("$TAG addChineseRealName 2")

        // The build check comes first, so on a non-China build an empty name still yields -509,
        // not -500.
        if(!JoypleGameInfoManager.GetInstance().isChinaBuild) {
            JoypleResult.onError(callback, -509, "Not China Game")
            return
        }
        if (name.isNullOrEmpty() || idNumber.isNullOrEmpty()) {
            JoypleResult.onError(callback, -500, "Name or ID Number is empty")
            return
        }

        // The first lambda unpacks the response and reports success; the second receives a code
        // and message and passes them to the callback unchanged.
        JoypleUtils.runApi(activity, {
            val result = JoypleUtils.throwException(JoypleAccountAPINew.addChineseRealName(name, idNumber))
            // When content is null, contents is null and the elvis makes userKey "", which is
            // still reported as success.
            val contents = result.content as JSONObject?
            val userKey = contents?.optString("userkey") ?: ""
            JoypleResult.onSuccess(callback, userKey)
        }, { resultCode, message ->
            JoypleResult.onError(callback, resultCode, message)
        })
    }

    fun checkDuplicateExistChineseIDNumber(activity: Activity, idNumber: String?, callback: (JoypleResult<JoypleChineseRealNameInfo>) -> Unit) {
        JoypleLogger.d("$TAG checkDuplicateExistChineseIDNumber 2")

        if (!JoypleGameInfoManager.GetInstance().isChinaBuild) {
            JoypleResult.onError(callback, -509, "Not China Game")
            return
        }

        if (idNumber.isNullOrEmpty()) {
            JoypleResult.onError(callback, -500, "ID Number is empty")
            return
        }

        JoypleUtils.runApi(activity, {
            val result = JoypleUtils.throwException(JoypleAccountAPINew.checkDuplicateExistChineseIDNumber(idNumber))
            // The info object is built even from null content, so a successful call always hands
            // the callback a non-null value.
            val info = JoypleChineseRealNameInfo(result.content as JSONObject?)
            JoypleResult.onSuccess(callback, info)
        }, { resultCode, message ->
            JoypleResult.onError(callback, resultCode, message)
        })
    }

    fun checkExistChineseRealName(activity: Activity, callback: (JoypleResult<JoypleChineseRealNameInfo>) -> Unit) {
        JoypleLogger.d("$TAG checkExistChineseRealName 2")

        if (!JoypleGameInfoManager.GetInstance().isChinaBuild) {
            JoypleResult.onError(callback, -509, "Not China Game")
            return
        }

        JoypleUtils.runApi(activity, {
            val result = JoypleUtils.throwException(JoypleAccountAPINew.checkExistChineseRealName())
            val info = JoypleChineseRealNameInfo(result.content as JSONObject?)
            JoypleResult.onSuccess(callback, info)
        }, { resultCode, message ->
            JoypleResult.onError(callback, resultCode, message)
        })
    }

    fun showChineseRealNameAuthUI(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        // The China-build guard and its -509 come from the existence check, and any error it
        // reports reaches this callback unchanged.
        checkExistChineseRealName(activity) { result ->
            if(!result.isSuccess) {
                JoypleResult.onError(callback, result.errorCode, result.errorMessage)
                return@checkExistChineseRealName
            }

            val info: JoypleChineseRealNameInfo? = result.content
            // A recorded real name skips all UI and succeeds at once; a null info or a false
            // isExist falls through to the dialog.
            if(info != null && info.isExist) {
                JoypleResult.onSuccess(callback)
                return@checkExistChineseRealName
            }
            val mainContent: String = JR.getString("ui_chinese_realname_policy_dialog")
            // Both buttons answer the callback: the positive one launches the real-name screen,
            // and the negative one reports -510 straight away.
            JoypleDialog.Builder(activity)
                .setTitle(JR.getString("ui_chinese_realname_title"))
                .setMainContent(mainContent)
                .setPositiveButton(JR.getString("ui_chinese_realname_go")
                ) { dialog, which ->
                    val intent = Intent(activity, JoypleChineseRealNameActivity::class.java)
                    // The proxy activity delivers the screen's result to realNameAuthCallback,
                    // which turns it into success or -510.
                    JoypleProxyActivity.RunJoypleActivity(activity, intent, realNameAuthCallback(callback, activity))
                }
                .setNegativeButton(JR.getString("ui_chinese_realname_cancel")
                ) { dialog, which ->
                    JoypleResult.onError(callback, -510, "User Cancel")
                }
                .create().show()
        }
    }

    /**
     * The real-name screen's answer: 15015 once the name is added, anything else (15016 on back)
     * is the user's cancel.
     */
    private fun realNameAuthCallback(callback: (JoypleResult<Void>) -> Unit, activity: Activity) =
        object : JoypleProxyActivity.ActivityListenerOnActivityResult() {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                if (resultCode == 15015) {
                    JoypleResult.onSuccess(callback)
                } else {
                    JoypleResult.onError(callback, -510, "User Cancel")
                }
            }
        }

    companion object {
        /**
         * Prefixes each debug log line written by this class.
         */
        private const val TAG: String = "JoypleChinaImpl"
    }
}
