package com.galvano.platform.billing.model;

import com.galvano.platform.billing.PurchaseRequest;

/**
 * One purchase being made: the game's request, the buyer, and what the billing server issues for
 * it (the payment key, the external payment's one-time code and transaction token).
 */
public abstract class ARequestItem {
    private final String mUserKey;
    private final PurchaseRequest mPurchaseRequest;
    private String mPaymentKey = "";
    private ExternalOneTimeCode mOneTimeCode;
    private String mExternalTransactionToken = "";

    protected ARequestItem(String userKey, PurchaseRequest purchaseRequest) {
        mUserKey = userKey == null ? "" : userKey;
        mPurchaseRequest = purchaseRequest;
    }

    /** The store's name for the product kind. */
    public abstract String getItemType();

    /** The price as the payment choice screen shows it. */
    public abstract String getProductDisplayPrice();

    public String getProductId() {
        return mPurchaseRequest.getProductId();
    }

    public boolean isSubscription() {
        return mPurchaseRequest.isSubscription();
    }

    public String getUserKey() {
        return mUserKey;
    }

    public String getPaymentKey() {
        return mPaymentKey;
    }

    public void setPaymentKey(String paymentKey) {
        mPaymentKey = paymentKey == null ? "" : paymentKey;
    }

    public PurchaseRequest getPurchaseRequest() {
        return mPurchaseRequest;
    }

    public ExternalOneTimeCode getExternalOneTimeCode() {
        return mOneTimeCode;
    }

    public void setOneTimeCode(ExternalOneTimeCode oneTimeCode) {
        mOneTimeCode = oneTimeCode;
    }

    public String getExternalTransactionToken() {
        return mExternalTransactionToken;
    }

    public void setExternalTransactionToken(String token) {
        mExternalTransactionToken = token == null ? "" : token;
    }
}
