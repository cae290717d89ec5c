/*
 * Describes how a market's payment flow is set up, built either from a key-info JSON object or
 * from the DEFAULT constant. The JSON constructor passes each enum field through parseEnum, which
 * logs a warning and uses that field's default when the key is missing or matches no constant.
 * Those defaults equal the values in DEFAULT, so an empty object yields a config equal to DEFAULT
 * under data-class equality.
 */
package com.galvano.platform.billing.model

import android.util.Log
import org.json.JSONObject

/**
 * Market payment configuration.
 */
data class MarketPaymentConfig(
    val useMarketApi: Boolean,
    val externalExposureType: ExternalExposureType,
    val paymentMethodModeType: PaymentMethodModeType,
    val externalPaymentLaunchType: ExternalPaymentLaunchType
) {
    /**
     * For example, {"payment_method_mode_type":"external_only"} gives EXTERNAL_ONLY, because
     * fromString ignores case, while the other three fields take their defaults.
     */
    constructor(keyInfo: JSONObject) : this(
        useMarketApi = keyInfo.optBoolean("use_market_api", false),
        externalExposureType = parseEnum(
            keyInfo,
            "external_exposure_type",
            ExternalExposureType::fromString,
            ExternalExposureType.NONE
        ),
        paymentMethodModeType = parseEnum(
            keyInfo,
            "payment_method_mode_type",
            PaymentMethodModeType::fromString,
            PaymentMethodModeType.IN_APP_ONLY
        ),
        externalPaymentLaunchType = parseEnum(
            keyInfo,
            "external_payment_launch_type",
            ExternalPaymentLaunchType::fromString,
            ExternalPaymentLaunchType.IN_APP_WEBVIEW
        )
    )

    companion object {
        private const val TAG = "MarketPaymentConfig"

        // Java callers see DEFAULT as a static field rather than through the companion's getter.
        @JvmField
        val DEFAULT = MarketPaymentConfig(
            useMarketApi = false,
            externalExposureType = ExternalExposureType.NONE,
            paymentMethodModeType = PaymentMethodModeType.IN_APP_ONLY,
            externalPaymentLaunchType = ExternalPaymentLaunchType.IN_APP_WEBVIEW
        )

        // Generic over any enum whose fromString returns null for unknown text, with the fallback
        // supplied by the caller.
        fun <T> parseEnum(
            json: JSONObject,
            key: String,
            mapper: (String) -> T?,
            default: T
        ): T {
            // An empty string is treated the same as a missing key, because an empty fallback
            // makes the two cases indistinguishable.
            val value = json.optString(key, "")
            if (value.isEmpty()) {
                Log.w(TAG, "Missing key '$key', fallback to default: $default")
                return default
            }
            // A null from the mapper means the text matched no constant, which is logged
            // separately from a missing key so that the two cases can be told apart in logs.
            return mapper(value) ?: run {
                Log.w(TAG, "Unexpected enum value for key '$key': '$value', fallback to default: $default")
                default
            }
        }
    }
}
