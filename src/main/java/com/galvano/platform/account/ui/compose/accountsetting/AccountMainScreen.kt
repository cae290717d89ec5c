/*
 * Builds the account settings screen: a title bar over a content area showing whichever sub-screen
 * is on top of the view model's screen stack, with a side menu revealed by sliding the content
 * right. Title text, title style, back availability and the stack are collected from the model as
 * state, so any change recomposes the layout. Back taps go through the model, menu taps flip local
 * state, and close fires an activity callback.
 */
package com.galvano.platform.account.ui.compose.accountsetting

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.ui.compose.MainTitle
import com.galvano.platform.account.ui.compose.TitleType
import com.galvano.platform.account.ui.compose.accountsetting.subscreen.AccountDeleteScreen
import com.galvano.platform.account.ui.compose.accountsetting.subscreen.AccountEmailJoinScreen
import com.galvano.platform.account.ui.compose.accountsetting.subscreen.AccountEmailPwChangeScreen
import com.galvano.platform.account.ui.compose.accountsetting.subscreen.AccountLinkerScreen
import com.galvano.platform.account.ui.compose.accountsetting.subscreen.AccountMenuScreen
import com.galvano.platform.account.ui.compose.accountsetting.subscreen.AccountSettingScreen
import com.galvano.platform.account.ui.compose.accountsetting.subscreen.EmailChangeData
import com.galvano.platform.account.ui.compose.accountsetting.subscreen.EmailChangeState
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager

/**
 * The default model comes from viewModel(), so it is shared with the nearest ViewModelStoreOwner,
 * and the sub-screens given this instance act on the same state.
 */
@Composable
fun AccountMainScreen(
    modifier: Modifier = Modifier,
    model: AccountViewModel = viewModel()
) {
    val dimens = LocalAppDimensions.current
    val colors = LocalAppColors.current

    // Each of these is collected without an initial value, so it must be a StateFlow; its current
    // value is used at once, and later emissions recompose.
    val title by model.titleText.collectAsState()
    val accountTitleBg by model.accountTitleBgType.collectAsState()
    val backEnabled by model.enableBack.collectAsState()
    val screens by model.screenStack.collectAsState()
    // An empty stack falls back to Main, so the settings screen still shows.
    val currentScreen = screens.lastOrNull() ?: ScreenState.Main

    // Menu visibility lives only here, not in the model, so it survives recomposition but resets
    // if this composable leaves composition.
    val menuVisible = remember { mutableStateOf(false) }
    // Animates over 300 ms between 0 and the menu content size; opening the menu slides the
    // content right by contentSize, and closing it returns the content to 0.
    val targetSize by animateDpAsState(
        targetValue = if (menuVisible.value) dimens.common.menu.contentSize else 0.dp,
        animationSpec = tween(durationMillis = 300)
    )

    // Height is mainMinHeight less the title height, so title and content together fill
    // mainMinHeight; there is no top padding, so content sits directly under the title.
    val contentModifier = Modifier
        .size(width = dimens.directional.mainMinHeight, height = dimens.directional.mainMinHeight - dimens.common.title.heightSize)
        .padding(start = dimens.common.account.contentPadding,
            end = dimens.common.account.contentPadding,
            bottom = dimens.common.account.contentPadding)
    // Maps the title style to title background, divider flag and content background; SubContent,
    // for example, gives the plain title background, a divider and the default content background.
    val (titleBg, showLine, contentBg) = when (accountTitleBg) {
        AccountTitleBgType.OnlyTitleLine -> Triple(colors.title.background, true, colors.account.background)
        AccountTitleBgType.Main -> Triple(colors.title.setttingBackground, false, colors.account.background)
        AccountTitleBgType.SubContent -> Triple(colors.title.background, true, colors.default.background)
    }

    // With enabled set to false, system back is never intercepted here, so screenBack is reached
    // only through the title's back button.
    BackHandler(enabled = false) { model.screenBack() }

    // Clipping keeps the content column inside the box once the offset pushes it past the right
    // edge.
    Box(
        modifier = modifier
            .size(dimens.common.email.contentWidthSize)
            .clipToBounds(),
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn first, so the column drawn after covers the menu until it slides aside.
        AccountMenuScreen(model = model, enabled = menuVisible.value)

        // The solid background stops the menu beneath from showing through the content.
        Column(
            modifier = Modifier.fillMaxSize()
                .offset(x = targetSize)
                .background(contentBg),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Common Title
            MainTitle(
                title = title,
                titleType = if(backEnabled) TitleType.Back else TitleType.Menu,
                backgroundColor = titleBg,
                showDivider = showLine,
                onBackClick = { model.screenBack() },
                onMenuClick = { menuVisible.value = !menuVisible.value },
                onCloseClick = {
                    CallbackManager.triggerCallback("Activity_Close", ActivityData(15012,null))
                }
            )

            // Common Content
            when (currentScreen) {
                is ScreenState.Main -> AccountSettingScreen(modifier = contentModifier, model = model)
                is ScreenState.Delete -> AccountDeleteScreen(modifier = contentModifier)
                is ScreenState.EmailJoin -> AccountEmailJoinScreen(modifier = contentModifier)
                is ScreenState.Linker -> AccountLinkerScreen(modifier = contentModifier, model = model)
                is ScreenState.EmailPwChange1 -> {
                    // The first password-change step carries only the email from the stack entry.
                    val data = EmailChangeData(EmailChangeState.CheckPw, currentScreen.email)
                    AccountEmailPwChangeScreen(modifier = contentModifier, model = model, data = data)
                }
                is ScreenState.EmailPwChange2 -> {
                    // The second step also passes the previously entered password held in its
                    // stack entry.
                    val data = EmailChangeData(EmailChangeState.ChangePW,currentScreen.email, currentScreen.prePassword)
                    AccountEmailPwChangeScreen(modifier = contentModifier, model = model, data = data)
                }
            }
        }
    }
}
