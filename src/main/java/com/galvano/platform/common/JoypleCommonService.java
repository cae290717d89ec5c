package com.galvano.platform.common;

import android.app.Activity;

import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.policy.JoyplePolicyManager;
import com.galvano.platform.common.policy.model.JoypleUserPolicyInfo;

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
}
