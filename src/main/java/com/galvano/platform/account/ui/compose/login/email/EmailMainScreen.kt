/*
 * Renders the email sign-in flow by reading the view model's current screen state and drawing the
 * one sub-screen that matches it inside a Column aligned to the top and start. Every sub-screen
 * gets the same model and the same size and padding modifier, which come from the theme
 * dimensions. States that carry an email pass it on as an extra argument.
 */
package com.galvano.platform.account.ui.compose.login.email

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions as localAppDimensions

@Composable
fun EmailScreen(modifier: Modifier = Modifier, model: EmailViewModel = viewModel()) {
    val dimensions = localAppDimensions.current
    // The title height is taken off the directional minimum height so the content fills the space
    // under the title, e.g. a 400dp minimum and a 60dp title leave 340dp.
    val mainHeight = dimensions.directional.mainMinHeight - dimensions.common.title.heightSize
    // Padding is applied after size, so it sits inside the fixed box and shrinks the content area
    // rather than enlarging it.
    val contentModifier = Modifier.size(dimensions.common.email.contentWidthSize, mainHeight)
        .padding(dimensions.common.email.contentPadding)

    // model의 현재 화면 상태 감지
    val currentScreen by model.currentScreen.collectAsState()

    // 세로 방향(위에서 아래로)과 가로 시작 정렬(왼쪽 정렬)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // currentScreen is a delegated property and Kotlin cannot smart-cast it, so each branch
        // casts it explicitly to read email.
        when (currentScreen) {
            is ScreenState.Login1 -> EmailLoginScreen1(contentModifier, model)
            is ScreenState.Login2 -> EmailLoginScreen2(contentModifier, model, (currentScreen as ScreenState.Login2).email)
            is ScreenState.JoinPassword1 -> EmailJoinPasswordScreen1(contentModifier, model, (currentScreen as ScreenState.JoinPassword1).email)
            is ScreenState.JoinPassword2 -> EmailJoinPasswordScreen2(contentModifier, model, (currentScreen as ScreenState.JoinPassword2).email)
            is ScreenState.Join -> EmailJoinScreen(contentModifier, model)
            is ScreenState.FindPassword -> EmailFindScreen(contentModifier, model, (currentScreen as ScreenState.FindPassword).email)
            is ScreenState.FindPasswordComplete -> EmailFindCompleteScreen(contentModifier, model, (currentScreen as ScreenState.FindPasswordComplete).email)
        }
    }
}
