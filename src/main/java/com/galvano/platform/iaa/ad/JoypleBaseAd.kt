/*
 * Abstract base for loaded ad objects built from a JoypleIAAData. It exposes that data's ids,
 * keeps one flag shared by every instance so only one ad show runs at a time, and reports its info
 * as JSON. Callers call checkShowAd before showing and endFlagIAAShowAsync once the show is over.
 */
package com.galvano.platform.iaa.ad

import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.iaa.AdFormatType
import com.galvano.platform.iaa.JoypleIAAErrorCode
import com.galvano.platform.iaa.model.JoypleIAAData

import org.json.JSONException
import org.json.JSONObject

abstract class JoypleBaseAd constructor(private val _joypleIAAData: JoypleIAAData) {

    companion object {
        private val TAG: String = JoypleUtil.GetClassTagName(JoypleBaseAd::class.java)

        /**
         * A held flag older than this many milliseconds (5000) is treated as stale, so a missing
         * end call does not block shows forever.
         */
        private const val LOCK_TIME: Long = 5 * 1000L
        /**
         * This flag lives in the companion, so every ad instance and format shares one show lock.
         */
        private var _asyncJoypleIAAShow: Boolean = false
        private val _asyncJoypleIAAShowLock: Any = Any()
        private var _lockStartTime = 0L
    }

    val joypleAdUniId = _joypleIAAData.joypleAdUnitId
    val adNetworkAdUnitId = _joypleIAAData.adNetworkAdUnitId
    val logId = _joypleIAAData.logId
    val adFormatType = _joypleIAAData.adFormatType

    abstract val isGDPRDelay: Boolean

    abstract fun release()

    fun checkShowAd(callback: (JoypleResult<Void?>) -> Unit) {
        val userKey = JoypleGameInfoManager.GetInstance().iaaUserKey
        if (userKey.isNullOrBlank()) {
            JoypleResult.onError(callback, JoypleIAAErrorCode.NOT_USER_KEY, "userkey is null!!")
        } else {
            // 비동기 처리 - LOCK
            synchronized(_asyncJoypleIAAShowLock) {
                // For example, if the flag was set at t=1000 and it is now t=4000, the wait is
                // 3000 and the show is refused; at t=7000 the wait is 6000, so the lock is taken
                // over. The callback runs while the monitor is still held.
                var lockWaitTime = System.currentTimeMillis() - _lockStartTime
                if (_asyncJoypleIAAShow && lockWaitTime < LOCK_TIME) {
                    JoypleResult.onError(callback, JoypleIAAErrorCode.SHOWING_AD, "Ads are already showing.")
                } else {
                    _asyncJoypleIAAShow = true
                    _lockStartTime = System.currentTimeMillis()
                    JoypleLogger.d("${TAG}Staring async Joyple IAA Show")
                    JoypleResult.onSuccess(callback)
                }
            }
        }
    }

    fun endFlagIAAShowAsync() {
        synchronized(_asyncJoypleIAAShowLock) {
            JoypleLogger.d("${TAG}Ending async Joyple IAA Show")
            _asyncJoypleIAAShow = false
            _lockStartTime = 0
        }
    }

    val iaaType: String
        get() {
            // Returns DEFAULT for the bundled default video, and otherwise the network enum's
            // name.
            return if (_joypleIAAData.isDefaultVideo) "DEFAULT" else _joypleIAAData.adNetworkType.name
        }

    // 광고 정보를 JSONObject 로 제공
    fun getInfoJson(): JSONObject {
        // A JSONException is swallowed, so the keys put before the failure are kept.
        return JSONObject().apply {
            try {
                put("iaa_type", iaaType)
                put("log_id", logId)
                put("joyple_ad_unit_id", joypleAdUniId)
                put("ad_network_ad_unit_id", adNetworkAdUnitId)
                put("is_gdpr_delay", isGDPRDelay)
            } catch (e: JSONException) {
            }
        }
    }
}
