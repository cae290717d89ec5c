package com.galvano.platform.account.model;

import com.galvano.platform.account.model.annotation.InnerObject;
import com.galvano.platform.account.model.common.JoypleObject;

/**
 * The token pair of a login or reissue answer ({"result":{"token":..,"refresh_token":..}}).
 */
@InnerObject
public class JoypleToken extends JoypleObject {
    public String getAccessToken() {
        return getInnerJSONObject().optString("token");
    }

    public String getRefreshToken() {
        return getInnerJSONObject().optString("refresh_token");
    }
}
