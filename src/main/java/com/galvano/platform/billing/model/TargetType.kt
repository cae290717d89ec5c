package com.galvano.platform.billing.model

/**
 * 프로모션 타겟 타입
 */
enum class TargetType {
    /** 유저 키 대상 */
    USERKEY,
    /** 게임 캐릭터 ID 대상 */
    GAME_CHARACTER_ID;

    companion object {
        @JvmStatic
        fun fromString(value: String?): TargetType {
            // Matched ignoring case. Null or unrecognised values default to USERKEY.
            return entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
                ?: USERKEY
        }
    }
}
