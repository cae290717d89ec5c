/*
 * Fronts a Google Play Games helper that is loaded by reflection on first use and cached in the
 * singleton, so every public call except isGooglePC and isLoginIn goes through
 * getJoypleGooglePlayGameHelper first. That method also calls init with the current activity on
 * each use and hands any returned error to JoypleUtils.throwException. Most calls run inside
 * JoypleUtils.runApi with the work and an error lambda. Callback-based ones call onSuccess only
 * after the helper's returned error, if any, has been handed on. The two request methods run
 * outside runApi and return JoypleResult values directly.
 */
package com.galvano.platform.playgame

import android.app.Activity
import android.content.Context
import com.galvano.platform.account.exception.JoypleException
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.utils.JoypleUtils
import kotlin.jvm.JvmStatic

public class JoypleGooglePlayGameService {
    /**
     * Null until the first successful reflective load, then reused by every later call, including
     * isLoginIn.
     */
    private var _googlePlayGameService: IJoypleGooglePlayGameHelper? = null

    private fun getJoypleGooglePlayGameHelper(activity: Activity): IJoypleGooglePlayGameHelper? {
        if (null == _googlePlayGameService) {
            // IdP Service에 대한 실제 런타임 얻기
            try {
                // Loads the named class and invokes its static getInstance. A missing class, a
                // missing method or a result that is not an IJoypleGooglePlayGameHelper all land
                // in the catch below.
                _googlePlayGameService = Class.forName(JOYPLE_GOOGLE_CORE_PATH).getMethod("getInstance").invoke(null) as IJoypleGooglePlayGameHelper
            }
            catch (e: Exception) {
                // The caught exception is dropped and replaced by error code -515.
                throw JoypleException(-515, "Not Found JoypleIDP_GooglePlay.aar!")
            }
        }

        // Runs on every call, not only the first, so each API call re-initialises the helper with
        // the activity it was given. A non-null return is treated as an error.
        _googlePlayGameService?.init(activity)?.let { pgsException ->
            JoypleUtils.throwException(pgsException)
        }

        return _googlePlayGameService
    }

    public companion object {
        @get:JvmName("instance")
        public val instance: JoypleGooglePlayGameService by lazy { JoypleGooglePlayGameService() }

        // The Java form, which Kotlin callers use too.
        @JvmStatic
        public fun getInstance(): JoypleGooglePlayGameService = instance

        /**
         * Class name looked up by reflection. That class must expose a static no-argument
         * getInstance.
         */
        private const val JOYPLE_GOOGLE_CORE_PATH = "com.galvano.platform.idp.google.play.GooglePlayGameService"
    }

    public fun autoLogIn(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        JoypleUtils.runApi(activity, {
            getJoypleGooglePlayGameHelper(activity)?.autoLogIn(activity)?.let { pgsException ->
                JoypleUtils.throwException(pgsException)
            }

            JoypleResult.onSuccess(callback)
        }, { code, message ->
            JoypleResult.onError(callback, code, message)
        })
    }

    public fun isGooglePC(context: Context): Boolean {
        return context.packageManager.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE")
    }

    /**
     * Does not load the helper, so it returns false until some other call has loaded it.
     */
    public fun isLoginIn(): Boolean {
        _googlePlayGameService?.let {
            return it.isLoginIn()
        }

        return false
    }

    public fun login(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        JoypleUtils.runApi(activity, {
            getJoypleGooglePlayGameHelper(activity)?.logIn(activity)?.let { pgsException ->
                JoypleUtils.throwException(pgsException)
            }

            JoypleResult.onSuccess(callback)
        }, { code, message ->
            JoypleResult.onError(callback, code, message)
        })
    }

    public fun logout(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        JoypleUtils.runApi(null, {
            getJoypleGooglePlayGameHelper(activity)?.logOut()?.let { pgsException ->
                JoypleUtils.throwException(pgsException)
            }

            JoypleResult.onSuccess(callback)
        }, { code, message ->
            JoypleResult.onError(callback, code, message)
        })
    }

