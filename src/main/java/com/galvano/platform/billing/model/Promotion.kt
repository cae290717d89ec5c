/*
 * Wraps a promotion JSON object and reads every field once, at construction, into typed
 * properties. The nested "condition" object becomes a PromotionCondition. Missing keys take
 * org.json defaults instead of throwing, so later edits to rawData do not change the parsed
 * values.
 */
package com.galvano.platform.billing.model

import org.json.JSONObject

class Promotion(private val mRawData: JSONObject) {
    val rawData: JSONObject get() = mRawData
    val promotionId: Long = mRawData.optLong("promotion_id")
    val startDate: Long = mRawData.optLong("start_date")
    val endDate: Long = mRawData.optLong("end_date")
    val title: String = mRawData.optString("title")
    val message: String = mRawData.optString("message")
    val targetType: TargetType = TargetType.fromString(mRawData.optString("target_type"))
    val conditionType: PromotionConditionType =
        PromotionConditionType.fromString(mRawData.optString("condition_type"))
    /**
     * optDouble returns NaN, not zero, when the key is absent or not numeric, so check isNaN
     * before doing arithmetic with either discount amount.
     */
    val discountAmount: Double = mRawData.optDouble("discount_amount")
    val defaultDiscountAmount: Double = mRawData.optDouble("default_discount_amount")
    val discountDisplayPrice: String = mRawData.optString("discount_display_price")
    val defaultDiscountDisplayPrice: String = mRawData.optString("default_discount_display_price")
    val condition: PromotionCondition? =
        mRawData.optJSONObject("condition")?.let { PromotionCondition(it) }

    override fun toString(): String {
        return try { mRawData.toString(4) } catch (e: Exception) { mRawData.toString() }
    }
}
