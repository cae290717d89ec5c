/*
 * Builds the text styles of the SDK's Compose screens from two screen-size flags and the theme's
 * colours. provideAppTypography defines a local size helper that shifts every base font size by
 * the same step. It then fills each AppTypography field with a TextStyle of that size, bold for
 * some fields, and a colour from the given AppColors groups, plus an underline for
 * emailLinkContents and paymentLimitCountryContext. Only the sizes depend on the flags.
 * bubbleBadge is always white, and policyBtn sets no colour at all. The data class holds no logic,
 * so adding a style means adding a field and an entry in the builder.
 */
package com.galvano.platform.account.ui.compose.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.weltatec.basics.ui.theme.AppColors

/**
 * The text styles of the SDK's Compose screens, one a use.
 */
data class AppTypography(
    val title: TextStyle,
    val policyBtn: TextStyle,
    val policyTitleContents: TextStyle,
    val policyContents: TextStyle,
    val countryContents: TextStyle,
    val countryInputContents: TextStyle,
    val countryInputPlaceHolderContents: TextStyle,
    val immediateContents: TextStyle,
    val menuContent: TextStyle,
    val loginBtn: TextStyle,
    val loginContent: TextStyle,
    val loginDivider: TextStyle,
    val bubbleBadge: TextStyle,
    val accountContent: TextStyle,
    val accountCurrentLogin: TextStyle,
    val accountUserKey: TextStyle,
    val accountLinkBtn: TextStyle,
    val accountEmailChangePassword: TextStyle,
    val accountSubBottomBtn: TextStyle,
    val emailAccount: TextStyle,
    val emailContents: TextStyle,
    val emailSubContents: TextStyle,
    val emailLinkContents: TextStyle,
    val emailBtn: TextStyle,
    val emailBottomContents: TextStyle,
    val facebookContents: TextStyle,
    val facebookSubContents: TextStyle,
    val editTitle: TextStyle,
    val editContents: TextStyle,
    val editPlaceHolder: TextStyle,
    val editAlert: TextStyle,
    val dropdownItem: TextStyle,
    val externalPaymentTitle: TextStyle,
    val externalPaymentNamePrice: TextStyle,
    val externalPaymentBenefitBadge: TextStyle,
    val externalPaymentBenefitDescription: TextStyle,
    val externalPaymentBtn: TextStyle,
    val externalPaymentOr: TextStyle,
    val externalPaymentInAppBtn: TextStyle,
    val paymentLimitContext: TextStyle,
    val paymentLimitCountryContext: TextStyle,
    val countryReset: TextStyle,
)

/**
 * Sizes step up on large screens and down on small ones; colours come from the theme.
 */
