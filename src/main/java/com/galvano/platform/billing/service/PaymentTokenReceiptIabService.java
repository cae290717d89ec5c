/*
 * Adds a server payment-token step ahead of the store purchase by routing preparePaymentToken to
 * requestPaymentToken, and inherits receipt saving from ReceiptIabService.
 */
package com.galvano.platform.billing.service;

import android.app.Activity;

import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.common.core.IJoypleResultCallback;

import org.json.JSONObject;

public abstract class PaymentTokenReceiptIabService extends ReceiptIabService {

    @Override
    public void preparePaymentToken(Activity activity, ARequestItem requestItem, final IJoypleResultCallback<JSONObject> callback) {
        requestPaymentToken(activity, requestItem, callback);
    }
}
