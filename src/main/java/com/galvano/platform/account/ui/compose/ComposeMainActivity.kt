/*
 * Shows either the login screen or the account-settings screen, centred over a full-screen
 * translucent dark backdrop in the configured theme, with the system bars hidden. The screen type
 * comes from an integer intent extra, and the theme from the stored auth info. onCreate registers
 * an "Activity_Close" callback that lets the screens end the activity with a result. onDestroy
 * unregisters it and clears the shared UI, message and loading state that outlives the activity.
 */
package com.galvano.platform.account.ui.compose

import android.app.Activity
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.core.view.WindowCompat
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.account.JoypleUIType
import com.galvano.platform.account.ui.compose.accountsetting.AccountMainScreen
import com.galvano.platform.account.ui.compose.login.LoginMainScreen
import com.galvano.platform.account.ui.compose.theme.JoypleTheme
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.customImePadding
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.JoypleLoadingManager
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.MessageUtils

class ComposeMainActivity: ComponentActivity() {

    /**
     * API 30 and later go through the window's insets controller; older versions fall back to the
     * decor view's visibility flags.
     */
    private fun setupFullScreenWindow(activity: Activity) {
        // 1. 시스템 바 공간 없애기 (시스템 윈도우 인셋 끄기)
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)

        // 2. 시스템 바(상태바, 네비바) 숨기기
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            activity.window.insetsController?.let {
                // 상태바, 네비게이션 바 모두 숨기기
                it.hide(android.view.WindowInsets.Type.systemBars())
                // A swipe from the edge shows the bars only for a while, and they hide again on
                // their own.
                it.systemBarsBehavior =
                    android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            // Android 10 이하 지원 (deprecated 방식)
            @Suppress("DEPRECATION")
            activity.window.decorView.systemUiVisibility = (
                    android.view.View.SYSTEM_UI_FLAG_FULLSCREEN            // 상태바 숨김
                            or android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION    // 네비 바 숨김
                            or android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var jpUIType = JoypleUIType.LOGIN_UI
        // If there is no auth info or it carries no theme, DARK is used.
        val theme = JoypleGameInfoManager.GetInstance().getJoypleAuthInfo()?.theme ?: JoypleThemeType.DARK
        val bundle = intent.extras
        if (bundle != null) {
            // An intent that has extras but no "joyple_main_ui_type" key gets the login screen's
            // code as the default, so it still opens LOGIN_UI.
            jpUIType = JoypleUIType.valueOf(bundle.getInt("joyple_main_ui_type", JoypleUIType.LOGIN_UI.loginUIType))
        }
        // Only an ActivityData payload is acted on; any other value is ignored. The result is set
        // before finish() so that the caller receives it.
        CallbackManager.registerCallback("Activity_Close", callback = {
            if(it is ActivityData){
                setResult(it.resultCode, it.intent)
                finish()
            }
        })
        setContent {
            // This is read here in composition because the pointerInput block below is not
            // composable and cannot read CompositionLocals itself.
            val focusManager = LocalFocusManager.current
            JoypleTheme(theme) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0x70000000))
                        .customImePadding(this)
                        .pointerInput(Unit) {
                            // A press anywhere on the backdrop clears focus without forcing it, so
                            // a focused text field loses focus when the user taps outside it.
                            detectTapGestures(onPress = { focusManager.clearFocus(force = false) })
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    // Every type other than LOGIN_UI falls through to the account-settings screen.
                    when(jpUIType) {
                        JoypleUIType.LOGIN_UI  -> {
                            LoginMainScreen(
                                modifier = Modifier
                                    .align(Alignment.Center))
                        }
                        else                         -> {
                            AccountMainScreen(
                                modifier = Modifier
                                    .align(Alignment.Center))
                        }
                    }
                }
            }
        }

        // 전체화면 모드 설정
        setupFullScreenWindow(this)
    }

    /**
     * This undoes the registration made in onCreate, so the name no longer points at a finished
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        JoypleLogger.d("LoginNewActivity onDestroy")

        // 콜백 제거
        CallbackManager.unregisterCallback("Activity_Close")

        // static으로 잡고 있는 참조 해제
        JoypleUtils.resetAsyncJoypleUI()
        // This clears message state, alongside the static UI references released just above.
        MessageUtils.clear()

        // 로딩바 정리
        JoypleLoadingManager.GetInstance().clear()
    }
}
