package com.galvano.platform.facebook

import android.app.Activity
import android.os.Bundle
import com.galvano.platform.account.exception.JoypleException
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.utils.JoypleUtils
import org.json.JSONObject
import java.math.BigDecimal
import java.util.Currency

/**
 * SDK FacebookAPI를 수행하는 서비스
 */
class JoypleFacebookService {

    /**
     * Stays null until getJoypleFacebookHelper first succeeds, so methods that only read this
     * field do nothing before then.
     */
    private var _facebookService: IJoypleFacebookHelper? = null

    @Throws(JoypleException::class)
    private fun getJoypleFacebookHelper(activity: Activity): IJoypleFacebookHelper? {
        if (_facebookService == null) {
            try {
                val classPath = JOYPLE_FACEBOOK_CORE_PATH
                // The helper class is looked up by name, so this service builds without the
                // Facebook module; getInstance is invoked with a null receiver, as a static
                // method.
                val instance = Class.forName(classPath).getMethod("getInstance").invoke(null)
                _facebookService = instance as IJoypleFacebookHelper
            } catch (e: Exception) {
                // Any lookup failure, such as a missing class, no getInstance or the wrong type,
                // becomes error -515, and the field stays null so the next call tries again.
                throw JoypleException(-515, "Not Found JoypleIDP_Facebook.aar!")
            }

        }

        _facebookService?.let {
            // init runs on every call, not only on first load, and a returned exception is passed
            // to JoypleUtils.throwException.
            val exception = it.init(activity)
            if (exception != null) { JoypleUtils.throwException(exception) }
        }

        return _facebookService
    }

    /**
     * Facebook App 활성
     *
     * @param activity activity
     * @param appId    Facebook App ID
     */
    fun activateApp(activity: Activity, appId: String) {
        // Never loads the helper itself; if nothing has loaded it yet, the call is dropped
        // silently.
        _facebookService?.let {
            it.activateApp(activity, appId)
        }
    }

    /**
     * Facebook Permission 추가
     *
     * @param activity    activity
     * @param permissions permissions
     */
    fun addPermissions(activity: Activity, permissions: List<String>) {
        try {
            // Without the Facebook module the permissions are ignored, with no error reported.
            getJoypleFacebookHelper(activity)?.let {
                it.addPermissions(permissions)
            }
        } catch (e: JoypleException) {
            /* Facebook Core Module이 없어서 생기는 예외. 따로 처리 안해도 됨. */
        }
    }

    /**
     * Facebook Graph API 요청 수행
     *
     * @param activity  activity
     * @param graphPath graph path
     * @param callback  {@link IJoypleFacebookHelper#executeGraphRequest(Activity, String)}
     */
    fun executeGraphRequest(activity: Activity, graphPath: String, callback: (JoypleResult<JSONObject?>) -> Unit) {
        JoypleUtils.runApi(activity, {
            val helper = getJoypleFacebookHelper(activity)
            // The content of the value returned by throwException is what the callback receives as
            // the JSONObject; if the helper is null, the callback gets success with null.
            val result = helper?.executeGraphRequest(activity, graphPath)?.let {
                JoypleUtils.throwException(it)
            }
            JoypleResult.onSuccess(callback, result?.content as JSONObject?)
        }, { code, msg -> JoypleResult.onError(callback, code, msg) })
    }

    /**
     * 타입이 포함된 facebook logEvent
     *
     * @param activity  activity
     * @param eventName 이벤트 이름
     */
    fun logEventWithType(activity: Activity, eventName: String, parameters: Bundle) {
        // Logs the event with a null value.
        logEventWithType(activity, eventName, null, parameters)
    }

    /**
     * 타입이 포함된 facebook logEvent
     *
     * @param activity  activity
     * @param eventName 이벤트 이름
     * @param value     value
     */
    fun logEventWithType(activity: Activity, eventName: String, value: Double?, parameters: Bundle) {
        _facebookService?.let {
            it.logEventWithType(activity, eventName, value, parameters)
        }
    }

    /**
     * 구매 이벤트 분석용 logEvent
     */
    fun logPurchaseWithType(activity: Activity, purchaseAmount: BigDecimal, currency: Currency, parameters: Bundle) {
        _facebookService?.let {
            it.logPurchaseWithType(activity, purchaseAmount, currency, parameters)
        }
    }

    /**
     * Facebook SDK Debug 모드 설정
     *
     * @param activity activity
     * @param isDebug  디버그 모드
     */
    fun setIsDebugEnabled(activity: Activity, isDebug: Boolean) {
        try {
            getJoypleFacebookHelper(activity)?.let {
                it.setIsDebugEnabled(isDebug)
            }
        } catch (e: JoypleException) {
            /* Facebook Core Module이 없어서 생기는 예외. 따로 처리 안해도 됨. */
        }
    }

    /**
     * 비디오 업로드 : 사용자의 미디어 보관함에 영상 업로드
     *
     * @param activity activity
     * @param callback {@link IJoypleFacebookHelper#uploadVideoToMediaLibrary(Activity)}
     */
    fun uploadVideoToMediaLibrary(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        JoypleUtils.runApi(activity, {
            val helper = getJoypleFacebookHelper(activity)
            helper?.let {
                val exception = it.uploadVideoToMediaLibrary(activity)
                if (exception != null) { JoypleUtils.throwException(exception) }
            }
            JoypleResult.onSuccess(callback)
        }, { code, msg -> JoypleResult.onError(callback, code, msg) })
    }

    /**
     * 이미지 업로드 : 사용자의 미디어 보관함에 이미지 업로드
     *
     * @param activity activity
     * @param callback {@link IJoypleFacebookHelper#uploadImageToMediaLibrary(Activity)}
     */
    fun uploadImageToMediaLibrary(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        JoypleUtils.runApi(activity, {
            val helper = getJoypleFacebookHelper(activity)
            helper?.let {
                val exception = it.uploadImageToMediaLibrary(activity)
                if (exception != null) { JoypleUtils.throwException(exception) }
            }
            JoypleResult.onSuccess(callback)
        }, { code, msg -> JoypleResult.onError(callback, code, msg) })
    }

    /**
     * 페이스북 프랜드 파인더
     */
    fun openFriendFinderDialog(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        JoypleUtils.runApi(activity, {
            val helper = getJoypleFacebookHelper(activity)
            helper?.let {
                val exception = it.openFriendFinderDialog(activity)
                if (exception != null) { JoypleUtils.throwException(exception) }
            }
            JoypleResult.onSuccess(callback)
        }, { code, msg -> JoypleResult.onError(callback, code, msg) })
    }

    companion object {
        private val JOYPLE_FACEBOOK_CORE_PATH = "com.galvano.platform.idp.facebook.FacebookService"

        /**
         * One shared instance, created on first access; Kotlin's default lazy is synchronized, so
         * concurrent first calls still get the same object.
         */
        @JvmStatic
        val instance: JoypleFacebookService by lazy { JoypleFacebookService() }
    }
}
