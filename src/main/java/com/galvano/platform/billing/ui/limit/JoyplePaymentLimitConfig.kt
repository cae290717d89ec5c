/*
 * Pairs a currency code with the list of selectable payment limit items.
 */
package com.galvano.platform.billing.ui.limit

data class JoyplePaymentLimitConfig(
    val currencyCode: String,
    val items: List<JoyplePaymentLimitItem>
)
