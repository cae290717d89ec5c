/*
 * Holds a user's age-range state and turns it into JSON; bounds default to -1, and the date and id
 * default to null.
 */
package com.galvano.platform.common.age

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

data class AgeRange(
    val userState: UserState = UserState.UNKNOWN,
    val ageLower: Int = -1,
    val ageUpper: Int = -1,
    val mostRecentApprovalDate: Date? = null,
    val ageRangeId: String? = null,
    val isGoogleServiceUnavailable: Boolean = false,
) {
    /**
     * When brief is true, only the state and bounds are written; otherwise the approval date and
     * id follow, with empty strings in place of nulls.
     */
    fun getInfoJson(brief: Boolean): JSONObject {
        val json = JSONObject()
        try {
            json.put("user_state", userState.name)
            json.put("age_lower", ageLower)
            json.put("age_upper", ageUpper)
            if (!brief) {
                val dateStr = mostRecentApprovalDate?.let {
                    // Setting the formatter to UTC makes the literal trailing Z correct whatever
                    // the device's zone.
                    val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
                    fmt.timeZone = TimeZone.getTimeZone("UTC")
                    fmt.format(it)
                } ?: ""
                json.put("most_recent_approval_date", dateStr)
                json.put("age_range_id", ageRangeId ?: "")
            }
        } catch (e: JSONException) {
        }
        return json
    }
}
