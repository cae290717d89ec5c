package com.galvano.platform.account.model;

import com.galvano.platform.account.model.common.JoypleObject;

/**
 * The user's consent to advertising pushes, from the profile: the game's name, the consent date
 * (seconds) and where it can be withdrawn.
 */
public class JoypleAdInformationPolicy extends JoypleObject {
    public String getGameName() {
        return getInnerJSONObject().optString("game_name");
    }

    public long getAgreeDate() {
        return getInnerJSONObject().optLong("agree_date");
    }

    public String getWithdrawalPosition() {
        return getInnerJSONObject().optString("withdrawal_position");
    }
}
