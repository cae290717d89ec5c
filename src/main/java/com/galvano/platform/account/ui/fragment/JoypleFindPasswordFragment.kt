/*
 * One fragment class serves two screens chosen by fragmentType: an email form that asks the server
 * to reset a password, and a finished screen shown after the request succeeds. onCreateView binds
 * the views and sets their localized text, then viewInit sets which layout is visible and attaches
 * the listeners. On the form, the next button or the keyboard's done action runs isValidateEmail,
 * then callPasswordFindAPI. A success replaces the fragment with a new instance of type
 * JOYPLE_FIND_PASSWROD_FINISHED. A failure goes to faileRequestFindPassword, which picks a message
 * based on the error code.
 */
package com.galvano.platform.account.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout

import androidx.compose.runtime.internal.StabilityInferred

import com.galvano.platform.Joyple
import com.galvano.platform.account.EmailOperationType
import com.galvano.platform.account.ui.common.BaseFragment
import com.galvano.platform.account.ui.common.FragmentType
import com.galvano.platform.account.ui.common.JoypleActivity
import com.galvano.platform.account.ui.custom.BackPressEditText
import com.galvano.platform.account.ui.custom.LocalTextView
import com.galvano.platform.common.core.JR
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.common.utils.MessageUtils

/**
 * The view fields below stay null until onCreateView binds them, so every use goes through ?. and
 * does nothing before binding.
 */
