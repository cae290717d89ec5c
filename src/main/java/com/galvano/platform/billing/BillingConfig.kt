/*
 * Holds caller-supplied billing settings, built either through the fluent Builder or from a JSON
 * string via builder(jsonInfo). Both paths start from the same defaults: two empty strings and
 * true. So build() always returns a complete config, even when the input is missing or malformed.
 */
package com.galvano.platform.billing

import com.galvano.platform.common.log.JoypleLogger
import org.json.JSONObject

data class BillingConfig constructor(
    val customUserKey: String = "",
    val customCountryCode: String = "",
    val useJoypleBillingConfig: Boolean = true
) {
    companion object {
        @JvmStatic
        fun builder(): Builder {
            return Builder()
        }

        @JvmStatic
        fun builder(jsonInfo: String): Builder {
            // Reads custom_user_key, custom_country_code and use_joyple_payment_config, and any
            // missing key keeps its default. Malformed JSON makes the JSONObject constructor
            // throw, which is logged and answered with an empty Builder. For example, "{bad"
            // builds ("", "", true).
            return try {
                val json = JSONObject(jsonInfo)
                val builder = Builder()
                builder.customUserKey(json.optString("custom_user_key", ""))
                builder.customCountryCode(json.optString("custom_country_code", ""))
                builder.useJoypleBillingConfig(json.optBoolean("use_joyple_payment_config", true))
                builder
            } catch (e: Exception) {
                JoypleLogger.e(e, "BillingConfig.builder - invalid json format: $jsonInfo")
                Builder()
            }
        }
    }

    class Builder() {
        private var customUserKey = ""
        private var customCountryCode = ""
        private var useJoypleBillingConfig = true

        fun build(): BillingConfig {
            return BillingConfig(
                customUserKey = this.customUserKey,
                customCountryCode = this.customCountryCode,
                useJoypleBillingConfig = this.useJoypleBillingConfig
            )
        }

        fun customUserKey(value: String): Builder {
            this.customUserKey = value
            return this
        }

        fun customCountryCode(value: String): Builder {
            this.customCountryCode = value
            return this
        }

        fun useJoypleBillingConfig(useJoypleBillingConfig: Boolean): Builder {
            this.useJoypleBillingConfig = useJoypleBillingConfig
            return this
        }
    }
}
