/*
 * Models a named player event with a property map, built either through a Builder or from JSON
 * whose event_properties object supplies the values.
 */
package com.galvano.platform.playgame

import org.json.JSONArray
import org.json.JSONObject
import java.util.LinkedHashMap

/**
 * 개발자 맞춤설정 사용자 행동 측정항목들입니다.
 */
public class JoyplePlayerGameEvent public constructor(
    public val eventName: String,
    public val eventProperties: Map<String, Any>
) {
    public class Builder public constructor(private val eventName: String) {
        /**
         * LinkedHashMap keeps properties in insertion order. Adding the same name twice replaces
         * the value but keeps its first position.
         */
        private val properties: LinkedHashMap<String, Any> = LinkedHashMap()

        public fun addProperty(propertyName: String, value: String): Builder {
            properties[propertyName] = value
            return this
        }

        public fun build(): JoyplePlayerGameEvent {
            // A copy of the builder's map is passed, so later addProperty calls do not
            // change events already built.
            return JoyplePlayerGameEvent(eventName, LinkedHashMap(properties))
        }

        public fun addProperty(propertyName: String, value: Boolean): Builder {
            properties[propertyName] = value
            return this
        }

        public fun addProperty(propertyName: String, value: Long): Builder {
            properties[propertyName] = value
            return this
        }

        public fun addProperty(propertyName: String, value: Double): Builder {
            properties[propertyName] = value
            return this
        }
    }

    public override fun toString(): String {
        return "JoyplePlayerGameEvent(eventName='$eventName', eventProperties=$eventProperties)"
    }

    /**
     * A missing event_name falls back to optString's default, and a missing or non-object
     * event_properties gives an empty map.
     */
    public constructor(jsonData: JSONObject) : this(jsonData.optString("event_name"), LinkedHashMap<String, Any>().apply {
        jsonData.optJSONObject("event_properties")?.let { jsonObject ->
            for (key in jsonObject.keys()) {
                val value = jsonObject.opt(key)

                // Only flat values are kept, and JSON null, nested objects and arrays are skipped.
                // For example, {"a":1,"b":{},"c":[2],"d":null} yields just {a=1}.
                if (value == null || value === JSONObject.NULL || value is JSONObject || value is JSONArray) {
                    continue
                }

                put(key, value)
            }
        }
    }
    )
}