fun provideAppTypography(isLarge: Boolean, colors: AppColors, isSmall: Boolean): AppTypography {
    // The checks run in order, so isLarge wins when both flags are true and isSmall is then
    // ignored. For a base of 14, that gives 16 sp on large screens, 13 sp on small ones and 14 sp
    // otherwise. The shift is a fixed step, not a scale. The largest base, 18 for
    // externalPaymentTitle, becomes 20 or 17, and the smallest, 10 for bubbleBadge, becomes 12 or
    // 9.
    fun size(base: Int): TextUnit = (if (isLarge) base + 2 else if (isSmall) base - 1 else base).sp
    // Named arguments fill every field, so a field added to AppTypography without an entry here
    // fails to compile. Styles that look alike are still separate TextStyle instances, so changing
    // one leaves the other as it was. For example, accountSubBottomBtn and emailBtn are both size
    // 14, bold, in colors.email.bootomBtnText. A style without a fontWeight keeps the default
    // weight.
    return AppTypography(
        title = TextStyle(fontSize = size(16), fontWeight = FontWeight.Bold, color = colors.title.text),
        policyBtn = TextStyle(fontSize = size(14)),
        policyTitleContents = TextStyle(fontSize = size(16), fontWeight = FontWeight.Bold, color = colors.policyTitle),
        policyContents = TextStyle(fontSize = size(12), color = colors.policyTitle),
        countryContents = TextStyle(fontSize = size(14), color = colors.policyTitle),
        countryInputContents = TextStyle(fontSize = size(14), color = colors.policyTitle),
        countryInputPlaceHolderContents = TextStyle(fontSize = size(14), color = colors.countryPlaceHolder),
        immediateContents = TextStyle(fontSize = size(13), color = colors.default.contents),
        menuContent = TextStyle(fontSize = size(14), color = colors.menu.content),
        loginBtn = TextStyle(fontSize = size(14), fontWeight = FontWeight.Bold, color = colors.login.btnText),
        loginContent = TextStyle(fontSize = size(13), color = colors.default.contents),
        loginDivider = TextStyle(fontSize = size(12), color = colors.login.dividerText),
        bubbleBadge = TextStyle(fontSize = size(10), fontWeight = FontWeight.Bold, color = Color.White),
        accountContent = TextStyle(fontSize = size(13), color = colors.default.contents),
        accountCurrentLogin = TextStyle(fontSize = size(13), color = colors.account.currentLoginText),
        accountUserKey = TextStyle(fontSize = size(14), fontWeight = FontWeight.Bold, color = colors.default.contents),
        accountLinkBtn = TextStyle(fontSize = size(13), color = colors.default.contents),
        accountEmailChangePassword = TextStyle(fontSize = size(12), color = colors.account.changePassword),
        accountSubBottomBtn = TextStyle(fontSize = size(14), fontWeight = FontWeight.Bold, color = colors.email.bootomBtnText),
        emailAccount = TextStyle(fontSize = size(14), fontWeight = FontWeight.Bold, color = colors.email.account),
        emailContents = TextStyle(fontSize = size(13), color = colors.default.contents),
        emailSubContents = TextStyle(fontSize = size(12), color = colors.email.subContents),
        emailLinkContents = TextStyle(fontSize = size(12), color = colors.email.findCheck, textDecoration = TextDecoration.Underline),
        emailBtn = TextStyle(fontSize = size(14), fontWeight = FontWeight.Bold, color = colors.email.bootomBtnText),
        emailBottomContents = TextStyle(fontSize = size(12), color = colors.email.subContents),
        facebookContents = TextStyle(fontSize = size(13), color = colors.default.contents),
        facebookSubContents = TextStyle(fontSize = size(12), color = colors.email.subContents),
        editTitle = TextStyle(fontSize = size(12), color = colors.component.editTitle),
        editContents = TextStyle(fontSize = size(14), color = colors.component.editContents),
        editPlaceHolder = TextStyle(fontSize = size(14), color = colors.component.editTextPlaceholder),
        editAlert = TextStyle(fontSize = size(11), color = colors.component.editAlert),
        dropdownItem = TextStyle(fontSize = size(14), color = colors.component.dropdownItem),
        externalPaymentTitle = TextStyle(fontSize = size(18), fontWeight = FontWeight.Bold, color = colors.payment.title),
        externalPaymentNamePrice = TextStyle(fontSize = size(15), color = colors.payment.productNamePrice),
        externalPaymentBenefitBadge = TextStyle(fontSize = size(12), fontWeight = FontWeight.Bold, color = colors.payment.externalBenefitBadge),
        externalPaymentBenefitDescription = TextStyle(fontSize = size(13), color = colors.payment.externalBenefitDescription),
        externalPaymentBtn = TextStyle(fontSize = size(16), fontWeight = FontWeight.Bold, color = colors.payment.btnExternalText),
        externalPaymentOr = TextStyle(fontSize = size(13), color = colors.payment.orText),
        externalPaymentInAppBtn = TextStyle(fontSize = size(15), color = colors.payment.btnInappText),
        paymentLimitContext = TextStyle(fontSize = size(14), color = colors.default.contents),
        paymentLimitCountryContext = TextStyle(fontSize = size(12), color = colors.email.findCheck, textDecoration = TextDecoration.Underline),
        countryReset = TextStyle(fontSize = size(12), color = colors.default.contents),
    )
}
