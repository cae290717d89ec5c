package com.galvano.platform.recommend.model;

import org.json.JSONObject;

/**
 * The user's purchasing power as the recommend server last gave it (purchasing_power); null when
 * cleared.
 */
public class JoypleRecommendUserPurchasePower {
    private JSONObject mInfo;

    public void setInfo(JSONObject info) {
        mInfo = info;
    }
}
