/*
 * Maps a name to a condition type, ignoring case; null, empty or unknown text such as "coupon"
 * yields PURCHASE_LIMIT.
 */
package com.galvano.platform.billing.model

/**
 * 프로모션 조건 유형
 */
enum class PromotionConditionType {
    PURCHASE_LIMIT,
    PRODUCT_DISCOUNT;

    companion object {
        @JvmStatic
        fun fromString(value: String?): PromotionConditionType {
            return entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
                ?: PURCHASE_LIMIT
        }
    }
}
