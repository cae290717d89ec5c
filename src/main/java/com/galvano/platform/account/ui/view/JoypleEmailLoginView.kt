/*
 * Runs an email and password login panel inside a JoypleActivity. init looks up the widgets under
 * a root view, fills in their localized text and attaches shared listeners, and onClickEmail later
 * reveals the hidden panel and focuses the email field. A text watcher keeps the login button
 * enabled only while both fields hold text. The login button or the keyboard Done action calls
 * requestLogin, which passes the credentials to Joyple.Auth.LoginWithEmail. On failure, setErrorUI
 * turns the error code into label and field changes, and every result is then handed to the
 * listener set through setEmailResultLisener. The register and find-password buttons switch
 * fragments in the activity instead.
 */
package com.galvano.platform.account.ui.view

import android.annotation.SuppressLint
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred

import com.galvano.platform.Joyple
import com.galvano.platform.account.ui.common.FragmentType
import com.galvano.platform.account.ui.common.JoypleActivity
import com.galvano.platform.account.ui.custom.BackPressEditText
import com.galvano.platform.account.ui.custom.LocalTextView
import com.galvano.platform.account.ui.fragment.JoypleFindPasswordFragment
import com.galvano.platform.account.ui.fragment.JoypleRegisterNEnrollFragment
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JR
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.policy.JoyplePolicyManager
import com.galvano.platform.common.policy.model.PolicyUIType
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.common.utils.MessageUtils

@StabilityInferred(parameters = 0)
class JoypleEmailLoginView(private val _joypleActivity: JoypleActivity) {
    private var _btnRegister: RelativeLayout? = null
    private var _btnFindPassword: RelativeLayout? = null
    private var _btnLogin: RelativeLayout? = null
    /**
     * Shown in place of the login button while either field is empty; the text watcher always
     * toggles its visibility opposite to _btnLogin.isEnabled.
     */
    private var _btnDisableLogin: RelativeLayout? = null
    /**
     * init hides this panel, and only onClickEmail makes it visible again.
     */
    private var _layoutEmailContext: RelativeLayout? = null

    private var _editEmail: BackPressEditText? = null
    private var _editPassword: BackPressEditText? = null

    private var _txtEmailError: LocalTextView? = null
    private var _txtEmailPasswordError: LocalTextView? = null

    private var _txtRegister: LocalTextView? = null
    private var _txtFindPassword: LocalTextView? = null

    private var _txtEmail: LocalTextView? = null
    private var _txtPassword: LocalTextView? = null

    private var _lineEmail: View? = null
    private var _linePassword: View? = null

    /**
     * Optional; if it is never set, setErrorUI still runs on failure but the result goes nowhere
     * else.
     */
    private var _emailResultLisener: EmailResultLisener? = null

    private val _onClickListener = View.OnClickListener { view ->
        if (!_joypleActivity.flagStartSync()) {
            return@OnClickListener
        }

        val buttonId = view.id
        if (_btnRegister != null && buttonId == _btnRegister!!.id) {
            _joypleActivity.hideSoftKeyboard(view)
            // The agreement status is reset on every register tap, before deciding whether the
            // policy UI is needed.
            JoypleSharedPreferenceManager.setAgreementStatus(false)

            val isShowPolicyCountrySelect = JoypleGameInfoManager.GetInstance().isRequiredCountrySelect
            // The policy UI is shown only when sign-up policy display is on and either the UI type
            // is not IMPLICIT_TERMS or a country selection is required. For example,
            // IMPLICIT_TERMS with no country selection goes straight to the register fragment.
            if ((JoypleGameInfoManager.GetInstance().policyUIType != PolicyUIType.IMPLICIT_TERMS || isShowPolicyCountrySelect)
                && JoypleGameInfoManager.GetInstance().isShowPolicyOnSignUp
            ) {
                JoyplePolicyManager.GetInstance().showPolicyUI(_joypleActivity) { result ->
                    if (!result.isSuccess()) {
                        // If the policy result fails, a toast with code -521 is shown and the
                        // register fragment is not opened.
                        MessageUtils.showErrorToast(_joypleActivity, -521)
                        return@showPolicyUI
                    }
                    // The main view is made visible only on the policy path, before the fragment
                    // switch.
                    _joypleActivity.setMainVisibility(View.VISIBLE)
                    val registerFragment = JoypleRegisterNEnrollFragment(_joypleActivity, FragmentType.JOYPLE_REGISTER)
                    _joypleActivity.fragmentSwitch(registerFragment)
                }
            } else {
                val registerFragment = JoypleRegisterNEnrollFragment(_joypleActivity, FragmentType.JOYPLE_REGISTER)
                _joypleActivity.fragmentSwitch(registerFragment)
            }
        } else if (_btnFindPassword != null && buttonId == _btnFindPassword!!.id) {
            _joypleActivity.hideSoftKeyboard(view)
            val findPasswordFragment = JoypleFindPasswordFragment(_joypleActivity)
            _joypleActivity.fragmentSwitch(findPasswordFragment)
        } else if (_btnLogin != null && buttonId == _btnLogin!!.id) {
            // requestLogin does no validation itself. From this button, the only guarantee is that
            // the text watcher saw both fields non-empty when it enabled the button.
            requestLogin()
        }

        _joypleActivity.flagEndSync()
    }

