/*
 * Holds a survey's description, end date and reward, read from JSON with capitalised keys. The
 * JSON constructor also keeps the whole source object in rawData.
 */
package com.galvano.platform.survey.model

import java.io.Serializable
import org.json.JSONObject

/**
 * 설문 상세 정보 데이터 모델
 */
data class SurveyDetail(
    val description: String,
    val endDate: String,
    var reward: Reward?
) : Serializable {

    /**
     * Set only by the JSON constructor; the primary constructor leaves it null.
     */
    var rawData: JSONObject? = null
        private set

    constructor(jsonData: JSONObject) : this(
        description = jsonData.optString("Description"),
        endDate = jsonData.optString("EndDate"),
        reward = jsonData.optJSONObject("reward")?.let { Reward.fromJson(it) }
    ) {
        rawData = jsonData
    }

    /**
     * Writes only the three fields, so other keys in rawData are not carried over.
     */
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("Description", description)
            put("EndDate", endDate)
            put("reward", reward?.toJson())
        }
    }

    override fun toString(): String {
        // The reward is embedded through its own toString, or as "null" when absent.
        return "SurveyDetail\n{\ndescription=$description\nendDate=$endDate\n$reward}\n"
    }
}
