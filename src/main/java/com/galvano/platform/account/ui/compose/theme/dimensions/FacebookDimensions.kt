/*
 * Holds three required Dp measurements as one comparable, copyable value.
 */
package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp

data class FacebookDimensions(
    val subContentPadding: Dp,
    val btnPadding: Dp,
    val btnHeight: Dp
)
