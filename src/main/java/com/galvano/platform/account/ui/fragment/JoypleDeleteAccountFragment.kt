/*
 * Shows the delete-account screen: the logged-in user key with a copy button, two localized notice
 * lines and a delete button, all coloured from the current theme. onCreateView looks up the views
 * and fills their text. It then wires the shared click listener and a touch listener and applies
 * the theme colours. The click listener either copies the user key to the clipboard or calls
 * Joyple.Auth.Withdraw. A successful withdraw sets a result code and finishes the fragment; a
 * failure shows a dialog or an error toast.
 */
package com.galvano.platform.account.ui.fragment

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.galvano.platform.Joyple
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.account.net.Profile
import com.galvano.platform.account.ui.common.BaseFragment
import com.galvano.platform.account.ui.common.FragmentType
import com.galvano.platform.account.ui.common.JoypleActivity
import com.galvano.platform.account.ui.common.ThemeColors
import com.galvano.platform.account.ui.custom.LocalTextView
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JR
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.internal.JoypleDialog
import com.galvano.platform.common.utils.MessageUtils

class JoypleDeleteAccountFragment(activity: JoypleActivity) : BaseFragment(
    activity, FragmentType.JOYPLE_DELETE_ACCOUNT, JR.layout("fragment_joyple_delete_account")
) {
    private var _btnMain: RelativeLayout? = null
    private var _btnUserKeyCopy: RelativeLayout? = null
    private var _btnDeleteLayout: RelativeLayout? = null
    private var _btnDelete: RelativeLayout? = null
    private var _txtUserKey: LocalTextView? = null
    private var _txtDesc: LocalTextView? = null
    private var _txtUserKeyCopy: LocalTextView? = null
    private var _txtUserKeyLab: LocalTextView? = null
    private var _txtDelete: LocalTextView? = null
    private var _viewDivider: android.view.View? = null
    /**
     * Falls back to the dark theme when there is no auth info or the auth info has no theme. The
     * value is computed once, when the fragment is constructed.
     */
    private val theme: ThemeColors = JoypleThemeType.getThemeColors(JoypleGameInfoManager.GetInstance().joypleAuthInfo?.theme ?: JoypleThemeType.DARK, joypleActivity)

    /**
     * Must run after the view lookups in onCreateView; before that, every field is null and each
     * call is skipped.
     */
    private fun setTheme() {
        _btnMain?.setBackgroundColor(theme.bgColor)
        _viewDivider?.setBackgroundColor(theme.dividerColor)
        _btnDeleteLayout?.setBackgroundColor(theme.normalButton)
        _txtUserKey?.setTextColor(theme.textColor)
        _txtDesc?.setTextColor(theme.textColor)
        _txtUserKeyCopy?.setTextColor(theme.textColor)
        _txtUserKeyLab?.setTextColor(theme.textColor)
        _txtDelete?.setTextColor(theme.normalButtonTextColor)

    }

    private val _onClickListener =   View.OnClickListener { v: View ->
        if (!flagStartSync()) {
            return@OnClickListener
        }
        val id = v.id
        if (_btnUserKeyCopy != null && id == _btnUserKeyCopy?.getId()) {
            flagEndSync()
            val userkey: String? = Profile.loginUserKey
            val clipboard = joypleActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the user key as plain text, then confirms with a toast that uses the same
            // localized string as the copy label.
            val clip = ClipData.newPlainText("Joyple UserKey Copy", userkey)
            clipboard.setPrimaryClip(clip)
            MessageUtils.toast(joypleActivity, 
                LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_copy"),
                true
            )
        } else if (_btnDelete != null && id == _btnDelete?.getId()) {
            Joyple.Auth.Withdraw(
                joypleActivity,
                { result ->
                    flagEndSync()
                    if (!result.isSuccess) {
                        // Error code -421 gets a dialog with a localized title and message; any
                        // other failure code is passed to showErrorToast.
                        if(result.errorCode == -421){
                            JoypleDialog.Builder(getActivity())
                            .setTitle(LanguageDataAdapter.GetInstance().getLocalizeString("alert_duplication_account_head_label_title"))
                            .setMainContent(LanguageDataAdapter.GetInstance().getLocalizeString("alert_withdraw_subscription_title"))
                            .create().show() }
                            else {
                            MessageUtils.showErrorToast(getActivity(), result.errorCode);
                        }
                    } else {
                        // On success, result code 15004 is handed to setResult, and then the
                        // fragment closes.
                        setResult(15004)
                        finish()
                    }
                }
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Without an inflated root view, the fragment closes itself and returns no view.
        if (rootView == null) {
            finish()
            return null
        }
        _btnMain = rootView?.findViewById(JR.id("joyple_delete_main"))
        _btnUserKeyCopy = rootView?.findViewById(JR.id("joyple_delete_account_userkey_btn"))
        _btnDeleteLayout = rootView?.findViewById(JR.id("joyple_delete_account_delete_btn_layout"))
        _btnDelete = rootView?.findViewById(JR.id("joyple_delete_account_delete_btn"))
        _viewDivider = rootView?.findViewById(JR.id("joyple_delete_account_line"))
        _txtUserKey = rootView?.findViewById(JR.id("joyple_delete_account_userkey_text"))
        _txtDesc = rootView?.findViewById(JR.id("joyple_delete_account_desc_text"))
        _txtUserKeyCopy = rootView?.findViewById(JR.id("joyple_delete_account_userkey_copy_text"))
        _txtUserKeyLab = rootView?.findViewById(JR.id("joyple_delete_account_number_label"))
        _txtDelete = rootView?.findViewById(JR.id("joyple_txt_delete"))
        _txtUserKey?.setLocalText(Profile.loginUserKey)
        val str: String? = LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_copy")
        val span: SpannableString = SpannableString(str)
        // Underlines the whole copy label, from 0 to its full length, with no span flags.
        span.setSpan(UnderlineSpan(),0 ,span.length,0)
        _txtUserKeyCopy?.setLocalText(span)
        _txtUserKeyLab?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_userkey_label_title"))
        // Builds two items, each prefixed by "* ". trimIndent drops the leading empty line and the
        // trailing spaces-only line, while the spaces-only line between the two items stays as a
        // spacer.
        val desc = ("\n* ${LanguageDataAdapter.GetInstance().getLocalizeString("ui_possible_contact_custmer_support")}" +
            "\n            \n* ${LanguageDataAdapter.GetInstance().getLocalizeString("errorui_if_you_unregister_need_wait_seven_days")}" +
            "\n            ").trimIndent()

        _txtDesc?.setLocalText(desc)
        _btnUserKeyCopy?.setOnClickListener(_onClickListener)
        _btnDelete?.setOnClickListener(_onClickListener)
        // Recolours the copy label while it is pressed and restores the text colour on release or
        // cancel. Returning false leaves the event to the click listener.
        _btnUserKeyCopy?.setOnTouchListener(View.OnTouchListener { v: View?, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> _txtUserKeyCopy?.setTextColor(theme.policyRequiredTextColor)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> _txtUserKeyCopy?.setTextColor(theme.textColor)
            }
            false
        })

        // Colours are applied only after every view has been looked up, because setTheme skips any
        // field that is still null.
        setTheme()
        return rootView
    }

}
