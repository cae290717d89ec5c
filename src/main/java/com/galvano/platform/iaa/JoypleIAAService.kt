/*
 * Process-wide singleton that loads the ad implementation by reflection and forwards init,
 * privacy-form, ad-load, skip-logging and debugger calls to it. init must succeed first: it
 * resolves the helper, and its result sets _isInitialized, which showPrivacyOptionsForm and
 * checkLoadAd require. Init, rewarded load and interstitial load each hold their own in-progress
 * flag under one lock, so a second call of the same kind fails with a duplicate error until the
 * helper's callback clears the flag. Init and load results are reposted to the main looper before
 * they reach the caller.
 */
package com.galvano.platform.iaa

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.common.utils.ObjectUtils
import com.galvano.platform.iaa.ad.JoypleInterstitialAd
import com.galvano.platform.iaa.ad.JoypleRewardedAd
import com.galvano.platform.iaa.model.AdNetworkAdapterStatus

class JoypleIAAService private constructor() {

    /**
     * Kinds of call that may have only one request in flight at a time; each kind maps to one flag
     * below.
     */
    enum class AsyncType {
        INIT,
        REWARDED,
        INTERSTITIAL
    }

    /**
     * Set by the first init through reflection and reused afterwards; while it is null, the
     * forwarding methods return defaults or do nothing.
     */
    private var _joypleIAAHelper: IJoypleIAAHelper? = null
    /**
     * Delivers init and load results on the main thread, whichever thread the helper calls back
     * on.
     */
    private val _uiThreadHandler = Handler(Looper.getMainLooper())

    /**
     * Guards the three in-progress flags below.
     */
    private val _asyncInProgressLock = Any()
    private var _asyncInProgressInit = false
    private var _asyncInProgressRewarded = false
    private var _asyncInProgressInterstitial = false
    /**
     * True only if the most recent init callback reported success; a failed re-init sets it back
     * to false.
     */
    private var _isInitialized = false

    /**
     * Before init has loaded the helper, this reports true.
     */
    fun canRequestAds(): Boolean = _joypleIAAHelper?.canRequestAds() ?: true

    /**
     * Before init has loaded the helper, this reports false.
     */
    val isPrivacyOptionsRequirement: Boolean
        get() = _joypleIAAHelper?.isPrivacyOptionsRequirement() ?: false

    /**
     * Looks up the class named by JOYPLE_IAA_CORE_PATH, invokes its static no-arg getInstance and
     * casts the result; it throws if the class or method is absent or the cast fails.
     */
    @Throws(Exception::class)
    private fun getJoypleIAAHelper(): IJoypleIAAHelper {
        // Class 먼저 찾고,
        val classIAAImpl = Class.forName(JOYPLE_IAA_CORE_PATH)
        // Method getInstance 찾고,
        val method = classIAAImpl.getMethod("getInstance")
        // Method 호출 하면 Object 반환
        val instance = method.invoke(null)
        // Object 캐스팅하면 IJoypleIAAHelper
        return instance as IJoypleIAAHelper
    }

