/*
 * Gathers four localized strings for the immediate-policy prompt together with the service and
 * privacy URLs, and serializes all six into a JSON object. The strings are read from
 * LanguageDataAdapter once, in the initializer, so a later change of language is not reflected in
 * an existing instance; jsonData builds a fresh object on each access.
 */
package com.galvano.platform.common.policy.model

import com.galvano.platform.common.database.LanguageDataAdapter
import org.json.JSONException
import org.json.JSONObject

/**
 * Both URLs default to empty strings, which are still written into the JSON under their keys.
 */
class JoypleImmediatePolicyInfo(private val serviceUrl: String = "", private val privacyUrl: String = "") {
    private var policyTitle = ""
    private var policyDescription = ""

    private var serviceText = ""
    private var privacyText = ""

    init {
        policyTitle = LanguageDataAdapter.GetInstance().getLocalizeString("ui_immediate_policy_title")
        policyDescription = LanguageDataAdapter.GetInstance().getLocalizeString("ui_immediate_policy_description")
        serviceText = LanguageDataAdapter.GetInstance().getLocalizeString("ui_immediate_policy_service")
        privacyText = LanguageDataAdapter.GetInstance().getLocalizeString("ui_immediate_policy_privacy")

    }

    val jsonData: JSONObject
        get() {
            var retdata: JSONObject
            try {
                retdata = JSONObject()
                retdata.put("policyTitle", policyTitle)
                retdata.put("policyDescription", policyDescription)
                retdata.put("serviceText", serviceText)
                retdata.put("privacyText", privacyText)
                retdata.put("serviceUrl", serviceUrl)
                retdata.put("privacyUrl", privacyUrl)
            } catch (e: JSONException) {
                retdata = JSONObject()
            }

            return retdata
        }

    override fun toString(): String {
        return """
                JoypleImmediatePolicyInfo
                {
                json=$jsonData
                }
                
                """.trimIndent()
    }

}
