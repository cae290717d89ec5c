/*
 * Pairs a Dp height with the btnsize Dp for a title layout.
 */
package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp

data class TitleDimensions(
    val heightSize: Dp,
    val btnsize : Dp
)
