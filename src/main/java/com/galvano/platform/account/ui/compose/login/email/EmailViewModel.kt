/*
 * Drives the email sign-in flow: it holds the navigation state the UI observes and runs local
 * validation followed by Joyple Auth calls for checking, joining, logging in and finding
 * passwords. All navigation goes through changeScreen, which publishes the new state and maintains
 * a main screen plus a sub-screen stack. screenBack later unwinds that stack. Auth results either
 * move the flow, pass messages to caller callbacks, show error toasts, or close the UI through the
 * CallbackManager "Activity_Close" event with code 15010 or 15012. Each public action does nothing
 * when the activity is null.
 */
package com.galvano.platform.account.ui.compose.login.email

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModel
import com.galvano.platform.Joyple
import com.galvano.platform.account.EmailOperationType
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.EmailUtils
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.MessageUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class EmailViewModel : ViewModel() {
    /**
     * Starts at Login1. As a StateFlow it emits only when the new value differs from the current
     * one by equals.
     */
    private val _currentScreenState = MutableStateFlow<ScreenState>(ScreenState.Login1)
    val currentScreen: StateFlow<ScreenState> = _currentScreenState

    /**
     * The last state set through changeScreen that was not Join, FindPassword or
     * FindPasswordComplete. screenBack falls back to it once the stack cannot be popped further.
     */
    private var _mainScreen : ScreenState = ScreenState.Login1
    /**
     * Holds only Join and FindPassword states, in the order they were last shown.
     */
    private var _subScreenStack: MutableList<ScreenState> = mutableListOf()

    /**
     * Called only from joinEmail after the duplicate check passes, so account creation and login
     * happen in one request.
     */
    private fun loginWithJoin(activity: Activity, email: String, password: String) {
        Joyple.Auth.LoginWithJoin(activity, email, password) { result ->
            if (result.isSuccess()) {
                // 로그인 성공시 ui 강제 종료 시킨다.
                CallbackManager.triggerCallback("Activity_Close", ActivityData(15010, null))
            } else {
                // Error codes branch as follows: -562 closes without data, -501 does nothing, -517
                // and -560 through -556 close with error details, and anything else shows a toast.
                // For example, -558 falls in the range and closes with data.
                when (result.getErrorCode()) {
                    -562 -> {
                        // 오류 데이터 없이 ui 종료
                        CallbackManager.triggerCallback("Activity_Close", ActivityData(15012, null))
                    }

                    -501 -> {
                        // 아무것도 표시하지 않음
                        return@LoginWithJoin
                    }
                        // 오류 정보를 담아 ui 종료
                    in listOf(-517) , in -560..-556 -> {
                        // The Intent carries the code, the message and the error data as a string,
                        // and null error data becomes an empty extra.
                        val data = Intent()
                        data.putExtra("error_code", result.getErrorCode())
                        data.putExtra("error_msg", result.getErrorMessage())
                        data.putExtra("error_data", result.getErrorData()?.toString() ?: "")
                        CallbackManager.triggerCallback("Activity_Close", ActivityData(15012, data))
                    }
                    else -> {
                        MessageUtils.showErrorToast(activity, result.getErrorCode())
                    }
                }
            }
        }
    }

    /**
     * Removing an equal entry first keeps each state at most once and moves it to the top, e.g.
     * [Join, FindPassword] followed by pushing Join gives [FindPassword, Join].
     */
    private fun pushScreen(state: ScreenState) {
        // 중복 제거 (이미 있으면 제거)
        val existingIndex = _subScreenStack.indexOf(state)
        if (existingIndex != -1) {
            _subScreenStack.removeAt(existingIndex)
        }
        // 새 화면 추가
        _subScreenStack.add(state)
    }

    /**
     * The state is published first, then the stack and main screen are updated according to the
     * kind of screen.
     */
    fun changeScreen(screen: ScreenState) {
        _currentScreenState.value = screen

        // Join and FindPassword are sub-screens, so they are pushed and the main screen is kept
        // for later back navigation.
        if (screen is ScreenState.Join) {
            pushScreen(screen)
        }
        else if (screen is ScreenState.FindPassword) {
            pushScreen(screen)
        }
        else if (screen is ScreenState.FindPasswordComplete) {
            // The stack is cleared but the main screen is not changed, so back from here returns
            // to the main screen.
            CallbackManager.triggerCallback("Hide_Back")
            _subScreenStack.clear()
        }
        else {
            // Any other state becomes the new main screen and discards all sub-screens.
            _mainScreen = screen
            _subScreenStack.clear()
        }
    }

    /**
     * Local validation runs first; on success the duplicate check routes the user to JoinPassword1
     * for a new email or Login2 for a registered one.
     */
    fun checkEmail(activity: Activity?, email : String, onFailure: (String) -> Unit) {

        activity?.let {
            val emailValidError = EmailUtils.getEmailValidationError(email)
            emailValidError?.let { msg ->
                onFailure(msg)
                // Because let is inline, this return leaves checkEmail itself, so no network call
                // is made.
                return
            }

            // 이메일 가입 가능 여부만 확인.
            Joyple.Auth.ManagementEmailAccount(it, EmailOperationType.EMAIL_DUPLICATE, email, "") { result ->
                if ( result.isSuccess()) {
                    changeScreen(ScreenState.JoinPassword1(email))
                }
                else  {
                    when(result.getErrorCode()) {
                        // 이미 가입된 이메일
                        -113 -> {
                            changeScreen(ScreenState.Login2(email))
                        }
                        else -> MessageUtils.showErrorToast(activity, result.getErrorCode())
                    }
                }
            }
        }
    }

    /**
     * On success only onSuccess runs, and the caller decides the next screen.
     */
    fun findPassword(activity: Activity?, email : String, onSuccess: () -> Unit, onFailure: (String) -> Unit) {
        activity?.let {
            val emailValidError = EmailUtils.getEmailValidationError(email)
            emailValidError?.let { msg ->
                onFailure(msg)
                return
            }

            Joyple.Auth.ManagementEmailAccount(it, EmailOperationType.EMAIL_FIND_PASSWD, email, "") { result ->
                if ( result.isSuccess()) {
                    onSuccess()
                } else {
                    // Only -115, -100 and -127 replace this with a localized message for the
                    // caller.
                    var errorMsg : String? = ""
                    when(result.getErrorCode()) {
                        -115 -> { // 잘못된 이메일 포맷
                            errorMsg = LanguageDataAdapter.GetInstance().getString("errorui_common_invalidemail_label_title")
                        }
                        -100 -> { // 가입되지 않은 이메일
                            errorMsg = LanguageDataAdapter.GetInstance().getString("errorui_findpw_notexist_label_title")
                        }
                        -127 -> { // 탈퇴한 계정
                            errorMsg = LanguageDataAdapter.GetInstance().getString("errorui_findpw_withdraw_label_title")
                        }
                        -141 -> { // 이메일 인증 미완료
                            MessageUtils.showErrorToast(
                               activity, LanguageDataAdapter.GetInstance().getString("errorui_findpw_notcert_label_title"), result.getErrorCode()
                           )
                        }
                        else -> {
                            MessageUtils.showErrorToast(activity, result.getErrorCode())
                        }
                    }
                    // errorMsg starts non-null, so onFailure runs for every failure code,
                    // including those that also showed a toast.
                    errorMsg?.let { msg ->
                        onFailure(msg)
                    }
                }
            }
        }
    }

    /**
     * Local validation failure reports -500 with both messages, either of which may be null.
     * Otherwise a duplicate check decides whether to register or to report -113.
     */
    fun joinEmail(activity: Activity?, email : String, password: String, onFailure: ( Int?, String?, String?) -> Unit) {
        activity?.let {

            val emailValidError = EmailUtils.getEmailValidationError(email)
            val passwordValidError = EmailUtils.getPasswordValidationError(password)
            if (emailValidError != null || passwordValidError != null) {
                onFailure(-500, emailValidError, passwordValidError)
                return
            }

            Joyple.Auth.ManagementEmailAccount(it, EmailOperationType.EMAIL_DUPLICATE, email, "") { result ->
                if ( result.isSuccess()) {
                    // it is the non-null activity captured from the surrounding let.
                    loginWithJoin(it, email, password)
                }
                // 이미 가입된 이메일
                else if (result.getErrorCode() == -113) {
                    // The message goes to the email slot and the password slot is null.
                    onFailure(result.getErrorCode(), LanguageDataAdapter.GetInstance().getString("errorui_common_duplemail_label_title"), null)
                }
                else {
                    MessageUtils.showErrorToast(activity, result.getErrorCode())
                }
            }
        }
    }

    /**
     * Validation messages go to onFailure as (email, password). Auth failures are handled by code
     * below.
     */
    fun loginEmail(activity: Activity?, email : String, password: String, onFailure: ( String?, String?) -> Unit ) {
        activity?.let {
            val emailValidError = EmailUtils.getEmailValidationError(email)
            val passwordValidError = EmailUtils.getPasswordValidationError(password)
            if (emailValidError != null || passwordValidError != null) {
                onFailure(emailValidError, passwordValidError)
                return
            }

            Joyple.Auth.LoginWithEmail(it, email, password) { result ->
                if (result.isSuccess()) {
                    CallbackManager.triggerCallback("Activity_Close", ActivityData(15010, null))
                } else {
                    when (result.getErrorCode()) {
                        -562 -> {
                            // 오류 데이터 없이 ui 종료
                            CallbackManager.triggerCallback("Activity_Close", ActivityData(15012, null))
                        }

                        -501 -> {
                            // 아무것도 표시하지 않음
                            return@LoginWithEmail
                        }

                        -101 -> { // 일치하지 않은 비밀번호
                            val errorMsg =
                                LanguageDataAdapter.GetInstance().getString("errorui_login_differpw_label_title")
                            // A wrong password is reported in the password slot with a null email
                            // message.
                            onFailure(null, errorMsg)
                        }
                        // 오류 정보를 담아 ui 종료
                        -517, -127, -222, -221, -104 , in -560..-556, in -531..-528 -> {
                            // 탈퇴 철회 UI가 활성화된 경우 -127, -222, -221은 여기서 처리하지 않음
                            if(( result.getErrorCode() == -127 || result.getErrorCode() == -222 || result.getErrorCode() == -221 ) && JoypleGameInfoManager.GetInstance().isEnableRevokeWithdrawalUI())
                                return@LoginWithEmail

                            val data = Intent()
                            data.putExtra("error_code", result.getErrorCode())
                            data.putExtra("error_msg", result.getErrorMessage())
                            data.putExtra("error_data", result.getErrorData()?.toString() ?: "")

                            CallbackManager.triggerCallback("Activity_Close", ActivityData(15012, data))
                        }
                        else -> {
                            MessageUtils.showErrorToast(activity, result.getErrorCode())
                        }
                    }
                }
            }
        }
    }

    fun requestHelp(activity: Activity?) {
        if (activity != null) {
            // The async UI state is reset before the customer service UI opens, and its result is
            // ignored.
            JoypleUtils.resetAsyncJoypleUI()
            Joyple.Auth.ShowCustomerServiceByUI(activity, "", "", "") { result ->
            }
        }
    }

    /**
     * Returns false only on Login1 so the caller can run its own back handling, and true for every
     * other state.
     */
    fun screenBack() : Boolean {
        // 현재 화면 가져오기
        val currentScreen = _currentScreenState.value

        when (currentScreen) {
            is ScreenState.Login1 ->  {
                // Login1 상태에서는 뒤로 가기를 처리하지 않음
                return false
            }
            is ScreenState.Login2 -> {
                // Login2 -> Login1로 화면 변경
                changeScreen(ScreenState.Login1)
            }
            is ScreenState.JoinPassword1 -> {
                // JoinPassword1 -> Login1로 화면 변경
                changeScreen(ScreenState.Login1)
            }
            is ScreenState.JoinPassword2 -> {
                // JoinPassword2 -> JoinPassword1로 화면 변경
                changeScreen(ScreenState.JoinPassword1(currentScreen.email))
            }
            else -> {
                // 일반적인 서브 화면 뒤로 가기 처리
                if (_subScreenStack.size > 1) {
                    // Join, FindPassword and FindPasswordComplete end up here. Popping [Join,
                    // FindPassword] shows Join. The value is set directly instead of through
                    // changeScreen, so the stack is not pushed again.
                    _subScreenStack.removeAt(_subScreenStack.lastIndex)
                    // 이전 화면으로 변경
                    _currentScreenState.value = _subScreenStack.last()
                } else {
                    // 이전 화면이 없는 경우 메인 화면으로 변경
                    _currentScreenState.value = _mainScreen
                    // 스택 초기화
                    _subScreenStack.clear()
                }
            }
        }

        return true
    }
}
