/*
 * Turns an age range into birth-year tags to send, parses such tags back into an age range, and
 * maps each UserState to an error code and to the localized title, content and retry text of a
 * popup. getSendTags and saveSendTagsCache share a per-user cache of last-sent values in the
 * tag_cache_prefs preferences. getSendTags returns only the tags whose value differs from that
 * cache, and saveSendTagsCache records them once they are sent, so callers must call the two in
 * that order. Both tag directions take the year from JoypleGameInfoManager's current date. Dialog
 * content that names a guide gets a clickable link from setGuideLink.
 */
package com.galvano.platform.common.age

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.database.LanguageDataAdapter
import java.util.Calendar
import org.json.JSONObject

/**
 * 연령대 유틸리티 로직
 * - Parameter 태그 생성 및 파싱
 * - 에러 코드/메시지 매핑
 * - 팝업 다이얼로그 파라미터 생성
 */
object AgeRangeUtil {

    // ==================== 상수 ====================

    const val APPROVAL_GUIDE_URL = "https://helpdesk.example/portals/420/articles/88400"
    /**
     * setGuideLink opens the approval guide for the supervised states and the setting guide for
     * REQUIRED, in both dialog builders.
     */
    const val SETTING_GUIDE_URL = "https://helpdesk.example/portals/420/articles/87367"

    // ==================== SendTags ====================

    /**
     * 전송할 Parameter 태그 생성 (dirty check)
     */
    fun getSendTags(context: Context, ageRange: AgeRange, userKey: String): Map<String, String> {
        // Each entry here is keyed by user key and tag name, so cached values of different users
        // do not mix.
        val preferences = context.getSharedPreferences("tag_cache_prefs", Context.MODE_PRIVATE)
        val calendar = Calendar.getInstance().apply { time = JoypleGameInfoManager.GetInstance().currentDate }
        // A birth year is this year minus the age: in 2023, ageLower 13 gives birth_year_upper
        // 2010, and ageUpper 17 gives birth_year_lower 2006.
        val currentYear: Int = calendar.get(Calendar.YEAR)

        val tagsToSend = mutableMapOf<String, String>()

        // The state tag is always checked, but it is returned only if its name differs from the
        // last value saved for this user.
        checkTag(preferences, userKey, tagsToSend, "age_range_state", ageRange.userState.name)

        // An age of zero or below, such as -1 for not known, adds no birth-year tag and leaves any
        // cached value for it unchanged.
        if (ageRange.ageLower > 0) {
            val newBirthYearUpper = (currentYear - ageRange.ageLower).toString()
            checkTag(preferences, userKey, tagsToSend, "birth_year_upper", newBirthYearUpper)
        }

        if (ageRange.ageUpper > 0) {
            val newBirthYearLower = (currentYear - ageRange.ageUpper).toString()
            checkTag(preferences, userKey, tagsToSend, "birth_year_lower", newBirthYearLower)
        }

        // An empty map means every value matches the cache. Nothing here writes the cache, so the
        // same tags come back until saveSendTagsCache is called.
        return tagsToSend
    }

    /**
     * 전송 후 캐시 저장
     */
    fun saveSendTagsCache(context: Context, userKey: String, tags: Map<String, String>) {
        // Returns before opening the preferences when there is nothing to record.
        if (tags.isEmpty()) return

        val preferences = context.getSharedPreferences("tag_cache_prefs", Context.MODE_PRIVATE)
        val editor = preferences.edit()

        // Keys are built the same way as in checkTag, so a saved value suppresses that tag on the
        // next getSendTags call for the same user.
        tags.forEach { (key, value) ->
            editor.putString("${userKey}_$key", value)
        }

        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply()
    }

    private fun checkTag(preferences: SharedPreferences, userKey: String, tagsToSend: MutableMap<String, String>, key: String, value: String) {
        // A tag that was never saved reads as null, which differs from any value, so it is always
        // sent.
        val lastSentValue: String? = preferences.getString("${userKey}_$key", null)
        if (lastSentValue != value) {
            tagsToSend[key] = value
        }
    }

