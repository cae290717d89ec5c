package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.dp
import com.galvano.platform.common.log.JoypleLogger

/**
 * The common sizes of phones; tablets get them larger and extra-narrow phones smaller.
 */
private fun commonDimensions(scale: Float) = CommonDimensions(
    title = TitleDimensions(
        heightSize = (48 * scale).dp,
        btnsize = (48 * scale).dp,
    ),
    menu = MenuDimensions(
        contentSize = (24 * scale).dp,
        iconSize = (24 * scale).dp,
        topPadding = (16 * scale).dp,
        startPadding = (16 * scale).dp,
        textPadding = (16 * scale).dp,
        spacing = (16 * scale).dp,
    ),
    login = LoginDimensions(
        landscapeTopPadding = (16 * scale).dp,
        longEtcBtnWidth = (320 * scale).dp,
        shortEtcBtnSize = (24 * scale).dp,
        recentBadgeTopSpacing = (16 * scale).dp,
    ),
    account = AccountDimensions(
        bottomBtnHeight = (48 * scale).dp,
    ),
    email = EmailDimensions(
        contentWidthSize = (320 * scale).dp,
        contentPadding = (16 * scale).dp,
        bottomContentSize = (24 * scale).dp,
        bottomContentPadding = (16 * scale).dp,
        findContentPadding = (16 * scale).dp,
        findCheckSize = (24 * scale).dp,
        btnHeight = (48 * scale).dp,
        loginScreen1Padding = (16 * scale).dp,
        loginScreen2Padding = (16 * scale).dp,
        joinPasswordScreen1Padding = (16 * scale).dp,
        joinPasswordScreen2Padding = (16 * scale).dp,
        joinScreenPadding = (16 * scale).dp,
        findScreenPadding = (16 * scale).dp,
    ),
    facebook = FacebookDimensions(
        subContentPadding = (16 * scale).dp,
        btnPadding = (16 * scale).dp,
        btnHeight = (48 * scale).dp,
    ),
    component = ComponentDimensions(
        textFieldHeight = (48 * scale).dp,
        textFieldMargin = (16 * scale).dp,
        textFieldEyeSize = (24 * scale).dp,
        textFieldErrorSize = (24 * scale).dp,
        botomContentsPadding = (16 * scale).dp,
        dropdownItemSize = (24 * scale).dp,
        dropdownItemHeaderPadding = (16 * scale).dp,
        dropdownItemPadding = (16 * scale).dp,
    ),
    paymentLimit = PaymentLimitDimensions(
        contentPadding = (16 * scale).dp,
        contentTopPadding = (16 * scale).dp,
    ),
    exteralPayment = ExteralPaymentDimensions(
        widthSize = (320 * scale).dp,
        closeSize = (24 * scale).dp,
        commonPadding = (16 * scale).dp,
        contentPadding = (16 * scale).dp,
        btnsize = (48 * scale).dp,
        pricePadding = (16 * scale).dp,
        orPadding = (16 * scale).dp,
        iconSize = (24 * scale).dp,
        bottomPadding = (16 * scale).dp,
    ),
    countryBtnHeight = (48 * scale).dp,
    policyContentHeight = (48 * scale).dp,
    policySpacing = (16 * scale).dp,
    policyBtnHeight = (48 * scale).dp,
    policyPaddingStartEnd = (16 * scale).dp,
    policyDefaultSpacer = (16 * scale).dp,
    policyDefaultRadius = (8 * scale).dp,
    policyMainSize = (24 * scale).dp,
    onlyPolicyContentHeight = (48 * scale).dp,
    onlyPolicySpacer = (16 * scale).dp,
)

val mobileCommonDimensions = commonDimensions(1f)
val tabletCommonDimensions = commonDimensions(1.4f)
val mobileExtraNarrowDimensions = commonDimensions(0.85f)

/**
 * Tablet takes precedence over isExtraNarrow for the common set; the orientation picks the
 * directional set separately, so extra-narrow phones still get the mobile portrait or landscape
 * one.
 */
fun getAppropriateDimensions(isTablet: Boolean, isPortrait: Boolean, isExtraNarrow: Boolean): AppDimensions {
    val common = if (isTablet) {
        JoypleLogger.d("TabletCommonDimensions selected")
        tabletCommonDimensions
    } else if (isExtraNarrow) {
        JoypleLogger.d("MobileExtraNarrowDimensions selected")
        mobileExtraNarrowDimensions
    } else {
        JoypleLogger.d("MobileCommonDimensions selected")
        mobileCommonDimensions
    }
    val directional = if (isTablet && isPortrait) {
        tabletPortraitDirectionalDimensions
    } else if (isTablet) {
        tabletLandscapeDirectionalDimensions
    } else if (isPortrait) {
        mobilePortraitDirectionalDimensions
    } else {
        mobileLandscapeDirectionalDimensions
    }
    return AppDimensions(common, directional)
}