    /**
     * The error lambda is empty and the helper's return value is ignored, so no failure here
     * reaches the caller.
     */
    public fun recordEvents(activity: Activity, events: List<JoyplePlayerGameEvent>) {
        JoypleUtils.runApi(null, {
            getJoypleGooglePlayGameHelper(activity)?.recordEvents(activity, events)
        }, { _, _ ->
        })
    }

    /**
     * @param achId  업데이트할 Google Play 게임 서비스의 도전과제 ID
     * @param progress 도전과제 진행 상황
     */
    public fun reportProgress(
        activity: Activity,
        achId: String,
        progress: Double,
        callback: (JoypleResult<Void>) -> Unit
    ) {
        JoypleUtils.runApi(null, {
            getJoypleGooglePlayGameHelper(activity)?.reportProgress(activity, achId, progress)?.let { pgsException ->
                JoypleUtils.throwException(pgsException)
            }

            JoypleResult.onSuccess(callback)
        }, { code, message ->
            JoypleResult.onError(callback, code, message)
        })
    }

    /**
     * As with recordEvents, no result or error is reported back.
     */
    public fun reportScore(activity: Activity, score: Long, leaderBoardId: String) {
        JoypleUtils.runApi(activity, {
            getJoypleGooglePlayGameHelper(activity)?.reportScore(activity, score, leaderBoardId)
        }, { _, _ ->
        })
    }

    /**
     * Not wrapped in runApi or try, so a load or init failure thrown by
     * getJoypleGooglePlayGameHelper reaches the caller. A null answer from the helper becomes a
     * success holding false.
     */
    public fun requestLoginStateByPGS(activity: Activity): JoypleResult<Boolean> {
        getJoypleGooglePlayGameHelper(activity)?.requestLoginStateByPGS()?.let {
            return it
        }

        return JoypleResult.GetSuccessResult(false)
    }

    public fun requestServerAuthCode(activity: Activity): JoypleResult<String> {
        try {
            getJoypleGooglePlayGameHelper(activity)?.requestServerAuthCode()?.let {
                return it
            }

            // A null answer from the helper is reported as success with an empty code.
            return JoypleResult.GetSuccessResult("")
        } catch (e: JoypleException) {
            return JoypleResult.GetFailResult(e.errorCode, e.errorMessage)
        }
    }

    public fun setInputKeyMapping(activity: Activity, googleInputGroups: List<GoogleInputGroup>) {
        // Skips all work, including loading the helper, on devices without the HPE_EXPERIENCE
        // feature.
        if (!isGooglePC(activity)) {
            return
        }

        JoypleUtils.runApi(activity, {
            getJoypleGooglePlayGameHelper(activity)?.setInputKeyMapping(activity, googleInputGroups)
        }, { _, _ ->
        })
    }

    /**
     * 플레이어의 창을 표시하며, 여기에는 플레이어의 도전과제가 나열된다.
     */
    public fun showAchievementsByUI(activity: Activity, callback: (JoypleResult<Void>) -> Unit) {
        JoypleUtils.runApi(null, {
            getJoypleGooglePlayGameHelper(activity)?.showAchievementsByUI(activity)?.let { pgsException ->
                JoypleUtils.throwException(pgsException)
            }

            JoypleResult.onSuccess(callback)
        }, { code, message ->
            JoypleResult.onError(callback, code, message)
        })
    }

    /**
     * 지정된 리더보드를 표시한다.
     */
    public fun showLeaderboardByUI(activity: Activity, leaderBoardId: String?, callback: (JoypleResult<Void>) -> Unit) {
        JoypleUtils.runApi(activity, {
            getJoypleGooglePlayGameHelper(activity)?.showLeaderboardByUI(activity, leaderBoardId)?.let { pgsException ->
                JoypleUtils.throwException(pgsException)
            }

            JoypleResult.onSuccess(callback)
        }, { code, message ->
            JoypleResult.onError(callback, code, message)
        })
    }
}
