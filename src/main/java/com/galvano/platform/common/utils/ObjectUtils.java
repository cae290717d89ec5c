/*
 * A single null-or-empty test used by other helpers; for example, DeviceUtilsManager.getMcc treats
 * a null or "" test code as unset.
 */
package com.galvano.platform.common.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

public class ObjectUtils {
    /**
     * True for null and for an empty string, collection, map, JSON object or array.
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        } else if (value instanceof CharSequence) {
            // Whitespace counts as content, so " " is not empty.
            return ((CharSequence) value).length() == 0;
        } else if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        } else if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        } else if (value instanceof JSONObject) {
            return ((JSONObject) value).length() == 0;
        } else if (value instanceof JSONArray) {
            return ((JSONArray) value).length() == 0;
        }
        // Any other type, such as a number or a boolean, is never empty, so 0 and false return
        // false.
        return false;
    }
}
