/*
 * Keeps a lazily created singleton that fetches the user profile, caches it in JoypleData and
 * derives local flags from it. requestProfile hands requestProfileSync to a background task and
 * passes its result to the callback. On success, requestProfileSync stores the profile, saves the
 * guest flag and login email to shared preferences, then forwards Profile.loginUserKey when it is
 * non-empty. The profile and localUser properties read back whatever JoypleData last stored.
 */
package com.galvano.platform.user

import android.app.Activity
import android.content.Context
import com.galvano.platform.account.model.JoypleProfile
import com.galvano.platform.account.model.JoypleUser
import com.galvano.platform.account.model.common.JoypleObject
import com.galvano.platform.account.model.local.JoypleData
import com.galvano.platform.account.net.Profile
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.core.JoypleThreadManager
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.ObjectUtils
import com.galvano.platform.message.JoypleMessageService

class JoypleUserServiceNew {

    companion object {
        private const val TAG = "JoypleUserService"

        @get:JvmName("instance")
        val instance: JoypleUserServiceNew by lazy {
            return@lazy JoypleUserServiceNew()
        }

        // The Java form, which Kotlin callers use too.
        @JvmStatic
        fun getInstance(): JoypleUserServiceNew = instance
    }

    /** v2/users/info 에서 받아온 프로필 가져오기 */
    val profile: JoypleProfile?
        get() = JoypleData.getInstance().profile

    /** v2/users/info 에서 받아오는 UserInfo 가져오기 */
    val localUser: JoypleUser?
        get() = profile?.userInfo

    /**
     * Reads the cached profile, so it must run after the profile is stored. A missing profile or a
     * missing services list saves not-guest. Otherwise the user counts as a guest unless some
     * connected service has a type other than "guest". For example, a connected guest plus a
     * connected joyple service gives false, and an empty list gives true. With several joyple
     * entries, the last serviceId is the one saved.
     */
    private fun saveIsGuestNEmail(context: Context) {
        val profile = profile
        if (null == profile) {
            JoypleSharedPreferenceManager.setIsGuest(context, false)
            return
        }
        val services = profile.services ?: run {
            JoypleSharedPreferenceManager.setIsGuest(context, false)
            return
        }
        var isGuest = true
        for (service in services) {
            if (service.isConnected == 1 && service.serviceType != "guest") {
                isGuest = false
            }
            if (service.serviceType == "joyple") {
                JoypleSharedPreferenceManager.setLoginEmail(context, service.serviceId)
            }
        }

        JoypleSharedPreferenceManager.setIsGuest(context, isGuest)
    }

    fun requestProfile(
        activity: Activity,
        callback: (result: JoypleResult<JoypleProfile>) -> Unit
    ) {
        JoypleLogger.d("requestProfile Test")
        // The callback runs inside this task, not on the caller's thread.
        JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.DEFAULT, {
            callback(requestProfileSync(activity))
        })
    }

    fun requestProfileSync(activity: Activity): JoypleResult<JoypleProfile> {
        // 요청 후 localData 셋팅
        val result = JoypleUserAPI.requestProfile()
        if (result.isSuccess) {
            // Storing comes first because saveIsGuestNEmail reads the profile back from
            // JoypleData. On failure nothing is stored and the result is returned unchanged.
            JoypleData.getInstance().castAndStoreJoypleObject(result.getContent() as JoypleObject?)
            saveIsGuestNEmail(activity)
            val googleAdId = Profile.loginUserKey
            // The key and the push-token request are passed on only when this value is non-empty.
            if (!ObjectUtils.isEmpty(googleAdId)) {
                JoypleGameInfoManager.GetInstance().settingGoogleAdid(googleAdId!!)

                //메시지 관련 정보
                JoypleMessageService.Companion.instance.requestRegisterPushToken(
                    activity,
                    googleAdId
                ) { }
            }
        }

        return result
    }

}
