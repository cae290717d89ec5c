/*
 * Process-wide singleton that stores the custom payment UI handler a caller registers, so billing
 * code can read it back later. The handler is null until it is set.
 */
package com.galvano.platform.billing;

import com.galvano.platform.billing.ui.select.event.IPaymentUIHandler;

public class PaymentManager {

    /**
     * The holder class is initialised on the first getInstance call, so the JVM creates the one
     * instance lazily and only once.
     */
    public static final class PaymentManagerHolder {
        static final PaymentManager INSTANCE = new PaymentManager();

        private PaymentManagerHolder() {}
    }
    public static PaymentManager getInstance() {
        return PaymentManagerHolder.INSTANCE;
    }

    private PaymentManager() {}

    private IPaymentUIHandler customUIHandler;
    public IPaymentUIHandler getCustomPaymentUIProvider() { return customUIHandler; }
    public void setCustomPaymentUIProvider(IPaymentUIHandler handler) { customUIHandler = handler; }
}
