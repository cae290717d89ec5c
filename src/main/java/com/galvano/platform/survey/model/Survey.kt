/*
 * Holds one survey's settings, questions, reward, personal-info choices and policy agreements, and
 * converts them to and from JSON. The JSON constructor reads each key, and the companion parsers
 * turn the arrays into lists. toJson writes the same keys back, so a survey can round-trip through
 * JSON. isForceSubmit and isRestored sit outside both paths.
 */
package com.galvano.platform.survey.model

import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.policy.model.PolicyType
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONObject

class Survey(
    var surveyID: String,
    var description: String,
    var reward: Reward?,
    var questions: List<Question>,
    var languageCode: String,
    var hasPersonalData: Boolean,
    var themeType: Theme,
    var orientationType: OrientationType,
    var questionDisplayType: DisplayType,
    var personalInfoList: List<PersonalInfo> = emptyList(),
    var isShowPolicy: Boolean = false,
    var isTabletMode: Boolean = false,
    var agreedPolicies: List<SurveyPolicy> = emptyList(),
    var currentQuestionIndex: Int = 0
) : Serializable {

    enum class Theme {
        LIGHT, DARK
    }

    enum class OrientationType {
        VERTICAL, HORIZONTAL
    }

    enum class DisplayType {
        ALL, SINGLE
    }

    /**
     * code is the value stored in JSON, and fromCode maps it back, returning null for a code no
     * entry has.
     */
    enum class PersonalInfo(val code: Int, val localizeKey: String, val defaultText: String) {
        NONE(0, "survey_personal_none", "선택/없음 (개인정보 수집 안 함)"),
        AGE_GROUP(1, "survey_age_group", "연령대"),
        GENDER(2, "survey_user_gender", "성별"),
        ACCOUNT_ID(3, "survey_user_account_id", "계정 ID"),
        NICKNAME(4, "survey_user_nickname", "닉네임");

        /**
         * Computed on every read from localizeKey, with defaultText passed along, so it follows
         * the current language setting.
         */
        val description: String
            get() = LanguageDataAdapter.GetInstance().getString(localizeKey, defaultText)

        companion object {
            fun fromCode(code: Int): PersonalInfo? {
                return values().find { it.code == code }
            }
        }
    }

    /**
     * Neither flag is set by a constructor or written by toJson, so both are false again after a
     * JSON round trip.
     */
    var isForceSubmit: Boolean = false
    var isRestored: Boolean = false

    /**
     * Missing keys get optString/optBoolean defaults, and absent arrays become empty lists.
     */
    constructor(jsonData: JSONObject) : this(
        surveyID = jsonData.optString("survey_id"),
        description = jsonData.optString("description"),
        reward = jsonData.optJSONObject("reward")?.let { Reward.fromJson(it) },
        questions = jsonData.optJSONArray("questions")?.let { parseQuestions(it) } ?: emptyList(),
        languageCode = jsonData.optString("language_code"),
        hasPersonalData = jsonData.optBoolean("has_personal_data"),
        // 알 수 없는 테마는 DARK로 처리
        themeType = Theme.values().find { it.name == jsonData.optString("theme_type").uppercase() } ?: Theme.DARK,
        orientationType = OrientationType.valueOf(jsonData.optString("orientation_type").uppercase()),
        questionDisplayType = DisplayType.valueOf(jsonData.optString("question_display_type").uppercase()),
        personalInfoList = jsonData.optJSONArray("personal_info_list")?.let { parsePersonalInfo(it) } ?: emptyList(),
        isShowPolicy = jsonData.optBoolean("is_show_policy"),
        isTabletMode = jsonData.optBoolean("is_tablet_mode"),
        agreedPolicies = jsonData.optJSONArray("policies")?.let { parsePolicies(it) } ?: emptyList(),
        currentQuestionIndex = jsonData.optInt("current_question_index", 0)
    )

    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("survey_id", surveyID)
            put("description", description)
            // put with a null value drops the key, which the constructor then reads back as a null
            // reward.
            put("reward", reward?.toJson())
            put("questions", JSONArray(questions.map { it.toJson() }))
            put("language_code", languageCode)
            put("has_personal_data", hasPersonalData)
            put("theme_type", themeType)
            put("orientation_type", orientationType)
            put("question_display_type", questionDisplayType)
            // Entries are written as codes, e.g. AGE_GROUP and NICKNAME become [1, 4], the form
            // parsePersonalInfo expects.
            put("personal_info_list", JSONArray(personalInfoList.map { it.code }))
            put("is_show_policy", isShowPolicy)
            put("is_tablet_mode", isTabletMode)
            put("current_question_index", currentQuestionIndex)
            put("policies", JSONArray(agreedPolicies.map { it.toJson() }))
        }
    }

    companion object {
        /**
         * Unknown codes are skipped, so [2, 9] yields [GENDER]. A non-numeric entry reads as 0 and
         * becomes NONE.
         */
        private fun parsePersonalInfo(array: JSONArray): List<PersonalInfo> {
            val list = mutableListOf<PersonalInfo>()
            for (i in 0 until array.length()) {
                val code = array.optInt(i)
                PersonalInfo.fromCode(code)?.let { list.add(it) }
            }
            return list
        }

        /**
         * Entries that are not objects are skipped. type must match a PolicyType name exactly
         * (case-sensitive, unlike theme), or the entry is dropped; a missing agreed reads as
         * false.
         */
        private fun parsePolicies(array: JSONArray): List<SurveyPolicy> {
            val list = mutableListOf<SurveyPolicy>()
            for (i in 0 until array.length()) {
                val obj = array.optJSONObject(i) ?: continue
                val typeStr = obj.optString("type")
                val isAgreed = obj.optBoolean("agreed")
                try {
                    val type = PolicyType.valueOf(typeStr)
                    list.add(SurveyPolicy(type, isAgreed))
                } catch (e: Exception) {
                    // 알 수 없는 타입은 무시
                }
            }
            return list
        }

        /**
         * getJSONObject throws if an element is not an object, unlike the other parsers, which
         * skip bad entries.
         */
        private fun parseQuestions(array: JSONArray): List<Question> {
            val list = mutableListOf<Question>()
            for (i in 0 until array.length()) {
                val questionData = array.getJSONObject(i)
                val question = Question.fromJson(questionData)
                list.add(question)
            }
            // Sorted by Question's own ordering, so the JSON array order is not kept.
            list.sort()
            return list
        }
    }
}