    fun init(activity: Activity?, callback: (JoypleResult<List<AdNetworkAdapterStatus>>) -> Unit) {
        if (activity == null) {
            // Error code -601 is returned before the flag is taken, so there is nothing to release
            // here.
            JoypleResult.onError(callback, -601, "Activity is Null")
            return
        }

        // A second init while one is still pending fails at once instead of queueing.
        if (!flagStartAsync(AsyncType.INIT)) {
            JoypleResult.onError(callback, JoypleIAAErrorCode.DUPLICATGE_API, "The API has been called redundantly.")
            return
        }

        try {
            // The helper is resolved only once; later init calls reuse it.
            if (_joypleIAAHelper == null) {
                _joypleIAAHelper = getJoypleIAAHelper()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            JoypleLogger.d("${TAG}Not Found JoypleIAACore!!")
            // The flag must be cleared before reporting, or every later init would be rejected as
            // a duplicate.
            flagEndAsync(AsyncType.INIT)
            JoypleResult.onError(callback, JoypleIAAErrorCode.NOT_FOUND_JOYPLE_IAA_CORE, "Not Found JoypleIAACore!!")
            return
        }

        // The flag is released and the success state recorded before the callback is posted, so a
        // load started from inside that callback already sees the new state.
        _joypleIAAHelper?.init(activity) {
            flagEndAsync(AsyncType.INIT)
            _isInitialized = it.isSuccess
            _uiThreadHandler.post {
                callback(it)
            }
        }
    }

    fun showPrivacyOptionsForm(activity: Activity?, callback: (result: JoypleResult<Void>) -> Unit) {
        if (activity == null) {
            JoypleResult.onError(callback, -601, "Activity is Null")
            return
        }
        // This needs a successful init, but unlike the loads it takes no in-progress flag and
        // passes the helper's result straight through without reposting to the main thread.
        if (!_isInitialized) {
            JoypleResult.onError(callback, JoypleIAAErrorCode.NOT_INIT, "Joyple IAA Not Init!!")
            return
        }

        _joypleIAAHelper?.showPrivacyOptionsForm(activity) {
            callback(it)
        }
    }

    /**
     * Rewarded Ad를 로드합니다.
     */
    fun loadRewardedAd(activity: Activity?, joypleUnitId: String?, callback: (JoypleResult<JoypleRewardedAd>) -> Unit) {
        // The flag is taken before validation, so every failure path below must release it.
        if (!flagStartAsync(AsyncType.REWARDED)) {
            JoypleResult.onError(callback, JoypleIAAErrorCode.DUPLICATGE_API, "The API has been called redundantly.")
            return
        }

        val prepareResult = checkLoadAd(activity, joypleUnitId)
        if (!prepareResult.isSuccess) {
            flagEndAsync(AsyncType.REWARDED)
            JoypleResult.onError(callback, prepareResult)
            return
        }
        // checkLoadAd has already rejected a null activity or unit id, so these non-null
        // assertions hold.
        _joypleIAAHelper?.loadRewardedAd(activity!!, joypleUnitId!!, {
            flagEndAsync(AsyncType.REWARDED)
            _uiThreadHandler.post {
                callback(it)
            }
        })
    }

    /**
     * Interstitial Ad를 로드합니다.
     */
    fun loadInterstitialAd(activity: Activity?, joypleUnitId: String?, callback: (JoypleResult<JoypleInterstitialAd>) -> Unit) {
        // Same flow as loadRewardedAd but with its own flag, so a rewarded load and an
        // interstitial load can run at the same time.
        if (!flagStartAsync(AsyncType.INTERSTITIAL)) {
            JoypleResult.onError(callback, JoypleIAAErrorCode.DUPLICATGE_API, "The API has been called redundantly.")
            return
        }

        val prepareResult = checkLoadAd(activity, joypleUnitId)
        if (!prepareResult.isSuccess) {
            flagEndAsync(AsyncType.INTERSTITIAL)
            JoypleResult.onError(callback, prepareResult)
            return
        }
        _joypleIAAHelper?.loadInterstitialAd(activity!!, joypleUnitId!!, {
            flagEndAsync(AsyncType.INTERSTITIAL)
            _uiThreadHandler.post {
                callback(it)
            }
        })
    }

    /**
     * 게임에서 광고를 스킵했을때, 호출해주는 함수
     */
    fun logAdSkipEvent(adbSkipEventType: AdSkipEventType, placement: String): Unit? =
        _joypleIAAHelper?.logAdSkipEvent(adbSkipEventType, placement)

    /**
     * IAA 음량을 설정합니다.
     */
    fun setVolume(volume: Float) {
        // The volume is stored in JoypleGameInfoManager and does not depend on the helper, so this
        // can be called before init.
        JoypleGameInfoManager.GetInstance().setIAAVolume(volume)
    }

    /**
     * IAA 유저 정보를 갱신합니다.
     */
    fun setUserInfo(key: String?, value: String?) {
        JoypleGameInfoManager.GetInstance().setUserInfo(key, value)
    }

    /**
     * 미디에이션 디버거를 표시합니다.
     * AdNetwork(AdMob, MAX)가 지원합니다.
     */
    fun showMediationDebugger(context: Context, adNetworkType: AdNetworkType): Unit? =
        _joypleIAAHelper?.showMediationDebugger(context, adNetworkType)

    /**
     * Checks run in order and the first failure wins. For example, a null unit id gives DEFAULT
     * even before init, while an empty unit id after init gives NOT_AD_UNIT_ID.
     * JoypleGameInfoManager must already hold both a user key and character info.
     */
    private fun checkLoadAd(activity: Activity?, joypleUnitId: String?): JoypleResult<Void> {
        return if (activity == null || joypleUnitId == null) {
            JoypleResult.GetFailResult(JoypleIAAErrorCode.DEFAULT, "Invalid parameter: activity or joypleUnitId is null.")
        } else if (!_isInitialized) {
            JoypleResult.GetFailResult(JoypleIAAErrorCode.NOT_INIT, "Joyple IAA Not Init!!")
        } else if (ObjectUtils.isEmpty(joypleUnitId)) {
            JoypleResult.GetFailResult(JoypleIAAErrorCode.NOT_AD_UNIT_ID, "Ad unitId is null!!")
        } else if (ObjectUtils.isEmpty(JoypleGameInfoManager.GetInstance().getIAAUserKey())) {
            JoypleResult.GetFailResult(JoypleIAAErrorCode.NOT_USER_KEY, "userkey is null!!")
        } else if (ObjectUtils.isEmpty(JoypleGameInfoManager.GetInstance().getIAAGameCharacterInfo())) {
            JoypleResult.GetFailResult(JoypleIAAErrorCode.NOT_GAME_USER_INFO, "joypleGameCharacter is null!!")
        } else {
            JoypleResult.GetSuccessResult()
        }
    }

    /**
     * Tests and sets the flag for asyncType under the lock and returns true only when the flag was
     * clear, so one caller of each kind proceeds until flagEndAsync runs.
     */
    private fun flagStartAsync(asyncType: AsyncType): Boolean {
        var result = false
        synchronized(_asyncInProgressLock) {
            when (asyncType) {
                AsyncType.INIT -> {
                    if (!_asyncInProgressInit) {
                        _asyncInProgressInit = true
                        JoypleLogger.d("${TAG}Starting async operation: $asyncType")
                        result = true
                    }
                }

                AsyncType.REWARDED -> {
                    if (!_asyncInProgressRewarded) {
                        _asyncInProgressRewarded = true
                        JoypleLogger.d("${TAG}Starting async operation: $asyncType")
                        result = true
                    }
                }

                AsyncType.INTERSTITIAL -> {
                    if (!_asyncInProgressInterstitial) {
                        _asyncInProgressInterstitial = true
                        JoypleLogger.d("${TAG}Starting async operation: $asyncType")
                        result = true
                    }
                }
            }
        }
        return result
    }

    /**
     * Clears the flag without checking it, and is called on each exit path that follows a
     * successful flagStartAsync.
     */
    private fun flagEndAsync(asyncType: AsyncType) {
        synchronized(_asyncInProgressLock) {
            when (asyncType) {
                AsyncType.INIT -> _asyncInProgressInit = false
                AsyncType.REWARDED -> _asyncInProgressRewarded = false
                AsyncType.INTERSTITIAL -> _asyncInProgressInterstitial = false
            }
        }
    }

    companion object {
        private val TAG = JoypleUtil.GetClassTagName(JoypleIAAService::class.java)
        /**
         * Resolved by reflection in getJoypleIAAHelper; the class must expose a static getInstance
         * because it is invoked with a null receiver.
         */
        private const val JOYPLE_IAA_CORE_PATH = "com.galvano.platform.iaa.JoypleIAAImpl"

        @JvmStatic
        val instance: JoypleIAAService by lazy {
            JoypleIAAService()
        }
    }
}
