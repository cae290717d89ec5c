/*
 * Gathers thirteen Compose colors as one immutable value.
 */
package com.weltatec.basics.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * No field has a default, so all thirteen colors must be passed, and two instances are equal only
 * when every color matches.
 */
data class PaymentColors(
    val background : Color,
    val line : Color,
    val title : Color,
    val iconBg  : Color,
    val productNamePrice   : Color,
    val externalBenefitBadge   : Color,
    val externalBenefitBadgeBg  : Color,
    val externalBenefitDescription   : Color,
    val btnExternalBackground : Color,
    val btnExternalText : Color,
    val btnInappText : Color,
    val orText : Color,
    val btnClose : Color
)
