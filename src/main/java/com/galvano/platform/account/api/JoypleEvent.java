package com.galvano.platform.account.api;

/**
 * Events of the old account API that a JoypleEventReceiver hears.
 */
public enum JoypleEvent {
    /**
     * The SDK's main screen (request code 15002) was closed.
     */
    MAIN_CLOSED
}
