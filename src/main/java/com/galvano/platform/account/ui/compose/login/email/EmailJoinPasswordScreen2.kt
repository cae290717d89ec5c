/*
 * Renders the password step of email sign-up for a given address: it publishes a localized title,
 * collects a password with live validation, and submits it through the view model. The password
 * text and its error message are local remembered state shared by the text field and the two
 * submit paths. Both the keyboard Done action and the sign-up button call model.joinEmail with the
 * same result handler. Result code -113 shows an error toast and returns to Login1; any other code
 * puts the returned message under the field and refocuses it. The bottom link also returns to
 * Login1.
 */
package com.galvano.platform.account.ui.compose.login.email

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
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

import com.galvano.platform.account.ui.compose.components.CustomTextField
import com.galvano.platform.account.ui.compose.components.EllipsisClickableText
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.EmailUtils
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.account.ui.compose.utils.rememberDelayedFocusRequester
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.MessageUtils

@Composable
fun EmailJoinPasswordScreen2(
    modifier: Modifier = Modifier,
    model: EmailViewModel = viewModel(),
    email: String
) {
    val activity = getActivitySafely()
    val adapter = LanguageDataAdapter.GetInstance()
    val dimensions = LocalAppDimensions.current
    val typography = LocalAppTypography.current

    // Runs on every composition of this screen, not once, so the title is sent again each time the
    // screen recomposes; the second argument is the fallback text when the adapter has no entry.
    CallbackManager.triggerCallback("TITLE_Text", adapter.getString("etc_signup", "회원가입"))

    // Holds the typed password; the submit lambdas read its .value when they run, so they see the
    // latest text even though this state is not one of their remember keys.
    val passwordFieldValue = remember { mutableStateOf("") }
    // A null value means no error is shown under the field.
    val passwordError = remember { mutableStateOf<String?>(null) }
    // The requester is attached to the password field, and the paired function is called after a
    // failed join to send focus back to that field.
    val (passwordFocusRequester, onPasswordFocus) = rememberDelayedFocusRequester()

    //콘텐츠
    Column(modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Tapping the email, which may be cut off with an ellipsis, shows the whole address in a
        // toast.
        EllipsisClickableText(text = email, style = typography.emailAccount, onClick = remember (activity, email) {{
            MessageUtils.toast(activity, email, true)
        }})
        Text(
            text = adapter.getString("auth_password_signup_prompt", "비밀번호를 입력하여 회원가입을 완료해주세요."),
            style = typography.emailContents
        )

        Spacer(Modifier.height(dimensions.common.email.joinPasswordScreen2Padding))

        CustomTextField(
            title = adapter.getString("ui_register_password", "비밀번호"),
            isPassword = true,
            value = passwordFieldValue.value,
            errorMessage = passwordError.value,
            onValueChange = {
                passwordFieldValue.value = it

                passwordError.value = EmailUtils.getPasswordValidationError(passwordFieldValue.value)
            },
            focusRequester = passwordFocusRequester,
            onUnfocused = {
                if (passwordFieldValue.value.isEmpty()) {
                    // Leaving the field while it is empty clears any error, so an untouched field
                    // shows none; a non-empty field keeps its validation error.
                    passwordError.value = null
                }
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done
            ),
            onDone = remember (model, activity, email, onPasswordFocus) {{
                model.joinEmail(activity, email, passwordFieldValue.value) { pluginId, pluginLabel, errorMsg ->
                    if (pluginId == -113) {
                        // This toast is built from the result code only, and errorMsg is not used
                        // on this path.
                        MessageUtils.showErrorToast(activity, pluginId)
                        model.changeScreen(ScreenState.Login1)
                    } else {
                        // Shows the failure message from the view model under the field; if that
                        // message is null, the error is cleared.
                        passwordError.value = errorMsg
                        onPasswordFocus()
                    }
                }
            }}
        )

        // The weight takes up the remaining height of the Column, which pushes the bottom content
        // to the bottom edge.
        Spacer(Modifier.weight(1f))

        EmailBottomContent(
            btnText = adapter.getString("btn_signup", "가입하기"),
            btnOnClick = remember (model, activity, email, onPasswordFocus) {{
                // This is the same handler as the Done action above, so a change to one must be
                // copied to the other to keep both paths the same.
                model.joinEmail(activity, email, passwordFieldValue.value) { pluginId, pluginLabel, errorMsg ->
                    if (pluginId == -113) {
                        MessageUtils.showErrorToast(activity, pluginId)
                        model.changeScreen(ScreenState.Login1)
                    } else {
                        passwordError.value = errorMsg
                        onPasswordFocus()
                    }
                }
            }},
            bottomContentText = adapter.getString("auth_use_different_email_prompt", "다른 이메일을 사용하시겠습니까?"),
            bottomContentOnClick = remember (model) {{
                // Goes back to the first login screen so the user can enter a different email;
                // nothing entered here is kept.
                model.changeScreen(ScreenState.Login1)
            }}
        )
    }

}
