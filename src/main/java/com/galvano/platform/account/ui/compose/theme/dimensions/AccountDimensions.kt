package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

/**
 * The account screens' sizes: settings, linked services, email join and password change, delete.
 */
data class AccountDimensions(
    val mainTopPadding: Dp = 12.dp,
    val contentPadding: Dp = 16.dp,
    val subContentPadding: Dp = 12.dp,
    val subContentSpacing: Dp = 8.dp,
    val bottomBtnHeight: Dp = 44.dp,
    val iconPadding: Dp = 4.dp,
    val helpIconSize: Dp = 20.dp,
    val withdrawIconSize: Dp = 20.dp,
    val copyBtnSize: Dp = 28.dp,
    val userKeyContentSize: Dp = 48.dp,
    val userKeyContentStartPadding: Dp = 12.dp,
    val userKeyContentTopPadding: Dp = 8.dp,
    val currentLoginIconSize: Dp = 20.dp,
    val currentLoginRowSpacing: Dp = 6.dp,
    val deleteContentPadding: Dp = 16.dp,
    val bulletedSpacing: Dp = 6.dp,
    val emailJoinTopPadding: Dp = 12.dp,
    val emailJoinSubPadding: Dp = 8.dp,
    val linkContentPadding: Dp = 12.dp,
    val linkSubContentPadding: Dp = 8.dp,
    val linkBtnSize: DpSize = DpSize(280.dp, 44.dp),
    val linkBtnSpacing: Dp = 8.dp,
    val disconnectBtnSize: DpSize = DpSize(56.dp, 28.dp),
    val linkEmailIconSize: Dp = 24.dp,
    val linkEmailIconSpace: Dp = 8.dp,
    val linkEmailLayoutWidth: Dp = 200.dp,
    val linkEmailChangeLayoutWidth: Dp = 80.dp,
    val linkIconContentHeight: Dp = 96.dp,
    val linkIconLargeSize: Dp = 44.dp,
    val linkIconLargeColumnSpace: Dp = 16.dp,
    val linkIconSmaillSize: Dp = 36.dp,
    val linkIconSmailColumnSpace: Dp = 10.dp,
    val linkIconRow1Space: Dp = 8.dp,
    val linkIconRow2Space: Dp = 8.dp,
)
