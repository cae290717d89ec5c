/*
 * Bundles the app's Compose colors into one immutable value: grouped palettes for default, title,
 * menu, login, account, email, component and payment, plus flat Color fields for the policy,
 * country and combined policy-and-country screens.
 */
package com.weltatec.basics.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * As a data class, copy() can derive a variant theme by overriding only chosen fields, and
 * equality compares every field.
 */
data class AppColors(
    val default: DefaultColors,
    val title: TitleColors,
    val menu: MenuColors,
    val login: LoginColors,
    val account: AccountColors,
    val email: EmailColors,
    val component: ComponentColors,
    val payment: PaymentColors,

    // [ policyAndCountry ]
    val policyAndCountryBackground: Color,

    // [ policy ]
    val policyBackground: Color,
    val policyContents: Color,
    val policyAgree: Color,
    val policyClickableAgree: Color,
    val policyAllAgree: Color,
    val policyTitle: Color,
    val policyAgreeTitle: Color,
    val policyClickableAgreeTitle: Color,
    val policyDefaultTitle: Color,
    val policyRequiredTitle: Color,
    val policySelectCountryTitle: Color,

    // [ only policy ]
    val onlyPolicyContents: Color,

    // [ country ]
    val countryPlaceHolder: Color,
)
