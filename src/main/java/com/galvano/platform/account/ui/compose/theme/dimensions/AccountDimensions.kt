package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp

/**
 * Sizes of the account screens.
 */
data class AccountDimensions(
    val bottomBtnHeight: Dp,
)
