/*
 * Lists the ways external purchase options can be exposed, matching names without regard to case.
 */
package com.galvano.platform.billing.model

enum class ExternalExposureType {
    EXTERNAL_OFFERS,
    EXTERNAL_CONTENT_LINKS,
    EXTERNAL_PAYMENT_LINKS,
    NONE;

    companion object {
        fun fromString(value: String?): ExternalExposureType? {
            for (type in entries) {
                if (type.name.equals(value, ignoreCase = true)) {
                    return type
                }
            }
            // Returns null rather than a default so that callers such as parseEnum choose their
            // own fallback.
            return null
        }
    }
}
