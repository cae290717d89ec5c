package com.galvano.gunship;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ideaworks3d.ixvitia.LoaderAPI;
import com.galvano.platform.AuthType;
import com.galvano.platform.GameInfoManager;
import com.galvano.platform.Galvano;
import com.galvano.platform.GalvanoConfig;
import com.galvano.platform.GalvanoEvent;
import com.galvano.platform.GalvanoEventReceiver;
import com.galvano.platform.LogLevel;
import com.galvano.platform.account.api.JoypleEvent;
import com.galvano.platform.account.api.JoypleEventReceiver;
import com.galvano.platform.account.api.Profile;
import com.galvano.platform.account.core.AuthProviderGoogle;
import com.galvano.platform.account.core.GameLanguageType;
import com.galvano.platform.account.core.Joyple;
import com.galvano.platform.account.core.JoypleActivityHelper;
import com.galvano.platform.account.core.JoypleSession;
import com.galvano.platform.account.exception.JoypleException;
import com.galvano.platform.account.model.JoypleService;
import com.galvano.platform.account.model.JoypleUser;
import com.galvano.platform.billing.IabPurchase;
import com.galvano.platform.billing.IabResult;
import com.galvano.platform.billing.GalvanoIabService;
import com.galvano.platform.permission.IPermissionCallback;
import com.galvano.platform.permission.JoyplePermissionException;
import com.galvano.platform.permission.JoyplePermissionHelper;
import com.galvano.platform.permission.PermissionStatus;
import com.galvano.platform.permission.RuntimePermissions;

import java.util.List;

import org.json.JSONObject;

/**
 * Bridge called from native code for Joyple login, permissions and in-app billing. Results go back
 * through JoypleBilling's native callbacks, not through return values.
 */
public final class DA_JoypleBilling extends DummyActivity {

    static final String TAG = "GUNSHIP Joyple Billing";

    private static final LogLevel LOG_LEVEL = LogLevel.DEBUG; //로그 디버그 로그 레벨
    private static final GameInfoManager.Market MARKET_CODE = GameInfoManager.Market.GOOGLE; //마켓 코드
    private static final String ClientID="YOUR_GOOGLE_CLIENT_ID"; //google 클라이언트 아이디

    /**
     * Only activity results with this request code are handed to GalvanoIabService. Every other
     * code reaches only JoypleActivityHelper.
     */
    private static final int GOOGLE_PAYMENT_RC_CODE = 9998;

    /**
     * Static and set in onCreate. Every method that passes it to an SDK needs onCreate to have run
     * first, and JoypleInitialize dereferences it directly.
     */
    private static Activity activity;

    /**
     * These numbers go unchanged as the first argument of native_PaymentError_CALLBACK, so native
     * code depends on each value.
     */
    private static int ERROR_INITIALIZE_FAILED = 1;
    private static int ERROR_DO_PAYMENT_FAILED = 2;
    private static int ERROR_RESTORE_NO_KEY_FAILED = 3;
    private static int ERROR_RESTORE_FAILED = 4;
    private static int ERROR_SAVE_RECEIPT_FAILED = 5;
    private static int ERROR_REQUEST_PRODUCT_FAILED = 6;

    /**
     * Created eagerly at class load; getInstance always returns this same object.
     */
    private static DA_JoypleBilling instance = new DA_JoypleBilling();

    public static DA_JoypleBilling getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = main_activity;
        Log.d(TAG, "onCreate" + activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request code before the service check, so login results still reach
        // the helper when billing has never started.
        JoypleActivityHelper.getInstance().onActivityResult(LoaderAPI.getActivity(), requestCode, resultCode, data);

        GalvanoIabService galvanoIabService = GalvanoIabService.getInstance();
        // With no billing service, payment results are dropped here.
        if (galvanoIabService == null) {
            return;
        }

        if (requestCode == GOOGLE_PAYMENT_RC_CODE) {
            // 결제 요청의 결과는 GalvanoIabService에서 처리
            galvanoIabService.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);

        JoypleActivityHelper.getInstance().onRequestPermissionsResult(LoaderAPI.getActivity(), requestCode, permissions, grantResults);
    }


