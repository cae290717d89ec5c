/*
 * Sends the three policy requests to the common server: fetching policy info for the game,
 * checking the user's policy state, and posting the user's agreed policies. Each method builds a
 * parameter map from JoypleGameInfoManager and DeviceUtilsManager values and appends its path to
 * the common server URL. It then builds a JoypleHttpRequest, passes it to JoypleHttpCallNew.get
 * with a SyncResponse factory, and returns the resulting JoypleResult of JSONObject. Info requests
 * use the COMMON request type, while check and update use AUTHORIZATION.
 */
package com.galvano.platform.common.policy

import android.app.Activity
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.net.JoypleHttpCallNew
import com.galvano.platform.common.internal.net.JoypleHttpRequest
import com.galvano.platform.common.internal.net.SyncResponse
import com.galvano.platform.common.internal.net.http.HttpContentType
import com.galvano.platform.common.internal.net.http.HttpMethod
import com.galvano.platform.common.internal.net.http.HttpRequestType
import com.galvano.platform.common.policy.model.JoypleUserPolicyInfo
import com.galvano.platform.common.policy.model.PolicyType
import com.galvano.platform.common.server.JoypleServer
import com.galvano.platform.common.utils.DeviceUtilsManager
import org.json.JSONArray
import org.json.JSONObject

object JoyplePolicyAPINew {

    /** 약관정보  */
    private const val POLICY_INFO_URI = "/v2/policy/info"

    /** 약관 확인  */
    private const val POLICY_CHECK_URI = "/v2/users/policy"

    /** 약관 업데이트(동의, 비동의)  */
    private const val POLICY_UPDATE_URI = "/v2/users/policy/update"

    /**
     * Sends the game code, language (under the key "lan") and mcc as GET parameters with the
     * COMMON request type.
     */
    fun requestPolicyInfo(): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().commonServerUrl + POLICY_INFO_URI
        val params = HashMap<String, Any>()
        params["gcode"] = JoypleGameInfoManager.GetInstance().gameCode
        params["lan"] = JoypleGameInfoManager.GetInstance().joypleLanguage
        params["mcc"] = DeviceUtilsManager.GetInstance().mcc

        val request = JoypleHttpRequest.Builder(url)
            .method(HttpMethod.GET)
            .requestType(HttpRequestType.COMMON)
            .parameters(params)
            .build()
        // The lambda wraps the raw response in a SyncResponse, and that wrapper's
        // getJoypleResult() is returned unchanged, so no failure is handled in this method.
        return JoypleHttpCallNew.get(request) { response -> SyncResponse(response) }.getJoypleResult()
    }

    fun checkUserPolicy(activity: Activity): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().commonServerUrl + POLICY_CHECK_URI
        val params = HashMap<String, Any>()
        params["len"] = JoypleGameInfoManager.GetInstance().joypleLanguage
        // isClickbar is always sent as the fixed string "N" by both user calls.
        params["isClickbar"] = "N"
        params["mcc"] = DeviceUtilsManager.GetInstance().mcc

        val request = JoypleHttpRequest.Builder(url)
            .method(HttpMethod.GET)
            .requestType(HttpRequestType.AUTHORIZATION)
            .parameters(params)
            .build()
        return JoypleHttpCallNew.get(request) { response -> SyncResponse(response) }.getJoypleResult()
    }

    /**
     * Posts the user's agree or disagree choices as JSON, with the same language, isClickbar and
     * mcc fields as the check call plus the policy array.
     */
    fun updateUserPolicy(
        activity: Activity,
        joyplePolicyInfoList: List<JoypleUserPolicyInfo>
    ): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().commonServerUrl + POLICY_UPDATE_URI
        val jsonArray = JSONArray()
        // Each kept policy adds its getUpdatePolicyJsonData() entry in list order; an empty list
        // still sends an empty array.
        for (policy in joyplePolicyInfoList) {
            policy.let {
                // return@let leaves only the let block, so the loop moves on to the next policy;
                // for three policies where the middle one is NONE, the array ends up with two
                // entries.
                if (it.type == PolicyType.NONE) {
                    // NONE으로 분류된 약관은 추가하지 않음
                    return@let
                }
                jsonArray.put(it.getUpdatePolicyJsonData())
            }
        }

        val params = HashMap<String, Any>()
        params["len"] = JoypleGameInfoManager.GetInstance().joypleLanguage
        params["isClickbar"] = "N"
        params["mcc"] = DeviceUtilsManager.GetInstance().mcc
        // The array goes into the map as a JSONArray object, not a string, and the request is sent
        // with the JSON content type.
        params["agreedPolicyList"] = jsonArray

        val request = JoypleHttpRequest.Builder(url)
            .method(HttpMethod.POST)
            .requestType(HttpRequestType.AUTHORIZATION)
            .contentType(HttpContentType.JSON)
            .parameters(params)
            .build()
        return JoypleHttpCallNew.get(request) { response -> SyncResponse(response) }.getJoypleResult()
    }
}
