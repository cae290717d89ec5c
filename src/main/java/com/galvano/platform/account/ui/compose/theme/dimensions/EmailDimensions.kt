/*
 * Groups thirteen read-only Dp measurements into one value object.
 */
package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp

/**
 * No parameter has a default, so callers must supply all thirteen; equality compares every field,
 * and copy replaces only the chosen ones.
 */
data class EmailDimensions(
    val contentWidthSize: Dp,
    val contentPadding: Dp,
    val bottomContentSize: Dp,
    val bottomContentPadding: Dp,
    val findContentPadding: Dp,
    val findCheckSize: Dp,
    val btnHeight: Dp,
    val loginScreen1Padding: Dp,
    val loginScreen2Padding: Dp,
    val joinPasswordScreen1Padding: Dp,
    val joinPasswordScreen2Padding: Dp,
    val joinScreenPadding: Dp,
    val findScreenPadding: Dp
)
