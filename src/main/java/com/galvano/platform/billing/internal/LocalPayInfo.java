package com.galvano.platform.billing.internal;

/**
 * The order a subscription's payment key was saved with on this device.
 */
public class LocalPayInfo {
    private final String mPaymentKey;
    private final String mOrderId;

    public LocalPayInfo(String paymentKey, String orderId) {
        mPaymentKey = paymentKey;
        mOrderId = orderId;
    }

    public String getPaymentKey() {
        return mPaymentKey;
    }

    public String getOrderId() {
        return mOrderId;
    }
}
