package com.galvano.platform;

import android.app.Activity;

import com.galvano.platform.billing.BillingConfig;
import com.galvano.platform.billing.JoypleBillingService;
import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.IabInventory;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.JoypleLifeCycleManager;
import com.galvano.platform.common.JoypleStatusManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.Market;
import com.galvano.platform.common.database.CountryDataAdapter;
import com.galvano.platform.common.database.LanguageDataAdapter;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.log.LogLevel;
import com.galvano.platform.common.log.collection.JoypleLogManager;
import com.galvano.platform.common.log.collection.LogInfo;
import com.galvano.platform.common.server.JoypleServerService;
import com.galvano.platform.common.server.Server;

import java.util.List;

import org.json.JSONObject;

/**
 * The SDK's public entry: the game calls its groups' static methods.
 */
public class Joyple {

    public static class Common {
        /**
         * Sets up the SDK for the game: its game info, the language and country texts, the
         * activity lifecycle watch and the logs.
         */
        public static void Init(Activity activity, String appKey, int gameSeq, Market market, LogLevel logLevel) {
            JoypleGameInfoManager.GetInstance().init(activity, appKey, gameSeq, market);
            JoypleLogger.setLogLevel(activity, logLevel);
            LanguageDataAdapter.GetInstance().initialize();
            CountryDataAdapter.GetInstance().initialize();
            JoypleLifeCycleManager.getInstance().init(activity);
            JoypleLogManager.getInstance().initialize(activity);
        }

        /**
         * Asks the branch server of the given stage for the addresses of the other servers
         * (GET {branch}/v2/config, scope "domain"), which every later call then uses. Once they
         * are known, the crash logs kept from earlier runs go to the log server.
         */
        public static void RequestJoypleServiceURL(Activity activity, Server server, IJoypleResultCallback<JSONObject> callback) {
            JoypleServerService.RequestGlobalServerInfo(server, "domain", result -> {
                if (result.isSuccess()) {
                    JoypleLogManager.getInstance().startWithLogLevel(LogInfo.LogType.CRASH.getValue());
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
}
