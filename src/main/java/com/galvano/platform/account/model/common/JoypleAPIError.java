package com.galvano.platform.account.model.common;

/**
 * A server error answer's code and type ({"errorCode":..,"errorType":..}).
 */
public class JoypleAPIError extends JoypleObject {
    public int getErrorCode() {
        return getInnerJSONObject().optInt("errorCode");
    }

    public String getErrorType() {
        return getInnerJSONObject().optString("errorType");
    }
}
