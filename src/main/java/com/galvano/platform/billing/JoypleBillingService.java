package com.galvano.platform.billing;

/**
 * Holds the game's billing service. Only what the platform core calls is here: the billing
 * issue joins the store service (BillingUtils.CreateIabServe) to it.
 */
public class JoypleBillingService {
    private static final JoypleBillingService INSTANCE = new JoypleBillingService();

    public static JoypleBillingService GetInstance() {
        return INSTANCE;
    }

    /**
     * Stops the store connection when the game's first activity ends; none is open yet.
     */
    public void stopService() {
    }
}
