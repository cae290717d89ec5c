/*
 * Holds the two Dp paddings placed around payment limit content.
 */
package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp

data class PaymentLimitDimensions(
    val contentPadding: Dp,
    val contentTopPadding: Dp
)
