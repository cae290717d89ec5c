/*
 * Describes one purchase, as an immutable data class assembled through a fluent Builder. The
 * Builder can be filled by setters, from a JSON string, or by copying an existing request. Every
 * path ends in build(), which copies the Builder's current fields into a new PurchaseRequest.
 * Malformed JSON is logged rather than thrown, so callers always receive a Builder.
 */
package com.galvano.platform.billing

import com.galvano.platform.common.log.JoypleLogger
import org.json.JSONObject

data class PurchaseRequest constructor(
    val productId: String,
    val productName: String = "",
    val packageKind: String = "",
    val productPrice: Int = 0,
    val isSubscription: Boolean = false,
    val developerPayload: String = "",
    val externalBenefitBadge: String = "",
    val externalBenefitDescription: String = "",
    val isExternalPaymentForced: Boolean = false
) {
    /**
     * Computed on each read from isSubscription rather than stored, so it is not part of equals,
     * hashCode, copy or toString. True gives "subs" and false gives "inapp".
     */
    val itemType: String
        get() {
            return if (this.isSubscription) "subs" else "inapp"
        }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()

        @JvmStatic
        fun builder(jsonInfo: String): Builder {
            // Every key is optional. optString without a default yields "" for a missing key, and
            // optInt and optBoolean fall back to 0 and false when a value is missing or can't be
            // coerced. For example, "product_price": "12" gives 12, while "abc" gives 0.
            return try {
                val json = JSONObject(jsonInfo)
                val builder = Builder()

                builder.productId(json.optString("product_id"))
                builder.productName(json.optString("product_name"))
                builder.packageKind(json.optString("package_kind"))
                builder.productPrice(json.optInt("product_price", 0))
                builder.isSubscription(json.optBoolean("is_subscription", false))
                builder.developerPayload(json.optString("developer_payload"))
                builder.externalBenefitBadge(json.optString("external_benefit_badge"))
                builder.externalBenefitDescription(json.optString("external_benefit_description"))
                builder.isExternalPaymentForced(json.optBoolean("is_external_payment_forced", false))

                builder
            } catch (e: Exception) {
                JoypleLogger.e(e, "PurchaseRequest.builder - invalid json format: $jsonInfo")
                Builder()
            }
        }

        @JvmStatic
        fun builder(base: PurchaseRequest): Builder {
            return Builder().apply {
                productId(base.productId)
                productName(base.productName)
                packageKind(base.packageKind)
                productPrice(base.productPrice)
                isSubscription(base.isSubscription)
                developerPayload(base.developerPayload)
                externalBenefitBadge(base.externalBenefitBadge)
                externalBenefitDescription(base.externalBenefitDescription)
                isExternalPaymentForced(base.isExternalPaymentForced)
            }
        }
    }

    /**
     * Mutable holder whose setters each return this for chaining. Its defaults match the
     * constructor's, except productId, which has no constructor default and starts here as "".
     */
    class Builder() {
        private var productId: String = ""
        private var productName: String = ""
        private var packageKind: String = ""
        private var productPrice: Int = 0
        private var isSubscription: Boolean = false
        private var developerPayload: String = ""
        private var externalBenefitBadge: String = ""
        private var externalBenefitDescription: String = ""
        private var isExternalPaymentForced: Boolean = false

        /**
         * Copies the fields exactly as set, with no checks. Each call creates a new
         * PurchaseRequest from the current state, so one Builder can produce several requests.
         */
        fun build(): PurchaseRequest {
            return PurchaseRequest(
                productId = this.productId,
                productName = this.productName,
                packageKind = this.packageKind,
                productPrice = this.productPrice,
                isSubscription = this.isSubscription,
                developerPayload = this.developerPayload,
                externalBenefitBadge = this.externalBenefitBadge,
                externalBenefitDescription = this.externalBenefitDescription,
                isExternalPaymentForced = this.isExternalPaymentForced
            )
        }

        fun productId(value: String): Builder {
            this.productId = value
            return this
        }

        fun productName(value: String): Builder {
            this.productName = value
            return this
        }

        fun packageKind(value: String): Builder {
            this.packageKind = value
            return this
        }

        fun productPrice(productPrice: Int): Builder {
            this.productPrice = productPrice
            return this
        }

        fun isSubscription(isSubscription: Boolean): Builder {
            this.isSubscription = isSubscription
            return this
        }

        fun developerPayload(value: String): Builder {
            this.developerPayload = value
            return this
        }

        fun externalBenefitBadge(value: String): Builder {
            this.externalBenefitBadge = value
            return this
        }

        fun externalBenefitDescription(value: String): Builder {
            this.externalBenefitDescription = value
            return this
        }

        fun isExternalPaymentForced(isExternalPaymentForced: Boolean): Builder {
            this.isExternalPaymentForced = isExternalPaymentForced
            return this
        }
    }
}
