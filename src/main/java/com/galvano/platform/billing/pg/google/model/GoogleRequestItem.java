package com.galvano.platform.billing.pg.google.model;

import com.android.billingclient.api.BillingClient;
import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.model.ARequestItem;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * A purchase through Google Play, in the store country Play reported.
 */
public class GoogleRequestItem extends ARequestItem {
    private final String mCountryCode;

    public GoogleRequestItem(String userKey, String countryCode, PurchaseRequest purchaseRequest) {
        super(userKey, purchaseRequest);
        mCountryCode = countryCode == null ? "" : countryCode;
    }

    @Override
    public String getItemType() {
        return isSubscription() ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
    }

    /** The game's price in the store country's currency, or the bare number when that is unknown. */
    @Override
    public String getProductDisplayPrice() {
        int price = getPurchaseRequest().getProductPrice();
        try {
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
            format.setCurrency(Currency.getInstance(new Locale("", mCountryCode)));
            return format.format(price);
        } catch (RuntimeException e) {
            return String.valueOf(price);
        }
    }
}
