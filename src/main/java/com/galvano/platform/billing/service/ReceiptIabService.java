/*
 * Saves receipts on the server through JoypleIabAPI.requestSaveReceipt for purchases that ask for
 * it, and consumes or records them according to the outcome; other purchases fall back to the base
 * behaviour.
 */
package com.galvano.platform.billing.service;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.galvano.platform.billing.JoypleIabAPI;
import com.galvano.platform.billing.internal.BillingUtils;
import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;

public abstract class ReceiptIabService extends BaseIabService {

    @Override
    public void requestSaveReceipt(Activity activity, @Nullable APurchase purchase, final IJoypleResultCallback<String> callback) {
        // Null purchases and those not flagged for saving skip the server; the base method then
        // reports the payment key or an empty string.
        if (purchase != null && purchase.isNeedSaveReceipt()) {
            JoypleIabAPI.requestSaveReceipt(purchase, (joypleResult) -> {
                if (!joypleResult.isSuccess()) {
                    // On failure, a non-subscription purchase is still consumed when
                    // BillingUtils.IsConsume accepts the error code; subscriptions are not
                    // consumed on failure.
                    if (!purchase.isSubScription() && BillingUtils.IsConsume(joypleResult.getErrorCode())) {
                        consume(purchase);
                    }
                    callback.onResult(JoypleResult.GetFailResult(joypleResult));
                    return;
                }

                if (purchase.isSubScription()) {
                    // Only subscriptions store payment key and order id locally, and only after
                    // the server accepted the receipt.
                    BillingUtils.SaveLocalPayInfo(activity, purchase.getPaymentKey(), purchase.getOrderId());
                }

                // Runs after every successful save, subscription or not.
                consume(purchase);
                callback.onResult(JoypleResult.GetSuccessResult(purchase.getPaymentKey()));
            });
        } else {
            super.requestSaveReceipt(activity, purchase, callback);
        }
    }
}
