package com.galvano.platform.billing.model;

/**
 * A purchase the store holds that no payment key of this game's flow belongs to (bought outside
 * it); a restore redeems it through BuyItemWithExternalPurchase.
 */
public class ExternalPurchase {
    private final String mProductId;
    private final String mItemType;
    private final String mOriginalJson;

    public ExternalPurchase(APurchase purchase) {
        mProductId = purchase.getProductId();
        mItemType = purchase.getItemType();
        mOriginalJson = purchase.getOriginalJson();
    }

    public String getProductId() {
        return mProductId;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }
}
