/*
 * Bridges native game code to the Joyple platform SDK for store billing, Google login and runtime
 * permissions. One eagerly created instance serves all calls, and the static activity field is set
 * only in onCreate, so the calls that pass it rely on onCreate having run first. Activity and
 * permission results are forwarded to JoypleActivityHelper so the SDK can finish its own flows.
 * JoypleBillingInitialize runs common setup, chooses a billing server and starts billing;
 * purchases query the product and then buy it, and restores replay saved payment keys. Outcomes
 * reach native code through static JoypleBilling.native_* callbacks, with failures sent as numeric
 * error codes, while onCppMessage dispatches login and permission commands by name.
 */
package com.galvano.gunship;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ideaworks3d.marmalade.LoaderAPI;
import com.galvano.platform.common.core.AuthType;
import com.galvano.platform.common.core.Market;
import com.galvano.platform.Joyple;
import com.galvano.platform.GalvanoConfig;
import com.galvano.platform.common.log.LogLevel;
import com.galvano.platform.account.net.Profile;
import com.galvano.platform.account.core.JoypleActivityHelper;
import com.galvano.platform.account.idp.info.JoypleGoogleAuthInfo;
import com.galvano.platform.account.model.JoypleService;
import com.galvano.platform.account.model.JoypleUser;
import com.galvano.platform.billing.BillingConfig;
import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.permission.JoyplePermissionService;
import com.galvano.platform.common.permission.PermissionStatus;
import com.galvano.platform.common.server.Server;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.json.JSONObject;

public final class DA_JoypleBilling extends DummyActivity {

    static final String TAG = "GUNSHIP Joyple Billing";

    private static final LogLevel LOG_LEVEL = LogLevel.DEBUG; //로그 디버그 로그 레벨
    /**
     * Handed to Joyple.Common.Init as the store this build sells through.
     */
    private static final Market MARKET_CODE = Market.GOOGLE; //마켓 코드
    private static final String ClientID="YOUR_GOOGLE_CLIENT_ID"; //google 클라이언트 아이디

    /**
     * Static, so it is shared by every instance; it stays null until onCreate copies main_activity
     * into it.
     */
    private static Activity activity;

    /**
     * Sent as the first argument of native_PaymentError_CALLBACK so native code can tell which
     * step failed, alongside the SDK's error message.
     */
    private static int ERROR_INITIALIZE_FAILED = 1;
    private static int ERROR_DO_PAYMENT_FAILED = 2;
    private static int ERROR_RESTORE_NO_KEY_FAILED = 3;
    private static int ERROR_RESTORE_FAILED = 4;
    private static int ERROR_SAVE_RECEIPT_FAILED = 5;
    private static int ERROR_REQUEST_PRODUCT_FAILED = 6;

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static DA_JoypleBilling instance = new DA_JoypleBilling();

    public static DA_JoypleBilling getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = main_activity;
        // The provider is built from the static ClientID field, not from any value passed in later
        // from native code.
        JoypleGameInfoManager.GetInstance().registerAuthProvider(new JoypleGoogleAuthInfo(ClientID));
        Log.d(TAG, "onCreate" + activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called after super, with LoaderAPI.getActivity() rather than the static activity field,
        // so the SDK sees results for the intents it started.
        JoypleActivityHelper.getInstance().onActivityResult(LoaderAPI.getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);

        // Permission answers go the same route, which is how the JoyplePermissionService callbacks
        // in Joyple_RequestPermission get their result.
        JoypleActivityHelper.getInstance().onRequestPermissionsResult(LoaderAPI.getActivity(), requestCode, permissions, grantResults);
    }


    //google play IAB 초기화
    //marmalade Interface
    public void JoypleBillingInitialize(String ClientID,String gameKey, int gameCode, boolean isAlpha, boolean isQABuild) {
        // The ClientID parameter goes to startService, while the Google auth provider that
        // onCreate registers uses the static ClientID field.
        Log.d(TAG, "JoypleBillingInitialize : "+activity);

        // 1. 어플리케이션 설정, Galvano 초기화
        JoypleInitialize(gameKey, gameCode, isAlpha, isQABuild);

        // 2. 빌링 서비스 설정
        if (isQABuild) {
            // The "gunship.server" system property overrides the default in every branch.
            // isQABuild is checked first, so isAlpha=true with isQABuild=true still selects the
            // Revision server.
            GalvanoConfig.setBillingServer(System.getProperty("gunship.server", "https://bill-rev.example")); // Revision 서버
        } else if (isAlpha) {
            GalvanoConfig.setBillingServer(System.getProperty("gunship.server", "http://203.0.113.10/gbill")); // QA서버
        } else {
            GalvanoConfig.setBillingServer(System.getProperty("gunship.server", "https://bill1.example")); // Global서버
        }

        // 3. 빌링 서비스 시작
        // Setup finishes asynchronously. Only a failure is reported to native code, as
        // ERROR_INITIALIZE_FAILED.
        Joyple.Billing.Init(activity, BillingConfig.builder().customUserKey(ClientID).build(), result -> {
                if (result.isSuccess()) {
                    // 빌링 서비스 시작 완료
                } else {
                    // 빌링 서비스 시작 실패
                    JoypleBilling.native_PaymentError_CALLBACK(ERROR_INITIALIZE_FAILED, result.getErrorMessage());
                }
        });
    }

