/*
 * Drives the terms agreement flow against the content and common servers. showPolicyUI is the
 * entry point: unless an agreement is already stored in shared preferences, it fetches the policy
 * text through requestPopUpPolicyInfo, picks a screen variant, launches PolicyAndCountryActivity
 * through the proxy activity and handles what that screen returns. Each network method shows the
 * loading indicator before its call and hides it first thing in the response handler, so every
 * reply path clears it. The flow's progress is reported through the START, SHOW and END status
 * notifications, and one shared instance is reached through GetInstance.
 */
package com.galvano.platform.common.policy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvano.platform.Joyple;
import com.galvano.platform.account.net.Profile;
import com.galvano.platform.common.JoypleCommonService;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.JoypleLoadingManager;
import com.galvano.platform.common.JoypleStatusManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.JoypleSharedPreferenceManager;
import com.galvano.platform.common.internal.net.JoypleHttpCall;
import com.galvano.platform.common.internal.net.JoypleHttpRequest;
import com.galvano.platform.common.internal.net.ServerResponseHandler;
import com.galvano.platform.common.internal.net.http.HttpContentType;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.internal.net.http.HttpRequestType;
import com.galvano.platform.common.policy.model.JoypleCheckUserPolicyResult;
import com.galvano.platform.common.policy.model.JoyplePolicy;
import com.galvano.platform.common.policy.model.JoypleUserPolicyInfo;
import com.galvano.platform.common.policy.model.PolicyType;
import com.galvano.platform.common.policy.model.PolicyUIType;
import com.galvano.platform.common.policy.ui.PolicyAndCountryViewModel;
import com.galvano.platform.common.server.JoypleServer;
import com.galvano.platform.common.utils.DeviceUtilsManager;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.utils.JoypleUtils;
import com.galvano.platform.common.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class JoyplePolicyManager {
    private final static String TAG = JoypleUtil.GetClassTagName(JoyplePolicyManager.class);

    /**
     * Read once at class load from the system property, falling back to the built-in default when
     * the property is absent.
     */
    private static final String POLICY_HOST = System.getProperty("gunship.server", "https://policy.example");
    private static final String MOBILE_TERMS_URI = "/provision";

    /**
     * Holder idiom: INSTANCE is created when this nested class is first initialized, which the JVM
     * does once and thread-safely.
     */
    public static final class JoyplePolicyHolder {
        public static final JoyplePolicyManager INSTANCE = new JoyplePolicyManager();

        private JoyplePolicyHolder() {}
    }

    public static JoyplePolicyManager GetInstance() {
        return JoyplePolicyHolder.INSTANCE;
    }

    /**
     * Requests the user's policy state from the content server as an authorization-type GET
     * carrying language and device MCC. The content is wrapped in JoypleCheckUserPolicyResult,
     * while a failure forwards the whole sub-result.
     */
    public void checkUserPolicy(final Activity activity, final IJoypleResultCallback<JoypleCheckUserPolicyResult> callback) {
        JoypleHttpRequest httpRequest = new JoypleHttpRequest.Builder(JoypleServer.getInstance().getContentServerUrl() + "/v2/users/policy")
                .method(HttpMethod.GET)
                .requestType(HttpRequestType.AUTHORIZATION)
                .addParameter("len", JoypleGameInfoManager.GetInstance().getJoypleLanguage())
                .addParameter("isClickbar", "N")
                .addParameter("mcc", DeviceUtilsManager.GetInstance().getMcc())
                .build();

        JoypleLoadingManager.GetInstance().showProgress(activity);
        JoypleHttpCall.call(httpRequest, new ServerResponseHandler(TAG + "checkUserPolicy",
                jSubResult -> {
                    JoypleLoadingManager.GetInstance().hideProgress(activity);
                    if (!jSubResult.isSuccess()) {
                        callback.onResult(JoypleResult.GetFailResult(jSubResult));
                        return;
                    }
                    callback.onResult(JoypleResult.GetSuccessResult(new JoypleCheckUserPolicyResult(jSubResult.getContent())));
                }));
    }

    /**
     * Fetches the policy documents for this game code, language and MCC from the common server.
     * Unlike checkUserPolicy it sets no request type, and on failure it rebuilds the fail result
     * from only the error code and message.
     */
    public void requestPopUpPolicyInfo(final Activity activity,
                                       final IJoypleResultCallback<JoyplePolicy> callback) {

        String serverUrl = JoypleServer.getInstance().getCommonServerUrl();
        String requestUrl = serverUrl + "/v2/policy/info";
        JoypleHttpRequest httpRequest = new JoypleHttpRequest.Builder(requestUrl)
                .method(HttpMethod.GET)
                .addParameter("gcode", JoypleGameInfoManager.GetInstance().getGameCode())
                .addParameter("lan", JoypleGameInfoManager.GetInstance().getJoypleLanguage())
                .addParameter("mcc", DeviceUtilsManager.GetInstance().getMcc())
                .build();

        JoypleLoadingManager.GetInstance().showProgress(activity);
        JoypleHttpCall.call(httpRequest, new ServerResponseHandler(TAG + "requestJoyplePolicyInfo",
                subResult -> {
                    JoypleLoadingManager.GetInstance().hideProgress(activity);
                    if (!subResult.isSuccess()) {
                        callback.onResult(JoypleResult.GetFailResult(subResult.getErrorCode(), subResult.getErrorMessage()));
                        return;
                    }
                    JoyplePolicy joyplePolicy = new JoyplePolicy(subResult.getContent());
                    callback.onResult(JoypleResult.GetSuccessResult(joyplePolicy));
                }));
    }

    public void showPolicyUI(final Activity activity,
                             final IJoypleResultCallback<List<JoypleUserPolicyInfo>> callback) {
        JoypleStatusManager.GetInstance().notityStatus(JoypleStatusManager.Status.JOYPLE_POLICY_START);

        // Agreement already recorded: no request is made, the screen is skipped, START is paired
        // with END at once and the callback receives an empty list rather than null.
        if (JoypleSharedPreferenceManager.getAgreementStatus(activity)) {
            JoypleStatusManager.GetInstance().notityStatus(JoypleStatusManager.Status.JOYPLE_POLICY_END);
            callback.onResult(JoypleResult.GetSuccessResult(new ArrayList<JoypleUserPolicyInfo>()));
            return;
        }
        requestPopUpPolicyInfo(activity, subResult -> {
            if (!subResult.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(subResult.getErrorCode(), subResult.getErrorMessage()));
                return;
            }
            JoypleStatusManager.GetInstance().notityStatus(JoypleStatusManager.Status.JOYPLE_POLICY_SHOW);

            JoyplePolicy joyplePolicyInfo = subResult.getContent();
            // Screen choice starts at Policy and becomes PolicyAndCountry when country selection
            // is required, or ImmediatePolicy if the UI type is also IMPLICIT_TERMS. For example,
            // with country selection required and IMPLICIT_TERMS the result is ImmediatePolicy,
            // while without country selection the UI type is never consulted and the screen stays
            // Policy.
            String type = PolicyAndCountryViewModel.PolicyScreen.Policy.name();

            if (JoypleGameInfoManager.GetInstance().isRequiredCountrySelect()) {
                type = PolicyAndCountryViewModel.PolicyScreen.PolicyAndCountry.name();

                if (JoypleGameInfoManager.GetInstance().getPolicyUIType() == PolicyUIType.IMPLICIT_TERMS) {
                    type = PolicyAndCountryViewModel.PolicyScreen.ImmediatePolicy.name();
                }
            }
            // A non-null test type overrides whichever screen was chosen above.
            String policyTestType = JoypleUtils.INSTANCE.enablePolicyTest(activity);
            if (policyTestType != null) {
                type = policyTestType;
            }

            Intent policyIntent = new Intent(activity, PolicyAndCountryActivity.class);
            policyIntent.putExtra("arrJoyplePolicyInfo", joyplePolicyInfo);
            policyIntent.putExtra("type", type);

            // Only onActivityResult does work; onCreate and the permission callback are left
            // empty.
            JoypleProxyActivity.RunJoypleActivity(activity, policyIntent, new JoypleProxyActivity.ActivityDefaultListener() {

                // Agreement is stored only once the screen returns the agreed list, so an error
                // result or missing data shows the policy again on the next showPolicyUI call.
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // END is reported before any branch, so the error, missing-data and success
                    // outcomes all close the flow begun at START.
                    JoypleStatusManager.GetInstance().notityStatus(JoypleStatusManager.Status.JOYPLE_POLICY_END);

                    // policy screen closed with an error
                    if (resultCode == 15022) {
                        // -500 is what arrives when the screen set no error_code extra; a missing
                        // message becomes an empty string so the fail result never carries a null
                        // message.
                        int errorCode = data.getIntExtra("error_code", -500);
                        String errorMessage = data.getStringExtra("error_msg");

                        if(errorMessage == null) {
                            errorMessage = "";
                        }

                        JoypleResult subResult = JoypleResult.GetFailResult(errorCode, errorMessage);
                        callback.onResult(subResult);
                        return;
                    }

                    // Any other result without extras becomes a -611 failure and leaves the
                    // agreement unstored.
                    if (data == null || data.getExtras() == null) {
                        JoypleResult result = JoypleResult.GetFailResult(-611, "Data is null");
                        callback.onResult(result);
                        return;
                    }

                    // set agreement status
                    JoypleSharedPreferenceManager.setAgreementStatus(activity, true);

                    // The agreed list comes back serialized under this key. The callback receives
                    // it before any upload, so the caller's success does not depend on the server
                    // update below.
                    List<JoypleUserPolicyInfo> policyInfos = (ArrayList<JoypleUserPolicyInfo>) data.getExtras().getSerializable("arrJoypleUserPolicyInfo");
                    callback.onResult(JoypleResult.GetSuccessResult(policyInfos));

                    // update user policy
                    if (Joyple.Auth.IsLoggedIn()) {
                        // Logged-in users have their agreements sent to the server; if that fails,
                        // they are kept in shared preferences under the login user key.
                        JoypleCommonService commonService = JoypleCommonService.GetInstance();

                        // request update user policy
                        commonService.updateUserPolicy(activity, policyInfos, subResult1 -> {
                            if (subResult1.isSuccess()) {
                                return;
                            }
                            // save upload to server
                            String profileID = Profile.INSTANCE.getLoginUserKey();
                            // With no user key there is nothing to file the agreements under, so
                            // they are dropped.
                            if (ObjectUtils.isEmpty(profileID)) {
                                return;
                            }
                            JoypleSharedPreferenceManager.addPolicyAgreement(activity, profileID, policyInfos);
                        });
                        // Returning here means logged-in users never have the list stored in the
                        // game info manager.
                        return;
                    }
                    // Not logged in: the agreements are held in the game info manager instead of
                    // being sent.
                    JoypleGameInfoManager.GetInstance().setPolicyInfo(policyInfos);
                }

                @Override
                public void onCreate(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

                }
            });
        });
    }

    /**
     * Posts the agreed policies as a JSON array under agreedPolicyList with an authorization
     * request; on success the callback gets a result with no content.
     */
    public void updateUserPolicy(final Activity activity, final List<JoypleUserPolicyInfo> policyInfos,
                                 final IJoypleResultCallback<Void> callback) {
        JoypleHttpRequest.Builder httpRequest = new JoypleHttpRequest.Builder(JoypleServer.getInstance().getContentServerUrl() + "/v2/users/policy/update")
                .method(HttpMethod.POST)
                .requestType(HttpRequestType.AUTHORIZATION)
                .contentType(HttpContentType.JSON)
                .addParameter("len", JoypleGameInfoManager.GetInstance().getJoypleLanguage())
                .addParameter("isClickbar", "N")
                .addParameter("mcc", DeviceUtilsManager.GetInstance().getMcc());

        JSONArray arrPolicyJsonData = new JSONArray();
        // NONE entries are skipped, so three entries with one NONE send two objects, and an empty
        // or all-NONE list posts an empty array.
        for (JoypleUserPolicyInfo userPolicyInfo : policyInfos) {

            // 이전, 신규 약관 아닌 경우에는 서버 data 생성 안함.
            if(userPolicyInfo.getType() == PolicyType.NONE) {
                continue;
            }

            arrPolicyJsonData.put(userPolicyInfo.getUpdatePolicyJsonData());
        }

        // The builder stays unbuilt until now so the array filled by the loop can still be added
        // as a parameter.
        httpRequest.addParameter("agreedPolicyList", arrPolicyJsonData);
        JoypleLoadingManager.GetInstance().showProgress(activity);
        JoypleHttpCall.call(httpRequest.build(), new ServerResponseHandler(TAG + "updateUserPolicy",
                jSubResult -> {
                    JoypleLoadingManager.GetInstance().hideProgress(activity);
                    if (!jSubResult.isSuccess()) {
                        callback.onResult(JoypleResult.GetFailResult(jSubResult));
                        return;
                    }
                    callback.onResult(JoypleResult.GetSuccessResult());
                }));
    }
}
