/*
 * Converts a parsed JSON object into plain Java collections by mutual recursion. toMap walks the
 * keys and passes each value to toValue, which calls back into toMap for nested objects and builds
 * a list for arrays. Any other value, including JSONObject.NULL, passes through unchanged.
 */
package com.galvano.platform.common.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonUtil {
    /**
     * The object as a map; inner objects become maps and arrays lists.
     */
    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // The key came from keys(), so get finds it and does not throw here.
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Elements keep their index order and are converted one by one. For example,
                // [1,{"a":2}] becomes a list holding 1 and the map {a=2}.
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value;
    }
}
