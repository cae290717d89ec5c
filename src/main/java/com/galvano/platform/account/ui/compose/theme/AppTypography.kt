package com.galvano.platform.account.ui.compose.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import com.weltatec.basics.ui.theme.AppColors

/**
 * The text styles of the SDK's Compose screens, in the theme's colours and sized for the screen.
 */
data class AppTypography(
    val externalPaymentTitle: TextStyle,
    val externalPaymentNamePrice: TextStyle,
    val externalPaymentBenefitBadge: TextStyle,
    val externalPaymentBenefitDescription: TextStyle,
    val externalPaymentBtn: TextStyle,
    val externalPaymentOr: TextStyle,
    val externalPaymentInAppBtn: TextStyle,
)

/**
 * Large screens get larger text and small ones smaller.
 */
fun provideAppTypography(isLargeScreen: Boolean, colors: AppColors, isSmallScreen: Boolean): AppTypography {
    val scale = if (isLargeScreen) 1.25f else if (isSmallScreen) 0.85f else 1f
    fun style(size: Int, color: androidx.compose.ui.graphics.Color, bold: Boolean = false): TextStyle =
        TextStyle(fontSize = TextUnit(size * scale, androidx.compose.ui.unit.TextUnitType.Sp), color = color,
            fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal, textAlign = TextAlign.Center)
    val payment = colors.payment
    return AppTypography(
        externalPaymentTitle = style(18, payment.title, bold = true),
        externalPaymentNamePrice = style(15, payment.productNamePrice),
        externalPaymentBenefitBadge = style(12, payment.externalBenefitBadge, bold = true),
        externalPaymentBenefitDescription = style(13, payment.externalBenefitDescription),
        externalPaymentBtn = style(16, payment.btnExternalText, bold = true),
        externalPaymentOr = style(13, payment.orText),
        externalPaymentInAppBtn = style(15, payment.btnInappText),
    )
}
