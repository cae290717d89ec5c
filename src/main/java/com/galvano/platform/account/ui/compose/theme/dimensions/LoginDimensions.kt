/*
 * Holds four required Dp measurements as one value that compares equal field by field.
 */
package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp

data class LoginDimensions(
    val landscapeTopPadding: Dp,
    val longEtcBtnWidth: Dp,
    val shortEtcBtnSize: Dp,
    val recentBadgeTopSpacing: Dp
)