    // ==================== Parameter 태그 파싱 ====================

    /**
     * Parameter 태그 JSON에서 AgeRange로 변환
     */
    fun parseAgeRangeFromTag(json: JSONObject): AgeRange {
        // A missing or non-boolean flag reads as false, which returns an AgeRange built with its
        // default values.
        val areaRestricted = json.optBoolean("age_restriction_area")

        if (!areaRestricted) {
            return AgeRange()
        }

        // optStringOrNull gives null for a missing key or a JSON null, so both of those cases and
        // an empty string lead to MARKET_REQUIRED with no ages.
        val stateStr = json.optStringOrNull("age_range_state") ?: ""
        if (stateStr.isEmpty()) {
            return AgeRange(
                userState = UserState.MARKET_REQUIRED,
                ageLower = -1,
                ageUpper = -1,
                isGoogleServiceUnavailable = true
            )
        }

        // Each birth year that is missing, null or not an integer becomes -1.
        var ageLower: Int = json.optStringOrNull("birth_year_lower")?.toIntOrNull() ?: -1
        var ageUpper: Int = json.optStringOrNull("birth_year_upper")?.toIntOrNull() ?: -1

        // Each birth year that is present is turned back into an age, reversing getSendTags.
        // Birth_year_upper 2010 with currentYear 2023 gives ageLower 13.
        if (ageLower != -1 || ageUpper != -1) {
            val calendar = Calendar.getInstance().apply { time = JoypleGameInfoManager.GetInstance().currentDate }
            val currentYear: Int = calendar.get(Calendar.YEAR)
            // With only birth_year_lower 2006 in 2023, ageLower stays -1 and ageUpper becomes 17.
            val tempAgeLower: Int = if (ageUpper != -1) currentYear - ageUpper else -1
            val tempAgeUpper: Int = if (ageLower != -1) currentYear - ageLower else -1
            ageLower = tempAgeLower
            ageUpper = tempAgeUpper
        }

        // The state name is matched case-insensitively, and an unknown name becomes UNKNOWN.
        // isGoogleServiceUnavailable is true on every path past the area check.
        return AgeRange(
            userState = UserState.fromString(stateStr),
            ageLower = ageLower,
            ageUpper = ageUpper,
            isGoogleServiceUnavailable = true
        )
    }

    /**
     * JSONObject.isNull is true both for an absent key and for JSON null. Any other value,
     * including a number, is returned in its string form.
     */
    private fun JSONObject.optStringOrNull(key: String): String? {
        if (this.isNull(key)) return null
        return this.optString(key)
    }

    // ==================== 에러 코드/메시지 ====================

    /**
     * UserState에 따른 에러 코드/메시지 반환
     */
    fun errorCodeAndMessage(state: UserState): Pair<Int, String> = when (state) {
        // Only these four states have their own code. VERIFIED, SUPERVISED, UNKNOWN and
        // MARKET_REQUIRED all get -560.
        UserState.REQUIRED -> -556 to "Required age verification"
        UserState.DECLARED -> -557 to "Declared age is under 18"
        UserState.SUPERVISED_APPROVAL_PENDING -> -558 to "age verification is pending for supervised account"
        UserState.SUPERVISED_APPROVAL_DENIED -> -559 to "age verification is denied for supervised account"
        else -> -560 to "Age verification is required on the store"
    }

    // ==================== 다이얼로그 파라미터 ====================

