package com.galvano.platform.account.net

import com.galvano.platform.account.model.JoypleDevice
import com.galvano.platform.account.model.JoypleGame
import com.galvano.platform.account.model.JoypleProfile
import com.galvano.platform.account.model.JoypleService
import com.galvano.platform.account.model.JoypleUser
import com.galvano.platform.account.model.local.JoypleData
import com.galvano.platform.common.core.AuthType

/**
 * Reads JoypleData.instance on every access, so nothing is cached.
 */
object Profile {

    @get:JvmName("profile")
    val profile: JoypleProfile?
        get() = JoypleData.instance.profile

    // 디바이스 리스트 반환
    val device: List<JoypleDevice>
        get() = profile?.devices ?: emptyList()

    // 게임 리스트 반환
    val games: List<JoypleGame>
        get() = profile?.games ?: emptyList()

    // 서비스 리스트 반환
    @get:JvmName("services")
    val services: List<JoypleService>
        get() = profile?.services ?: emptyList()

    // 로그인 유저 정보 반환
    @get:JvmName("localUser")
    val localUser: JoypleUser?
        get() = profile?.userInfo

    /**
     * Empty string when no profile or user is loaded.
     */
    @get:JvmName("loginUserKey")
    val loginUserKey: String
        get() = localUser?.userKey ?: ""


    // The Java getter forms, which Kotlin callers use too.
    fun getProfile(): JoypleProfile? = profile
    fun getServices(): List<JoypleService> = services
    fun getLocalUser(): JoypleUser? = localUser
    fun getLoginUserKey(): String = loginUserKey

    /**
     * First service with that code, or null when none matches or no profile is loaded.
     */
    fun getServices(serviceCode: Int): JoypleService? {
        return services.firstOrNull { it.serviceCode == serviceCode }
    }

    /**
     * True if a service's serviceType equals the lower-case enum name (AuthType.GOOGLE matches
     * "google") and its serviceId equals userId.
     */
    fun isMatchService(authType: AuthType, userId: String): Boolean {
        for (service in services) {
            if (service.serviceType == authType.name.lowercase() && service.serviceId == userId) {
                return true
            }
        }
        return false
    }

}
