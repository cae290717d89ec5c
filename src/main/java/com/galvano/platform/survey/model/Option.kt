/*
 * Represents one survey answer option that converts to and from JSON with snake_case keys and
 * sorts by its sort order number.
 */
package com.galvano.platform.survey.model

import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

data class Option (
    val optionID : Int,
    val optionText : String,
    val sortOrderNumber : Int,
    val isError : String = ""
    ) : Serializable,Comparable<Option> {

    /**
     * isError is not written, so a toJson then fromJson round trip resets it to the empty default.
     */
    @Throws(JSONException::class)
    fun toJson() : JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("option_id", optionID)
        jsonObject.put("option_text", optionText)
        jsonObject.put("sort_order_number", sortOrderNumber)
        return jsonObject
    }

    /**
     * Orders only by sortOrderNumber, so options 3 and 1 sort as 1, 3, and two options with equal
     * numbers compare as 0 even if their other fields differ.
     */
    override fun compareTo(other: Option): Int {
        return sortOrderNumber.compareTo(other.sortOrderNumber)
    }

    companion object {
        /**
         * The opt getters fall back to 0 or an empty string for missing keys, so incomplete JSON
         * yields an Option rather than an exception.
         */
        fun fromJson(jsonObject: JSONObject) : Option{
            val optionID = jsonObject.optInt("option_id")
            val optionText = jsonObject.optString("option_text")
            val sortOrderNumber = jsonObject.optInt("sort_order_number")

            return Option(optionID, optionText, sortOrderNumber)
        }
    }
}