    //google play IAB 초기화
    //ixvitia Interface
    public void JoypleBillingInitialize(String ClientID,String gameKey, int gameCode, boolean isAlpha, boolean isQABuild) {
        // The ClientID parameter goes to startService, while the Google auth provider in
        // JoypleInitialize uses the static ClientID field.
        Log.d(TAG, "JoypleBillingInitialize : "+activity);

        // 1. 어플리케이션 설정, Galvano 초기화
        JoypleInitialize(gameKey, gameCode, isAlpha, isQABuild);

        // 2. 빌링 서비스 설정
        if (isQABuild) {
            // isQABuild is checked first, so it wins when both flags are true. JoypleInitialize
            // picks its server info URL in the same order.
            GalvanoConfig.setBillingServer("https://bill-rev.example"); // Revision 서버
        } else if (isAlpha) {
            GalvanoConfig.setBillingServer("http://203.0.113.10/gbill"); // QA서버
        } else {
            GalvanoConfig.setBillingServer("https://bill1.example"); // Global서버
        }

        // 3. 빌링 서비스 시작
        GalvanoIabService galvanoIabService = GalvanoIabService.getInstance();
        // Setup finishes asynchronously. Only a failure is reported to native code, as
        // ERROR_INITIALIZE_FAILED.
        galvanoIabService.startService(ClientID, activity, new GalvanoIabService.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    // 빌링 서비스 시작 완료
                }
                if (result.isFailure()) {
                    // 빌링 서비스 시작 실패
                    JoypleBilling.native_PaymentError_CALLBACK(ERROR_INITIALIZE_FAILED, result.getMessage());
                }
            }
        });
    }

    public void JoypleBillingDoPay(String productId, int externalId) {
        Log.d(TAG, "JoypleBillingDoPay");

        GalvanoIabService galvanoIabService = GalvanoIabService.getInstance();
        galvanoIabService.buyItem(productId, // 구매할 아이템 식별자
                externalId,
                "inapp", // 고정 값
                "", // 고정 값
                "", // 고정 값
                new GalvanoIabService.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, IabPurchase purchase) {
                        Log.d(TAG, "onIabPurchaseFinished");

                        // A success carrying SAVE_RECEIPT_IAB_FAILED means the purchase went
                        // through but its receipt was not stored. The payment key then reaches
                        // native code only if retrySaveReceipt succeeds.
                        if (result.isSuccess()) {
                            // 결제 서버에 구매 내역 저장이 실패한 경우 저장을 다시 시도
                            if ("SAVE_RECEIPT_IAB_FAILED".equals(result.getMessage())) {
                                retrySaveReceipt(purchase);
                            } else {
                                //안드로이드 네이티브에서 콜백으로 이동
                                JoypleBilling.native_OnPayment_CALLBACK(purchase.getPaymentKey());
                            }
                        }
                        if (result.isFailure()) {
                            // 구매 실패
                            JoypleBilling.native_PaymentError_CALLBACK(ERROR_DO_PAYMENT_FAILED, result.getMessage());
                        }
                    }
                }
        );
    }

    //복구
    public void JoypleBillingRestore() {
        Log.d(TAG, "JoypleBillingRestore");

        GalvanoIabService galvanoIabService = GalvanoIabService.getInstance();
        galvanoIabService.restoreItems(new GalvanoIabService.OnRestoreItemsFinishedListener() {
            @Override
            public void onRestoreItemsFinished(IabResult result, List<String> paymentKeys) {
                // A null key list is reported as ERROR_RESTORE_NO_KEY_FAILED, but an empty list
                // sends no callback at all. Restored keys use the same callback as new purchases,
                // so native code sees no difference between them.
                if (result.isSuccess()) {
                    // 복구 성공
                    if(paymentKeys == null) {
                        JoypleBilling.native_PaymentError_CALLBACK(ERROR_RESTORE_NO_KEY_FAILED, result.getMessage());
                    }
                    else {
                        // 복원된 결제 키를 네이티브로 전달
                        for(String paymentKey: paymentKeys) {

                            //안드로이드 네이티브에서 콜백으로 이동
                            JoypleBilling.native_OnPayment_CALLBACK(paymentKey);
                        }
                    }

                }
                if (result.isFailure()) {
                    // 복구 실패
                    JoypleBilling.native_PaymentError_CALLBACK(ERROR_RESTORE_FAILED,result.getMessage());
                }
            }
        });
    }

    /**
     * 구매 내역 저장에 실패한 구매를 다시 저장 시도한다.
     * @param purchase
     */
    private void retrySaveReceipt(IabPurchase purchase) {
        GalvanoIabService galvanoIabService = GalvanoIabService.getInstance();
        // On success the key is read from the purchase handed to this listener, which shadows the
        // method parameter.
        galvanoIabService.retryPurchaseItem(purchase, new GalvanoIabService.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, IabPurchase purchase) {
                if (result.isFailure()) {
                    // retry 실패

                    JoypleBilling.native_PaymentError_CALLBACK(ERROR_SAVE_RECEIPT_FAILED, result.getMessage());
                }
                if (result.isSuccess()) {
                    // retry 완료
                    //안드로이드 네이티브에서 콜백으로 이동
                    JoypleBilling.native_OnPayment_CALLBACK(purchase.getPaymentKey());
                }
            }
        });
    }


    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {


    }

    @Override
    public void onDestroy() {
    }

    public void Joyple_LoginForGoogle() {

        Joyple.getInstance().loginWithType(activity, AuthType.GOOGLE, new JoypleSession.JoypleStatusCallback() {
            @Override
            public void callback(JoypleSession joypleSession, JoypleSession.State state, JoypleException e) {

                // Only an OPEN session goes on to fetch the profile. Any other state, or a failed
                // profile request, sends nothing to native code.
                if(state == JoypleSession.State.OPEN) {

                    Profile.requestProfile(new JoypleEventReceiver() {
                        @Override
                        public void onSuccessEvent(JoypleEvent joypleEvent, JSONObject jsonObject) {
                            JoypleUser loginUser = Profile.getLocalUser();
                            JoypleService loginService = Profile.getService("google");

                            // Native code matches the category and type strings. The fourth
                            // argument is always 0 here.
                            JoypleBilling.native_JoypleExtension_CALLBACK("JoypleLogin","Success",loginUser.getUserKey(),0, loginService.getServiceId());
                        }

                        @Override
                        public void onFailedEvent(JoypleEvent joypleEvent, int i, String s, int i1) {

                        }
                    });

                }
            }
        });
    }

    public void Joyple_Logout(){

        Joyple.getInstance().logout(activity, new JoypleSession.JoypleStatusCallback() {
            @Override
            public void callback(JoypleSession joypleSession, JoypleSession.State state, JoypleException e) {

                if(state == JoypleSession.State.CLOSED)
                {
                }

            }
        });
    }

    public void Joyple_RequestPermission(){
        String[] Permissions = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE

        };

        JoyplePermissionHelper.RequestPermission(LoaderAPI.getActivity(), Permissions, new IPermissionCallback() {
            @Override
            public void callback(PermissionStatus permissionStatus, RuntimePermissions[] permissions, JoyplePermissionException e) {
                Log.d(TAG, "RequestPermission : "+permissionStatus);

                if (permissionStatus == PermissionStatus.USER_ALLOWED)
                {
                }
                else if (permissionStatus == PermissionStatus.PERMISSION_VIEW_CLOSE)
                {
                    // Closing the permission view ends the whole process. Any status other than
                    // USER_ALLOWED and PERMISSION_VIEW_CLOSE is only logged.
                    System.exit(0);
                }
            }

        });
    }

    public void Joyple_ShowPermission(){
        // A plain permission name without the android.permission prefix, unlike the Manifest
        // constants used in Joyple_RequestPermission.
        String[] PermissionCode = new String[] {
                "WRITE_EXTERNAL_STORAGE"
        };

        JoyplePermissionHelper.ShowDetailPermissionView(LoaderAPI.getActivity(), PermissionCode, true, new IPermissionCallback() {
            @Override
            public void callback(PermissionStatus permissionStatus, RuntimePermissions[] permissions, JoyplePermissionException e) {
            }

        });
    }

    /**
     * Joyple Initialize
     */
    public void JoypleInitialize(String gameKey, int gameCode, boolean isAlpha, boolean isQABuild) {

        Log.d(TAG, "JoypleInitialize : " + activity);

        // The log level follows isAlpha only, so a QA build without isAlpha runs with RELEASE
        // logging.
        Galvano.configureWithGlobalGameInfo(activity.getApplicationContext(), gameKey, gameCode, MARKET_CODE, isAlpha ? LogLevel.DEBUG : LogLevel.RELEASE);
        Joyple.getInstance().initialize(LoaderAPI.getActivity());
        Joyple.getInstance().registerAuthProviders(new AuthProviderGoogle(ClientID));

        Joyple.getInstance().setGameLanguage(GameLanguageType.GameLanguageEnglish);

        String serverInfoURL;
        if (isQABuild) {
            serverInfoURL = "https://branch-rev.example/branch/getzone";
        } else if (isAlpha) {
            serverInfoURL = "https://qa1.example/gbranch/branch/getzone";
        } else {
            serverInfoURL = "https://branch.example/branch/getzone";
        }
        // Values are read with optString, so a missing key yields an empty string instead of an
        // exception.
        Galvano.requestGlobalServerInfo(serverInfoURL, new GalvanoEventReceiver() {
            @Override
            public void onSuccessEvent(GalvanoEvent event, JSONObject resultJson) {
                String account_server = resultJson.optString("account");
                String content_server = resultJson.optString("content");
                String cs_server = resultJson.optString("sys");
                String bill_server = resultJson.optString("bill");
                String push_server = resultJson.optString("push");
                String game_server = resultJson.optString("game_server");
                String game_cdn = resultJson.optString("game_cdn");

                Log.d(TAG, "bill_server Success : " + bill_server);
            }

            @Override
            public void onFailedEvent(GalvanoEvent event, int errorCode, String errorMessage) {
            }
        });

    }

    @Override
    public String onCppMessage(List<String> parameters) {
        // Declared outside the try so the catch block can tell a failure before the command was
        // read (null) from a failure inside that command.
        String status = null;
        try
        {
            // The first parameter must be "Joyple" and the second names the command. A shorter
            // list throws and is caught below. An unknown command does nothing but is still logged
            // as done.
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

        // Always returns an empty string, even after a failure.
        return "";
    }
}
