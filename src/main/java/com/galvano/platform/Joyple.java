package com.galvano.platform;

import android.app.Activity;
import kotlin.jvm.functions.Function1;
import com.galvano.platform.common.core.AuthType;
import com.galvano.platform.account.china.JoypleChineseRealNameInfo;
import com.galvano.platform.account.JoypleAuthService;
import com.galvano.platform.account.EmailOperationType;

import com.galvano.platform.account.JoypleSession;
import com.galvano.platform.billing.BillingConfig;
import com.galvano.platform.billing.JoypleBillingService;
import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.IabInventory;
import com.galvano.platform.account.model.JoypleProfile;
import com.galvano.platform.account.net.JoypleAccountAPI;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.JoypleLifeCycleManager;
import com.galvano.platform.common.JoypleLoadingManager;
import com.galvano.platform.common.JoypleStatusManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.Market;
import com.galvano.platform.common.database.CountryDataAdapter;
import com.galvano.platform.common.database.LanguageDataAdapter;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.log.LogLevel;
import com.galvano.platform.common.policy.JoyplePolicyManager;
import com.galvano.platform.common.policy.model.JoyplePolicyInfo;
import com.galvano.platform.common.log.collection.JoypleLogManager;
import com.galvano.platform.common.log.collection.LogInfo;
import com.galvano.platform.common.permission.JoyplePermissionService;
import com.galvano.platform.common.server.JoypleServerService;
import com.galvano.platform.common.server.Server;
import com.galvano.platform.iaa.JoypleIAAService;
import com.galvano.platform.message.JoypleMessageAPI;
import com.galvano.platform.message.JoypleMessageService;
import com.galvano.platform.common.webview.JoypleWebViewManager;
import com.galvano.platform.user.JoypleUserServiceNew;

import org.json.JSONObject;

import java.util.List;

import kotlin.Unit;

/**
 * The SDK's public entry: the game calls its groups' static methods.
 */
public class Joyple {

    public static class Common {
        /**
         * Sets up the SDK for the game: its game info, the language and country texts, the
         * activity lifecycle watch, the logs and push messages.
         */
        public static void Init(Activity activity, String appKey, int gameSeq, Market market, LogLevel logLevel) {
            JoypleGameInfoManager.GetInstance().init(activity, appKey, gameSeq, market);
            JoypleLogger.setLogLevel(activity, logLevel);
            LanguageDataAdapter.GetInstance().initialize();
            CountryDataAdapter.GetInstance().initialize();
            JoypleLifeCycleManager.getInstance().init(activity);
            JoypleLogManager.getInstance().initialize(activity);
            JoypleLoadingManager.GetInstance().initialize(activity);
            JoypleMessageService.getInstance().initialize(activity);
        }

        /**
         * Asks the branch server of the given stage for the addresses of the other servers and the
         * game's sign-in settings (GET {branch}/v2/config, scope "domain,auth"), which every later
         * call then uses, and the encryption key. Once they are known, the crash logs kept from
         * earlier runs go to the log server.
         */
        public static void RequestJoypleServiceURL(Activity activity, Server server, IJoypleResultCallback<JSONObject> callback) {
            JoypleServerService.RequestGlobalServerInfo(server, "domain,auth", result -> {
                if (result.isSuccess()) {
                    JoypleLogManager.getInstance().startWithLogLevel(LogInfo.LogType.CRASH.getValue());
                    JoypleMessageAPI.refresh();
                    JoypleAccountAPI.refresh();
                }
                callback.onResult(result);
            });
        }

        /**
         * Hands every SDK status (policy, auth, billing, survey events) to the game.
         */
        public static void SetNativeEventReceiver(IJoypleResultCallback<JoypleStatusManager.Status> callback) {
            JoypleStatusManager.GetInstance().addStatusCallback(status -> callback.onResult(JoypleResult.GetSuccessResult(status)));
        }

        /**
         * The game's policies (terms, privacy, push consents...) with their pages, from the server.
         */
        public static void RequestPolicyInfo(Activity activity, IJoypleResultCallback<List<JoyplePolicyInfo>> callback) {
            JoyplePolicyManager.GetInstance().requestPopUpPolicyInfo(activity, result -> callback.onResult(result.isSuccess()
                    ? JoypleResult.GetSuccessResult(result.getContent().getPolicyInfo())
                    : JoypleResult.GetFailResult(result.getErrorCode(), result.getErrorMessage())));
        }

        /**
         * Shows a page in the SDK's web view with its loading bar; the callback, if any, hears the close.
         */
        public static void ShowWebview(Activity activity, String url, IJoypleResultCallback<Void> callback) {
            ShowWebview(activity, true, url, callback);
        }

        public static void ShowWebview(Activity activity, boolean enableLoadingBar, String url, IJoypleResultCallback<Void> callback) {
            JoypleWebViewManager.GetInstance().showWebView(activity, enableLoadingBar, url, "", callback);
        }
    }

    /**
     * The account service's answer handed to a game's (or screen's) callback.
     */
    @SuppressWarnings("unchecked")
    private static <T> Function1<JoypleResult<? extends T>, Unit> answer(IJoypleResultCallback<T> callback) {
        return result -> {
            callback.onResult((JoypleResult<T>) result);
            return Unit.INSTANCE;
        };
    }

    public static class Auth {
        /**
         * Whether a user's session is open.
         */
        public static boolean IsLoggedIn() {
            return JoypleSession.Companion.getInstance().isOpened();
        }

        /**
         * Logs in with a sign-in type: GUEST here, the identity providers through their modules.
         */
        public static void LoginWithType(Activity activity, AuthType authType, IJoypleResultCallback<Void> callback) {
            JoypleAuthService.getInstance().loginWithType(activity, authType, answer(callback));
        }

