/*
 * Parses the "policyList" array of a JSON reply into JoypleUserPolicyInfo entries once, at
 * construction, and exposes the kept entries read-only.
 */
package com.galvano.platform.common.policy.model

import org.json.JSONObject

class JoypleCheckUserPolicyResult(val rawData: JSONObject) {
    /**
     * Stays true on a missing or empty list; any required, unagreed entry sets it false.
     */
    var isAgreedRequirePolicy: Boolean = true

    private val mJoypleUserPolicyInfoList = ArrayList<JoypleUserPolicyInfo>()

    val joypleUserPolicyInfoList: List<JoypleUserPolicyInfo>
        get() = mJoypleUserPolicyInfoList

    init {
        val policyInfoList = rawData.optJSONArray("policyList")
        val count = policyInfoList?.length() ?: 0
        for (i in 0 until count) {
            val infoObj = policyInfoList.optJSONObject(i)
            val policyInfo = JoypleUserPolicyInfo(infoObj)
            // Runs before the NONE filter, so even an entry that is dropped can still clear the
            // flag.
            if (policyInfo.isRequired && !policyInfo.isAgreePolicy) {
                isAgreedRequirePolicy = false
            }
            if (policyInfo.type != PolicyType.NONE) {
                mJoypleUserPolicyInfoList.add(policyInfo)
            }
        }
    }
}