    /**
     * Both steps are asynchronous and the purchase is started only inside the query callback, so a
     * failed query ends with ERROR_REQUEST_PRODUCT_FAILED and no purchase is attempted.
     */
    public void JoypleBillingDoPay(String productId, int externalId) {
        Log.d(TAG, "JoypleBillingDoPay");

        // The store's details of the product come first; the purchase needs them.
        Joyple.Billing.QueryInventory(false, Collections.singletonList(productId), inventory -> {
            if (!inventory.isSuccess()) {
                JoypleBilling.native_PaymentError_CALLBACK(ERROR_REQUEST_PRODUCT_FAILED, inventory.getErrorMessage());
                return;
            }
        // externalId isn't sent: the new request has no field for it (productPrice is the price shown).
        Joyple.Billing.BuyItem(activity, PurchaseRequest.builder().productId(productId) // 구매할 아이템 식별자
                        .build(),
                result -> {
                        Log.d(TAG, "onIabPurchaseFinished");

                        // On success the purchase content goes to the same native callback that
                        // restored payment keys use.
                        if (result.isSuccess()) {
                                //안드로이드 네이티브에서 콜백으로 이동
                                JoypleBilling.native_OnPayment_CALLBACK(result.getContent());
                        } else {
                            // 구매 실패
                            JoypleBilling.native_PaymentError_CALLBACK(ERROR_DO_PAYMENT_FAILED, result.getErrorMessage());
                        }
                }
        );
        });
    }

    //복구
    public void JoypleBillingRestore() {
        Log.d(TAG, "JoypleBillingRestore");

        Joyple.Billing.RestoreItems(activity, result -> {
                // Read only on success; on failure it stays null and the second check below
                // reports it.
                List<String> paymentKeys = result.isSuccess() ? result.getContent().getPaymentKeys() : null;
                if (result.isSuccess()) {
                    // 복구 성공
                    if(paymentKeys == null) {
                        // A success with no key list is reported as code 3, kept apart from the
                        // failure case at code 4.
                        JoypleBilling.native_PaymentError_CALLBACK(ERROR_RESTORE_NO_KEY_FAILED, result.getErrorMessage());
                    }
                    else {
                        // 복원된 결제 키를 네이티브로 전달
                        for(String paymentKey: paymentKeys) {

                            //안드로이드 네이티브에서 콜백으로 이동
                            JoypleBilling.native_OnPayment_CALLBACK(paymentKey);
                        }
                    }

                }
                // The negation of the first check, so exactly one of the two branches runs for
                // each result.
                if (!result.isSuccess()) {
                    // 복구 실패
                    JoypleBilling.native_PaymentError_CALLBACK(ERROR_RESTORE_FAILED,result.getErrorMessage());
                }
        });
    }

    /**
     * The pause, resume and destroy events pass nothing on to the Joyple SDK.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {


    }

    @Override
    public void onDestroy() {
    }

    /**
     * The profile is requested only after a successful Google login, and only when both steps
     * succeed does native code hear "JoypleLogin"/"Success" with the user key, UID 0 and the
     * Google service id; failures send nothing.
     */
    public void Joyple_LoginForGoogle() {

        Joyple.Auth.LoginWithType(activity, AuthType.GOOGLE, login -> {

                if(login.isSuccess()) {

                    Joyple.User.RequestProfile(activity, profile -> {
                        if (profile.isSuccess()) {
                            JoypleUser loginUser = Profile.INSTANCE.getLocalUser();
                            // Takes the first linked service whose type is "google", or null when
                            // there is none.
                            JoypleService loginService = Profile.INSTANCE.getServices().stream().filter(service -> "google".equals(service.getServiceType())).findFirst().orElse(null);

                            JoypleBilling.native_JoypleExtension_CALLBACK("JoypleLogin","Success",loginUser.getUserKey(),0, loginService.getServiceId());
                        }
                    });

                }
        });
    }

