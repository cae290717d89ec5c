/*
 * Defines the purchase flow shared by store-specific services. The final buyItem chains three
 * steps: preparing a payment token, the subclass's store purchase and saving the receipt, each
 * passing its result on through callbacks. Any failed step ends the chain and forwards its
 * failure, wrapped by JoypleResult.GetFailResult. Most hooks have default bodies that succeed at
 * once with empty data or do nothing, so subclasses override only what their store needs; the
 * store purchase, request item creation and service start are abstract.
 */
package com.galvano.platform.billing.service;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.galvano.platform.billing.BillingConfig;
import com.galvano.platform.billing.JoypleIabAPI;
import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.billing.model.IabInventory;
import com.galvano.platform.common.JoypleErrorCode;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.database.LanguageDataAdapter;
import com.galvano.platform.common.internal.JoypleDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseIabService {

    /**
     * Final so the order of token, then purchase, then receipt can't be bypassed; the caller gets
     * either the first failure or the receipt step's result, which by default carries the payment
     * key.
     */
    final public void buyItem(final Activity activity, final ARequestItem requestItem, final IJoypleResultCallback<String> callback) {
        preparePaymentToken(activity, requestItem, (preparePaymentToken) -> {
            if (!preparePaymentToken.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(preparePaymentToken));
                return;
            }
            // The token content is cast to JSONObject; with the default preparePaymentToken it is
            // an empty object, so store implementations must cope with missing fields.
            buyItem(activity, requestItem, (JSONObject) preparePaymentToken.getContent(), (buyItemResult) -> {
                if (!buyItemResult.isSuccess()) {
                    callback.onResult(JoypleResult.GetFailResult(buyItemResult));
                    return;
                }
                // The purchase content may be null, in which case the default requestSaveReceipt
                // reports success with an empty key.
                requestSaveReceipt(activity, (APurchase) buyItemResult.getContent(), (saveReceipt) -> {
                    if (!saveReceipt.isSuccess()) {
                        callback.onResult(JoypleResult.GetFailResult(saveReceipt));
                        return;
                    }
                    callback.onResult(saveReceipt);
                });
            });
        });
    }

    public abstract void buyItem(Activity activity, ARequestItem requestItem, JSONObject preparePaymentToken, final IJoypleResultCallback<APurchase> callback);

    /**
     * Default rejects external payment with CLIENT_NOT_SUPPORT_API; it pairs with
     * isExternalPaymentAvailable, which returns false by default.
     */
    public void buyItemWithExternalPayment(Activity activity, String itemId, final PurchaseRequest request, final IJoypleResultCallback<APurchase> callback) {
        callback.onResult(JoypleResult.GetFailResult(JoypleErrorCode.CLIENT_NOT_SUPPORT_API, "Not Supported AP"));
    }

    /**
     * Default first step of buyItem: succeeds at once with an empty JSONObject, so no server token
     * is requested unless a subclass routes this to requestPaymentToken.
     */
    public void preparePaymentToken(Activity activity, ARequestItem requestItem, final IJoypleResultCallback<JSONObject> callback) {
        callback.onResult(JoypleResult.GetSuccessResult(new JSONObject()));
    }

    public abstract ARequestItem createRequestItem(String itemId, PurchaseRequest request);

    public void requestItemDetails(boolean isInApp, List<String> itemIdList, final IJoypleResultCallback<List<AItemInfo>> callback) {
        callback.onResult(JoypleResult.GetSuccessResult(new ArrayList<>()));
    }

    public void requestMarketCountryCode(IJoypleResultCallback<String> callback) {
        callback.onResult(JoypleResult.GetSuccessResult(""));
    }

    /**
     * Requests a server payment token through JoypleIabAPI. On MONTHLY_PAYMENT_LIMIT_EXCEEDED, a
     * localized dialog is shown on the given activity, and the failure is delivered only when its
     * positive button is pressed, so the purchase chain waits on the user. Other failures return
     * immediately.
     */
    public void requestPaymentToken(Activity activity, ARequestItem requestItem, final IJoypleResultCallback<JSONObject> callback) {
        JoypleIabAPI.requestPaymentIabToken(requestItem, (joypleResult) -> {
            if (!joypleResult.isSuccess()) {
                if (joypleResult.getErrorCode() == JoypleErrorCode.MONTHLY_PAYMENT_LIMIT_EXCEEDED) {
                    LanguageDataAdapter languageDataAdapter = LanguageDataAdapter.GetInstance();
                    (new JoypleDialog.Builder(activity))
                            .setTitle(languageDataAdapter.getLocalizeString("alert_duplication_account_head_label_title"))
                            .setMainContent(languageDataAdapter.getLocalizeString("pay_limit_flex_exceeded_guide"))
                            .setPositiveButton((dialogInterface, i) -> {
                                callback.onResult(JoypleResult.GetFailResult(joypleResult));
                            }).create().show();

                    return;
                }

                callback.onResult(JoypleResult.GetFailResult(joypleResult));
                return;
            }
            callback.onResult(JoypleResult.GetSuccessResult((JSONObject) joypleResult.getContent()));
        });
    }

    /**
     * 반드시 Callback 호출 해야 한다!!
     *
     * @param callback IabInventory로 콜백해야 한다.
     */
    public void requestPurchase(IJoypleResultCallback<IabInventory> callback) {
        // Default reports success with null content, so callers must tolerate a null inventory.
        callback.onResult(JoypleResult.GetSuccessResult(null));
    }

    public void requestSaveReceipt(Activity activity, @Nullable APurchase purchase, final IJoypleResultCallback<String> callback) {
        // A null purchase gives a success carrying an empty string, not a failure.
        callback.onResult(JoypleResult.GetSuccessResult(purchase != null ? purchase.getPaymentKey() : ""));
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public abstract void startIabService(Activity activity, BillingConfig config, IJoypleResultCallback<Void> callback);

    public void stopIabService() {

    }

    /**
     * Does nothing here; ReceiptIabService calls it after receipt saves, so stores that need
     * consumption override it.
     */
    public void consume(APurchase purchase) {

    }

    public boolean isExternalPaymentAvailable() {
        return false;
    }
}
