/*
 * Renders the first step of an email login or signup flow: a prompt, an email field and a bottom
 * area with login and join actions. It publishes a combined title through a callback and fills the
 * field with the stored login email. Each edit is validated at once. Pressing Done or the login
 * action sends the email to the view model's checkEmail, whose result becomes the field's error
 * before focus is requested again. The join action switches the view model to the join screen.
 */
package com.galvano.platform.account.ui.compose.login.email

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
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.database.LanguageDataAdapter

@Composable
fun EmailLoginScreen1(
    modifier: Modifier = Modifier, model: EmailViewModel = viewModel()
) {
    val activity = getActivitySafely()
    val adapter = LanguageDataAdapter.GetInstance()
    val dm = LocalAppDimensions.current
    val typo = LocalAppTypography.current

    // This runs in the composable body, so the title is sent again on every recomposition.
    CallbackManager.triggerCallback(
        "TITLE_Text",
        "${adapter.getString("ui_login_login_top_title", "로그인")} / ${
            adapter.getString("etc_signup", "회원가입")
        }"
    )

    // The initializer runs only on first composition, so edits survive recomposition.
    var email by remember { mutableStateOf(JoypleSharedPreferenceManager.getLoginEmail(activity)) }
    var error by remember { mutableStateOf<String?>(null) }

    val (focus, delayedFocus) = rememberDelayedFocusRequester()

    // Each edit recomputes the error from the new text, replacing any message set by checkEmail.
    val onEmailChange = { value: String ->
        email = value
        error = EmailUtils.getEmailValidationError(email)
    }
    // Runs when focus leaves the field; only an empty field drops its error.
    val clearErrorIfEmpty = { if (email.isEmpty()) error = null }

    val onNext = {
        model.checkEmail(activity, email) { result ->
            error = result
            // Focus returns after the result arrives, so the user can correct the email.
            delayedFocus()
        }
    }

    Column(
        modifier = modifier
    ) {
        Text(
            text = adapter.getString("auth_email_login_signup_prompt", "로그인 또는 회원가입을 원하는 이메일을 입력해주세요."),
            style = typo.emailContents
        )
        Spacer(modifier = Modifier.height(dm.common.email.loginScreen1Padding))

        CustomTextField(
            title = adapter.getString("ui_register_email_account", "이메일 계정"),
            value = email,
            errorMessage = error,
            onValueChange = onEmailChange,
            focusRequester = focus,
            onUnfocused = clearErrorIfEmpty,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Email, imeAction = ImeAction.Done
            ),
            onDone = onNext
        )

        // Takes the column's leftover height, pushing the bottom content down.
        Spacer(modifier = Modifier.weight(1f))


        val title = adapter.getString("ui_login_login_top_title", "로그인")
        // The login action and keyboard Done share one check path.
        val onLogin = onNext
        val subTitle = adapter.getString("auth_no_account_prompt", "계정이 없으십니까?")
        val onJoin = { model.changeScreen(ScreenState.Join) }
        EmailBottomContent(title, onLogin, subTitle, onJoin)
    }
}
