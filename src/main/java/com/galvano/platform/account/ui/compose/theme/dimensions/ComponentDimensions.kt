package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp

/**
 * A holder class for the sizes and paddings of UI components.
 */
data class ComponentDimensions(
    val textFieldHeight: Dp,
    val textFieldMargin: Dp,
    val textFieldEyeSize: Dp,
    val textFieldErrorSize: Dp,

    val botomContentsPadding: Dp,
    val dropdownItemSize: Dp,
    val dropdownItemHeaderPadding: Dp,
    val dropdownItemPadding: Dp
)
