/*
 * Maps payment UI choices to integer codes and back, parsing either a code or a case-insensitive
 * name.
 */
package com.galvano.platform.billing.ui.select.event

import kotlin.jvm.JvmStatic

enum class PaymentUIEvent(val value: Int) {
    MARKET(1), 
    EXTERNAL(2),
    CANCEL(3);
    
    companion object {
        @JvmStatic
        fun fromInt(value: Int): PaymentUIEvent {
            for (event in values()) {
                if (value == event.value) return event
            }
            // Any unmatched code, such as 0 or 4, yields CANCEL.
            return CANCEL
        }
        
        @JvmStatic
        fun fromString(name: String?): PaymentUIEvent {
            for (event in values()) {
                if (event.name.equals(name, ignoreCase = true)) return event
            }
            // A null or unknown name also yields CANCEL.
            return CANCEL
        }
    }
}
