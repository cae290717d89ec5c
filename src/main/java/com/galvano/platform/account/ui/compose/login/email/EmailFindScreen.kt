/*
 * Shows the password-finding step of the email login flow, where the user enters an email to
 * receive a temporary password. Text comes from LanguageDataAdapter, and each Korean literal is
 * passed as the fallback for its key. The field keeps local state for its text and error,
 * re-validating on every edit. Both the keyboard's Done action and the bottom button call
 * EmailViewModel.findPassword with the same callbacks. On success the view model moves to the
 * completion screen with the entered address; on failure the error appears under the field and
 * focus returns to it.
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.ui.compose.components.CustomTextField
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.EmailUtils
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.account.ui.compose.utils.rememberDelayedFocusRequester
import com.galvano.platform.common.database.LanguageDataAdapter

@Composable
internal fun EmailFindScreen(
    modifier: Modifier = Modifier,
    viewModel: EmailViewModel = viewModel(),
    email: String
) {
    // The activity is looked up once per composition and handed to the view model's findPassword
    // and requestHelp calls.
    val activity = getActivitySafely()

    val languageDataAdapter = LanguageDataAdapter.GetInstance()

    val Dimens = LocalAppDimensions.current
    val Typography = LocalAppTypography.current

    // This runs in the composable body rather than in an effect, so the title callback fires again
    // on every recomposition of this screen.
    CallbackManager.triggerCallback(
        "TITLE_Text",
        languageDataAdapter.getString("ui_finding_password",
            "비밀번호 찾기"
        )
    )

    // remember has no key, so the email argument seeds the field only on first composition; later
    // changes to the argument do not reset what the user typed.
    var emailText by remember { mutableStateOf(email) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // The requester is attached to the text field, and requestFocus is called from the failure
    // callbacks to move the cursor back to the field.
    val (focusRequester, requestFocus) = rememberDelayedFocusRequester()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = languageDataAdapter.getString("guide_enter_email_for_temp_pw",
                "이메일을 입력해주세요. 입력한 이메일로 임시 비밀번호가 발동됩니다."
            ),
            style = Typography.emailContents,
        )

        Spacer(modifier = Modifier. height(Dimens.common.email.findScreenPadding))

        CustomTextField(
            title = languageDataAdapter.getString("ui_register_email_account",
                "이메일 계정"
            ),
            isPassword = false,
            value = emailText,
            errorMessage = errorMessage,
            onValueChange = {
                emailText = it
                errorMessage = EmailUtils.getEmailValidationError(emailText)
            },
            focusRequester = focusRequester,
            onUnfocused = {
                if (emailText.isEmpty()) {
                    // Leaving an empty field clears any validation error, so an empty field shows
                    // no error. A field that still holds invalid text keeps its error after losing
                    // focus.
                    errorMessage = null
                }
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Done
            ),
            onDone = {
                viewModel.findPassword(
                    activity = activity,
                    email = emailText,
                    onSuccess = {
                        viewModel.changeScreen(ScreenState.FindPasswordComplete(emailText))
                    },
                    onFailure = {
                        errorMessage = it
                        requestFocus()
                    }
                )
            }
        )

        // The weighted spacer takes up all remaining height in the Column, which pushes
        // EmailBottomContent to the bottom of the screen.
        Spacer(modifier = Modifier.weight(1f))

        // The button runs the same findPassword call as the keyboard's Done action, so both paths
        // share the same success and failure behaviour.
        EmailBottomContent(
            btnText = languageDataAdapter.getString("ui_button_title_next", "다음"),
            btnOnClick = {
                viewModel.findPassword(
                    activity = activity,
                    email = emailText,
                    onSuccess = {
                        viewModel.changeScreen(ScreenState.FindPasswordComplete(emailText))
                    },
                    onFailure = {
                        errorMessage = it
                        requestFocus()
                    }
                )
            },
            bottomContentText = languageDataAdapter.getString("link_need_help", "도움이 더 필요하신가요?"),
            bottomContentOnClick = {
                viewModel.requestHelp(activity)
            }
        )
    }
}
