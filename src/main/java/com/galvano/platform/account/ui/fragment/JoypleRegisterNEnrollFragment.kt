/*
 * Runs the email sign-up screen, or, when the fragment type is anything other than
 * JOYPLE_REGISTER, links an email account to the current login. onCreateView binds the views, then
 * viewInit attaches one shared set of listeners to all three inputs, and setTheme applies colors.
 * The text watcher enables the button only while email, password and confirmation are all
 * non-empty. Tapping the button or pressing DONE runs requestFailRegisterAccount, which checks
 * each field in turn and then calls either LoginWithJoin or LinkServiceWithEmail. On failure, the
 * request callbacks clear the inputs and show the error inline or as a toast.
 */
package com.galvano.platform.account.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView

import com.galvano.platform.Joyple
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
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.JoypleDialog
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.policy.model.PolicyUIType
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.common.utils.MessageUtils
import com.galvano.platform.common.database.LanguageDataAdapter

/**
 * 회원가입 및 이메일 계정 연동 Fragment
 */
class JoypleRegisterNEnrollFragment(
    joypleActivity: JoypleActivity,
    fragmentType: FragmentType
) : BaseFragment(joypleActivity, fragmentType, JR.layout("fragment_joyple_register_n_enroll")) {

    companion object {
        /**
         * Used in the log line written when the profile refresh after a link fails; the editor
         * action listener logs the same text as a literal string instead.
         */
        private const val TAG = "JoypleRegisterNEnrollFragment2"
    }

    // 색 관련 Theme
    private val theme: ThemeColors =
        JoypleThemeType.getThemeColors(JoypleGameInfoManager.GetInstance().joypleAuthInfo?.theme ?: JoypleThemeType.DARK,joypleActivity)

    /**
     * Every view field stays null until onCreateView looks it up, so most calls made before then
     * pass through ?. and do nothing; requestFailRegisterAccount is the exception because it uses
     * !!.
     */
    private var scrollview: LockableScrollView? = null
    private var editEmail: BackPressEditText? = null
    private var editPwd: BackPressEditText? = null
    private var editPwdConfirm: BackPressEditText? = null
    private var txtEmail: LocalTextView? = null
    private var txtEmailPwd: LocalTextView? = null
    private var txtEmailPwdConfirm: LocalTextView? = null
    private var txtEmailErr: LocalTextView? = null
    private var txtEmailPwdErr: LocalTextView? = null
    private var txtEmailPwdConfirmErr: LocalTextView? = null
    private var lineEmailNPwd: View? = null
    private var linePassword: View? = null
    private var lineConfirm: View? = null
    private var btnRegister: RelativeLayout? = null
    private var btnRegisterText: LocalTextView? = null
    private var btnRegisterBg: RelativeLayout? = null
    private var btnDisableRegister: RelativeLayout? = null
    private var viewEmailEditDivider: View? = null
    private var viewPwdEditDivider: View? = null
    private var viewPwdConfirmEditDivider: View? = null

    /**
     * 회원가입 또는 계정 통합 성공 시 종료
     */
    private fun finishWithSuccess() {
        // Sets the result code before finishing, so the host receives it when the screen closes;
        // both the successful join path and the restriction-link dialog finish through here.
        setResult(15010)
        finish()
    }

    /**
     * 이메일 계정과 비밀번호 Field, Error 메시지 필드 초기화
     */
    private fun initAccountsField() {
        // Empties all three inputs, including the confirmation, then puts focus and the soft
        // keyboard back on email. The error labels are left untouched, so the request callbacks
        // can set the email error after this call without having it wiped.
        editEmail?.setLocalText("")
        editPwd?.setLocalText("")
        editPwdConfirm?.setLocalText("")
        editEmail?.requestFocusWithUIThread()
        editEmail?.let { showSoftkeyboard(it) }
    }

    /**
     *  이메일 계정과 비밀번호 Field 검증
     */
    private fun isFailValidateEmailNPwd(textView: TextView): Boolean {
        // Validates only the field whose view id matches the given view. Any other view, such as
        // the confirmation field, falls through to the final return false, so pressing NEXT there
        // never reports a failure.
        val viewId = textView.id

        // On failure the email is cleared and refocused, and the keyboard is hidden through the
        // error label. Returning true from the editor action listener consumes the action, so
        // focus does not move on to the password field.
        editEmail?.let {
            if (viewId == it.id) {
                if (JoypleUtil.isValidateEmailAddress(it.text.toString())) {
                    txtEmailErr?.setLocalText("")
                    txtEmailErr?.setVisibilityWithUIThread(View.INVISIBLE)
                    return false
                } else {
                    txtEmailErr?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("errorui_common_invalidemail_label_title"))
                    txtEmailErr?.setVisibilityWithUIThread(View.VISIBLE)
                    editEmail?.setLocalText("")
                    editEmail?.requestFocusWithUIThread()
                    txtEmailErr?.let { errorText -> hideSoftKeyboard(errorText) }
                    return true
                }
            }
        }

        // Same pattern for the password field, using JoypleUtil.isValidatePassword and its own
        // error label; only this field is cleared, so the email already entered survives.
        editPwd?.let {
            if (viewId == it.id) {
                if (JoypleUtil.isValidatePassword(it.text.toString())) {
                    txtEmailPwdErr?.setLocalText("")
                    txtEmailPwdErr?.setVisibilityWithUIThread(View.INVISIBLE)
                    return false
                } else {
                    txtEmailPwdErr?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("errorui_common_invalidpw_label_title"))
                    txtEmailPwdErr?.setVisibilityWithUIThread(View.VISIBLE)
                    editPwd?.setLocalText("")
                    editPwd?.requestFocusWithUIThread()
                    txtEmailPwdErr?.let { errorText -> hideSoftKeyboard(errorText) }
                    return true
                }
            }
        }
        // A view id that matches neither the email nor the password field counts as passing.
        return false
    }

    /**
     *  비빌번호 필드와 비밀번호 확인 필드가 같은지 검증
     */
    private fun isFailValidatePwdConfirm(): Boolean {
        // Compares the exact strings, so a case or whitespace difference fails. For example,
        // "abcd1234" against "abcd1235" shows the mismatch label and clears only the confirmation,
        // keeping the password.
        val pwdStr = editPwd?.text.toString()
        val confirmPwdStr = editPwdConfirm?.text.toString()
        if (pwdStr == confirmPwdStr) {
            txtEmailPwdConfirmErr?.setLocalText("")
            txtEmailPwdConfirmErr?.setVisibilityWithUIThread(View.INVISIBLE)
            return false
        } else {
            txtEmailPwdConfirmErr?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("errorui_login_differpw_label_title"))
            txtEmailPwdConfirmErr?.setVisibilityWithUIThread(View.VISIBLE)
            editPwdConfirm?.setLocalText("")
            editPwdConfirm?.requestFocusWithUIThread()
            txtEmailPwdConfirmErr?.let { errorText -> hideSoftKeyboard(errorText) }
            return true
        }
    }

    /**
     *  계정 연동 SDK 호출
     */
    private fun requestAddEmailAccount() {
        // Missing views or text fall back to an empty string, so the SDK call still receives
        // non-null values.
        val email = editEmail?.text?.toString() ?: ""
        val password = editPwd?.text?.toString() ?: ""

        // On success the profile is refreshed first and the screen is left afterwards. On failure
        // the inputs are reset and the error is shown on this screen.
        Joyple.Auth.LinkServiceWithEmail(joypleActivity, email, password) { result ->
            // 계정 연동 성공
            if (result.isSuccess) {
                // After a successful link, the profile is refreshed before the screen is left. If
                // that refresh fails, it is logged and the screen is still left, since the account
                // is already linked.
                Joyple.User.RequestProfile(joypleActivity) { profileResult ->
                    if (!profileResult.isSuccess) {
                        JoypleLogger.d("$TAG RequestProfile failed after link")
                    }

                    // The host activity's mainFragment decides how a successful link leaves the
                    // screen. The Facebook restriction-link flow shows a confirmation dialog and
                    // finishes with the success result. Every other flow returns to the previous
                    // fragment through fragmentBack, without calling setResult.
                    val mainFragment = joypleActivity.mainFragment
                    when (mainFragment) {
                        FragmentType.JOYPLE_FACEBOOK_RESTRICTION_LINK-> {
                            // Back press is disabled on this dialog, so the positive button is the
                            // only way out, and it always goes through finishWithSuccess.
                            JoypleDialog.Builder(joypleActivity)
                                .setAllowBackPress(false)
                                .setTitle(
                                    LanguageDataAdapter.GetInstance()
                                        .getLocalizeString("facebook_sign_in_termination_link_complete_title"),
                                )
                                .setMainContent(
                                    LanguageDataAdapter.GetInstance()
                                        .getLocalizeString("facebook_sign_in_termination_link_complete_message")
                                )
                                .setPositiveButton(
                                    LanguageDataAdapter.GetInstance()
                                        .getLocalizeString("ui_common_confirm_btn_title")
                                ) { _, _ ->
                                    // 모든 계정 서비스 연동 성공 시 성공 callback과 함께 종료
                                    finishWithSuccess()
                                }.create().show()
                        }

                        else -> fragmentBack()
                    }
                }
            } else {
                // 계정 연동 실패, 다시 입력 화면 필드 초기화
                initAccountsField()
                // The link path maps error code -137 to the duplicate-email message, while the
                // join path uses -113 for the same message. This label is set after
                // initAccountsField has cleared the inputs, so it stays visible.
                if (result.errorCode == -137) {
                    txtEmailErr?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("errorui_common_duplemail_label_title"))
                    txtEmailErr?.setVisibilityWithUIThread(View.VISIBLE)
                } else { // 알 수 없는 오류, Toast Message
                    // Any other code produces a generic toast that carries the raw error code.
                    MessageUtils.showErrorToast(
                        joypleActivity,
                        LanguageDataAdapter.GetInstance().getLocalizeString("alert_enroll_unknown_label_title"),
                        result.errorCode
                    )
                }
            }
        }
    }

    /**
     *  회원가입 또는 이메일 계정연동 SDK 호출
     */
    private fun requestFailRegisterAccount(): Boolean {
        // The checks run in order: email, then password, then confirmation. The chain stops at the
        // first failure, so only one error label changes per attempt. The !! operators require
        // onCreateView to have bound both fields first.
        if (isFailValidateEmailNPwd(editEmail!!)) {
            return true
        } else if (isFailValidateEmailNPwd(editPwd!!)) {
            return true
        } else if (isFailValidatePwdConfirm()) {
            return true
        } else {
            // Only FragmentType.JOYPLE_REGISTER creates a new account. Every other fragment type
            // links the email to the current login.
            if (fragmentType == FragmentType.JOYPLE_REGISTER) {
                requestJoin()
            } else {
                requestAddEmailAccount()
            }
        }
        // Returns false once the request has started, so the editor action is not consumed. The
        // outcome of the request arrives later in the SDK callback and never changes this return
        // value.
        return false
    }

    /**
     *  회원가입 SDK 호출
     */
    private fun requestJoin() {
        // Saves the current policy UI type. If it is CHECK_BOX_TERMS, it is swapped to
        // IMPLICIT_TERMS for the duration of the join call.
        val bkPolicyType = JoypleGameInfoManager.GetInstance().policyUIType
        if (bkPolicyType == PolicyUIType.CHECK_BOX_TERMS) {
            JoypleGameInfoManager.GetInstance().policyUIType = PolicyUIType.IMPLICIT_TERMS
        }

        val email = editEmail?.text?.toString() ?: ""
        val password = editPwd?.text?.toString() ?: ""

        // The saved policy UI type is restored first in the callback, before the success check, so
        // it comes back on both success and failure.
        Joyple.Auth.LoginWithJoin(joypleActivity, email, password) { result ->
            JoypleGameInfoManager.GetInstance().policyUIType = bkPolicyType

            if (result.isSuccess) { // 회원가입 성공 시 callback과 함께 화면 종료
                finishWithSuccess()
            } else {
                // Only the join failure path calls setMainVisibility(View.VISIBLE) before
                // resetting the inputs; the link failure path does not.
                setMainVisibility(View.VISIBLE)
                // 회원가입 실패, 다시 입력 화면 필드 초기화
                initAccountsField()
                // On join, error code -113 is shown as the duplicate-email label under the email
                // field. Every other code becomes a toast carrying the code.
                if (result.errorCode == -113) {
                    txtEmailErr?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("errorui_common_duplemail_label_title"))
                    txtEmailErr?.setVisibilityWithUIThread(View.VISIBLE)
                } else { // 알 수 없는 오류, Toast Message
                    MessageUtils.showErrorToast(
                        joypleActivity,
                        LanguageDataAdapter.GetInstance().getLocalizeString("alert_enroll_unknown_label_title"),
                        result.errorCode
                    )
                }
            }
        }
    }

    /**
     * 키보드 작업 완료 리스너
     */
    private val editorActionListener = TextView.OnEditorActionListener { v, actionId, event ->
        JoypleLogger.d("JoypleRegisterNEnrollFragment2 EditTestView : " + v.id)
        // NEXT validates only the field that fired it. DONE runs the full validate-and-submit
        // sequence. Any other action returns false, so the system's default handling continues.
        when (actionId) {
            EditorInfo.IME_ACTION_NEXT -> isFailValidateEmailNPwd(v)
            EditorInfo.IME_ACTION_DONE -> requestFailRegisterAccount()
            else -> false
        }
    }

    /**
     *  focus 변경 리스너
     */
    private val focusChangeListener =
        View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
            scrollview?.setScrollingEnabled(true)
            // Gaining focus shows that field's focus line and colors its line and label with
            // registerFocusTextColor. Losing focus removes the line with GONE and returns the
            // label to textColor. Scrolling is re-enabled on every focus change.
            val visibility = if (hasFocus) View.VISIBLE else View.GONE
            val nFocusTextColor =
                if (hasFocus) theme.registerFocusTextColor else theme.textColor
            val viewId = v.id

            // One listener instance serves all three inputs, so the view id picks which line and
            // label to restyle. A view matching none of them is ignored.
            if (viewId == editEmail?.id) {
                lineEmailNPwd?.setBackgroundColor(nFocusTextColor)
                lineEmailNPwd?.setVisibility(visibility)
                txtEmail?.setTextColor(nFocusTextColor)
            } else if (viewId == editPwd?.id) {
                linePassword?.setBackgroundColor(nFocusTextColor)
                linePassword?.setVisibility(visibility)
                txtEmailPwd?.setTextColor(nFocusTextColor)
            } else if (viewId == editPwdConfirm?.id) {
                lineConfirm?.setBackgroundColor(nFocusTextColor)
                lineConfirm?.setVisibility(visibility)
                txtEmailPwdConfirm?.setTextColor(nFocusTextColor)
            }
        }

    /**
     *  EditText 에 글자가 변경항 시 호출 되는 리스너
     *  회원가입 버튼 색상 변경 처리
     */
    private val editorWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val email = editEmail?.text
            val password = editPwd?.text
            val passwordConfirm = editPwdConfirm?.text

            if (email == null || email.isEmpty() || password == null || password.isEmpty() || passwordConfirm == null || passwordConfirm.isEmpty()) {
                btnRegister?.setEnabled(false)
                btnRegisterText?.setTextColor(theme.normalDisableTextColor)
                btnRegisterBg?.setBackgroundColor(theme.normalButtonDisableColor)
                btnDisableRegister?.setVisibility(View.VISIBLE)
            } else {
                btnRegister?.setEnabled(true)
                btnRegisterText?.setTextColor(theme.normalButtonTextColor)
                btnRegisterBg?.setBackgroundColor(theme.normalButton)
                btnDisableRegister?.setVisibility(View.GONE)
            }
        }
        override fun afterTextChanged(s: Editable) {}
    }

    /**
     *  공통 테마 색상 설정 처리
     */
    private fun setTheme() {
        // Starts the button text in the disabled color, matching the disabled button state set
        // earlier in viewInit.
        scrollview?.setBackgroundColor(theme.bgColor)
        txtEmail?.setTextColor(theme.textColor)
        txtEmailPwd?.setTextColor(theme.textColor)
        txtEmailPwdConfirm?.setTextColor(theme.textColor)
        editEmail?.setTextColor(theme.textColor)
        editPwd?.setTextColor(theme.textColor)
        editPwdConfirm?.setTextColor(theme.textColor)
        viewEmailEditDivider?.setBackgroundColor(theme.textColor)
        viewPwdEditDivider?.setBackgroundColor(theme.textColor)
        viewPwdConfirmEditDivider?.setBackgroundColor(theme.textColor)
        btnRegisterText?.setTextColor(theme.normalDisableTextColor)
    }

    /**
     *  View 초기화
     */
    private fun viewInit() {
        // Focus lines start hidden and appear only on focus. Error labels use INVISIBLE rather
        // than GONE, so they keep their layout space and the form does not shift when an error
        // appears.
        lineEmailNPwd?.setVisibility(View.GONE)
        linePassword?.setVisibility(View.GONE)
        lineConfirm?.setVisibility(View.GONE)
        txtEmailErr?.setVisibilityWithUIThread(View.INVISIBLE)
        txtEmailPwdErr?.setVisibilityWithUIThread(View.INVISIBLE)
        txtEmailPwdConfirmErr?.setVisibilityWithUIThread(View.INVISIBLE)
        editEmail?.setHint(LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_enter_your_email_address"))
        editPwd?.setHint(LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_enter_your_password"))
        editPwdConfirm?.setHint(
            LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_enter_your_password_again")
        )
        txtEmail?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_email_account"))
        txtEmailPwd?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_password"))
        txtEmailPwdConfirm?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_comfirm_password"))
        txtEmailErr?.setLocalText("")
        txtEmailPwdErr?.setLocalText("")
        txtEmailPwdConfirmErr?.setLocalText("")
        // The same listener objects are attached to every field, which is why each one branches on
        // the view id.
        editEmail?.setOnEditorActionListener(editorActionListener)
        editPwd?.setOnEditorActionListener(editorActionListener)
        editPwdConfirm?.setOnEditorActionListener(editorActionListener)
        editEmail?.addTextChangedListener(editorWatcher)
        editPwd?.addTextChangedListener(editorWatcher)
        editPwdConfirm?.addTextChangedListener(editorWatcher)
        editEmail?.setOnFocusChangeListener(focusChangeListener)
        editPwd?.setOnFocusChangeListener(focusChangeListener)
        editPwdConfirm?.setOnFocusChangeListener(focusChangeListener)
        // The Boolean returned by requestFailRegisterAccount is ignored here; validation failures
        // are already shown through the error labels.
        btnRegister?.setOnClickListener { view: View? ->
            requestFailRegisterAccount()
        }
        // The button stays disabled until the text watcher sees all three fields non-empty.
        btnRegister?.setEnabled(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If no root view exists after the base class call, the fragment closes immediately and
        // returns no view.
        super.onCreateView(inflater, container, savedInstanceState)
        if (rootView == null) {
            finish()
            return null
        }

        // Every lookup must finish before viewInit and setTheme run, because both act only through
        // these fields and skip any that are still null.
        scrollview = rootView?.findViewById(JR.id("joyple_register_scroll"))
        editEmail = rootView?.findViewById( JR.id("joyple_register_email_edit"))
        editPwd = rootView?.findViewById( JR.id("joyple_register_password_edit"))
        editPwdConfirm = rootView?.findViewById( JR.id("joyple_register_confirm_password_edit"))
        txtEmail = rootView?.findViewById( JR.id("joyple_register_account_text"))
        txtEmailPwd = rootView?.findViewById( JR.id("joyple_register_password_text"))
        txtEmailPwdConfirm = rootView?.findViewById( JR.id("joyple_register_confirm_password_text"))
        txtEmailErr = rootView?.findViewById( JR.id("joyple_register_email_error_text"))
        txtEmailPwdErr = rootView?.findViewById( JR.id("joyple_register_password_error_text"))
        txtEmailPwdConfirmErr = rootView?.findViewById( JR.id("joyple_register_confirm_password_error_text"))
        lineEmailNPwd = rootView?.findViewById( JR.id("joyple_register_email_edit_focus_line"))
        linePassword = rootView?.findViewById( JR.id("joyple_register_password_edit_focus_line"))
        lineConfirm = rootView?.findViewById( JR.id("joyple_register_confirm_password_edit_focus_line"))
        btnRegisterText = rootView?.findViewById( JR.id("joyple_register_try_btn_text"))
        // The button label is set here, right after lookup, and is not changed again when the
        // button is enabled or disabled.
        btnRegisterText?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_button_title_next"))
        btnRegister = rootView?.findViewById( JR.id("joyple_register_try_btn"))
        btnRegisterBg = rootView?.findViewById( JR.id("joyple_register_try_layout"))
        btnDisableRegister = rootView?.findViewById( JR.id("joyple_register_try_disable_btn"))
        viewEmailEditDivider = rootView?.findViewById( JR.id("joyple_register_email_edit_line"))
        viewPwdEditDivider = rootView?.findViewById( JR.id("joyple_register_password_edit_line"))
        viewPwdConfirmEditDivider = rootView?.findViewById( JR.id("joyple_register_confirm_password_edit_line"))
        // viewInit attaches the listeners and sets the initial visibility. setTheme then applies
        // the colors on top, leaving the visibility states unchanged.
        viewInit()
        setTheme()
        return rootView

    }

}