@StabilityInferred(parameters = 0)
class JoypleFindPasswordFragment(
    joypleActivity: JoypleActivity,
    fragmentType: FragmentType = FragmentType.JOYPLE_FIND_PASSWORD
) : BaseFragment(
    joypleActivity,
    fragmentType,
    JR.layout("fragment_joyple_find_password")
) {
    // Ui Resources
    private var _layoutSendArea: RelativeLayout? = null
    /**
     * Only one of the send area and the finish layout is visible at a time; viewInit picks which
     * one from fragmentType.
     */
    private var _layoutFinish: RelativeLayout? = null

    /**
     * _btnNext and _btnDisaleNext work as a pair: the disabled overlay is visible exactly when the
     * next button is disabled. viewInit and the TextWatcher both keep them in step.
     */
    private var _btnNext: RelativeLayout? = null
    private var _btnDisaleNext: RelativeLayout? = null

    private var _txtEmail: LocalTextView? = null
    private var _txtEmailError: LocalTextView? = null
    private var _txtCustomer: LocalTextView? = null
    /**
     * Underline below the email field; the focus listener shows it only while the field has focus.
     */
    private var _lineEmail: View? = null

    private var _editEmail: BackPressEditText? = null

    /**
     * One listener is shared by the next button and the customer text, so it dispatches on the id
     * of the view that was clicked.
     */
    private val _onClickListener = View.OnClickListener { v ->

        val vId = v.id

        _btnNext?.let {
            if (vId == it.id) {

                // In finished mode there is nothing to send, so the next button just navigates
                // back.
                if (this.fragmentType == FragmentType.JOYPLE_FIND_PASSWROD_FINISHED) {
                    fragmentBack()
                    return@OnClickListener
                }

                // Null text becomes "", which isValidateEmail then rejects as empty.
                val email = _editEmail?.text?.toString() ?: ""

                if (!isValidateEmail(email)) {
                    return@OnClickListener
                }

                callPasswordFindAPI(email)
                return@OnClickListener
            }
        }

        _txtCustomer?.let {
            if (vId == it.id) {
                // Opens the customer service UI with three empty strings and a callback that does
                // nothing.
                Joyple.Auth.ShowCustomerServiceByUI(this.joypleActivity, "", "", "") {
                }
            }
        }
    }

    /**
     * Hides the keyboard before the request starts. It then sends the address with
     * EMAIL_FIND_PASSWD and an empty fourth argument, and handles the outcome in the callback.
     */
    private fun callPasswordFindAPI(email: String) {

        _editEmail?.let {
            hideSoftKeyboard(it)
        }

        Joyple.Auth.ManagementEmailAccount(
            activity,
            EmailOperationType.EMAIL_FIND_PASSWD,
            email, ""
        ) { result: JoypleResult<*> ->

            if (result.isSuccess) {
                // Success does not toggle views in place. A fresh fragment of the finished type is
                // swapped in, and its own viewInit shows the finish layout with next already
                // enabled.
                fragmentSwitch(
                    JoypleFindPasswordFragment(
                        joypleActivity,
                        FragmentType.JOYPLE_FIND_PASSWROD_FINISHED
                    )
                )
            } else {
                faileRequestFindPassword(result.errorCode)
            }
        }
    }

    /**
     * The field is cleared and refocused before the code is checked, so every failure leaves the
     * input empty. Codes -127, -115 and -100 show a localized message inline under the field. Code
     * -141 shows a toast with its own message. Any other code shows the generic error toast for
     * that code. For example, -115 shows the same text as a local format failure.
     */
    private fun faileRequestFindPassword(errorCode: Int) {

        _editEmail?.setLocalText("")
        _editEmail?.requestFocusWithUIThread()

        when (errorCode) {
            -127 -> {
                _txtEmailError?.setLocalText(LanguageDataAdapter.GetInstance()
                    .getLocalizeString("errorui_findpw_withdraw_label_title"))
                _txtEmailError?.setVisibilityWithUIThread(View.VISIBLE)
            }
            -115 -> {
                _txtEmailError?.setLocalText(LanguageDataAdapter.GetInstance()
                    .getLocalizeString("errorui_common_invalidemail_label_title"))
                _txtEmailError?.setVisibilityWithUIThread(View.VISIBLE)
            }
            -141 -> MessageUtils.showErrorToast(
                activity,
                LanguageDataAdapter.GetInstance()
                    .getLocalizeString("errorui_findpw_notcert_label_title"),
                errorCode
            )
            -100 -> {
                _txtEmailError?.setLocalText(LanguageDataAdapter.GetInstance()
                    .getLocalizeString("errorui_findpw_notexist_label_title"))
                _txtEmailError?.setVisibilityWithUIThread(View.VISIBLE)
            }
            else -> MessageUtils.showErrorToast(activity, errorCode)
        }
    }

    /**
     * Runs two checks in order: empty input first, then address format. The first failing check
     * shows its message and returns false; only an input that passes both hides the error and
     * returns true.
     */
    private fun isValidateEmail(strEmail: String): Boolean {

        if (strEmail.isEmpty()) {
            _txtEmailError?.setLocalText(LanguageDataAdapter.GetInstance()
                .getLocalizeString("errorui_common_emptyemail_label_title"))
            _txtEmailError?.setVisibilityWithUIThread(View.VISIBLE)
            // Focus moves to the field, so the focus line shows, but the keyboard is then hidden
            // again.
            _editEmail?.requestFocusWithUIThread()
            _editEmail?.let {
                hideSoftKeyboard(it)
            }
            return false
        }

        if (!JoypleUtil.isValidateEmailAddress(strEmail)) {
            _txtEmailError?.setLocalText(LanguageDataAdapter.GetInstance()
                .getLocalizeString("errorui_common_invalidemail_label_title"))
            _txtEmailError?.setVisibilityWithUIThread(View.VISIBLE)
            // Unlike the empty case, a badly formed address is wiped so the user starts over.
            _editEmail?.setLocalText("")
            _editEmail?.requestFocusWithUIThread()
            _editEmail?.let {
                hideSoftKeyboard(it)
            }
            return false
        }
        _txtEmailError?.setVisibilityWithUIThread(View.GONE)
        return true
    }

    /**
     * The lint warning is suppressed because the touch listener below consumes events and calls
     * performClick itself.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun viewInit() {

        _txtEmailError?.setVisibilityWithUIThread(View.GONE)

        // The finished screen needs no input, so next starts enabled. The form starts with next
        // disabled until something is typed.
        if (fragmentType == FragmentType.JOYPLE_FIND_PASSWROD_FINISHED) {
            _layoutSendArea?.visibility = View.GONE
            _layoutFinish?.visibility = View.VISIBLE
            _btnNext?.isEnabled = true
            _btnDisaleNext?.visibility = View.GONE

        } else {
            _layoutSendArea?.visibility = View.VISIBLE
            _layoutFinish?.visibility = View.GONE
            _btnNext?.isEnabled = false
            _btnDisaleNext?.visibility = View.VISIBLE
        }

        // Wraps whatever text the customer view already holds in an underline over its full
        // length. This depends on onCreateView setting the localized text first; with empty text
        // the span covers 0 to 0.
        val linkText = _txtCustomer?.text?.toString() ?: ""
        val sb = SpannableString(linkText)
        val underlineSpan = UnderlineSpan()
        sb.setSpan(underlineSpan, 0, sb.length, 0)
        _txtCustomer?.setLocalText(sb)

        _txtCustomer?.setOnClickListener(_onClickListener)
        _btnNext?.setOnClickListener(_onClickListener)

        // Returning true consumes every touch event, so the click fires only through performClick
        // on ACTION_UP. Pressing turns the text orange, and releasing or cancelling turns it back
        // to white.
        _txtCustomer?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> _txtCustomer?.setTextColor(JR.colorData("JoypleOrangeText"))
                MotionEvent.ACTION_CANCEL -> _txtCustomer?.setTextColor(JR.colorData("JoypleWhiteText"))
                MotionEvent.ACTION_UP -> {
                    _txtCustomer?.setTextColor(JR.colorData("JoypleWhiteText"))
                    v.performClick()
                }
            }
            true
        }


        _editEmail?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Only emptiness is checked here: typing "a" enables next, and deleting back to ""
            // disables it. The format is checked only when next or done is used.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                if (s.toString().isNotEmpty()) {
                    _btnNext?.isEnabled = true
                    _btnDisaleNext?.visibility = View.GONE
                } else {
                    _btnNext?.isEnabled = false
                    _btnDisaleNext?.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // For IME_ACTION_DONE, a failed validation returns true, which marks the action as
        // handled. A valid address returns false after the request starts. Any other action id
        // also returns false.
        _editEmail?.setOnEditorActionListener { v, actionId, event ->
            var result = false

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val id = _editEmail?.text?.toString() ?: ""

                if (!isValidateEmail(id)) {
                    result = true
                } else {
                    callPasswordFindAPI(id)
                }
            }
            result
        }

        // Focus shows the underline and turns the label orange; losing focus hides the underline
        // and turns the label gray.
        _editEmail?.setOnFocusChangeListener { v, hasFocus ->
            val visibility = if (hasFocus) View.VISIBLE else View.GONE
            val labelColor = if (hasFocus) JR.colorData("JoypleOrangeText") else JR.colorData("JoypleGrayText")
            _lineEmail?.visibility = visibility
            _txtEmail?.setTextColor(labelColor)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // If the base class leaves rootView null, the fragment finishes and returns null instead
        // of binding views.
        super.onCreateView(inflater, container, savedInstanceState)

        if (rootView == null) {
            finish()
            return null
        }

        _layoutSendArea = rootView?.findViewById(JR.id("joyple_find_password_contents_send_area"))
        _layoutFinish = rootView?.findViewById(JR.id("joyple_find_send_finish"))

        _btnNext = rootView?.findViewById(JR.id("joyple_find_password_next_btn"))
        _btnDisaleNext = rootView?.findViewById(JR.id("joyple_find_password_next_disable_btn"))

        _editEmail = rootView?.findViewById(JR.id("joyple_find_password_email_edit"))
        _lineEmail = rootView?.findViewById(JR.id("joyple_find_password_email_edit_focus_line"))
        _txtEmail = rootView?.findViewById(JR.id("joyple_find_password_email_text"))
        _txtEmailError = rootView?.findViewById(JR.id("joyple_find_password_email_error_text"))
        _txtCustomer = rootView?.findViewById(JR.id("joyple_find_password_customer_btn"))

        // These three labels are set once here and never touched again, so they stay local rather
        // than being fields.
        val tvGuide: LocalTextView? = rootView?.findViewById(JR.id("joyple_find_password_guide_text"))
        val tvNext: LocalTextView? = rootView?.findViewById(JR.id("joyple_find_password_next_text"))
        val tvFinishGuide: LocalTextView? = rootView?.findViewById(JR.id("joyple_find_send_finish_text"))

        _editEmail?.hint = LanguageDataAdapter.GetInstance()
            .getLocalizeString("ui_register_enter_your_email_address")
        _txtEmail?.setLocalText(LanguageDataAdapter.GetInstance()
            .getLocalizeString("ui_register_email_account"))
        _txtCustomer?.setLocalText(LanguageDataAdapter.GetInstance()
            .getLocalizeString("ui_see_more_game_customer_support"))
        tvGuide?.setLocalText(LanguageDataAdapter.GetInstance()
            .getLocalizeString("ui_forgot_passsword_temporary_password_send"))
        tvNext?.setLocalText(LanguageDataAdapter.GetInstance()
            .getLocalizeString("ui_button_title_next"))
        tvFinishGuide?.setLocalText(LanguageDataAdapter.GetInstance()
            .getLocalizeString("ui_forgot_passsword_temporary_password_sent"))

        // Runs last because it reads the customer text set just above and needs every field bound
        // before attaching listeners.
        viewInit()

        return rootView
    }
}
