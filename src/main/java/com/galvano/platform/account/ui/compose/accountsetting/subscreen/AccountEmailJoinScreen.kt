/*
 * Renders an email-and-password sign-up form that validates each field as it is typed and submits
 * both values through the view model's linkEmail. Each field keeps its text and its error message
 * in remembered state. Errors are recomputed on every edit and cleared when a field loses focus
 * while empty. If submission fails, the returned codes replace both errors, and focus moves to the
 * first field that has one.
 */
package com.galvano.platform.account.ui.compose.accountsetting.subscreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.ui.compose.accountsetting.AccountViewModel
import com.galvano.platform.account.ui.compose.components.CustomButton
import com.galvano.platform.account.ui.compose.components.CustomTextField
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.EmailUtils
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.account.ui.compose.utils.rememberDelayedFocusRequester
import com.galvano.platform.common.database.LanguageDataAdapter

@Composable
fun AccountEmailJoinScreen(
    modifier: Modifier = Modifier,
    model: AccountViewModel = viewModel()
) {
    val activity = getActivitySafely()
    val languageAdapter = LanguageDataAdapter.GetInstance()
    val typography = LocalAppTypography.current
    val dimensions = LocalAppDimensions.current
    val accountColors = LocalAppColors.current.account

    // This call sits directly in the composable body, so it runs again on every recomposition, not
    // just once when the screen opens.
    CallbackManager.triggerCallback("TITLE_Text",
        languageAdapter.getString("etc_signup", "회원가입"))

    val emailInput = remember { mutableStateOf("") }
    val emailError = remember { mutableStateOf<String?>(null) }
    // The pair is destructured: the first element is given to the email field as its focus
    // requester, and the second is a callback invoked below whenever focus should move to that
    // field.
    val (emailFocusRequester, emailErrorTriggerCallback) = rememberDelayedFocusRequester()

    val passwordInput = remember { mutableStateOf("") }
    val passwordError = remember { mutableStateOf<String?>(null) }
    val (passwordFocusRequester, passwordErrorTriggerCallback) = rememberDelayedFocusRequester()

    // The password field's done action and the bottom button share this lambda, so both submit in
    // the same way. It does not check the local error state first, so linkEmail always receives
    // the current values.
    val onEmailJoinClicked = {
        model.linkEmail(activity, emailInput.value, passwordInput.value,
            onFailure = { emailInvalidCode, passwordInvalidCode ->
                emailError.value = emailInvalidCode
                passwordError.value = passwordInvalidCode

                if(emailError.value != null) {
                    emailErrorTriggerCallback.invoke()
                } else if(passwordError.value != null) {
                    passwordErrorTriggerCallback.invoke()
                }
            }
        )
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment =  Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(dimensions.common.account.emailJoinTopPadding))
        Text(
            text = languageAdapter.getString("guide_enter_email_password", "회원가입을 위해 이메일과 비밀번호를 입력해주세요."),
            style = typography.emailContents
        )
        // This spacer and the one below the password field have equal weight, so they split the
        // leftover height evenly and keep the fields centred between the guide text and the
        // button.
        Spacer(modifier = Modifier.weight(1f, true))

        CustomTextField(
            title = languageAdapter.getString("ui_register_email_account", "이메일 계정"),
            value = emailInput.value,
            errorMessage = emailError.value,
            onValueChange = { newValue ->
                emailInput.value = newValue
                emailError.value = EmailUtils.getEmailValidationError(emailInput.value)
            },
            focusRequester = emailFocusRequester,
            onUnfocused = {
                // on focus callback
                if(emailInput.value.isEmpty()) {
                    // The error is cleared only when the field is blank. Leaving an empty field
                    // shows no error, but a non-empty invalid value keeps its message after blur.
                    emailError.value = null
                }
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Next
            ),
            onDone = {
                emailError.value = EmailUtils.getEmailValidationError(emailInput.value)
                if(emailError.value == null) {
                    // The password field's focus callback serves as the "Next" step after a valid
                    // email.
                    passwordErrorTriggerCallback()
                }
            }
        )
        Spacer(modifier = Modifier.height(dimensions.common.component.textFieldMargin))

        CustomTextField(
            title = languageAdapter.getString("ui_register_password", "비밀번호"),
            isPassword = true,
            value = passwordInput.value,
            errorMessage = passwordError.value,
            onValueChange = { newValue ->
                passwordInput.value = newValue
                passwordError.value = EmailUtils.getPasswordValidationError(passwordInput.value)
            },
            focusRequester = passwordFocusRequester,
            onUnfocused = {
                // on focus callback
                if(passwordInput.value.isEmpty()) {
                    passwordError.value = null
                }
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done
            ),
            onDone = {
                onEmailJoinClicked.invoke()
            }
        )

        Spacer(modifier = Modifier.weight(1f, true))

        // bottom button
        CustomButton(
            modifier = Modifier.fillMaxWidth().height(dimensions.common.account.bottomBtnHeight),
            text = languageAdapter.getString("btn_signup_complete", "회원가입 완료"),
            containerColor = accountColors.bootomBtnBackground,
            style = typography.accountSubBottomBtn,
            onClick = {
                onEmailJoinClicked.invoke()
            }
        )
    }
}
