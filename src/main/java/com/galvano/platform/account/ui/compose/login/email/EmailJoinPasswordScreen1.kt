/*
 * Renders the sign-up prompt shown when no account matches the given email, letting the user
 * either register a password for that email or go back and enter another. Every label comes from
 * LanguageDataAdapter with a built-in default. Navigation goes only through
 * EmailViewModel.changeScreen, so the view model's screen state decides what replaces this screen.
 */
package com.galvano.platform.account.ui.compose.login.email

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.ui.compose.components.EllipsisClickableText
import com.galvano.platform.account.ui.compose.components.StyledUnderlinedText
import com.galvano.platform.account.ui.compose.theme.AppTypography
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.MessageUtils

@Composable
internal fun EmailJoinPasswordScreen1(
    modifier: Modifier = Modifier,
    model: EmailViewModel = viewModel(),
    email: String
) {
    // May be null; it is passed on unchecked to the toast and to requestHelp.
    val activity: Activity? = getActivitySafely()
    val adapter = LanguageDataAdapter.GetInstance()

    val dimensions = LocalAppDimensions.current
    val typography: AppTypography = LocalAppTypography.current

    // Runs in the composable body, so it fires on the first composition and again on every
    // recomposition, not once.
    CallbackManager.triggerCallback("TITLE_Text",
        "${adapter.getString("ui_login_login_top_title", "로그인")} / ${
            adapter.getString(
                "etc_signup", "회원가입"
            )
        }")

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Tapping the email shows it in full as a toast, which helps when a long address is cut
        // off with an ellipsis.
        EllipsisClickableText(
            text = email, style = typography.emailAccount, onClick = {
                MessageUtils.toast(activity, email, true)
            })

        Text(
            adapter.getString(
                "auth_account_not_found_error",
                "계정을 찾을 수 없습니다. 이메일을 다시 확인하거나 회원가입을 해주세요."
            ), style = typography.emailContents
        )

        Spacer(Modifier.height(dimensions.common.email.joinPasswordScreen1Padding))

        StyledUnderlinedText(
            adapter.getString("link_need_help", "도움이 더 필요하신가요?"),
            style = typography.emailSubContents,
            underLineText = adapter.getString("link_help", "문의하기"),
            underLineStyle = typography.emailLinkContents
        ) {
            model.requestHelp(activity)
        }

        // The weighted spacer fills the remaining height of the Column, pushing the bottom buttons
        // to the bottom edge.
        Spacer(modifier = Modifier.weight(1f))

        // Labels and actions are positional pairs: the register action carries the email into
        // JoinPassword2, while Login1 starts over without it.
        EmailBottomContent(
            adapter.getString("btn_register_password_signup", "비밀번호 등록하고 회원가입"),
            { model.changeScreen(ScreenState.JoinPassword2(email)) },
            adapter.getString(
                "auth_use_different_email_prompt",
                "다른 이메일을 사용하시겠습니까?"
            ),
            { model.changeScreen(ScreenState.Login1) }
        )
    }
}
