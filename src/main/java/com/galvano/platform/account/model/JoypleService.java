package com.galvano.platform.account.model;

import com.galvano.platform.account.model.common.JoypleObject;

/**
 * A sign-in service linked to the account, such as "google" or "facebook".
 */
public class JoypleService extends JoypleObject {
    public int getServiceCode() {
        return getInnerJSONObject().optInt("service_code");
    }

    /**
     * The id of the user at that service (for "joyple", the email).
     */
    public String getServiceId() {
        return getInnerJSONObject().optString("service_id");
    }

    /**
     * 1 while the service is linked.
     */
    public int isConnected() {
        return getInnerJSONObject().optInt("is_connected");
    }

    public String getServiceType() {
        return getInnerJSONObject().optString("service_type");
    }

    /**
     * Whether the service may be unlinked now; when not, the date from which it may be.
     */
    public boolean isUnlinkable() {
        return getInnerJSONObject().optBoolean("is_unlinkable", true);
    }

    public String getUnlinkableDataString() {
        return getInnerJSONObject().optString("unlinkable_date");
    }
}
