package com.galvano.platform.account.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The common server's answer to "who has played on this device" ({"users":[user keys]}).
 */
public class ExistUser {
    private final JSONArray mUsers;

    public ExistUser(JSONObject json) {
        JSONArray users = json == null ? null : json.optJSONArray("users");
        mUsers = users == null ? new JSONArray() : users;
    }

    /**
     * True when any user has played on this device.
     */
    public boolean IsExistUserAll() {
        return mUsers.length() > 0;
    }
}
