/*
 * Renders the email sign-up form: an email field and a password field, each with its own text and
 * error state, then a submit button and a link back to login. Typing into a field re-runs the
 * EmailUtils check on every keystroke. Submitting, from either the password keyboard's Done action
 * or the bottom button, hands the current text to the view model's joinEmail. Its callback writes
 * both error messages back and moves focus to the first field that failed. The screen title is
 * sent through CallbackManager from the composable body.
 */
package com.galvano.platform.account.ui.compose.login.email

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.ui.compose.components.CustomTextField
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.EmailUtils
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.account.ui.compose.utils.rememberDelayedFocusRequester
import com.galvano.platform.common.database.LanguageDataAdapter

@Composable
internal fun EmailJoinScreen(
    modifier: Modifier = Modifier,
    model: EmailViewModel = viewModel(),
) {
    // The activity is captured once per composition and passed to every joinEmail call below.
    val activity = getActivitySafely()
    val adapter = LanguageDataAdapter.GetInstance()
    val dimensions = LocalAppDimensions.current

    // This sits directly in the composable body, so it fires again on each recomposition,
    // including every keystroke that changes field state.
    CallbackManager.triggerCallback("TITLE_Text", adapter.getString("etc_signup", "회원가입"))

    // The remembered state survives recomposition; a null error leaves the field with no error
    // message.
    val emailText = remember { mutableStateOf("") }
    val emailError = remember { mutableStateOf<String?>(null) }
    // The pair is a requester attached to the email field and a function that asks for focus on
    // it, used later to jump back after a failed submission.
    val (emailRequester, requestEmailFocus) = rememberDelayedFocusRequester()

    val passwordText = remember { mutableStateOf("") }
    val passwordError = remember { mutableStateOf<String?>(null) }
    val (passwordRequester, requestPasswordFocus) = rememberDelayedFocusRequester()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CustomTextField(
            title = adapter.getString("ui_register_email_account", "이메일 계정"),
            isPassword = false,
            value = emailText.value,
            errorMessage = emailError.value,
            onValueChange = {
                emailText.value = it
                emailError.value = EmailUtils.getEmailValidationError(emailText.value)
            },
            focusRequester = emailRequester,
            onUnfocused = {
                if (emailText.value.isEmpty()) {
                    // Only an empty field drops its error on blur, so a nonempty invalid address
                    // keeps its message visible after focus leaves.
                    emailError.value = null
                }
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Next
            ),
            onDone = {
                emailError.value = EmailUtils.getEmailValidationError(emailText.value)
                if (emailError.value == null) {
                    // Focus advances only when validation returns null; for an invalid address,
                    // focus stays here with the error shown.
                    requestPasswordFocus()
                }
            },
        )

        Spacer(modifier = Modifier.height(dimensions.common.component.textFieldMargin))

        CustomTextField(
            title = adapter.getString("ui_register_password", "비밀번호"),
            isPassword = true,
            value = passwordText.value,
            errorMessage = passwordError.value,
            onValueChange = {
                passwordText.value = it
                passwordError.value = EmailUtils.getPasswordValidationError(passwordText.value)
            },
            focusRequester = passwordRequester,
            onUnfocused = {
                if (passwordText.value.isEmpty()) {
                    passwordError.value = null
                }
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done
            ),
            onDone = {
                model.joinEmail(activity, emailText.value, passwordText.value) { isSuccess, emailErrMsg, passwordErrMsg ->
                    emailError.value = emailErrMsg
                    // Both errors are overwritten, so a null from the model clears any message
                    // left from an earlier attempt or keystroke.
                    passwordError.value = passwordErrMsg

                    // The email check comes first, so if both fields fail, focus goes to the email
                    // field and not the password.
                    if (emailError.value != null) {
                        requestEmailFocus()
                    } else if (passwordError.value != null) {
                        requestPasswordFocus()
                    }
                }
            },
        )

        // Inside a Column, weight(1f) takes all leftover height, which pins the button block to
        // the bottom of the screen.
        Spacer(modifier = Modifier.weight(1f))

        // This button runs the same joinEmail callback as the password field's onDone, so any
        // change to error handling or focus order must be made in both places.
        EmailBottomContent(
            btnText = adapter.getString("btn_signup_complete", "회원가입 완료"),
            btnOnClick = {
                model.joinEmail(activity, emailText.value, passwordText.value) { isSuccess, emailErrMsg, passwordErrMsg ->
                    emailError.value = emailErrMsg
                    passwordError.value = passwordErrMsg

                    if (emailError.value != null) {
                        requestEmailFocus()
                    } else if (passwordError.value != null) {
                        requestPasswordFocus()
                    }
                } 
            },
            bottomContentText = adapter.getString("auth_already_have_account_prompt", "이미 계정이 있으신가요?"),
            bottomContentOnClick = {
                model.changeScreen(ScreenState.Login1)
            },
        )
    }
}
