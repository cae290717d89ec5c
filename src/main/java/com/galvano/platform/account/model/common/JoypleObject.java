package com.galvano.platform.account.model.common;

import com.galvano.platform.account.model.annotation.InnerObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A model read from a server answer: it keeps the JSON it was made from, and subclasses read
 * their fields from it.
 */
public class JoypleObject {
    private JSONObject mJson = new JSONObject();

    public JSONObject getInnerJSONObject() {
        return mJson;
    }

    /**
     * The same JSON seen as another model class (which needs a no-argument constructor).
     */
    public <T extends JoypleObject> T cast(Class<T> type) {
        return create(type, mJson);
    }

    /**
     * The model of type's InnerObject member (an empty one when the member is missing).
     */
    public <T extends JoypleObject> T getInnerObject(Class<T> type) {
        InnerObject inner = type.getAnnotation(InnerObject.class);
        JSONObject json = mJson.optJSONObject(inner == null ? "result" : inner.value());
        return create(type, json == null ? new JSONObject() : json);
    }

    /**
     * The member key as a model, null when missing.
     */
    protected <T extends JoypleObject> T getObject(String key, Class<T> type) {
        JSONObject json = mJson.optJSONObject(key);
        return json == null ? null : create(type, json);
    }

    /**
     * The array member key as models, empty when missing.
     */
    protected <T extends JoypleObject> List<T> getList(String key, Class<T> type) {
        List<T> list = new ArrayList<>();
        JSONArray array = mJson.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(create(type, array.optJSONObject(i) == null ? new JSONObject() : array.optJSONObject(i)));
        }
        return list;
    }

    private static <T extends JoypleObject> T create(Class<T> type, JSONObject json) {
        try {
            T object = type.getDeclaredConstructor().newInstance();
            ((JoypleObject) object).mJson = json;
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
    }

    public static class Factory {
        public static JoypleObject create(JSONObject json) {
            return JoypleObject.create(JoypleObject.class, json);
        }
    }
}
