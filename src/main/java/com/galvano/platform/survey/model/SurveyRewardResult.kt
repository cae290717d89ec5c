/*
 * Turns a survey reward JSON response into lists of reward type strings and coupon IDs, dropping
 * empty types and non-positive IDs. A null JSON gives an empty result, and hasIapDiscountCoupon
 * then checks the parsed types for one fixed reward value.
 */
package com.galvano.platform.survey.model

import java.io.Serializable
import org.json.JSONObject

data class SurveyRewardResult(
    val rewardTypes: List<String> = emptyList(),
    val couponIds: List<Int> = emptyList(),
) : Serializable {
    companion object {
        private const val KEY_PROMOTION_REWARD_TYPES = "promotionRewardTypes"
        private const val KEY_COUPON_IDS = "couponIds"
        private const val PROMOTION_REWARD_IAP_DISCOUNT_COUPON = "IAP_DISCOUNT_COUPON"

        @JvmStatic
        fun fromJson(json: JSONObject?): SurveyRewardResult {
            // A null response yields a result with both lists empty instead of throwing.
            if (json == null) {
                return SurveyRewardResult()
            }

            // 빈 문자열 보상 타입은 제외
            val rewardTypes = mutableListOf<String>()
            // optJSONArray returns null for a missing or non-array key, so the list simply stays
            // empty.
            json.optJSONArray(KEY_PROMOTION_REWARD_TYPES)?.let { rewardTypeArray ->
                for (i in 0 until rewardTypeArray.length()) {
                    val rewardType = rewardTypeArray.optString(i)
                    if (rewardType.isNotEmpty()) {
                        rewardTypes.add(rewardType)
                    }
                }
            }

            // 양수인 쿠폰 ID만 포함
            val couponIds = mutableListOf<Int>()
            json.optJSONArray(KEY_COUPON_IDS)?.let { couponIdArray ->
                for (i in 0 until couponIdArray.length()) {
                    // Non-numeric entries fall back to 0 and are filtered out, so [3, "x", -1]
                    // yields [3].
                    val couponId = couponIdArray.optInt(i, 0)
                    if (couponId > 0) {
                        couponIds.add(couponId)
                    }
                }
            }

            return SurveyRewardResult(
                rewardTypes = rewardTypes,
                couponIds = couponIds,
            )
        }
    }

    /**
     * Exact, case-sensitive match against the parsed reward types.
     */
    val hasIapDiscountCoupon: Boolean
        get() = rewardTypes.contains(PROMOTION_REWARD_IAP_DISCOUNT_COUPON)

    override fun toString(): String {
        return "SurveyRewardResult\n{\nrewardTypes=$rewardTypes\ncouponIds=$couponIds\n}"
    }
}
