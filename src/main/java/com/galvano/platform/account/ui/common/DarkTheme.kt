/*
 * Supplies the dark palette behind ThemeColors by tying each UI slot to a fixed resource. Color
 * slots go through ContextCompat.getColor on every read, so each access uses the held Context and
 * returns a ready ARGB int. Image and background slots return raw resource ids, which the caller
 * must load itself. Nothing is cached, so the theme can be read at any time while its Context
 * lives.
 */
package com.galvano.platform.account.ui.common

import android.content.Context

import androidx.core.content.ContextCompat

import com.galvano.platform.R

class DarkTheme(private val context: Context) : ThemeColors {
    override val titleColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleDark_ProfileTitleBG)
    override val bgColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleDark_ProfileBG)
    override val menuBgColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleDark_ProfileMenuBG)
    override val dividerColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleDark_ProfileDivider)
    override val textColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleDark_ProfileTextColor)
    /**
     * Image slots from here down return drawable ids as they are, with no Context lookup.
     */
    override val backImage: Int
        get() = R.drawable.btn_back
    override val menuImage: Int
        get() = R.drawable.btn_more
    override val closeImage: Int
        get() = R.drawable.btn_close
    override val helpImage: Int
        get() = R.drawable.joyple_menu_help_btn
    override val clausesImage: Int
        get() = R.drawable.joyple_menu_clauses_btn
    override val customerCloseImage: Int
        get() = R.drawable.btn_exit
    override val webViewBackImage: Int
        get() = R.drawable.btn_webview_back
    override val webViewCloseImage: Int
        get() = R.drawable.btn_webview_close
    override val progressImage: Int
        get() = R.drawable.progress
    /**
     * normalButton resolves to a color int, not a drawable, unlike the image slots above.
     */
    override val normalButton: Int
        get() = ContextCompat.getColor(context, R.color.JoypleWhiteText)
    override val normalButtonTextColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleDark_DeleteTextColor)
    override val normalButtonDisableColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleDark_DeleteButton)
    override val normalDisableTextColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleWhiteText)

    /**
     * Dialog
     */
    override val dialogBgColor: Int
        get() = R.drawable.joyple_dialog_bg
    override val dialogButtonColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleDark_DialogContentColor)
    override val dialogContentColor: Int
        get() = ContextCompat.getColor(context, R.color.White)
    override val dialogLinkTextColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleWhiteText)
    /**
     * Despite its name this is a drawable id, the same one policyAgreeColor returns, so it must be
     * applied as a background resource, not as a color int.
     */
    override val dialogCancelColor: Int
        get() = R.drawable.joyple_policy_agree_btn
    override val dialogCancelButtonColor: Int
        get() = ContextCompat.getColor(context, R.color.White)
    /**
     * Shares its drawable with policyAllAgreeColor, so the dialog confirm button and the policy
     * all-agree button look the same.
     */
    override val dialogConfirmColor: Int
        get() = R.drawable.joyple_policy_all_agree_btn
    override val dialogConfirmButtonColor: Int
        get() = ContextCompat.getColor(context, R.color.White)

    /**
     * Policy
     */
    override val policyBgColor: Int
        get() = R.drawable.joyple_policy_bg
    /**
     * Like policyBgColor, the policy background slots return drawable ids despite their Color
     * names.
     */
    override val policyContentBgColor: Int
        get() = R.drawable.joyple_policy_content_bg
    override val policyAllAgreeColor: Int
        get() = R.drawable.joyple_policy_all_agree_btn
    override val policyAgreeColor: Int
        get() = R.drawable.joyple_policy_agree_btn
    override val policyRequiredTextColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleDark_PolicyRequiredTextColor)
    override val policyCheckBox: Int
        get() = R.drawable.joyple_check_box
    /**
     * Reuses the policy required-text color, so focused register text matches required policy
     * text.
     */
    override val registerFocusTextColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleDark_PolicyRequiredTextColor)
    /**
     * Both toast slots return color resource ids, not resolved colors, so the caller must still
     * resolve them against a Context.
     */
    override val toastBgColor: Int
        get() = R.color.JoypleDark_ToastBgColor
    override val toastTextColor: Int
        get() = R.color.JoypleDark_ToastTextColor

}