    public void Joyple_Logout(){

        // The logout result is not passed on to native code.
        Joyple.Auth.Logout(activity, result -> {

                if(result.isSuccess())
                {
                }

        });
    }

    public void Joyple_RequestPermission(){
        String[] Permissions = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE

        };

        // Each of the three permissions is requested in turn, each with its own callback.
        for (String permission : Permissions) JoyplePermissionService.getInstance().requestPermission(LoaderAPI.getActivity(), permission, false, result -> {
                PermissionStatus permissionStatus = result.getContent().getPermissionStatus();
                Log.d(TAG, "RequestPermission : "+permissionStatus);

                // Only two statuses are acted on; any other status falls through without a
                // reaction.
                if (permissionStatus == PermissionStatus.USER_ALLOWED)
                {
                }
                else if (permissionStatus == PermissionStatus.PERMISSION_VIEW_CLOSE)
                {
                    // Closing the permission view ends the whole process with exit status 0.
                    System.exit(0);
                }
                // Kotlin function types return Unit, so a Java lambda must return Unit.INSTANCE.
                return Unit.INSTANCE;
        });
    }

    public void Joyple_ShowPermission(){
        String[] PermissionCode = new String[] {
                "WRITE_EXTERNAL_STORAGE"
        };

        // The detail view takes the permission's bare name rather than the Manifest constant, and
        // its callback ignores the result.
        for (String permission : PermissionCode) JoyplePermissionService.getInstance().showDetailPermissionView(LoaderAPI.getActivity(), permission, true, result -> Unit.INSTANCE);
    }

    /**
     * Joyple Initialize
     */
    public void JoypleInitialize(String gameKey, int gameCode, boolean isAlpha, boolean isQABuild) {

        Log.d(TAG, "JoypleInitialize : " + activity);

        // The log level follows isAlpha alone: DEBUG for alpha builds and RELEASE otherwise, even
        // for QA builds with isAlpha false.
        Joyple.Common.Init(LoaderAPI.getActivity(), gameKey, gameCode, MARKET_CODE, isAlpha ? LogLevel.DEBUG : LogLevel.RELEASE);

        Server server;
        // Same precedence as the billing server choice: isQABuild wins over isAlpha, so the two
        // picks stay consistent.
        if (isQABuild) {
            server = Server.REVIEW;
        } else if (isAlpha) {
            server = Server.QA;
        } else {
            server = Server.LIVE;
        }
        // JoypleInitialize returns without waiting for this callback, so the billing setup in
        // JoypleBillingInitialize may start before it runs.
        Joyple.Common.RequestJoypleServiceURL(activity, server, result -> {
            if (result.isSuccess()) {
                JSONObject resultJson = result.getContent().optJSONObject("domain");
                String account_server = resultJson.optString("account");
                String content_server = resultJson.optString("content");
                String cs_server = resultJson.optString("sys");
                String bill_server = resultJson.optString("bill");
                String push_server = resultJson.optString("push");
                String game_server = resultJson.optString("game_server");
                String game_cdn = resultJson.optString("game_cdn");

                Log.d(TAG, "bill_server Success : " + bill_server);
            }
        });

    }

    /**
     * Expects parameters[0] to be "Joyple" and parameters[1] to be a command name. An unknown
     * command matches no branch yet still logs "done", and any exception, such as a list that is
     * too short, is caught and logged. The reply is always the empty string.
     */
    @Override
    public String onCppMessage(List<String> parameters) {
        String status = null;
        try
        {
            if (parameters.get(0).equals("Joyple"))
            {
                status = parameters.get(1);
                if (status.equals("Login"))
                {
                    Joyple_LoginForGoogle();
                }
                else if (status.equals("Logout"))
                {
                    Joyple_Logout();
                }
                else if(status.equals("RequestPermission"))
                {
                    Joyple_RequestPermission();
                }
                else if(status.equals("ShowPermission"))
                {
                    Joyple_ShowPermission();
                }
                Log.d(TAG, "Joyple " + status + " done.");
            }

        }
        catch (final Exception e)
        {
            // A null status means the failure came before the command name was read, for example
            // from an empty list.
            if (status == null)
            {
                Log.d(TAG, "SendRequest failed!");
            }
            else
            {
                Log.d(TAG, status + " failed!");
            }
            Log.d(TAG, e.getMessage());
        }

        return "";
    }
}
