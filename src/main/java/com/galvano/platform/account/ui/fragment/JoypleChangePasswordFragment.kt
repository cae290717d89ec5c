/*
 * Runs a two-step password change for an email account, using one fragment class in two modes
 * chosen by fragmentType. In the default mode the first field shows targetEmail read-only and the
 * second takes the current password, which requestCheckPassword sends to
 * Joyple.Auth.ManagementEmailAccount; on success it switches to a fresh instance in
 * JOYPLE_CHANGE_PASSWORD_CONFIRM mode. In confirm mode the two fields take the new password and
 * its repeat; requestEditPassword submits it, then logs out and logs back in with targetEmail and
 * the new password before stepping back. The view fields are bound in onCreateView and read by the
 * listeners, the validators and the request callbacks.
 */
package com.galvano.platform.account.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView

import com.galvano.platform.Joyple
import com.galvano.platform.account.EmailOperationType
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.account.ui.common.BaseFragment
import com.galvano.platform.account.ui.common.FragmentType
import com.galvano.platform.account.ui.common.JoypleActivity
import com.galvano.platform.account.ui.common.ThemeColors
import com.galvano.platform.account.ui.custom.BackPressEditText
import com.galvano.platform.account.ui.custom.LocalTextView
import com.galvano.platform.account.ui.custom.LockableScrollView
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JR
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.common.utils.MessageUtils

/**
 * The same class serves both steps: fragmentType decides field labels, input types, validation and
 * which request the Next button or keyboard action sends.
 */
