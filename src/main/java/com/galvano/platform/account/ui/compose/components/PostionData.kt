/*
 * Pairs a focus flag with a vertical position measured in Dp.
 */
package com.galvano.platform.account.ui.compose.components

import androidx.compose.ui.unit.Dp

internal data class PostionData(
    val isFocused: Boolean,
    val posionY: Dp,
)
