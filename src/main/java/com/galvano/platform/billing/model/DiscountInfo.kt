/*
 * Wraps a discount JSON object and reads every field once, at construction, into read-only
 * properties. Absent number keys yield NaN for doubles and 0 for longs, and absent strings yield
 * empty text, so nothing here throws on missing keys. The nested policy, promotion and coupon
 * wrappers are built only when their keys hold JSON objects. Each class keeps its raw object so
 * that toString can pretty-print exactly what was received.
 */
package com.galvano.platform.billing.model

import org.json.JSONObject

/**
 * Wrapper for product discount metadata.
 */
class DiscountInfo internal constructor(mRawData: JSONObject) {
    val rawData: JSONObject = mRawData
    val discountPercent: Double

    val discountPrice: Double
    val defaultDiscountPrice: Double
    val discountDisplayPrice: String
    val defaultDiscountDisplayPrice: String

    val discountedPrice: Double
    val defaultDiscountedPrice: Double
    val discountedDisplayPrice: String
    val defaultDiscountedDisplayPrice: String

    val productDiscountPolicy: ProductDiscountPolicy?
    val promotionDiscount: Promotion?
    val iapDiscountCoupon: IapDiscountCoupon?
    val conditionTypes: MutableList<ConditionType>

    init {
        // An absent or non-numeric value gives NaN rather than 0, and the same holds for every
        // Double property in this file, so check isNaN before doing arithmetic.
        this.discountPercent = mRawData.optDouble("discount_percent")

        this.discountPrice = mRawData.optDouble("discount_price")
        this.defaultDiscountPrice = mRawData.optDouble("default_discount_price")
        this.discountDisplayPrice = mRawData.optString("discount_display_price")
        this.defaultDiscountDisplayPrice = mRawData.optString("default_discount_display_price")

        this.discountedPrice = mRawData.optDouble("discounted_price")
        this.defaultDiscountedPrice = mRawData.optDouble("default_discounted_price")
        this.discountedDisplayPrice = mRawData.optString("discounted_display_price")
        this.defaultDiscountedDisplayPrice = mRawData.optString("default_discounted_display_price")
        // A missing key or a value that is not a JSON object leaves the property null instead of
        // building an empty wrapper.
        this.productDiscountPolicy =
            mRawData.optJSONObject("product_discount_policy")?.let { ProductDiscountPolicy(it) }
        this.promotionDiscount = mRawData.optJSONObject("promotion_discount")?.let { Promotion(it) }
        this.iapDiscountCoupon =
            mRawData.optJSONObject("iap_discount_coupon")?.let { IapDiscountCoupon(it) }

        // Starts empty so that the list is non-null even when condition_types is absent.
        this.conditionTypes = ArrayList<ConditionType>()
        val conditionTypesArray = mRawData.optJSONArray("condition_types")
        if (conditionTypesArray != null) {
            // Entries are not filtered out: fromString maps unknown or blank text to
            // DISCOUNT_POLICY, so ["PROMOTION_DISCOUNT","bogus"] gives [PROMOTION_DISCOUNT,
            // DISCOUNT_POLICY], and the list length always equals the array length.
            for (i in 0..<conditionTypesArray.length()) {
                val value: String = conditionTypesArray.optString(i)
                this.conditionTypes.add(ConditionType.fromString(value))
            }
        }
    }

    /**
     * Product-level discount policy data
     */
    class ProductDiscountPolicy internal constructor(private val rawData: JSONObject) {
        /**
         * The dates default to 0 when absent. The unit of these longs is not interpreted here.
         */
        val startDate: Long = rawData.optLong("start_date")
        val endDate: Long = rawData.optLong("end_date")
        val discountPercent: Double = rawData.optDouble("discount_percent")
        val discountAmount: Double = rawData.optDouble("discount_amount")
        val defaultDiscountAmount: Double = rawData.optDouble("default_discount_amount")
        val discountDisplayPrice: String = rawData.optString("discount_display_price")
        val defaultDiscountDisplayPrice: String = rawData.optString("default_discount_display_price")

        override fun toString(): String {
            // toString(4) indents nested keys by four spaces. It can throw JSONException, so the
            // catch falls back to the compact one-line form.
            return try {
                rawData.toString(4)
            } catch (e: Exception) {
                rawData.toString()
            }
        }
    }

    /**
     * IAP coupon discount data
     */
    class IapDiscountCoupon internal constructor(private val rawData: JSONObject) {
        /**
         * These properties follow the same defaults as the policy: 0 for missing ids and dates,
         * NaN for missing amounts, and empty text for display prices.
         */
        val couponId: Long = rawData.optLong("coupon_id")
        val registrationDate: Long = rawData.optLong("registration_date")
        val expirationDate: Long = rawData.optLong("expiration_date")
        val discountPercent: Double = rawData.optDouble("discount_percent")
        val discountAmount: Double = rawData.optDouble("discount_amount")
        val defaultDiscountAmount: Double = rawData.optDouble("default_discount_amount")
        val discountDisplayPrice: String = rawData.optString("discount_display_price")
        val defaultDiscountDisplayPrice: String = rawData.optString("default_discount_display_price")

        override fun toString(): String {
            return try {
                rawData.toString(4)
            } catch (e: Exception) {
                rawData.toString()
            }
        }
    }

    override fun toString(): String {
        return try {
            rawData.toString(4)
        } catch (e: Exception) {
            rawData.toString()
        }
    }
}
