package com.galvano.platform.billing.pg.google.model;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Play purchase. From Play's purchase data, the payment key and user key are the obfuscated
 * profile and account ids the purchase flow set, else the request item's; its receipt is saved on
 * the billing server. Built from a request item alone (a payment made outside Play), it carries
 * the payment key the billing server gave, and there is no receipt to save.
 */
public class GooglePurchase extends APurchase {
    private ARequestItem mRequestItem;
    private final String mItemType;
    private final String mCountryCode;
    private final String mOriginalJson;
    private final JSONObject mData;
    private JSONObject mUserPurchaseData;

    public GooglePurchase(ARequestItem requestItem, String itemType, String countryCode, String originalJson) throws JSONException {
        mRequestItem = requestItem;
        mItemType = itemType;
        mCountryCode = countryCode == null ? "" : countryCode;
        mOriginalJson = originalJson;
        mData = new JSONObject(originalJson);
    }

    public GooglePurchase(ARequestItem requestItem) {
        mRequestItem = requestItem;
        mItemType = requestItem.getItemType();
        mCountryCode = "";
        mOriginalJson = "";
        mData = null;
    }

    public void setRequestItem(ARequestItem requestItem) {
        mRequestItem = requestItem;
    }

    private String data(String key) {
        return mData == null ? "" : mData.optString(key);
    }

    @Override
    public String getPaymentKey() {
        String key = data("obfuscatedProfileId");
        return TextUtils.isEmpty(key) && mRequestItem != null ? mRequestItem.getPaymentKey() : key;
    }

    @Override
    public String getUserKey() {
        String key = data("obfuscatedAccountId");
        return TextUtils.isEmpty(key) && mRequestItem != null ? mRequestItem.getUserKey() : key;
    }

    @Override
    public String getProductId() {
        return mData == null ? mRequestItem.getProductId() : data("productId");
    }

    @Override
    public String getItemType() {
        return mItemType;
    }

    @Override
    public String getToken() {
        return data("purchaseToken");
    }

    @Override
    public String getOrderId() {
        return data("orderId");
    }

    @Override
    public String getCountryCode() {
        return mCountryCode;
    }

    @Override
    public String getOriginalJson() {
        return mOriginalJson;
    }

    @Override
    public boolean isNeedSaveReceipt() {
        return mData != null;
    }

    @Override
    public boolean isSubScription() {
        return BillingClient.ProductType.SUBS.equals(mItemType);
    }

    /** A subscription of this game's flow: the billing server knows what its payment key bought. */
    @Override
    public boolean isNeedPaymentKeyInfo() {
        return isSubScription() && !getPaymentKey().isEmpty();
    }

    @Override
    public void setUserPurchaseData(JSONObject data) {
        mUserPurchaseData = data;
    }
}
