package com.galvano.platform.common.age

import org.json.JSONObject

/**
 * 오류 테스트 설정 데이터 클래스
 */
data class AgeRangeTestConfig(
    val userState: UserState,
    val ageLower: Int,
    val ageUpper: Int
) {
    companion object {
        /**
         * JSON 문자열에서 AgeRangeTestConfig 객체로 변환
         * @param jsonStr JSON 형태의 설정 문자열
         * @return 파싱된 설정 객체, 파싱 실패 시 null
         */
        @JvmStatic
        fun fromJsonStr(jsonStr: String?): AgeRangeTestConfig? {
            if (jsonStr.isNullOrEmpty()) {
                return null
            }
            return try {
                val json = JSONObject(jsonStr)

                // valueOf is case-sensitive, so a missing or unrecognised state name becomes
                // UNKNOWN instead of failing the whole parse.
                val userState = json.optString("user_state", "UNKNOWN")
                    .let {
                        runCatching {
                            UserState.valueOf(it)
                        }.getOrDefault(UserState.UNKNOWN)
                    }
                // A missing age reads as -1, the same "no value" marker the other age code uses.
                val ageLower = json.optInt("age_lower", -1)
                val ageUpper = json.optInt("age_upper", -1)

                AgeRangeTestConfig(userState, ageLower, ageUpper)
            } catch (e: Exception) {
                null
            }
        }
    }
}
