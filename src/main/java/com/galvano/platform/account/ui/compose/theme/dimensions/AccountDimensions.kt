package com.galvano.platform.account.ui.compose.theme.dimensions

/**
 * The account screens' sizes; their fields come with those screens.
 */
class AccountDimensions
