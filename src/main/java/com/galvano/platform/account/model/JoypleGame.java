package com.galvano.platform.account.model;

import com.galvano.platform.account.model.common.JoypleObject;

import java.util.List;

/**
 * A game the user plays, with the characters the user has in it.
 */
public class JoypleGame extends JoypleObject {
    public int getGameCode() {
        return getInnerJSONObject().optInt("game_code");
    }

    public List<JoypleGameCharacterInfo> getGameCharacterInfos() {
        return getList("characters", JoypleGameCharacterInfo.class);
    }
}