class JoypleChangePasswordFragment(
    joypleActivity: JoypleActivity,
    targetEmail: String,
    fragmentType: FragmentType = FragmentType.JOYPLE_CHANGE_PASSWORD,
) : BaseFragment(
    joypleActivity,
    fragmentType,
    JR.layout("fragment_joyple_change_password")
) {
    /**
     * Kept after construction because it is shown in the first field, passed on to the
     * confirm-mode instance and used for the re-login after a change.
     */
    private val targetEmail = targetEmail
    /**
     * Falls back to the DARK theme when there is no auth info or it carries no theme.
     */
    private val theme: ThemeColors = JoypleThemeType.getThemeColors(JoypleGameInfoManager.GetInstance().joypleAuthInfo?.theme ?: JoypleThemeType.DARK, joypleActivity)

    /**
     * These stay null until onCreateView binds them, so every access uses a safe call and does
     * nothing before then.
     */
    private var _scrollView: LockableScrollView? = null;
    private var _txtEmailNPwd: LocalTextView? = null;
    private var _txtPassword: LocalTextView? = null;
    private var _txtEmailNPwdErr: LocalTextView? = null;
    private var _txtPasswordErr: LocalTextView? = null;
    private var _editEmailNPwd: BackPressEditText? = null;
    private var _editPassword: BackPressEditText? = null;
    private var _lineEmailNPwd: View? = null;
    private var _linePassword: View? = null;
    private var _viewPwdEditDivider: View? = null;
    private var _viewPwdConfirmEditDivider: View? = null;
    /**
     * Shown over the Next button while it is disabled and hidden once both fields have text.
     */
    private var _btnNext: RelativeLayout? = null;
    private var _btnDisableNext: RelativeLayout? = null;
    private var _btnChangeBg : RelativeLayout? = null
    private var _btnChangeText : LocalTextView? = null

    /**
     * Returning true consumes the IME action, so on an invalid entry focus stays on the current
     * field; returning false lets the keyboard go on, for example moving focus to the next field.
     */
    private val _onEditorActionListener = TextView.OnEditorActionListener { _, actionId, event ->
        val edtId : String = _editEmailNPwd?.text?.toString() ?: ""
        val password : String = _editPassword?.text?.toString() ?: ""

        // In confirm mode edtId holds the new password and password holds its repeat, even though
        // the names suggest an email.
        if(fragmentType == FragmentType.JOYPLE_CHANGE_PASSWORD_CONFIRM) {
            when(actionId) {
                EditorInfo.IME_ACTION_NEXT -> {
                    // Valid input returns false so NEXT moves focus on; invalid input returns true
                    // and keeps it here.
                    return@OnEditorActionListener !isValidatePassword(_txtEmailNPwdErr, _editEmailNPwd, edtId)
                }
                EditorInfo.IME_ACTION_DONE -> {
                    // The && chain stops at the first failing check, so only that field's error is
                    // shown and only that field is cleared.
                    if(!(isValidatePassword(_txtEmailNPwdErr, _editEmailNPwd, edtId) && isValidatePassword(_txtPasswordErr, _editPassword, password) && isValidatePwdConfirm(edtId, password)))
                        return@OnEditorActionListener true

                    requestEditPassword(password)
                }
            }
        }
        else {
            when(actionId) {
                EditorInfo.IME_ACTION_NEXT -> {
                    // In the default mode the first field is the read-only email, so only the
                    // current password is checked.
                    return@OnEditorActionListener !isValidatePassword(_txtPasswordErr, _editPassword, password)
                }
                EditorInfo.IME_ACTION_DONE -> {
                    if(!isValidatePassword(_txtPasswordErr, _editPassword, password))
                        return@OnEditorActionListener true

                    requestCheckPassword(password)
                }
            }
        }

        // A successful DONE also reaches this line after the request starts, and any other action
        // ID is left to the default handling.
        return@OnEditorActionListener false
    }

    /**
     * Any focus change turns scrolling back on for the lockable scroll view.
     */
    private val _onFocusChangeListener = View.OnFocusChangeListener { view, focus ->
        if (_scrollView != null) {
            _scrollView?.setScrollingEnabled(true)
        }

        // A focused field shows its underline in the focus color and tints its label; losing focus
        // hides the underline and restores the label's normal text color.
        val lineViewVisibility = if (focus) View.VISIBLE else View.GONE
        val color = if (focus) theme.registerFocusTextColor else theme.textColor

        when (view.id) {
            _editEmailNPwd?.id -> {
                _lineEmailNPwd?.setBackgroundColor(color)
                _lineEmailNPwd?.visibility = lineViewVisibility
                _txtEmailNPwd?.setTextColor(color)
            }
            _editPassword?.id -> {
                _linePassword?.setBackgroundColor(color)
                _linePassword?.visibility = lineViewVisibility
                _txtPassword?.setTextColor(color)
            }
        }
    }

    /**
     * Only onTextChanged does work; it runs after every edit to either field.
     */
    private val _onEditTextWatcher = object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {

        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            // Both fields are read on every edit, so typing into one field re-checks the other as
            // well; with "abc" in the first field and an empty second field, the else branch runs
            // and Next stays disabled.
            if((_editEmailNPwd?.text?.isNotEmpty() == true) && (_editPassword?.text?.isNotEmpty() == true)) {
                _btnNext?.isEnabled = true
                _btnChangeText?.setTextColor(theme.normalButtonTextColor)
                _btnChangeBg?.setBackgroundColor(theme.normalButton)
                _btnDisableNext?.visibility = View.GONE
                return
            }

            // Disabled look: plain-text colors, the disabled background and the overlay shown
            // again.
            _btnNext?.isEnabled = false
            _btnChangeText?.setTextColor(theme.normalDisableTextColor)
            _btnChangeBg?.setBackgroundColor(theme.normalButtonDisableColor)
            _btnDisableNext?.visibility = View.VISIBLE
        }
    }

    /**
     * Returns true and clears the error when the text passes; otherwise it shows the
     * invalid-password message, clears the field, focuses it and hides the keyboard.
     */
    private fun isValidatePassword(errTextView: LocalTextView?, edtTextView: BackPressEditText?, password : String) : Boolean {
        // An empty string fails here before JoypleUtil is called, so empty input gets the same
        // invalid-password message as badly formed input.
        if (password.isNotEmpty() &&
            JoypleUtil.isValidatePassword(password)) {
            // INVISIBLE rather than GONE keeps the error line's space in the layout, so the form
            // does not shift when errors appear and disappear.
            errTextView?.localText = ""
            errTextView?.setVisibilityWithUIThread(View.INVISIBLE)
            return true
        }

        errTextView?.localText = LanguageDataAdapter.GetInstance().getLocalizeString("errorui_common_invalidpw_label_title")
        errTextView?.setVisibilityWithUIThread(View.VISIBLE)
        edtTextView?.localText = ""
        edtTextView?.requestFocusWithUIThread()
        edtTextView?.hideSoftKeyboard()

        return false
    }

    /**
     * All errors from this check are written under the second field, which is the one that gets
     * cleared or focused.
     */
    private fun isValidatePwdConfirm (password : String, confirmPassword : String) : Boolean {
        // An empty repeat gets its own message and, unlike a mismatch, the field is not cleared.
        if (confirmPassword.isEmpty()) {
            _txtPasswordErr?.setVisibilityWithUIThread(View.VISIBLE)
            _txtPasswordErr?.localText = LanguageDataAdapter.GetInstance().getLocalizeString("errorui_common_emptypw_label_title")
            _editPassword?.requestFocusWithUIThread()
            _editPassword?.hideSoftKeyboard()

            return false
        }

        // A mismatch clears only the repeat field; the new password in the first field is kept.
        if (password != confirmPassword) {
            _txtPasswordErr?.setVisibilityWithUIThread(View.VISIBLE)
            _txtPasswordErr?.localText = LanguageDataAdapter.GetInstance().getLocalizeString("errorui_login_differpw_label_title")
            _editPassword?.localText = ""
            _editPassword?.requestFocusWithUIThread()
            _editPassword?.hideSoftKeyboard()

            return false
        }

        _txtPasswordErr?.localText = ""
        _txtPasswordErr?.setVisibilityWithUIThread(View.INVISIBLE)

        return true
    }

    /**
     * The email argument is passed as an empty string; only the password goes with the check
     * request.
     */
    private fun requestCheckPassword(password : String) {
        Joyple.Auth.ManagementEmailAccount(
            joypleActivity,
            EmailOperationType.EMAIL_CHECK_PASSWORD,
            "",
            password
        ) { result ->
            if (!result.isSuccess) {
                // A failure with errorCode -114 shows the different-password message; any other
                // failure code shows the generic error string.
                val errTxt = if(result.errorCode == -114) LanguageDataAdapter.GetInstance().getLocalizeString("errorui_login_differpw_label_title") else LanguageDataAdapter.GetInstance().getLocalizeString("ui_main_default_error")

                _txtPasswordErr?.localText = errTxt
                _txtPasswordErr?.setVisibilityWithUIThread(View.VISIBLE)
                _editPassword?.localText = ""
                _editPassword?.requestFocusWithUIThread()

                return@ManagementEmailAccount
            }

            // Success opens a new instance rather than changing this one, so the confirm step gets
            // its own view binding, labels and listeners.
            fragmentSwitch(JoypleChangePasswordFragment(joypleActivity, targetEmail, FragmentType.JOYPLE_CHANGE_PASSWORD_CONFIRM))
        }
    }

    /**
     * Receives the repeat field's value, which the callers have already checked is equal to the
     * new password.
     */
    private fun requestEditPassword(password : String) {
        Joyple.Auth.ManagementEmailAccount(
            joypleActivity,
            EmailOperationType.EMAIL_CHANGE_PASSWORD,
            "",
            password
        ) { joypleResult ->
            if (!joypleResult.isSuccess) {
                // Any failure clears both fields and sends focus back to the first one, so the
                // user starts the new password over.
                _editEmailNPwd?.localText = ""
                _editPassword?.localText = ""
                _editEmailNPwd?.requestFocusWithUIThread()

                // Only errorCode -124 also writes an inline message under the first field; every
                // failure still gets the toast below.
                if(joypleResult.errorCode == -124) {
                    _txtEmailNPwdErr?.setVisibilityWithUIThread(View.VISIBLE)
                    _txtEmailNPwdErr?.localText = LanguageDataAdapter.GetInstance().getLocalizeString("errorui_common_invalidpw_label_title")
                }

                // The toast is chosen from the raw error code by MessageUtils.
                MessageUtils.showErrorToast(activity, joypleResult.errorCode)

                return@ManagementEmailAccount
            }

            // Log out and sign in again with the new password
            Joyple.Auth.Logout(joypleActivity) {
                // Logout runs first, and login is started only from its callback, so the two calls
                // are never in flight at once.
                Joyple.Auth.LoginWithEmail(joypleActivity, targetEmail, password) { joypleResult ->
                    if (!joypleResult.isSuccess) {
                        MessageUtils.showErrorToast(activity, joypleResult.errorCode)
                        return@LoginWithEmail
                    }
                    // The fragment steps back only after the re-login succeeds; a login failure
                    // shows a toast and keeps this screen.
                    fragmentBack()
                }
            }
        }
    }

    /**
     * The Next button starts with disabled colors, matching the isEnabled = false set in viewInit,
     * until the text watcher enables it.
     */
    private fun setTheme() {
        _scrollView?.setBackgroundColor(theme.bgColor)

        _txtEmailNPwd?.setTextColor(theme.textColor)
        _txtPassword?.setTextColor(theme.textColor)
        // In the default mode the first field is skipped so the gray color set by viewInit stays;
        // onCreateView calls viewInit before this method, and coloring it here would overwrite
        // that gray.
        if (fragmentType == FragmentType.JOYPLE_CHANGE_PASSWORD_CONFIRM) _editEmailNPwd?.setTextColor(theme.textColor)
        _editPassword?.setTextColor(theme.textColor)
        _viewPwdEditDivider?.setBackgroundColor(theme.textColor)
        _viewPwdConfirmEditDivider?.setBackgroundColor(theme.textColor)

        // Uses the same disabled colors as the text watcher's empty-field branch.
        _btnChangeText?.setTextColor(theme.normalDisableTextColor)
        _btnChangeBg?.setBackgroundColor(theme.normalButtonDisableColor)
    }

    /**
     * The default-mode labels and hints are set first and then replaced in confirm mode, so only
     * the else branch needs mode-specific setup for the default mode.
     */
    private fun viewInit() {
        // Looked up by the same ID that onCreateView binds to _btnChangeText.
        val buttonText = rootView?.findViewById<LocalTextView?>(JR.id("joyple_change_password_try_btn_text"))

        buttonText?.localText = LanguageDataAdapter.GetInstance().getLocalizeString("ui_button_title_next")

        _txtEmailNPwd?.localText = LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_email_account")
        _txtPassword?.localText = LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_password")

        _txtEmailNPwdErr?.localText = ""
        _txtPasswordErr?.localText = ""

        _editEmailNPwd?.hint = LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_enter_your_email_address")
        _editPassword?.hint = LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_enter_your_password")

        // Both fields become masked password inputs for the new password and its repeat.
        if(fragmentType == FragmentType.JOYPLE_CHANGE_PASSWORD_CONFIRM) {
            _txtEmailNPwd?.localText = LanguageDataAdapter.GetInstance().getLocalizeString("ui_email_new_password")
            _txtPassword?.localText = LanguageDataAdapter.GetInstance().getLocalizeString("ui_comfirm_password")

            _editEmailNPwd?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            _editPassword?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

            _editEmailNPwd?.hint = LanguageDataAdapter.GetInstance().getLocalizeString("ui_email_enter_your_new_password")
            _editPassword?.hint = LanguageDataAdapter.GetInstance().getLocalizeString("ui_email_confirm_your_new_password")
        }
        else {
            // The first field shows targetEmail and cannot take focus, so it is never edited in
            // this mode.
            _editEmailNPwd?.isFocusable = false
            _editEmailNPwd?.localText = targetEmail
            _editEmailNPwd?.setTextColor(JR.colorData("JoypleGrayText"))
        }

        _editEmailNPwd?.setOnEditorActionListener(_onEditorActionListener)
        _editPassword?.setOnEditorActionListener(_onEditorActionListener)

        _editEmailNPwd?.setOnFocusChangeListener(_onFocusChangeListener)
        _editPassword?.setOnFocusChangeListener(_onFocusChangeListener)

        // Listeners are attached after the first field is filled with targetEmail.
        _editEmailNPwd?.addTextChangedListener(_onEditTextWatcher)
        _editPassword?.addTextChangedListener(_onEditTextWatcher)

        // Starts disabled; the text watcher enables it once both fields have text.
        _btnNext?.isEnabled = false
        _btnNext?.setOnClickListener {
            val edtEmailAndPwd : String = _editEmailNPwd?.text?.toString() ?: ""
            val password : String = _editPassword?.text?.toString() ?: ""

            // Here the match check runs before the format checks, so a mismatch is reported under
            // the second field before either field's format is checked; the DONE action checks
            // format first.
            if(fragmentType == FragmentType.JOYPLE_CHANGE_PASSWORD_CONFIRM) {
                if(isValidatePwdConfirm(edtEmailAndPwd, password) && isValidatePassword(_txtEmailNPwdErr, _editEmailNPwd, edtEmailAndPwd) && isValidatePassword(_txtPasswordErr, _editPassword, password)) {
                    requestEditPassword(password)
                }
            }
            else {
                // In the default mode only the current password is checked before the check
                // request.
                if(isValidatePassword(_txtPasswordErr, _editPassword, password))
                    requestCheckPassword(password)
            }
        }
    }

    /**
     * The base class is expected to inflate the layout into rootView; when it is null the fragment
     * finishes and returns no view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        if(rootView == null) {
            finish()
            return null
        }

        _scrollView = rootView?.findViewById<LockableScrollView>(JR.id("joyple_change_email_scroll"))
        _txtEmailNPwd = rootView?.findViewById<LocalTextView>(JR.id("joyple_change_email_n_pwd_text"))
        _txtPassword = rootView?.findViewById<LocalTextView>(JR.id("joyple_change_password_password_text"))
        _txtEmailNPwdErr = rootView?.findViewById<LocalTextView>(JR.id("joyple_change_email_n_pwd_error_text"))
        _txtPasswordErr = rootView?.findViewById<LocalTextView>(JR.id("joyple_change_password_error_text"))
        _editEmailNPwd = rootView?.findViewById<BackPressEditText>(JR.id("joyple_change_email_n_pwd_edit"))
        _editPassword = rootView?.findViewById<BackPressEditText>(JR.id("joyple_change_password_edit"))
        _lineEmailNPwd = rootView?.findViewById<View>(JR.id("joyple_change_email_n_pwd_edit_focus_line"))
        _linePassword = rootView?.findViewById<View>(JR.id("joyple_change_password_edit_focus_line"))
        _btnNext = rootView?.findViewById<RelativeLayout>(JR.id("joyple_change_password_next_try_btn"))
        _btnDisableNext = rootView?.findViewById<RelativeLayout>(JR.id("joyple_change_password_next_try_disable_btn"))
        _viewPwdEditDivider = rootView?.findViewById<View>(JR.id("joyple_change_email_n_pwd_edit_line"))
        _viewPwdConfirmEditDivider = rootView?.findViewById<View>(JR.id("joyple_change_password_edit_line"))
        _btnChangeBg = rootView?.findViewById<RelativeLayout>(JR.id("joyple_change_password_try_layout"))
        _btnChangeText = rootView?.findViewById<LocalTextView>(JR.id("joyple_change_password_try_btn_text"))

        // viewInit must run before setTheme so the gray email color is not overwritten, and both
        // need the views bound above.
        viewInit()
        setTheme()

        return rootView
    }
}
