/*
 * Each getter reads one key from the character's JSON on every call, and nothing is cached.
 */
package com.galvano.platform.account.model;

import com.galvano.platform.account.model.common.JoypleObject;

/**
 * A game character as the profile's game entry lists it (the fields that the character update
 * sends).
 */
public class JoypleGameCharacterInfo extends JoypleObject {
    public String getCharacterId() {
        // optString returns an empty string, not null, when the key is missing, and so does every
        // string getter here.
        return getInnerJSONObject().optString("character_id");
    }

    public String getServerId() {
        return getInnerJSONObject().optString("server_id");
    }

    public String getName() {
        return getInnerJSONObject().optString("name");
    }

    public String getJob() {
        return getInnerJSONObject().optString("job");
    }

    public int getLevel() {
        // optInt returns 0 when "level" is missing or is not a number.
        return getInnerJSONObject().optInt("level");
    }

    public String getWorldId() {
        return getInnerJSONObject().optString("world_id");
    }

    public String getExtraInfo() {
        return getInnerJSONObject().optString("extra_info");
    }
}
