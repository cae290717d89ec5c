/*
 * Names the kinds of discount condition a product can carry and maps their text names, ignoring
 * case, onto these values.
 */
package com.galvano.platform.billing.model

enum class ConditionType {
    DISCOUNT_POLICY,
    PROMOTION_DISCOUNT,
    IAP_COUPON_DISCOUNT;

    companion object {
        @JvmStatic
        fun fromString(value: String?): ConditionType {
            for (type in entries) {
                if (type.name.equals(value, ignoreCase = true)) {
                    return type
                }
            }
            // Null, empty or unmatched names all land here, so the result is never null.
            return DISCOUNT_POLICY // Default fallback
        }
    }
}
