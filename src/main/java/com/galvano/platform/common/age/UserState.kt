/*
 * Lists age-verification states with fixed integers and converts an integer or a name back to a
 * state, with UNKNOWN when nothing matches.
 */
package com.galvano.platform.common.age

/**
 * 나이 인증 상태를 나타내는 열거형
 */
enum class UserState(val value: Int) {
    VERIFIED(0),
    SUPERVISED(1),
    SUPERVISED_APPROVAL_PENDING(2),
    SUPERVISED_APPROVAL_DENIED(3),
    REQUIRED(4),
    DECLARED(5),
    UNKNOWN(6),
    MARKET_REQUIRED(7);

    companion object {
        /**
         * fromInt(4) gives REQUIRED, while fromInt(9) or null gives UNKNOWN.
         */
        private val map = entries.associateBy { it.value }

        @JvmStatic
        fun fromInt(value: Int?): UserState = value?.let { map[it] } ?: UNKNOWN

        fun fromString(stateName: String?): UserState {
            return entries.find { userState ->
                userState.name.equals(stateName, ignoreCase = true)
            } ?: UNKNOWN
        }
    }
}
