package com.galvano.platform.common.webview.iternal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message of a web page to the SDK through the JavaScript bridge:
 * {"action": name, "param": {...}}. The verification actions put "success", "close",
 * "error_code" and "error_type" in param.
 */
public class JoypleWebActionData {
    public enum ActionType {
        change_auth_type, send_data, webview_close, pg_complete, pg_fail, cellPhone_verify, paycoUser_verify,
        paycoUser_withdraw, paycoUser_exchage_credit, webview_button, webview_loading_close
    }

    private ActionType mActionType;
    private JSONObject mParam = new JSONObject();

    /**
     * A message that isn't JSON or names no known action has no action type.
     */
    public JoypleWebActionData(String json) {
        try {
            JSONObject data = new JSONObject(json);
            JSONObject param = data.optJSONObject("param");
            if (param != null) {
                mParam = param;
            }
            mActionType = ActionType.valueOf(data.optString("action"));
        } catch (JSONException | IllegalArgumentException e) {
            mActionType = null;
        }
    }

    public ActionType getActionType() {
        return mActionType;
    }

    public JSONObject getParam() {
        return mParam;
    }

    public boolean isCloseWebView() {
        return mParam.optBoolean("close");
    }

    public boolean isSuccess() {
        return mParam.optBoolean("success");
    }

    public int getErrorCode() {
        return mParam.optInt("error_code");
    }

    public String getErrorMsg() {
        return mParam.optString("error_type");
    }
}
