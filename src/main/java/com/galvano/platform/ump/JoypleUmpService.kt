package com.galvano.platform.ump

import android.app.Activity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtil

class JoypleUmpService {
    companion object {
        private val TAG = JoypleUtil.GetClassTagName(JoypleUmpService::class.java)
        private const val JOYPLE_UMP_CORE_PATH = "com.galvano.platform.ump.JoypleUmpImpl"

        @JvmStatic
        val Instance: JoypleUmpService by lazy {
            JoypleUmpService()
        }
    }

    private var _joypleUmpHelper: IJoypleUmpHelper? = null
    private var _isInitialized = false

    // JoypleUmp 구현 클래스를 리플렉션으로 생성
    private fun getJoypleUmpHelper(): IJoypleUmpHelper {
        // Loading by class name avoids a compile-time dependency on the UMP implementation; a
        // missing class throws here and is handled in init.
        val umpClass = Class.forName(JOYPLE_UMP_CORE_PATH)
        return umpClass.getConstructor().newInstance() as IJoypleUmpHelper
    }

    /// 다른 SDK 들이 광고 로드가 가능한지 여부를 알려줍니다.
    /// UMP 모듈이 없으면 기본값을 TRUE 로 전달합니다.
    fun canRequestAds(): Boolean {
        return _joypleUmpHelper?.canRequestAds() ?: true
    }

    /// UMP SDK 의 정보 수집 동의 창을 띄우기 전에 기본 환경 설정을 합니다.
    fun init(activity: Activity, callback: (result: JoypleResult<Void>) -> Unit) {
        try {
            // The helper is created once and reused across later init calls.
            if (_joypleUmpHelper == null) {
                _joypleUmpHelper = this.getJoypleUmpHelper()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            JoypleLogger.d("${TAG}Not Found JoypleUmp.aar!!")
            JoypleResult.onError(callback, -500, "Not Found JoypleUmp.aar!!")

            return
        }

        _joypleUmpHelper?.init(activity) { result: JoypleResult<Void> ->
            _isInitialized = result.isSuccess

            callback(result)
        }
    }

    /// 정보 수집 동의 여부를 변경 할 수 있는 설정 창이 필요한지 여부를 반환합니다.
    /// @return true, False
    fun isPrivacyOptionsRequirement(): Boolean {
        return _joypleUmpHelper?.IsPrivacyOptionsRequirement() ?: false
    }

    /// 정보 수집 동의서 표시가 필요할때만 정보 수집 동의서를 보여줍니다.
    /// UMP 모듈이 없으면 바로 성공 결과를 전달합니다.
    fun showConsentFormIfRequired(activity: Activity, callback: ((result: JoypleResult<Void>) -> Unit)) {
        _joypleUmpHelper?.showConsentFormIfRequired(activity) { result ->
            callback(result)
        } ?: callback(JoypleResult.GetSuccessResult())
    }

    /// Privacy Option 설정 창을 다시 호출합니다.
    /// UMP 모듈이 없으면 바로 성공 결과를 전달합니다.
    fun showPrivacyOptionsForm(activity: Activity, callback: ((result: JoypleResult<Void>) -> Unit)) {
        _joypleUmpHelper?.showPrivacyOptionsForm(activity) { result ->
            callback(result)
        } ?: callback(JoypleResult.GetSuccessResult())
    }
}
