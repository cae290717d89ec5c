/*
 * Lists whether payment runs in-app only, externally only, or both, mapping text names onto values
 * without regard to case.
 */
package com.galvano.platform.billing.model

enum class PaymentMethodModeType {
    IN_APP_ONLY,
    EXTERNAL_ONLY,
    IN_APP_AND_EXTERNAL;

    companion object {
        fun fromString(value: String?): PaymentMethodModeType? {
            for (type in entries) {
                if (type.name.equals(value, ignoreCase = true)) {
                    return type
                }
            }
            // Unknown or null input gives null, leaving the default to parseEnum.
            return null
        }
    }
}
