package com.galvano.platform.account.ui.common;

/**
 * Hears the outcome of an agreement view: agreed, or closed without agreeing.
 */
public interface GalvanoViewEventListener {
    enum GalvanoViewEvent {
        SUCCESS_AGREEMENT, CLOSE_VIEW
    }

    void onReceiveEvent(GalvanoViewEvent event);
}
