package com.galvano.platform;

public class GalvanoConfig {
    /**
     * A compile-time constant, so callers compiled against it inline this exact string.
     */
    public static final String JOYPLE_SDK_VERSION = "2.68.1";

    /**
     * The billing server the game chose for its build (DA_JoypleBilling).
     */
    private static String sBillingServer;

    public static void setBillingServer(String billingServer) {
        sBillingServer = billingServer;
    }
}
