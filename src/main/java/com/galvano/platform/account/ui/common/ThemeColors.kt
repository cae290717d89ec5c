package com.galvano.platform.account.ui.common

/**
 * One palette of the SDK's view screens (DarkTheme, LightTheme): colours as ARGB ints and
 * drawable ids, picked by JoypleThemeType.getThemeColors.
 */
interface ThemeColors {
    val backImage: Int
    val bgColor: Int
    val clausesImage: Int
    val closeImage: Int
    val customerCloseImage: Int
    val dialogBgColor: Int
    val dialogButtonColor: Int
    val dialogCancelButtonColor: Int
    val dialogCancelColor: Int
    val dialogConfirmButtonColor: Int
    val dialogConfirmColor: Int
    val dialogContentColor: Int
    val dialogLinkTextColor: Int
    val dividerColor: Int
    val helpImage: Int
    val menuBgColor: Int
    val menuImage: Int
    val normalButton: Int
    val normalButtonDisableColor: Int
    val normalButtonTextColor: Int
    val normalDisableTextColor: Int
    val policyAgreeColor: Int
    val policyAllAgreeColor: Int
    val policyBgColor: Int
    val policyCheckBox: Int
    val policyContentBgColor: Int
    val policyRequiredTextColor: Int
    val progressImage: Int
    val registerFocusTextColor: Int
    val textColor: Int
    val titleColor: Int
    val toastBgColor: Int
    val toastTextColor: Int
    val webViewBackImage: Int
    val webViewCloseImage: Int
}
