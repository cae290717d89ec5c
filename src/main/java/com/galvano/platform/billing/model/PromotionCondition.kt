/*
 * Parses a promotion condition JSON object into optional ProductDiscount and PurchaseLimit parts.
 * Each part is built only when its key holds a JSON object. Both nested classes read their counts,
 * times and periodic type eagerly, so later changes to the JSON are not reflected.
 */
package com.galvano.platform.billing.model

import org.json.JSONObject

class PromotionCondition(private val mRawData: JSONObject) {
    val rawData: JSONObject get() = mRawData

    class ProductDiscount(private val rawData: JSONObject) {
        val totalQuantity: Int = rawData.optInt("total_quantity")
        val referenceTimeInSeconds: Long = rawData.optLong("reference_time_in_seconds")
        /**
         * An absent discount_percent gives NaN, while an absent total_quantity or
         * reference_time_in_seconds gives zero.
         */
        val discountPercent: Double = rawData.optDouble("discount_percent")
        val platformDeviceType: String = rawData.optString("platform_device_type")
        val promotionPeriodicType: PromotionPeriodicType =
            PromotionPeriodicType.fromString(rawData.optString("promotion_periodic_type"))

        override fun toString(): String {
            // toString(4) pretty-prints with four-space indents; if it throws, the compact
            // single-line form is returned instead.
            return try { rawData.toString(4) } catch (e: Exception) { rawData.toString() }
        }
    }

    class PurchaseLimit(val rawData: JSONObject) {
        val totalQuantity: Int = rawData.optInt("total_quantity")
        val referenceTimeInSeconds: Long = rawData.optLong("reference_time_in_seconds")
        val promotionPeriodicType: PromotionPeriodicType =
            PromotionPeriodicType.fromString(rawData.optString("promotion_periodic_type"))

        override fun toString(): String {
            return try { rawData.toString(4) } catch (e: Exception) { rawData.toString() }
        }
    }

    /**
     * Null when the key is missing or holds a non-object value such as a string.
     */
    val productDiscount: ProductDiscount? =
        mRawData.optJSONObject("product_discount")?.let { ProductDiscount(it) }

    val purchaseLimit: PurchaseLimit? =
        mRawData.optJSONObject("purchase_limit")?.let { PurchaseLimit(it) }

    override fun toString(): String {
        return try { mRawData.toString(4) } catch (e: Exception) { mRawData.toString() }
    }
}
