package com.galvano.platform.billing.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What a restore finds: the store's purchases, the external ones among them, and the payment keys
 * that are ready to be delivered to the game.
 */
public class IabInventory {
    private final List<APurchase> mPurchases = new ArrayList<>();
    private final List<ExternalPurchase> mExternalPurchases = new ArrayList<>();
    private final List<String> mPaymentKeys = new ArrayList<>();

    public void addPurchase(APurchase purchase) {
        mPurchases.add(purchase);
    }

    public void addExternalPurchase(ExternalPurchase purchase) {
        mExternalPurchases.add(purchase);
    }

    /** Adds a key once, keeping the order keys were found in. */
    public void addPaymentKey(String paymentKey) {
        if (paymentKey != null && !paymentKey.isEmpty() && !mPaymentKeys.contains(paymentKey)) {
            mPaymentKeys.add(paymentKey);
        }
    }

    public List<APurchase> getPurchases() {
        return mPurchases;
    }

    public List<ExternalPurchase> getExternalPurchases() {
        return mExternalPurchases;
    }

    public List<String> getPaymentKeys() {
        return mPaymentKeys;
    }
}
