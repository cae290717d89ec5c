/*
 * Turns one survey question's JSON into a serializable value object and back, with the options
 * array and an optional list of integer option ids parsed by private companion helpers. fromJson
 * fills in defaults for missing keys, sorts the options and maps the type string onto
 * QuestionType. toJson writes the same keys, so its output can be fed back into fromJson.
 * Questions order themselves by sortOrderNumber alone.
 */
package com.galvano.platform.survey.model

import java.io.Serializable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class Question(
    val questionID: String,
    val questionType: QuestionType,
    val options: List<Option>,
    val isRequired: Boolean,
    val isUserInput: Boolean,
    val maxChoiceCount: Int,
    val sortOrderNumber: Int,
    val userInputPlaceHolder: String,
    var question: String,
    var isSpanningText: Boolean = false,
    var optionIds: List<Int> = ArrayList(),
    var optionText: String = ""
) : Serializable, Comparable<Question> {

    /**
     * fromJson uppercases the incoming type before valueOf, so "radio_button" maps to
     * RADIO_BUTTON, while a missing or unknown type throws IllegalArgumentException.
     */
    enum class QuestionType {
        TEXT_SHORT, TEXT_LONG, EMAIL, RADIO_BUTTON, CHECKBOX, DATE, STAR_RATING, SLIDER, NUMBER_1_7, NUMBER_0_10
    }

    companion object {

        /**
         * A missing or non-array "option_ids" arrives here as null and yields an empty list, but a
         * non-integer element makes getInt throw JSONException.
         */
        private fun parseOptionIds(array: JSONArray?): List<Int> {
            if (array != null) {
                val list = mutableListOf<Int>()
                for (index in 0 until array.length()) {
                    list.add(array.getInt(index))
                }
                return list
            }
            return ArrayList<Int>()
        }

        private fun parseOptions(array: JSONArray): List<Option> {
            val list = mutableListOf<Option>()
            for (index in 0 until array.length()) {
                val obj = array.getJSONObject(index)
                val option = Option.fromJson(obj)
                list.add(option)
            }
            // Uses Option's own Comparable order, so the list order does not depend on the order
            // of the JSON array.
            list.sort()
            return list
        }

        @Throws(JSONException::class)
        fun fromJson(jsonData: JSONObject): Question {
            val options : List<Option>
            // Without this check getJSONArray would throw on a missing key, so an absent "options"
            // means an empty list instead.
            if(jsonData.has("options")){
                val array = jsonData.getJSONArray("options")
                options = parseOptions(array)
            } else {
                options = ArrayList<Option>();
            }

            // The opt getters give "", false or 0 for missing keys, so parsing fails only through
            // the type, options or option id values.
            return Question(
                jsonData.optString("question_id"),
                QuestionType.valueOf(jsonData.optString("question_type").uppercase()),
                options,
                jsonData.optBoolean("is_required"),
                jsonData.optBoolean("is_user_input"),
                jsonData.optInt("max_choice_count"),
                jsonData.optInt("sort_order_number"),
                jsonData.optString("user_input_placeholder"),
                jsonData.optString("question"),
                jsonData.optBoolean("is_spanning_text"),
                parseOptionIds(jsonData.optJSONArray("option_ids")),
                jsonData.optString("option_text")
            )
        }
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject = JSONObject().apply {
        put("question_id", questionID)
        put("question_type", questionType.name)
        put("question", question)
        val array = JSONArray(options.map { it.toJson() })
        put("options", array)
        put("is_required", isRequired)
        put("is_user_input", isUserInput)
        put("sort_order_number", sortOrderNumber)
        put("max_choice_count", maxChoiceCount)
        put("user_input_placeholder", userInputPlaceHolder)
        put("is_spanning_text", isSpanningText)
        put("option_ids", JSONArray(optionIds))
        put("option_text", optionText)
    }

    /**
     * Only sortOrderNumber counts, so questions with orders 2 and 5 sort as 2 then 5, and two
     * different questions with the same number compare as 0.
     */
    override fun compareTo(other: Question): Int {
        return sortOrderNumber.compareTo(other.sortOrderNumber)
    }
}
