/*
 * Shows one step of changing an email account's password: checking the current password or
 * entering a new one, chosen by data.state. The typed value and its error text live in local
 * remembered state and are validated on each keystroke. Both the keyboard Done action and the
 * bottom button pass the value to the view model's requestChangePassword. The view model's
 * callback sets the error text and asks for focus back on the field.
 */
package com.galvano.platform.account.ui.compose.accountsetting.subscreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Spacer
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
import com.galvano.platform.account.ui.compose.accountsetting.AccountViewModel
import com.galvano.platform.account.ui.compose.components.CustomButton
import com.galvano.platform.account.ui.compose.components.CustomTextField
import com.galvano.platform.account.ui.compose.components.EllipsisClickableText
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.EmailUtils
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.account.ui.compose.utils.rememberDelayedFocusRequester
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.MessageUtils

@Composable
fun AccountEmailPwChangeScreen(
    modifier: Modifier = Modifier,
    model: AccountViewModel = viewModel(),
    data: EmailChangeData
) {
    val activity = getActivitySafely()
    val adapter = LanguageDataAdapter.GetInstance()
    val dimensions = LocalAppDimensions.current
    val typography = LocalAppTypography.current
    val colors = LocalAppColors.current.account

    // This call sits directly in the composable body, so it runs on every recomposition, not only
    // when the screen first appears.
    CallbackManager.triggerCallback("TITLE_Text",
        adapter.getString("ui_email_change_password", "비밀번호 변경"))

    // These values are held with remember, not rememberSaveable, so they are lost when the screen
    // leaves composition or the activity is recreated.
    var inputValue by remember { mutableStateOf("") }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // Focus 요청 관리
    val (focusRequester, requestFocus) = rememberDelayedFocusRequester()

    // 상태별 모든 텍스트 리소스를 한 번에 가져옴
    val (fieldLabel, actionText, subText) =
        when (data.state) {
            // Only CheckPw selects the current-password label and the "next" action; every other
            // state falls to the new-password texts and the "completed" label.
            EmailChangeState.CheckPw ->
                Triple(
                    adapter.getString("ui_register_password", "비밀번호"),
                    adapter.getString("ui_button_title_next", "다음"),
                    adapter.getString("auth_account_password_prompt", "계정의 비밀번호를 입력해주세요.")
                )
            else ->
                Triple(
                    adapter.getString("ui_email_new_password", "새 비밀번호"),
                    adapter.getString("ui_completed", "완료"),
                    adapter.getString("auth_new_password_prompt", "계정에 사용할 새 비밀번호를 입력해주세요.")
                )
        }

    // The lambda is keyed on activity and data, so it is rebuilt when either changes. Tapping the
    // email, which the ellipsis text may cut short, shows the full address in a toast.
    val eMailClick = remember(activity, data) {{ MessageUtils.toast(activity, data.email, true) }}
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        Spacer(Modifier.height(dimensions.common.account.emailJoinTopPadding))
        EllipsisClickableText(
            text = data.email,
            style = typography.emailAccount,
            onClick = eMailClick
        )
        Text(
            text = subText,
            style = typography.emailContents
        )
        Spacer(Modifier.height(dimensions.common.account.emailJoinSubPadding))

        CustomTextField(
            value = inputValue,
            isPassword = true,
            errorMessage = errorMessage,
            title = fieldLabel,
            onValueChange = remember{{
                // The lambda needs no remember keys because it writes through the state delegates.
                // The new input's validation result replaces any error left by an earlier request.
                inputValue = it
                errorMessage = EmailUtils.getPasswordValidationError(inputValue)
            }},
            focusRequester = focusRequester,
            onUnfocused = remember { {
                // An empty field loses its error when focus leaves it, so an untouched or cleared
                // field shows no message.
                if (inputValue.isEmpty()) errorMessage = null
            } },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done
            ),
            onDone = remember(model, activity, data, requestFocus) { {
                // inputValue is read when Done is pressed, not when the lambda was built. Whatever
                // the callback passes becomes the shown error, and the field then asks for focus
                // again through the delayed requester.
                model.requestChangePassword(activity, data, inputValue) {
                    errorMessage = it
                    requestFocus()
                }
            } },
        )

        // Spacer를 사용하여 Button을 하단으로 밀어냄
        Spacer(modifier = Modifier.weight(1f))

        // The weighted Spacer above takes the Column's leftover height and pushes this button to
        // the bottom.
        CustomButton(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensions.common.account.bottomBtnHeight),
            text = actionText,
            containerColor = colors.bootomBtnBackground,
            style = typography.accountSubBottomBtn,
            onClick = remember(model, activity, data, requestFocus) { {
                // This mirrors the onDone action, so Done and the button act the same way. Any
                // change to one call should be made to the other too.
                model.requestChangePassword(activity, data, inputValue) {
                    errorMessage = it
                    requestFocus()
                }
            }}
        )
    }
}
