/*
 * Lists where an external payment is opened: a web view inside the app or an external browser.
 */
package com.galvano.platform.billing.model

enum class ExternalPaymentLaunchType {
    IN_APP_WEBVIEW,
    EXTERNAL_BROWSER;

    companion object {
        fun fromString(value: String?): ExternalPaymentLaunchType? {
            for (type in entries) {
                if (type.name.equals(value, ignoreCase = true)) {
                    return type
                }
            }
            // Unknown or null input gives null, and the caller supplies the fallback.
            return null
        }
    }
}
