/*
 * Holds a labelled list of input actions, built directly or parsed from JSON, where each element
 * of input_actions becomes one GoogleInputAction.
 */
package com.galvano.platform.playgame

import org.json.JSONArray
import org.json.JSONObject

public class GoogleInputGroup @JvmOverloads public constructor(
    public val groupLabel: String,
    public val inputActions: List<GoogleInputAction>
) {
    public constructor(jsonData: JSONObject) : this(jsonData.optString("group_label"), kotlin.run {
        ArrayList<GoogleInputAction>().apply {
            // A missing or non-array input_actions yields an empty action list.
            val inputActions: JSONArray = jsonData.optJSONArray("input_actions") ?: JSONArray()

            for (i in 0 until inputActions.length()) {
                add(GoogleInputAction(inputActions.optJSONObject(i)))
            }
        }
    }
    )
}
