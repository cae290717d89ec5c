/*
 * Holds a policy already handled for an existing user, built either from JSON, with the raw text
 * kept, or from a type and agreement flag, with required derived from the type. getJsonData
 * rebuilds the stored JSON, and getUpdatePolicyJsonData emits only type and agreement.
 */
package com.galvano.platform.common.policy.model

import com.galvano.platform.common.log.JoypleLogger
import java.io.Serializable
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * 기존유저의 의해 처리된 정책의 자료를 담기위한 Model Class
 * !!! Do Not Obfuscation
 */
class JoypleUserPolicyInfo : Serializable, Comparable<JoyplePolicyInfo> {
    val type: PolicyType
    val rawData: String?
    val isRequired: Boolean
    val isAgreePolicy: Boolean

    constructor(jsonInfo: JSONObject) {
        // An unknown or empty type string makes valueOf throw; it is logged and mapped to NONE.
        type = try {
            PolicyType.valueOf(jsonInfo.optString("type"))
        } catch (e: Exception) {
            JoypleLogger.e("Not Found Policy Enum Type : ${e.message}")
            PolicyType.NONE
        }

        rawData = jsonInfo.toString()
        isRequired = jsonInfo.optString("required").uppercase(Locale.getDefault()) == "Y"
        // Agreement accepts only a "Y" or "y" string here, not a JSON boolean as JoyplePolicyInfo
        // does.
        isAgreePolicy = jsonInfo.optString("agreed").uppercase(Locale.getDefault()) == "Y"
    }

    constructor(type: PolicyType, isAgreePolicy: Boolean) {
        this.type = type
        this.isAgreePolicy = isAgreePolicy
        // With no JSON source, getJsonData returns an empty object for these instances.
        rawData = null

        // Only PRIVACY, SERVICE and SERVICE_AD are required; every other type, NONE included, is
        // optional.
        isRequired = type == PolicyType.PRIVACY || type == PolicyType.SERVICE || type == PolicyType.SERVICE_AD
    }

    override fun compareTo(other: JoyplePolicyInfo): Int {
        return 0
    }

    fun getJsonData(): JSONObject {
        return try {
            // The stored text is reparsed on each call, so each caller gets a new object, and
            // malformed text yields an empty one.
            rawData?.let { JSONObject(it) } ?: JSONObject()
        } catch (e: JSONException) {
            JSONObject()
        }
    }

    fun getUpdatePolicyJsonData(): JSONObject {
        val json = JSONObject()

        try {
            json.put("type",type)
            json.put("agreed",if (isAgreePolicy) "Y" else "N")
        }catch (e : JSONException){
            e.printStackTrace()
        }

        return json
    }

    override fun toString(): String {
        return "JoypleUserPolicyInfo\n" +
                "{\n" +
                "mType=" + type + "\n" +
                "mRequired=" + isRequired + "\n" +
                "mAgreePolicy=" + isAgreePolicy + "\n" +
                "mRaw=" + rawData + "}\n"
    }
}
