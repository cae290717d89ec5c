package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp

/**
 * Nested groups come first; the flat Dp fields after them hold country-button and policy sizes.
 * Changing one value needs copy() with that field replaced.
 */
data class CommonDimensions(
    val title: TitleDimensions,
    val menu: MenuDimensions,
    val login: LoginDimensions,
    val account: AccountDimensions,
    val email: EmailDimensions,
    val facebook: FacebookDimensions,
    val component: ComponentDimensions,
    val paymentLimit: PaymentLimitDimensions,
    val exteralPayment: ExteralPaymentDimensions,
    val countryBtnHeight: Dp,
    val policyContentHeight: Dp,
    val policySpacing: Dp,
    val policyBtnHeight: Dp,
    val policyPaddingStartEnd: Dp,
    val policyDefaultSpacer: Dp,
    val policyDefaultRadius: Dp,
    val policyMainSize: Dp,
    val onlyPolicyContentHeight: Dp,
    val onlyPolicySpacer: Dp,
)
