/*
 * Holds one payment limit option with its display label and price; it is unselected by default.
 */
package com.galvano.platform.billing.ui.limit

data class JoyplePaymentLimitItem(
    val label: String,
    val price: Double,
    val selected: Boolean = false
)
