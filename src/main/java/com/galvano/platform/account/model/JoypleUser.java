/*
 * Reads two strings from the profile's user_info member, the user key and country code.
 */
package com.galvano.platform.account.model;

import com.galvano.platform.account.model.common.JoypleObject;

public class JoypleUser extends JoypleObject {
    public String getUserKey() {
        // Empty when the key is missing.
        return getInnerJSONObject().optString("user_key");
    }

    public String getUserCountryCode() {
        return getInnerJSONObject().optString("country_code");
    }
}
