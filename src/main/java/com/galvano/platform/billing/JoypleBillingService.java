package com.galvano.platform.billing;

import android.app.Activity;

import com.galvano.platform.billing.internal.BillingUtils;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ExternalPurchase;
import com.galvano.platform.billing.model.IabInventory;
import com.galvano.platform.billing.service.BaseIabService;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.JoypleThreadManager;

import java.util.List;

/**
 * Holds the game's billing service: the store service of the game's market
 * (BillingUtils.CreateIabServe), started by Init for the billing user, and the purchase, inventory
 * and restore calls of Joyple.Billing on it.
 */
public class JoypleBillingService {
    private static final JoypleBillingService INSTANCE = new JoypleBillingService();
    private BaseIabService mService;

    public static JoypleBillingService GetInstance() {
        return INSTANCE;
    }

    /**
     * Starts the store service for the config's user; the service is kept only once it started.
     */
    public void Init(Activity activity, BillingConfig config, IJoypleResultCallback<Void> callback) {
        stopService();
        JoypleGameInfoManager.GetInstance().setBillingUser(config.getCustomUserKey());
        JoypleResult<BaseIabService> created = BillingUtils.CreateIabServe(activity, null);
        if (!created.isSuccess()) {
            callback.onResult(JoypleResult.GetFailResult(created));
            return;
        }
        BaseIabService service = created.getContent();
        service.startIabService(activity, config, result -> {
            if (result.isSuccess()) {
                mService = service;
            }
            callback.onResult(result);
        });
    }

    public void QueryInventory(boolean isSubscription, List<String> productIds, IJoypleResultCallback<List<AItemInfo>> callback) {
        JoypleResult<Void> check = BillingUtils.CheckDefaultBilling(mService);
        if (!check.isSuccess()) {
            callback.onResult(JoypleResult.GetFailResult(check));
            return;
        }
        mService.requestItemDetails(isSubscription, productIds, callback);
    }

    /**
     * Buys a product for the billing user; the answer is the payment key the server saved.
     */
    public void BuyItem(Activity activity, PurchaseRequest request, IJoypleResultCallback<String> callback) {
        JoypleResult<Void> check = BillingUtils.CheckDefaultBilling(mService);
        if (!check.isSuccess()) {
            callback.onResult(JoypleResult.GetFailResult(check));
            return;
        }
        mService.buyItem(activity, mService.createRequestItem(JoypleGameInfoManager.GetInstance().getBillingUser(), request), callback);
    }

    /**
     * Collects what is owed to the game: the payment keys the billing server holds undelivered,
     * then those of the store's purchases whose receipts it now saves one after another, and the
     * store's external purchases for BuyItemWithExternalPurchase. The store is asked off the main
     * thread, as its inventory call waits for the store's answers.
     */
    public void RestoreItems(Activity activity, IJoypleResultCallback<IabInventory> callback) {
        JoypleResult<Void> check = BillingUtils.CheckDefaultBilling(mService);
        if (!check.isSuccess()) {
            callback.onResult(JoypleResult.GetFailResult(check));
            return;
        }
        BaseIabService service = mService;
        JoypleIabAPI.requestPaymentFailRestore(JoypleGameInfoManager.GetInstance().getBillingUser(), restored -> {
            if (!restored.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(restored));
                return;
            }
            IabInventory owed = new IabInventory();
            for (String key : BillingUtils.GetPaymentKeys(restored.getContent().optString("payment_key"))) {
                owed.addPaymentKey(key);
            }
            JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.DEFAULT, () -> service.requestPurchase(purchases -> {
                IabInventory inventory = purchases.getContent();
                if (inventory != null) {
                    for (ExternalPurchase external : inventory.getExternalPurchases()) {
                        owed.addExternalPurchase(external);
                    }
                }
                saveReceipts(activity, service, inventory == null ? null : inventory.getPurchases(), 0, owed, callback);
            }));
        });
    }

    private void saveReceipts(Activity activity, BaseIabService service, List<APurchase> purchases, int index, IabInventory owed, IJoypleResultCallback<IabInventory> callback) {
        if (purchases == null || index >= purchases.size()) {
            callback.onResult(JoypleResult.GetSuccessResult(owed));
            return;
        }
        service.requestSaveReceipt(activity, purchases.get(index), saved -> {
            if (saved.isSuccess()) {
                owed.addPaymentKey(saved.getContent());
            }
            saveReceipts(activity, service, purchases, index + 1, owed, callback);
        });
    }

    /**
     * Redeems an external purchase of the product for the billing user; the answer is its payment
     * key.
     */
    public void BuyItemWithExternalPurchase(Activity activity, PurchaseRequest request, IJoypleResultCallback<String> callback) {
        JoypleResult<Void> check = BillingUtils.CheckDefaultBilling(mService);
        if (!check.isSuccess()) {
            callback.onResult(JoypleResult.GetFailResult(check));
            return;
        }
        mService.buyItemWithExternalPayment(activity, JoypleGameInfoManager.GetInstance().getBillingUser(), request, result -> {
            if (!result.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(result));
                return;
            }
            callback.onResult(JoypleResult.GetSuccessResult(result.getContent().getPaymentKey()));
        });
    }

    /**
     * Ends the store connection when the game's first activity ends.
     */
    public void stopService() {
        if (mService != null) {
            mService.stopIabService();
            mService = null;
        }
    }
}
