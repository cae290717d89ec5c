/*
 * Converts a reward's JSON into a serializable value object and back, using the same four keys in
 * both directions. fromJson returns null when the reward has no name.
 */
package com.galvano.platform.survey.model

import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

data class Reward(
    val name: String,
    val description: String,
    val imageURL: String,
    val usageInstructions: String
) : Serializable {

    companion object {

        fun fromJson(jsonObject: JSONObject): Reward? {
            // optString returns "" for a missing name, so the empty check here also rejects an
            // absent key and leaves callers to handle null.
            return if (!jsonObject.optString("name").isNullOrEmpty()) {
                Reward(
                    jsonObject.optString("name"),
                    jsonObject.optString("description"),
                    jsonObject.optString("image_url"),
                    jsonObject.optString("usage_instruction")
                )
            } else null
        }
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject = JSONObject().apply {
        put("name", name)
        put("description", description)
        put("image_url", imageURL)
        put("usage_instruction", usageInstructions)
    }

    /**
     * Replaces the data class default with a multi-line text that shows the JSON key names.
     */
    override fun toString(): String {
        return "Reward\n" +
                "{\n" +
                "name=" + name + "\n" +
                "description=" + description + "\n" +
                "image_url=" + imageURL + "\n" +
                "usage_instruction=" + usageInstructions + "\n" +
                "}"
    }
}
