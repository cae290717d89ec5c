/*
 * Groups the Dp sizes, paddings and spacing of a menu layout into one immutable value.
 */
package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp

data class MenuDimensions(
    val contentSize: Dp,
    val iconSize: Dp,
    val topPadding: Dp,
    val startPadding: Dp,
    val textPadding: Dp,
    val spacing: Dp
)
