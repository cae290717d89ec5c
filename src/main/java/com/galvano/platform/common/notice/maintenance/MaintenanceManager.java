package com.galvano.platform.common.notice.maintenance;

import android.app.Activity;

import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.internal.net.JoypleHttpCallNew;
import com.galvano.platform.common.internal.net.JoypleHttpRequest;
import com.galvano.platform.common.internal.net.SyncResponse;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.server.JoypleServer;

import org.json.JSONObject;

/**
 * The game's maintenance state from the common server (GET {sys}/v2/maintenance): whether the game
 * is closed for maintenance, for everyone or for one user (users the server lets in pass). The
 * answers come on the calling thread, which the login's background thread waits on.
 */
public class MaintenanceManager {
    private static final String MAINTENANCE_URI = "/v2/maintenance";
    private static final MaintenanceManager INSTANCE = new MaintenanceManager();

    private JSONObject mMaintenanceInfo;

    public static MaintenanceManager GetInstance() {
        return INSTANCE;
    }

    /**
     * Whether the logins first check the game's maintenance state: until the server has told it,
     * and while its last answer says a maintenance is under way.
     */
    public boolean isMaintenanceNoticeActive() {
        return mMaintenanceInfo == null || mMaintenanceInfo.optBoolean("maintenance");
    }

    private JoypleResult<JSONObject> request(String userKey) {
        JoypleHttpRequest request = new JoypleHttpRequest.Builder(JoypleServer.getInstance().getCommonServerUrl() + MAINTENANCE_URI)
                .method(HttpMethod.GET)
                .addParameter("game_code", JoypleGameInfoManager.GetInstance().getGameCode())
                .addParameter("userkey", userKey)
                .build();
        return JoypleHttpCallNew.INSTANCE.get(request, SyncResponse::new).getJoypleResult();
    }

    /**
     * Fetches and keeps the game's maintenance info.
     */
    public void requestMaintenanceInfo(IJoypleResultCallback<JSONObject> callback) {
        JoypleResult<JSONObject> result = request("");
        if (result.isSuccess()) {
            mMaintenanceInfo = result.getContent();
        }
        callback.onResult(result);
    }

    /**
     * True when the kept info says the whole game is under an emergency maintenance.
     */
    public void checkEmergencyMaintenance(Activity activity, IJoypleResultCallback<Boolean> callback) {
        callback.onResult(JoypleResult.GetSuccessResult(mMaintenanceInfo != null && mMaintenanceInfo.optBoolean("maintenance")));
    }

    /**
     * True when the game is under maintenance for this user.
     */
    public void checkJoypleMaintenance(Activity activity, String userKey, IJoypleResultCallback<Boolean> callback) {
        JoypleResult<JSONObject> result = request(userKey);
        if (!result.isSuccess()) {
            callback.onResult(JoypleResult.GetFailResult(result));
            return;
        }
        callback.onResult(JoypleResult.GetSuccessResult(result.getContent() != null && result.getContent().optBoolean("maintenance")));
    }
}
