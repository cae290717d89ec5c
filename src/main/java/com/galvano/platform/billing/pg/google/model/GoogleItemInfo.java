/*
 * Adapts a Play Billing ProductDetails to the AItemInfo shape. It reads prices from the first
 * subscription offer or from the one-time offer, depending on the flag given at construction. Each
 * price getter (currency code, symbol, formatted price, numeric price) branches the same way and
 * falls back to an empty string or zero when the chosen offer details are absent. Icon, discount
 * and reward fields return fixed empty, null or zero values.
 */
package com.galvano.platform.billing.pg.google.model;

import androidx.annotation.Nullable;

import com.android.billingclient.api.ProductDetails;
import com.galvano.platform.billing.internal.BillingUtils;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.DiscountInfo;

import org.json.JSONException;

public class GoogleItemInfo extends AItemInfo {

    /**
     * Set by the caller, not derived from the product; it decides which offer details the price
     * getters read, so a flag that doesn't match the product gives empty or zero prices.
     */
    private final boolean mIsSubscription;
    private final ProductDetails mProduct;

    public GoogleItemInfo(ProductDetails product, boolean isSubscription) throws JSONException {
        super();
        mProduct = product;
        mIsSubscription = isSubscription;
    }

    @Override
    public String getCurrency() {
        if (mIsSubscription) {
            if (getSubscriptionInfo() != null) {
                // Reads the first pricing phase of the first offer; the code assumes that phase
                // list is non-empty, since get(0) on an empty list throws
                // IndexOutOfBoundsException.
                return getSubscriptionInfo().getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
            } else {
                return "";
            }
        } else {
            if (getOneTimeInfo() != null) {
                return getOneTimeInfo().getPriceCurrencyCode();
            } else {
                return "";
            }
        }
    }

    @Override
    public String getCurrencySymbol() {
        String price = "";
        if (mIsSubscription) {
            if (getSubscriptionInfo() != null) {
                price = getSubscriptionInfo().getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
            }
        } else {
            if (getOneTimeInfo() != null) {
                price = getOneTimeInfo().getFormattedPrice();
            }
        }
        // The symbol comes from the formatted price text, not the currency code; with no offer
        // details, an empty string is passed to the helper.
        return BillingUtils.GetCurrencySymbol(price);
    }

    @Override
    public String getDescription() {
        return mProduct.getDescription();
    }

    @Override
    public DiscountInfo getDiscountPromotionInfo() {
        return null;
    }

    @Override
    public String getDisplayPrice() {
        if (mIsSubscription) {
            if (getSubscriptionInfo() != null) {
                return getSubscriptionInfo().getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
            } else {
                return "";
            }
        } else {
            if (getOneTimeInfo() != null) {
                return getOneTimeInfo().getFormattedPrice();
            } else {
                return "";
            }
        }
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getItemType() {
        // Comes straight from the product and ignores mIsSubscription, so it can disagree with the
        // branch the price getters take.
        return mProduct.getProductType();
    }

    @Nullable
    public ProductDetails.OneTimePurchaseOfferDetails getOneTimeInfo() {
        if (mProduct.getOneTimePurchaseOfferDetails() != null) {
            return mProduct.getOneTimePurchaseOfferDetails();
        } else {
            return null;
        }
    }

    @Override
    public double getPrice() {
        long priceAmountMicros = 0;
        if (mIsSubscription) {
            if (getSubscriptionInfo() != null) {
                priceAmountMicros = getSubscriptionInfo().getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
            }
        } else {
            if (getOneTimeInfo() != null) {
                priceAmountMicros = getOneTimeInfo().getPriceAmountMicros();
            }
        }
        // Play reports prices in micro-units, so dividing by one million gives the unit amount:
        // 4990000 micros becomes 4.99. The D suffix forces floating-point division, which keeps
        // the fraction. With no offer details the result is 0.0.
        return (priceAmountMicros / 1000000D);
    }

    @Override
    public String getProductId() {
        return mProduct.getProductId();
    }

    @Override
    public double getRewardBonusPoints() {
        return 0;
    }


    @Override
    public double getRewardPoints() {
        return 0;
    }

    @Nullable
    public ProductDetails.SubscriptionOfferDetails getSubscriptionInfo() {
        // Only the first offer is used; a null or empty offer list yields null, which the price
        // getters turn into empty or zero values.
        if (mProduct.getSubscriptionOfferDetails() != null && !mProduct.getSubscriptionOfferDetails().isEmpty()) {
            return mProduct.getSubscriptionOfferDetails().get(0);
        } else {
            return null;
        }
    }

    @Override
    public String getTitle() {
        return mProduct.getTitle();
    }
}
