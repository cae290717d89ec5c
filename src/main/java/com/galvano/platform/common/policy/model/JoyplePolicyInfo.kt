/*
 * Holds one policy entry parsed from a JSON object, keeps the original JSON text, and writes the
 * entry back out either as the full record or as only its type and agreement. Entries sort by
 * their ordering value. For required entries whose comment opens with a parenthesised tag,
 * getHtmlComment colours that tag with the theme's required-text colour, and uses the dark theme
 * when no auth info is set.
 */
package com.galvano.platform.common.policy.model

import android.app.Activity
import android.text.Html
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.log.JoypleLogger
import java.io.Serializable
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * 정책 목록 아이템 클래스
 *
 * !!! Do Not Obfuscation
 */
data class JoyplePolicyInfo(
    var order: Int = 0,
    var type: PolicyType = PolicyType.NONE,
    var required: Boolean = false,
    var url: String = "",
    var comment: String = "",
    var company: String = "",
    var rawData: String = "",
    var isAgreePolicy: Boolean = false
) : Serializable, Comparable<JoyplePolicyInfo> {
    constructor(jsonInfo: JSONObject) : this() {
        rawData = jsonInfo.toString()
        order = jsonInfo.optInt("ordering")

        // valueOf throws for an unknown or empty type string, so the catch logs it and falls back
        // to NONE to let parsing continue.
        type = try {
            PolicyType.valueOf(jsonInfo.optString("type"))
        } catch (e: Exception) {
            JoypleLogger.e("Not Found Policy Enum Type : ${e.message}")
            PolicyType.NONE
        }

        // "required" is compared with "Y" after uppercasing, so "y" also counts, and a missing key
        // gives false.
        required = jsonInfo.optString("required").uppercase(Locale.ROOT) == "Y"
        url = jsonInfo.optString("url")
        comment = jsonInfo.optString("comment")
        company = jsonInfo.optString("company")
        // Agreement is true for the exact string "Y" or for a value optBoolean reads as true;
        // unlike required, lowercase "y" gives false.
        isAgreePolicy = jsonInfo.optString("agreed") == "Y" || jsonInfo.optBoolean("agreed")
    }

    //Html 메시지를 적용시키기 위해서 다음과 같이 동작 한다.
    //1. 필수 항목이 아니면 그냥 문자열을 반환 한다.
    //2. 필수 항목이라면 문자열에 "(필수)" 라는 문자가 들어 있는지 확인 하여 문자열을 분리 하도록 한다.
    //3. (필수) 문자열 부분에는 별도의 색을 지정해서 넘겨 주도록 한다.
    fun getHtmlComment(activity: Activity): CharSequence {
        if (!required) {
            //필수 항목이 아니면 일반 문자열만 반환 하도록 한다.
            return comment
        }

        val startTag = "("
        val endTag = ")"
        val startIndex = comment.indexOf(startTag)
        val endIndex = comment.indexOf(endTag)

        // Only a comment that starts with "(" and whose first ")" is at index 2 or later is split,
        // e.g. "(필수) 약관" gives start 0 and end 3, so the tag is "(필수)".
        if (startIndex != 0 || endIndex < 2) {
            //필수 항목이지만
            //문자열의 시작이 (필수) 라는 문자로 되어 있지 않아서 그냥 일반 text 를 반환
            return comment
        }

        val requiredTag = comment.substring(startIndex, endIndex + 1)
        // Newlines become <br> because Html.fromHtml collapses raw line breaks into spaces.
        val requiredMessage = comment.substring(endIndex + 1).replace("\n", "<br>")

        val theme = if (JoypleGameInfoManager.GetInstance()!!.joypleAuthInfo == null) {
            JoypleThemeType.getThemeColors(JoypleThemeType.DARK, activity)
        } else {
            JoypleThemeType.getThemeColors(JoypleGameInfoManager.GetInstance().joypleAuthInfo.theme, activity)
        }

        // Masking with 0xFFFFFF drops the alpha byte so "#%06X" gives six digits, e.g. 0xFFE53935
        // becomes "#E53935".
        return Html.fromHtml(String.format(
            "<font color=\"%s\">%s</font>%s", "#%06X".format(theme.policyRequiredTextColor and 0xFFFFFF), requiredTag, requiredMessage
        ))
    }

    fun getJsonData(): JSONObject {
        val json: JSONObject

        try {
            json = JSONObject().apply {
                put("ordering", order)
                // The type is written by enum name and the flags as "Y"/"N", matching what the
                // JSON constructor parses back.
                put("type", type.toString())
                put("required", if (required) "Y" else "N")
                put("url", url)
                put("comment", comment)
                put("company", company)
                put("agreed", if (isAgreePolicy) "Y" else "N")
            }
        } catch (e: JSONException) {
            return JSONObject()
        }

        return json
    }

    fun getUpdatePolicyJsonData(): JSONObject {
        val json = JSONObject()

        try {
            // Only type and agreement are included, unlike the full record from getJsonData.
            json.put("type",type)
            json.put("agreed",if (isAgreePolicy) "Y" else "N")
        }catch (e : JSONException){
            e.printStackTrace()
        }

        return json
    }

    override fun toString(): String {
        return """
            JoyplePolicyInfo{
                order=$order,
                type=$type,
                required=$required,
                url=$url,
                comment=$comment,
                raw=$rawData
            }
        """.trimIndent()
    }

    /**
     * Only order is compared, so entries with equal order rank as 0 and a stable sort keeps their
     * input order.
     */
    override fun compareTo(other: JoyplePolicyInfo): Int {
        return when {
            order < other.order -> -1
            order > other.order -> 1
            else -> 0
        }
    }
}
