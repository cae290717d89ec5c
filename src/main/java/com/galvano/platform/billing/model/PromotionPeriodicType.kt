/*
 * Looks up a periodic type ignoring case, so "weekly" gives WEEKLY; anything unmatched, including
 * null, gives NONE.
 */
package com.galvano.platform.billing.model

/**
 * 프로모션 주기 유형
 */
enum class PromotionPeriodicType {
    NONE,
    DAILY,
    WEEKLY,
    MONTHLY;

    companion object {
        @JvmStatic
        fun fromString(value: String?): PromotionPeriodicType {
            return entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
                ?: NONE
        }
    }
}