    @SuppressLint("ClickableViewAccessibility")
    private val _onTouchListener = View.OnTouchListener { view, event ->
        var colorData: Int
        // ACTION_DOWN colors the label orange and UP or CANCEL restores white, so a drag-off that
        // ends in CANCEL still resets the color. Any other action returns without changes.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> colorData = JR.colorData("JoypleOrangeText")
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> colorData = JR.colorData("JoypleWhiteText")
            else -> return@OnTouchListener false
        }

        val buttonId = view.id
        if (_btnRegister != null && buttonId == _btnRegister!!.id) {
            _txtRegister?.setTextColor(colorData)
        } else if (_btnFindPassword != null && buttonId == _btnFindPassword!!.id) {
            _txtFindPassword?.setTextColor(colorData)
        }
        // Leaving the event unconsumed lets the same view's click listener still receive the tap.
        false
    }

    private val _onEditorActionListener = TextView.OnEditorActionListener { view, actionId, _ ->
        val viewId = view.id
        if (_editEmail != null && viewId == _editEmail!!.id) {
            // Actions other than NEXT on the email field are never consumed.
            return@OnEditorActionListener when (actionId) {
                EditorInfo.IME_ACTION_NEXT -> {
                    val email = _editEmail?.text?.toString() ?: ""
                    // Consume the action while the email is invalid so focus stays on the field
                    !isValidateEmail(email)
                }
                else -> false
            }
        } else if (_editPassword != null && viewId == _editPassword!!.id) {
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    val email = _editEmail?.text?.toString() ?: ""
                    val password = _editPassword?.text?.toString() ?: ""
                    // Because of short-circuit evaluation, an invalid email stops the check before
                    // the password is checked, so only the email error appears. Whether login
                    // starts or validation fails, the action is reported as not consumed.
                    if (isValidateEmail(email) && isValidatePassword(password)) {
                        requestLogin()
                        return@OnEditorActionListener false
                    }
                }
            }
        }
        false
    }

    private val _onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
        val visibility = if (hasFocus) View.VISIBLE else View.GONE
        val textColor = if (hasFocus) JR.colorData("JoypleOrangeText") else JR.colorData("JoypleGrayText")
        val viewId = view.id

        if (_editEmail != null && viewId == _editEmail!!.id) {
            _lineEmail?.visibility = visibility
            _txtEmail?.setTextColor(textColor)
        } else if (_editPassword != null && viewId == _editPassword!!.id) {
            _linePassword?.visibility = visibility
            _txtPassword?.setTextColor(textColor)
        }
    }

    private val _onTextWatcher = object : TextWatcher {
        override fun onTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {
            // The same watcher is attached to both fields, so any edit rechecks both. For example,
            // email "a" with an empty password disables login and shows the disabled overlay.
            if (_editEmail != null && _editEmail!!.text != null && _editEmail!!.text!!.isNotEmpty()
                && _editPassword != null && _editPassword!!.text != null && _editPassword!!.text!!.isNotEmpty()
            ) {
                _btnLogin?.isEnabled = true
                _btnDisableLogin?.visibility = View.GONE
            } else {
                _btnLogin?.isEnabled = false
                _btnDisableLogin?.visibility = View.VISIBLE
            }
        }

        override fun beforeTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {}
        override fun afterTextChanged(arg0: Editable?) {}
    }

    @SuppressLint("ClickableViewAccessibility")
    fun init(rootView: View?) {
        _layoutEmailContext = rootView?.findViewById(JR.id("joyple_email_contents_area"))
        _btnRegister = rootView?.findViewById(JR.id("joyple_email_register_btn"))
        _btnFindPassword = rootView?.findViewById(JR.id("joyple_email_forgot_password_btn"))
        _btnLogin = rootView?.findViewById(JR.id("joyple_email_login_try_btn"))
        _btnDisableLogin = rootView?.findViewById(JR.id("joyple_email_login_try_disable_btn"))

        _editEmail = rootView?.findViewById(JR.id("joyple_email_account_edit"))
        _editPassword = rootView?.findViewById(JR.id("joyple_email_password_edit"))

        _txtRegister = rootView?.findViewById(JR.id("joyple_email_register_text"))
        _txtFindPassword = rootView?.findViewById(JR.id("joyple_email_forgot_password_text"))
        _txtEmailError = rootView?.findViewById(JR.id("joyple_email_account_error_text"))
        _txtEmailPasswordError = rootView?.findViewById(JR.id("joyple_email_password_error_text"))
        _txtEmail = rootView?.findViewById(JR.id("joyple_email_account_text"))
        _txtPassword = rootView?.findViewById(JR.id("joyple_email_password_text"))

        _lineEmail = rootView?.findViewById(JR.id("joyple_email_account_edit_focus_line"))
        _linePassword = rootView?.findViewById(JR.id("joyple_email_password_edit_focus_line"))

        // Both focus lines start hidden until a field gains focus, and the whole panel starts
        // hidden until onClickEmail.
        _lineEmail?.visibility = View.GONE
        _linePassword?.visibility = View.GONE
        _layoutEmailContext?.visibility = View.GONE

        // The email field is prefilled with the stored login email. This happens before the text
        // watcher is attached at the end of init, so the prefill alone does not enable the login
        // button.
        _editEmail?.setLocalText(JoypleSharedPreferenceManager.getLoginEmail(_joypleActivity))
        _editEmail?.hint = LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_enter_your_email_address")
        _editPassword?.hint = LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_enter_your_password")

        val txtRegister = SpannableString(LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_with_email"))
        // The underline spans the whole string, from 0 to its length.
        txtRegister.setSpan(UnderlineSpan(), 0, txtRegister.length, 0)
        _txtRegister?.setLocalText(txtRegister)

        val txtFindPassword = SpannableString(LanguageDataAdapter.GetInstance().getLocalizeString("ui_forgot_passsword"))
        txtFindPassword.setSpan(UnderlineSpan(), 0, txtFindPassword.length, 0)
        _txtFindPassword?.setLocalText(txtFindPassword)

        _txtEmailError?.setLocalText("")
        // Error labels use INVISIBLE rather than GONE, so they keep their layout space and showing
        // an error does not shift the fields.
        _txtEmailError?.visibility = View.INVISIBLE
        _txtEmailPasswordError?.setLocalText("")
        _txtEmailPasswordError?.visibility = View.INVISIBLE

        _txtEmail?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_email_account"))
        _txtPassword?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_password"))
        rootView?.findViewById<LocalTextView>(JR.id("joyple_email_login_try_text"))?.setLocalText(
            LanguageDataAdapter.GetInstance().getLocalizeString("ui_login_login_top_title")
        )
        // Starts disabled; only a later edit that fires the text watcher can enable it.
        _btnLogin?.isEnabled = false

        _btnRegister?.setOnClickListener(_onClickListener)
        _btnFindPassword?.setOnClickListener(_onClickListener)
        _btnLogin?.setOnClickListener(_onClickListener)

        _btnRegister?.setOnTouchListener(_onTouchListener)
        _btnFindPassword?.setOnTouchListener(_onTouchListener)

        _editEmail?.setOnEditorActionListener(_onEditorActionListener)
        _editEmail?.onFocusChangeListener = _onFocusChangeListener
        _editEmail?.addTextChangedListener(_onTextWatcher)

        _editPassword?.setOnEditorActionListener(_onEditorActionListener)
        _editPassword?.onFocusChangeListener = _onFocusChangeListener
        _editPassword?.addTextChangedListener(_onTextWatcher)
    }

    /**
     * requestFocus triggers the focus listener, which shows the email underline and orange label
     * before the soft keyboard is opened.
     */
    fun onClickEmail() {
        _layoutEmailContext?.visibility = View.VISIBLE
        _editEmail?.isFocusable = true
        _editEmail?.requestFocus()
        _editEmail?.let { _joypleActivity.showSoftkeyboard(it) }
    }

    /**
     * A valid address clears and hides the error and returns true. Otherwise, an empty string gets
     * the empty-email message and any other input, such as "abc", gets the invalid-email message.
     * The field is then cleared, refocused and the keyboard hidden. Clearing fires the text
     * watcher, which disables login.
     */
    private fun isValidateEmail(email: String): Boolean {
        if (JoypleUtil.isValidateEmailAddress(email)) {
            _txtEmailError?.setLocalText("")
            _txtEmailError?.setVisibilityWithUIThread(View.INVISIBLE)
            return true
        }

        var localizationMessage = LanguageDataAdapter.GetInstance().getLocalizeString("errorui_common_invalidemail_label_title")
        if (email.isEmpty()) {
            localizationMessage = LanguageDataAdapter.GetInstance().getLocalizeString("errorui_common_emptyemail_label_title")
        }

        _txtEmailError?.setLocalText(localizationMessage)
        _txtEmailError?.setVisibilityWithUIThread(View.VISIBLE)

        _editEmail?.setLocalText("")
        _editEmail?.requestFocusWithUIThread()
        _editEmail?.let { _joypleActivity.hideSoftKeyboard(it) }
        return false
    }

    /**
     * Only emptiness is checked here. Unlike the email check, a failing password field is not
     * cleared.
     */
    private fun isValidatePassword(password: String): Boolean {
        if (password.isNotEmpty()) {
            _txtEmailPasswordError?.setLocalText("")
            _txtEmailPasswordError?.setVisibilityWithUIThread(View.INVISIBLE)
            return true
        }

        _txtEmailPasswordError?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("errorui_common_emptypw_label_title"))
        _txtEmailPasswordError?.setVisibilityWithUIThread(View.VISIBLE)
        _editPassword?.requestFocusWithUIThread()
        _editPassword?.let { _joypleActivity.hideSoftKeyboard(it) }
        return false
    }

    /**
     * The raw field text is sent as-is, and a missing field becomes an empty string.
     */
    private fun requestLogin() {
        val email = _editEmail?.text?.toString() ?: ""
        val password = _editPassword?.text?.toString() ?: ""

        Joyple.Auth.LoginWithEmail(_joypleActivity, email, password) { result ->
            if (!result.isSuccess()) {
                // The error UI is updated before the listener is told, so the listener sees the
                // fields already reset.
                setErrorUI(result.getErrorCode())
            }

            _emailResultLisener?.onResult(result)
        }
    }

    /**
     * -113 and -100 show a message under the email field and clear both fields. -101 shows a
     * message under the password field and clears only the password. -513 clears the password with
     * no message. Any other code clears both fields with no message. Every clear fires the text
     * watcher, so the login button ends up disabled.
     */
    private fun setErrorUI(errorCode: Int) {
        when (errorCode) {
            -113 -> {
                _txtEmailError?.setVisibilityWithUIThread(View.VISIBLE)
                _txtEmailError?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("errorui_common_duplemail_label_title"))
                _editEmail?.setLocalText("")
                _editPassword?.setLocalText("")
                _editEmail?.requestFocusWithUIThread()
            }
            -100 -> {
                _txtEmailError?.setVisibilityWithUIThread(View.VISIBLE)
                _txtEmailError?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("errorui_findpw_notexist_label_title"))
                _editEmail?.setLocalText("")
                _editPassword?.setLocalText("")
                _editEmail?.requestFocusWithUIThread()
            }
            -101 -> {
                _txtEmailPasswordError?.setVisibilityWithUIThread(View.VISIBLE)
                _txtEmailPasswordError?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("errorui_invalid_account_password"))
                _editPassword?.setLocalText("")
                _editPassword?.requestFocusWithUIThread()
            }
            -513 -> {
                _editPassword?.setLocalText("")
                _editPassword?.requestFocusWithUIThread()
            }
            else -> {
                _editEmail?.setLocalText("")
                _editPassword?.setLocalText("")
                _editEmail?.requestFocusWithUIThread()
            }
        }
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    fun setEmailResultLisener(emailResultLisener: EmailResultLisener) {
        _emailResultLisener = emailResultLisener
    }

    /**
     * As a fun interface it can be given as a lambda. It receives both success and failure
     * results.
     */
    fun interface EmailResultLisener {
        fun onResult(result: JoypleResult<Void>)
    }
}
