/*
 * Holds a user's point balance read from a JSON object, copying each field into a property at
 * construction and keeping the raw object. Missing keys give empty strings, 0 or NaN rather than
 * throwing. expirationPoint stays null unless its key holds a JSON object.
 */
package com.galvano.platform.billing.model

import org.json.JSONObject

class LoungePointInfo internal constructor(val rawData: JSONObject) {
    val serviceUserId: String = rawData.optString("service_user_id")
    val userKey: String = rawData.optString("userkey")
    /**
     * optInt returns 0 when the key is absent or not numeric.
     */
    val gameCode: Int = rawData.optInt("game_code")
    val pointUserType: String = rawData.optString("point_user_type")
    val registrationDate: Long = rawData.optLong("registration_date")
    val totalPoint: Double = rawData.optDouble("total_point")
    val pendingPoint: Double = rawData.optDouble("pending_point")
    val expirationPoint: ExpirationPoint? =
        rawData.optJSONObject("expiration_point")?.let { ExpirationPoint(it) }

    /**
     * Unlike the enclosing class, this class has a public constructor, so it can be built from any
     * JSON object.
     */
    class ExpirationPoint(val rawData: JSONObject) {
        val expirationDate: Long = rawData.optLong("expiration_date")
        val point: Double = rawData.optDouble("point")
    }

    /**
     * The nested expiration point is printed as its raw compact JSON, or as the text null when
     * absent, rather than through its own properties.
     */
    override fun toString(): String {
        return "LoungePointInfo {\n" +
                "service_user_id = $serviceUserId\n" +
                "userkey = $userKey\n" +
                "game_code = $gameCode\n" +
                "point_user_type = $pointUserType\n" +
                "registration_date = $registrationDate\n" +
                "total_point = $totalPoint\n" +
                "pending_point = $pendingPoint\n" +
                "expiration_point = " + (expirationPoint?.rawData?.toString() ?: "null") +
                "\n"
    }
}
