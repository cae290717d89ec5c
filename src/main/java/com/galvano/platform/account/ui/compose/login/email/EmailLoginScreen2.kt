/*
 * Shows the password step of email login for an address chosen earlier: the address (tap to toast
 * it in full), a prompt, a password field and bottom content with a login button and a
 * forgot-password link. The password text and its error message are local remembered state, and
 * each edit revalidates the text through EmailUtils. IME Done and the button both send the email
 * and current text to viewModel.loginEmail. Its callback writes the returned error and asks for
 * focus again. The link asks the view model to switch to ScreenState.FindPassword with the same
 * email, and the title goes to CallbackManager on every run of the composable.
 */
package com.galvano.platform.account.ui.compose.login.email

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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

/**
 * EmailLoginScreen2
 * 이메일 로그인 화면 2
 */
@Composable
fun EmailLoginScreen2(
    modifier: Modifier = Modifier,
    viewModel: EmailViewModel = viewModel(),
    email: String
) {
    // The activity is passed to the toast and to both loginEmail calls.
    val activity: Activity = getActivitySafely()!!
    val languageAdapter = LanguageDataAdapter.GetInstance()
    val dimens = LocalAppDimensions.current
    val typography = LocalAppTypography.current

    // 타이틀 텍스트 콜백 호출
    CallbackManager.triggerCallback("TITLE_Text", languageAdapter.getString("ui_login_login_top_title", "로그인"))

    // remember keeps the text across recompositions but not across configuration changes, unlike
    // rememberSaveable.
    var inputText by remember { mutableStateOf("") }
    // A null value shows no error. Every edit replaces it with the validation result, and losing
    // focus clears it only when the field is empty, so an untouched field does not stay marked.
    var errorText by remember { mutableStateOf<String?>(null) }

    /* 커스텀 텍스트 필드 초기화 작업 */
    val (focusRequester, requestFocusDelayed) = rememberDelayedFocusRequester() /* 딜레이 포커스 */

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) { // 메인 Column
        // 이메일 주소 텍스트
        EllipsisClickableText(text = email, style = typography.emailAccount, onClick = {
            MessageUtils.toast(activity, email, true)
        })

        // 비밀번호를 입력하여 로그인을 완료해주세요.
        Text(text = languageAdapter.getString("auth_password_login_prompt", "비밀번호를 입력하여 로그인을 완료해주세요."), style = typography.emailContents)

        // Fixed gap from the dimension theme between the prompt and the field.
        Spacer(Modifier.height(dimens.common.email.loginScreen2Padding))

        // 비밀번호 입력창
        CustomTextField(
            title = languageAdapter.getString("ui_register_password", "비밀번호"),
            isPassword = true,
            value = inputText,
            errorMessage = errorText,
            onValueChange = { text -> 
                inputText = text
                errorText = EmailUtils.getPasswordValidationError(inputText)
                },
            focusRequester = focusRequester,
            onUnfocused = {
                if( inputText.isEmpty() )
                    errorText = null
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
            onDone = {
                viewModel.loginEmail(activity, email, inputText) { _, error ->
                    // 실패 시 에러 표시 후 다시 포커스
                    errorText = error
                    // The delayed requester belongs to the focusRequester given to the field, so
                    // focus returns to the password field after the error is set.
                    requestFocusDelayed()
                }
            }
        )

        // The weighted spacer takes the Column's leftover height, so the bottom content sits at
        // the bottom when the modifier gives the Column a bounded height.
        Spacer(Modifier.weight(1f))

        // 하단 컨텐츠
        EmailBottomContent(
            languageAdapter.getString("ui_login_login_top_title", "로그인"),
            btnOnClick = {
                viewModel.loginEmail(activity, email, inputText) { _, error ->
                    errorText = error
                    // Same handling as onDone, so the button and the keyboard's Done key give the
                    // same result.
                    requestFocusDelayed()
                }
            },
            languageAdapter.getString("link_forgot_password", "비밀번호가 생각나지 않습니까?"),
            bottomContentOnClick = { viewModel.changeScreen(ScreenState.FindPassword(email)) }
        )
    }
}
