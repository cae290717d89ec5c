package com.galvano.platform.common;

import android.app.Activity;

import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.internal.net.JoypleHttpCall;
import com.galvano.platform.common.internal.net.JoypleHttpRequest;
import com.galvano.platform.common.internal.net.ServerResponseHandler;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.internal.net.http.HttpRequestType;
import com.galvano.platform.common.policy.JoyplePolicyManager;
import com.galvano.platform.common.policy.model.JoypleUserPolicyInfo;
import com.galvano.platform.common.server.JoypleServer;
import com.galvano.platform.common.utils.ObjectUtils;

import java.util.List;

/**
 * The SDK's common requests that other parts make on the user's behalf.
 */
public class JoypleCommonService {
    private static final JoypleCommonService INSTANCE = new JoypleCommonService();

    public static JoypleCommonService GetInstance() {
        return INSTANCE;
    }

    /**
     * Sends the user's policy agreements to the server.
     */
    public void updateUserPolicy(Activity activity, List<JoypleUserPolicyInfo> policyInfos, IJoypleResultCallback<Void> callback) {
        JoyplePolicyManager.GetInstance().updateUserPolicy(activity, policyInfos, callback);
    }

    /**
     * Hands the server the Play Games server auth code of the signed-in player, in the background
     * (POST {account}/v2/thirdparty/pgs/collect); its answer changes nothing here.
     */
    public void collectThirdPartyInfo(String authCode) {
        if (ObjectUtils.isEmpty(authCode)) {
            return;
        }
        JoypleHttpRequest request = new JoypleHttpRequest.Builder(JoypleServer.getInstance().getAccountServerUrl() + "/v2/thirdparty/pgs/collect")
                .method(HttpMethod.POST)
                .requestType(HttpRequestType.API)
                .addParameter("auth_code", authCode)
                .build();
        JoypleHttpCall.call(request, new ServerResponseHandler("[JoypleCommonService] collectThirdPartyInfo", null));
    }
}
