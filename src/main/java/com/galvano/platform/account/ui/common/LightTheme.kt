/*
 * Supplies the light palette behind ThemeColors, with the same slots as the dark theme but lighter
 * resources. Color slots are resolved through ContextCompat.getColor on each read, so every access
 * uses the held Context and nothing is cached. Image, dialog and policy background slots return
 * raw drawable ids, and the toast slots return raw color ids, which the caller must load or
 * resolve itself.
 */
package com.galvano.platform.account.ui.common

import android.content.Context

import androidx.core.content.ContextCompat

import com.galvano.platform.R

class LightTheme(private val context: Context) : ThemeColors {
    /**
     * Title and page background resolve the same color, so in this theme the title area does not
     * stand apart from the page.
     */
    override val titleColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleLight_ProfileBG)
    override val bgColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleLight_ProfileBG)
    override val menuBgColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleLight_ProfileMenuBG)
    override val dividerColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleLight_ProfileDivider)
    override val textColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleLight_ProfileTextColor)
    /**
     * Image slots return drawable ids as they are, with no Context lookup.
     */
    override val backImage: Int
        get() = R.drawable.btn_back_dark
    override val menuImage: Int
        get() = R.drawable.btn_more_dark
    override val closeImage: Int
        get() = R.drawable.btn_close_dark
    override val helpImage: Int
        get() = R.drawable.link_help_dark
    override val clausesImage: Int
        get() = R.drawable.link_clauses_dark
    override val customerCloseImage: Int
        get() = R.drawable.joyple_webview_close_btn
    override val webViewBackImage: Int
        get() = R.drawable.btn_webview_back_light
    override val webViewCloseImage: Int
        get() = R.drawable.btn_webview_close_light
    override val progressImage: Int
        get() = R.drawable.progress_light
    override val normalButton: Int
        get() = ContextCompat.getColor(context, R.color.Black)
    override val normalButtonTextColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleLight_DeleteTextColor)
    /**
     * Disabled buttons use the dialog cancel color instead of a light-theme-specific resource.
     */
    override val normalButtonDisableColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleDialogCancelColor)
    override val normalDisableTextColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleWhiteText)

    /**
     * Dialog
     */
    override val dialogBgColor: Int
        get() = R.drawable.joyple_dialog_bg_light
    /**
     * The dialog button and the dialog content share one resolved color in this theme.
     */
    override val dialogButtonColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleDialogContentColor)
    override val dialogContentColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleDialogContentColor)
    override val dialogLinkTextColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleDialogTitleColor)
    /**
     * A drawable id, not a color, and the same one policyAgreeColor returns, so it must be applied
     * as a background resource.
     */
    override val dialogCancelColor: Int
        get() = R.drawable.joyple_policy_agree_btn_light
    override val dialogCancelButtonColor: Int
        get() = ContextCompat.getColor(context, R.color.Black)
    /**
     * Shares its drawable with policyAllAgreeColor, so the dialog confirm button and the policy
     * all-agree button look the same.
     */
    override val dialogConfirmColor: Int
        get() = R.drawable.joyple_policy_all_agree_btn_light
    override val dialogConfirmButtonColor: Int
        get() = ContextCompat.getColor(context, R.color.White)

    /**
     * Policy
     */
    override val policyBgColor: Int
        get() = R.drawable.joyple_policy_bg_light
    /**
     * The policy background slots also return drawable ids despite their Color names.
     */
    override val policyContentBgColor: Int
        get() = R.drawable.joyple_policy_content_bg_light
    override val policyAllAgreeColor: Int
        get() = R.drawable.joyple_policy_all_agree_btn_light
    override val policyAgreeColor: Int
        get() = R.drawable.joyple_policy_agree_btn_light
    override val policyRequiredTextColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleLight_PolicyRequiredTextColor)
    override val policyCheckBox: Int
        get() = R.drawable.joyple_check_box_light
    /**
     * Same resolved color as policyRequiredTextColor.
     */
    override val registerFocusTextColor: Int
        get() = ContextCompat.getColor(context, R.color.JoypleLight_PolicyRequiredTextColor)
    /**
     * Toast slots return raw color resource ids that the caller must still resolve against a
     * Context.
     */
    override val toastBgColor: Int
        get() = R.color.JoypleLight_ToastBgColor
    override val toastTextColor: Int
        get() = R.color.JoypleLight_ToastTextColor


}
