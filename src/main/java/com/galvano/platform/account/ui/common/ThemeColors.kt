/*
 * A theme is any object that supplies every one of these read-only Int values. The type alone
 * cannot tell a colour from a drawable id, so an implementation must put each kind in its matching
 * property.
 */
package com.galvano.platform.account.ui.common

/**
 * The colours (ARGB) and drawable ids of one theme of the SDK's view screens; DarkTheme and
 * LightTheme give them, JoypleThemeType.getThemeColors picks one.
 */
interface ThemeColors {
    /**
     * Adding a property here means every implementing theme must define it, or the build fails.
     */
    val titleColor: Int
    val bgColor: Int
    val menuBgColor: Int
    val dividerColor: Int
    val textColor: Int
    val backImage: Int
    val menuImage: Int
    val closeImage: Int
    val helpImage: Int
    val clausesImage: Int
    val customerCloseImage: Int
    val webViewBackImage: Int
    val webViewCloseImage: Int
    val progressImage: Int
    val normalButton: Int
    val normalButtonTextColor: Int
    val normalButtonDisableColor: Int
    val normalDisableTextColor: Int
    val dialogBgColor: Int
    val dialogButtonColor: Int
    val dialogContentColor: Int
    val dialogLinkTextColor: Int
    val dialogCancelColor: Int
    val dialogCancelButtonColor: Int
    val dialogConfirmColor: Int
    val dialogConfirmButtonColor: Int
    val policyBgColor: Int
    val policyContentBgColor: Int
    val policyAllAgreeColor: Int
    val policyAgreeColor: Int
    val policyRequiredTextColor: Int
    val policyCheckBox: Int
    val registerFocusTextColor: Int
    val toastBgColor: Int
    val toastTextColor: Int
}
