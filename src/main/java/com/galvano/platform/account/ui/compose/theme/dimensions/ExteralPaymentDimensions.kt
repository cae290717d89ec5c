/*
 * Bundles nine read-only Dp measurements into one value object.
 */
package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp

/**
 * All nine are required, and data-class equality compares each field.
 */
data class ExteralPaymentDimensions(
    val widthSize: Dp,
    val closeSize : Dp,
    val commonPadding: Dp,
    val contentPadding: Dp,
    val btnsize: Dp,
    val pricePadding: Dp,
    val orPadding: Dp,
    val iconSize: Dp,
    val bottomPadding: Dp
)
