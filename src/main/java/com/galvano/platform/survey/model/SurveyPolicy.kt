package com.galvano.platform.survey.model

import com.galvano.platform.common.policy.model.PolicyType
import java.io.Serializable
import org.json.JSONObject

/**
 * 설문 약관 정보.
 */
data class SurveyPolicy(
    /** 약관 타입 */
    val type: PolicyType,

    /** 약관 동의 여부 (기본값: false) */
    var agreed: Boolean = false
) : Serializable {

    /**
     * 설문 약관을 JSON 형태로 변환.
     *
     * @return JSON 형태로 표현된 설문 약관
     */
    fun toJson(): JSONObject = JSONObject().apply {
        // Writes the enum constant's name, so renaming a PolicyType constant changes the JSON
        // value.
        put("type", type.name)
        put("agreed", agreed)
    }
}
