/*
 * Holds no state and no checks; a subclass supplies every value.
 */
package com.galvano.platform.billing.model;

/**
 * A product as the store lists it: what QueryInventory hands the game.
 */
public abstract class AItemInfo {
    public abstract String getCurrency();

    public abstract String getCurrencySymbol();

    public abstract String getDescription();

    public abstract DiscountInfo getDiscountPromotionInfo();

    public abstract String getDisplayPrice();

    public abstract String getIconUrl();

    public abstract String getItemType();

    /**
     * The price is given both as a number here and as a separate display string.
     */
    public abstract double getPrice();

    public abstract String getProductId();

    public abstract double getRewardBonusPoints();

    public abstract double getRewardPoints();

    public abstract String getTitle();
}