    /**
     * Age Verify 팝업 다이얼로그 파라미터 생성
     * @return Triple(title, content, retry)
     */
    fun getAgeVerifyDialogParams(
        state: UserState,
        localize: LanguageDataAdapter,
        activity: Activity
    ): Triple<String, CharSequence, String> = when (state) {
        // Results come back as title, content and retry text. REQUIRED and both supervised states
        // put a guide link in the content, while states not listed get plain text.
        UserState.REQUIRED -> Triple(
            localize.getString("age_verify_desc_required"),
            setGuideLink(
                activity,
                localize.getString("age_verify_desc_auth_setting") + localize.getString("age_verify_desc_setting_guide"),
                SETTING_GUIDE_URL
            ),
            localize.getString("age_verify_desc_retry_login")
        )

        UserState.DECLARED -> Triple(
            localize.getString("age_verify_popup_restriction_notice"),
            localize.getString("age_verify_notice_18"),
            ""  // 18세 미만은 버튼 없음
        )

        // Pending and denied share one dialog, and its link goes to the approval guide rather than
        // the setting guide.
        UserState.SUPERVISED_APPROVAL_PENDING, UserState.SUPERVISED_APPROVAL_DENIED -> Triple(
            localize.getString("age_verify_desc_parental_approval"),
            setGuideLink(
                activity,
                localize.getString("age_verify_error_parental_missing") + localize.getString("age_verify_desc_approval_guide"),
                APPROVAL_GUIDE_URL
            ),
            localize.getString("age_verify_desc_retry_login")
        )

        else -> Triple(
            localize.getString("age_verify_desc_required"),
            localize.getString("age_verify_desc_auth_setting"),
            localize.getString("age_verify_desc_retry_login")
        )
    }

    /**
     * Market Block 팝업 다이얼로그 파라미터 생성
     * @return Triple(title, content, retry)
     */
    fun getMarketBlockingDialogParams(
        state: UserState,
        localize: LanguageDataAdapter,
        activity: Activity
    ): Triple<String, CharSequence, String> = when (state) {
        // This differs from getAgeVerifyDialogParams in its content and retry texts. Each retry
        // text here starts with a Play Store message, and DECLARED keeps a retry text.
        UserState.REQUIRED -> Triple(
            localize.getString("age_verify_desc_required"),
            setGuideLink(
                activity,
                localize.getString("age_verify_desc_legal_compliance") + localize.getString("age_verify_desc_setting_guide"),
                SETTING_GUIDE_URL
            ),
            localize.getString("age_verify_desc_play_store_verify") + localize.getString("age_verify_desc_retry_login")
        )

        UserState.DECLARED -> Triple(
            localize.getString("age_verify_popup_restriction_notice"),
            localize.getString("age_verify_desc_18_play_store_reverify"),
            localize.getString("age_verify_desc_retry_login")
        )

        UserState.SUPERVISED_APPROVAL_PENDING, UserState.SUPERVISED_APPROVAL_DENIED -> Triple(
            localize.getString("age_verify_desc_parental_approval"),
            setGuideLink(
                activity,
                localize.getString("age_verify_error_parental_missing") + localize.getString("age_verify_desc_approval_guide"),
                APPROVAL_GUIDE_URL
            ),
            localize.getString("parental_control_desc_play_store_launch") + localize.getString("age_verify_desc_retry_login")
        )

        else -> Triple(
            localize.getString("age_verify_desc_required"),
            localize.getString("age_verify_desc_legal_compliance"),
            localize.getString("age_verify_desc_play_store_verify") + localize.getString("age_verify_desc_retry_login")
        )
    }

    /**
     * Play Store 앱 미설치 시 다이얼로그 파라미터
     */
    fun getPlayStoreNotFoundDialogParams(localize: LanguageDataAdapter): Triple<String, CharSequence, String> = Triple(
        localize.getString("age_verify_desc_required"),
        localize.getString("age_verify_desc_not_found_play_store"),
        localize.getString("age_verify_desc_retry_login")
    )

    // ==================== SpannableString ====================

    fun setGuideLink(activity: Activity, text: String, url: String): SpannableString {
        // The link covers only the first place the localized guide title appears in text. If the
        // title does not appear, the text is returned without a link.
        val guideTitle = LanguageDataAdapter.GetInstance().getString("age_guide")
        val spannableString = SpannableString(text)
        val index = text.indexOf(guideTitle)
        if (index >= 0) {
            // 가이드 문구를 누르면 가이드 페이지를 연다
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The handler keeps the activity and url passed in here and opens the url with
                    // ACTION_VIEW on each click.
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            }, index, index + guideTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }
}
