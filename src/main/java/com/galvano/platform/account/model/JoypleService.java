package com.galvano.platform.account.model;

import com.galvano.platform.account.model.common.JoypleObject;

/**
 * A sign-in service linked to the account, such as "google" or "facebook".
 */
public class JoypleService extends JoypleObject {
    public int getServiceCode() {
        return getInnerJSONObject().optInt("service_code");
    }

    public String getServiceType() {
        return getInnerJSONObject().optString("service_type");
    }
}
