/*
 * Sends one GET request for the user's profile and returns the parsed outcome directly to the
 * caller. The URL is the content server base plus a fixed path. The query carries a fixed scope
 * list and the device id, and the response JSON is mapped into a JoypleProfile wrapped in a
 * JoypleResult.
 */
package com.galvano.platform.user

import com.galvano.platform.account.model.JoypleProfile
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.net.JoypleHttpCallNew
import com.galvano.platform.common.internal.net.JoypleHttpRequest
import com.galvano.platform.common.internal.net.SyncResponseWithJoypleObject
import com.galvano.platform.common.internal.net.http.HttpMethod
import com.galvano.platform.common.internal.net.http.HttpRequestType
import com.galvano.platform.common.server.JoypleServer
import com.galvano.platform.common.utils.DeviceUtilsManager
import com.galvano.platform.common.utils.JoypleUtil

object JoypleUserAPI {
    private val TAG: String = JoypleUtil.GetClassTagName(JoypleUserAPI::class.java)

    private const val PROFILE_URI = "/v2/users/info"


    fun requestProfile(): JoypleResult<JoypleProfile> {

        val url: String = JoypleServer.getInstance().contentServerUrl + PROFILE_URI

        val defaultDataMap: HashMap<String, Any> = HashMap()
        // The scopes go as one comma-joined parameter value, not as separate parameters.
        defaultDataMap["scope"] =
            "user_info,services,devices,games,grade,user_grades,ad_information_policy,pcc_info"
        defaultDataMap["udid"] = DeviceUtilsManager.GetInstance().deviceId

        val request: JoypleHttpRequest = JoypleHttpRequest.Builder(url)
            .method(HttpMethod.GET)
            .requestType(HttpRequestType.API)
            .parameters(defaultDataMap)
            .build()

        // The result is read straight from the call's return value, so the request finishes before
        // this method returns; the service's async path runs it inside a worker task.
        return JoypleHttpCallNew.get(request) { jsonObject ->
            SyncResponseWithJoypleObject(JoypleProfile::class.java, jsonObject)
        }.joypleResult
    }
}
