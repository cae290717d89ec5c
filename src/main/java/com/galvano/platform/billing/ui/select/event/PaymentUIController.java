package com.galvano.platform.billing.ui.select.event;

import com.galvano.platform.billing.model.ARequestItem;

/**
 * Hands a custom payment choice screen the purchase and takes back the user's choice, once.
 */
public class PaymentUIController {
    public interface Listener {
        void onEvent(PaymentUIEvent event);
    }

    private final ARequestItem mRequestItem;
    private Listener mListener;

    public PaymentUIController(ARequestItem requestItem, Listener listener) {
        mRequestItem = requestItem;
        mListener = listener;
    }

    public ARequestItem getRequestItem() {
        return mRequestItem;
    }

    /** The first choice goes on; later ones are dropped. */
    public void select(PaymentUIEvent event) {
        Listener listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.onEvent(event);
        }
    }
}
