/*
 * Hosts the login flow as one composable: a title bar above one sub-screen, chosen from the top of
 * the login view model's screen stack. The title's back button calls screenBack on the view model,
 * and its close button fires an activity-close callback. The Main screen reports its measured
 * height into local state, and the email and Facebook screens use it as their height, so switching
 * screens keeps the container at least as tall as Main. The login model is built by a factory that
 * gets the same EmailViewModel the email screen uses.
 */
package com.galvano.platform.account.ui.compose.login

import android.app.Activity
import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.ui.compose.MainTitle
import com.galvano.platform.account.ui.compose.TitleType
import com.galvano.platform.account.ui.compose.login.email.EmailScreen
import com.galvano.platform.account.ui.compose.login.email.EmailViewModel
import com.galvano.platform.account.ui.compose.login.facebook.FacebookLoginScreen
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.log.JoypleLogger

//메인 로그인 화면
@Composable
internal fun LoginMainScreen(
    modifier: Modifier = Modifier,
    emailModel: EmailViewModel = viewModel(),
    loginModel: LoginViewModel = viewModel(factory = LoginViewModelFactory(emailModel))
) {
    // With enabled set to false this handler never runs, so the system back press is not sent to
    // screenBack here; only the title's back button calls it.
    BackHandler(enabled = false) {
        loginModel.screenBack()
    }
    // May be null; it is passed to the login calls unchanged.
    val context: Activity? = getActivitySafely() //액티비티 가져오기
    val density = LocalDensity.current
    val dimensions = LocalAppDimensions.current
    val colors = LocalAppColors.current
    val title by loginModel.titleText.collectAsState()
    // Pixel height of the Main sub-screen. Only Main's onSizeChanged writes it, so it starts at 0
    // and keeps the last measured value while another screen is shown.
    val containerHeight = remember { mutableIntStateOf(0) }
    val enableBack by loginModel.enableBack.collectAsState()
    // An empty stack falls back to Main.
    val currentScreen = loginModel.screenStack.collectAsState().value.lastOrNull() ?: LoginScreen.Main
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    // derivedStateOf reads containerHeight, so the value is recomputed whenever Main is measured
    // again.
    val heightInDp = remember {
        derivedStateOf {
            // Space left under the title, e.g. 400dp minimum minus a 56dp title gives 344dp.
            val minHeight = dimensions.directional.mainMinHeight - dimensions.common.title.heightSize
            val containerHeightValue = with(density) { containerHeight.intValue.toDp() }
            // Takes the larger value. With Main measured at 1000px at density 2.5 (400dp), 400dp
            // wins over 344dp; before any measurement (0dp) the 344dp floor is used.
            if (minHeight < containerHeightValue) containerHeightValue else minHeight
        }
    }

    // These logs run on every recomposition.
    JoypleLogger.d("LoginScreen containerHeight: ${containerHeight.intValue}")
    JoypleLogger.d("LoginScreen heightInDp: ${heightInDp.value}")

    Column(
        modifier = if (isLandscape) {
            modifier
                .background(colors.default.background)
                .width(dimensions.directional.mainWidthSize)
                .height(dimensions.directional.mainMinHeight)
        } else {
            // In portrait the minimum height is only a floor, so the column can grow with its
            // content.
            modifier
                .background(colors.default.background)
                .width(dimensions.directional.mainWidthSize)
                .defaultMinSize(minHeight = dimensions.directional.mainMinHeight)
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        //타이틀
        MainTitle(
            title = title,
            titleType = when{
                // The back arrow shows only while the view model allows going back; otherwise the
                // title has no back button.
                enableBack -> TitleType.Back
                else -> TitleType.None
            },
            backgroundColor = colors.title.background,
            onBackClick = {
                loginModel.screenBack()
            },
            onCloseClick = {
                //화면 닫기 이벤트
                CallbackManager.triggerCallback(
                    "Activity_Close",
                    ActivityData(15012, null)
                )
            }
        )
        // The email and Facebook screens take heightInDp, so they match Main's last height instead
        // of sizing to their own content.
        when (currentScreen){
            //메인
            LoginScreen.Main -> LoginScreen(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                model = loginModel,
                onSizeChanged = { containerHeight.intValue = it.height },
                onClick = {
                    loginModel.login(context, it)
                }
            )
            //이메일 로그인
            LoginScreen.EmailLogin -> EmailScreen(
                modifier = Modifier.height(heightInDp.value).align(Alignment.CenterHorizontally),
                model = emailModel
            )
            //페이스북 로그인
            LoginScreen.FacebookLogin -> FacebookLoginScreen(
                modifier = Modifier.height(heightInDp.value).align(Alignment.CenterHorizontally),
                onClick = { loginModel.loginWithFacebook(context) }
            )
        }
    }
}
