/*
 * Builds a serializable policy description from a JSON object: the two link URLs, the supported
 * country codes and the policy entries, with the original JSON text kept in rawData. Keys absent
 * from the input leave the defaults from the primary constructor in place.
 */
package com.galvano.platform.common.policy.model

import org.json.JSONObject
import java.io.Serializable

data class JoyplePolicy(
    var serviceLink: String = "",
    var privacyLink: String = "",
    var countryList: List<String> = emptyList(),
    var policyInfo: List<JoyplePolicyInfo> = emptyList(),
    var rawData: String = ""
) : Serializable {

    constructor(jsonInfo: JSONObject) : this() {
        this.rawData = jsonInfo.toString()

        jsonInfo.optJSONObject("link")?.let { link ->
            this.serviceLink = link.optString("terms_of_service")
            this.privacyLink = link.optString("privacy_policy")
        }

        // Empty strings in the array are dropped, so ["KR", ""] yields a list holding only KR.
        this.countryList = jsonInfo.optJSONArray("supported_countries")?.let { supportedCountries ->
            (0 until supportedCountries.length()).map { idx ->
                supportedCountries.optString(idx)
            }.filter { it.isNotEmpty() }
        } ?: emptyList()

        val policyList = ArrayList<JoyplePolicyInfo>()
        jsonInfo.optJSONArray("info")?.let { infoList ->
            val count = infoList.length()
            for (idx in 0 until count) {
                val policyItem = infoList.optJSONObject(idx)
                val policy = JoyplePolicyInfo(policyItem)
                if(policy.type != PolicyType.NONE) {
                    policyList.add(policy)
                }
            }
            // Assigned only when "info" is present; an array whose entries are all NONE still
            // yields an empty list.
            this.policyInfo = policyList
        }
    }
}
