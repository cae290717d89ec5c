package com.galvano.platform.billing.ui.select.event;

/**
 * The game's own payment choice screen, set with PaymentManager.setCustomPaymentUIProvider: it
 * shows the choice and answers through the controller.
 */
public interface IPaymentUIHandler {
    void onRequestPaymentSelection(PaymentUIController controller);
}