        public static void LoginWithEmail(Activity activity, String email, String password, IJoypleResultCallback<Void> callback) {
            JoypleAuthService.getInstance().loginWithEmail(activity, email, password, answer(callback));
        }

        /**
         * Makes an email account and logs in with it.
         */
        public static void LoginWithJoin(Activity activity, String email, String password, IJoypleResultCallback<Void> callback) {
            JoypleAuthService.getInstance().loginWithJoin(activity, email, password, answer(callback));
        }

        public static void Logout(Activity activity, IJoypleResultCallback<Void> callback) {
            JoypleAuthService.getInstance().logout(activity, answer(callback));
        }

        public static void Withdraw(Activity activity, IJoypleResultCallback<Void> callback) {
            JoypleAuthService.getInstance().withdraw(activity, answer(callback));
        }

        /**
         * Links another sign-in type to the logged-in account.
         */
        public static void LinkServiceWithAuthType(Activity activity, AuthType authType, IJoypleResultCallback<Void> callback) {
            JoypleAuthService.getInstance().linkServiceWithAuthType(activity, authType, answer(callback));
        }

        public static void LinkServiceWithEmail(Activity activity, String email, String password, IJoypleResultCallback<Void> callback) {
            JoypleAuthService.getInstance().linkServiceWithEmail(activity, email, password, answer(callback));
        }

        public static void UnLinkServiceWithAuthType(Activity activity, AuthType authType, IJoypleResultCallback<Void> callback) {
            JoypleAuthService.getInstance().unLinkServiceWithAuthType(activity, authType, answer(callback));
        }

        /**
         * The account already linked to the sign-in that a link just met, for a merge.
         */
        public static void RequestVerifyAccount(Activity activity, IJoypleResultCallback<JSONObject> callback) {
            JoypleAuthService.getInstance().requestVerifyAccount(activity, answer(callback));
        }

        /**
         * Email account tasks: find, check and change the password, check that an email is free.
         */
        public static void ManagementEmailAccount(Activity activity, EmailOperationType operationType, String email, String password, IJoypleResultCallback<Void> callback) {
            JoypleAuthService.getInstance().managementEmailAccount(activity, operationType, email, password, answer(callback));
        }

        public static void ShowCustomerServiceByUI(Activity activity, String userCharacterName, String userCharacterServer, String userFields, IJoypleResultCallback<Void> callback) {
            JoypleAuthService.getInstance().showCustomerServiceByUI(activity, userCharacterName, userCharacterServer, userFields, answer(callback));
        }

        public static void AddChineseRealName(Activity activity, String chineseName, String chineseIDNumber, IJoypleResultCallback<String> callback) {
            JoypleAuthService.getInstance().addChineseRealName(activity, chineseName, chineseIDNumber, answer(callback));
        }

        public static void CheckDuplicateExistChineseIDNumber(Activity activity, String chineseIDNumber, IJoypleResultCallback<JoypleChineseRealNameInfo> callback) {
            JoypleAuthService.getInstance().checkDuplicateExistChineseIDNumber(activity, chineseIDNumber, answer(callback));
        }
    }

    public static class IAA {
        /**
         * Whether the user must be offered the ads' privacy options (the account screen shows its
         * button then): false while no ad module is loaded.
         */
        public static boolean IsPrivacyOptionsRequirement() {
            return JoypleIAAService.getInstance().isPrivacyOptionsRequirement();
        }
    }

    public static class AndroidPermission {
        public static boolean IsPermissionGranted(Activity activity, String permission) {
            return JoyplePermissionService.getInstance().isPermissionGranted(activity, permission);
        }

        public static boolean ShouldShowRequestPermissionRationale(Activity activity, String permission) {
            return JoyplePermissionService.getInstance().shouldShowRequestPermissionRationale(activity, permission);
        }
    }

    public static class Billing {
        /**
         * Starts the store's billing for the config's user (BillingConfig.customUserKey).
         */
        public static void Init(Activity activity, BillingConfig config, IJoypleResultCallback<Void> callback) {
            JoypleBillingService.GetInstance().Init(activity, config, callback);
        }

        /**
         * The store's listing of the products, subscriptions or one-time products.
         */
        public static void QueryInventory(boolean isSubscription, List<String> productIds, IJoypleResultCallback<List<AItemInfo>> callback) {
            JoypleBillingService.GetInstance().QueryInventory(isSubscription, productIds, callback);
        }

        /**
         * Buys a product; the answer is the payment key the billing server saved.
         */
        public static void BuyItem(Activity activity, PurchaseRequest request, IJoypleResultCallback<String> callback) {
            JoypleBillingService.GetInstance().BuyItem(activity, request, callback);
        }

        /**
         * What is owed to the game: payment keys to deliver and external purchases to redeem.
         */
        public static void RestoreItems(Activity activity, IJoypleResultCallback<IabInventory> callback) {
            JoypleBillingService.GetInstance().RestoreItems(activity, callback);
        }

        /**
         * Redeems an external purchase of the product; the answer is its payment key.
         */
        public static void BuyItemWithExternalPurchase(Activity activity, PurchaseRequest request, IJoypleResultCallback<String> callback) {
            JoypleBillingService.GetInstance().BuyItemWithExternalPurchase(activity, request, callback);
        }
    }

    public static class User {
        /**
         * The logged-in user's profile (user, linked services, devices, games), kept for the session.
         */
        public static void RequestProfile(Activity activity, IJoypleResultCallback<JoypleProfile> callback) {
            JoypleUserServiceNew.getInstance().requestProfile(activity, result -> {
                callback.onResult(result.isSuccess() ? JoypleResult.GetSuccessResult(result.getContent())
                        : JoypleResult.GetFailResult(result));
                return Unit.INSTANCE;
            });
        }
    }
}
