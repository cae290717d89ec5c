package com.galvano.platform.billing.model;

import org.json.JSONObject;

/**
 * A purchase the store reports: what the billing server saves the receipt of, and what is then
 * consumed.
 */
public abstract class APurchase {
    public abstract String getPaymentKey();

    public abstract String getProductId();

    public abstract String getItemType();

    /** The store's purchase token. */
    public abstract String getToken();

    public abstract String getOrderId();

    public abstract String getUserKey();

    /** The store country the purchase was made in. */
    public abstract String getCountryCode();

    /** The store's purchase data as it gave it, the receipt the billing server checks. */
    public abstract String getOriginalJson();

    /** Whether the purchase is to be saved on the billing server before it is delivered. */
    public abstract boolean isNeedSaveReceipt();

    public abstract boolean isSubScription();

    /** Whether the billing server's record of the payment key is to be fetched on a restore. */
    public abstract boolean isNeedPaymentKeyInfo();

    public abstract void setUserPurchaseData(JSONObject data);
}
