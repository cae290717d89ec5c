/*
 * Holds the Dp layout sizes for the account screens, grouped by screen area into nested dimension
 * types, plus flat sizes for the policy screens. There are three presets. The phone set gives
 * every value, and the tablet and extra-narrow sets are built from it with data class copy, so
 * each keeps every field it does not name. The tablet set widens the email content box and the
 * main policy size from 340dp to 420dp and makes both policy content heights taller. The
 * extra-narrow set cuts those two widths to 300dp and the policy side padding from 16dp to 12dp.
 */
package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * No field has a default, so any new field must get a value in mobileCommonDimensions, and the
 * derived presets inherit it unless they override it. The top-level copy replaces whole groups, so
 * changing one size inside a group needs a copy of that group, as the email overrides do. In every
 * preset, policyMainSize equals email.contentWidthSize (340, 420 or 300dp).
 * exteralPayment.widthSize stays 340dp in all three presets because no copy overrides it. The
 * account group takes only the defaults of AccountDimensions.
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

/**
 * Phones of ordinary width.
 */
val mobileCommonDimensions = CommonDimensions(
    title = TitleDimensions(heightSize = 48.dp, btnsize = 48.dp),
    menu = MenuDimensions(contentSize = 48.dp, iconSize = 24.dp, topPadding = 12.dp, startPadding = 16.dp, textPadding = 8.dp, spacing = 4.dp),
    login = LoginDimensions(landscapeTopPadding = 16.dp, longEtcBtnWidth = 285.dp, shortEtcBtnSize = 45.dp, recentBadgeTopSpacing = 4.dp),
    account = AccountDimensions(),
    email = EmailDimensions(
        contentWidthSize = 340.dp, contentPadding = 16.dp, bottomContentSize = 48.dp, bottomContentPadding = 12.dp,
        findContentPadding = 16.dp, findCheckSize = 20.dp, btnHeight = 44.dp, loginScreen1Padding = 16.dp,
        loginScreen2Padding = 16.dp, joinPasswordScreen1Padding = 16.dp, joinPasswordScreen2Padding = 16.dp,
        joinScreenPadding = 16.dp, findScreenPadding = 16.dp,
    ),
    facebook = FacebookDimensions(subContentPadding = 12.dp, btnPadding = 16.dp, btnHeight = 44.dp),
    component = ComponentDimensions(
        textFieldHeight = 44.dp, textFieldMargin = 8.dp, textFieldEyeSize = 24.dp, textFieldErrorSize = 16.dp,
        botomContentsPadding = 12.dp, dropdownItemSize = 40.dp, dropdownItemHeaderPadding = 8.dp, dropdownItemPadding = 12.dp,
    ),
    paymentLimit = PaymentLimitDimensions(contentPadding = 16.dp, contentTopPadding = 12.dp),
    exteralPayment = ExteralPaymentDimensions(
        widthSize = 340.dp, closeSize = 24.dp, commonPadding = 16.dp, contentPadding = 12.dp, btnsize = 44.dp,
        pricePadding = 8.dp, orPadding = 8.dp, iconSize = 48.dp, bottomPadding = 16.dp,
    ),
    countryBtnHeight = 44.dp,
    policyContentHeight = 150.dp,
    policySpacing = 6.dp,
    policyBtnHeight = 44.dp,
    policyPaddingStartEnd = 16.dp,
    policyDefaultSpacer = 12.dp,
    policyDefaultRadius = 6.dp,
    policyMainSize = 340.dp,
    onlyPolicyContentHeight = 200.dp,
    onlyPolicySpacer = 8.dp,
)

/**
 * Tablets: the wider box of the tablet directional sets.
 */
val tabletCommonDimensions = mobileCommonDimensions.copy(
    email = mobileCommonDimensions.email.copy(contentWidthSize = 420.dp),
    policyContentHeight = 200.dp,
    policyMainSize = 420.dp,
    onlyPolicyContentHeight = 260.dp,
)

/**
 * Phones 350dp wide or less.
 */
val mobileExtraNarrowDimensions = mobileCommonDimensions.copy(
    email = mobileCommonDimensions.email.copy(contentWidthSize = 300.dp),
    policyPaddingStartEnd = 12.dp,
    policyMainSize = 300.dp,
)
