package com.galvano.platform.account.api;

import org.json.JSONObject;

/**
 * Hears the old account API's events.
 */
public interface JoypleEventReceiver {
    void onSuccessEvent(JoypleEvent event, JSONObject response);
}
