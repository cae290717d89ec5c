package com.galvano.platform.common.policy

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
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
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.account.ui.compose.theme.JoypleTheme
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.policy.model.JoyplePolicy
import com.galvano.platform.common.policy.ui.PolicyAndCountryViewModel
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.MessageUtils

class PolicyAndCountryActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to DARK when there is no auth info or it has no theme.
        val joypleThemeType =
            JoypleGameInfoManager.GetInstance().joypleAuthInfo?.theme ?: JoypleThemeType.DARK
        // The safe cast yields null for a missing extra or one of another type, which takes the
        // error branch below.
        val arrJoyplePolicyInfo = intent.getSerializableExtra("arrJoyplePolicyInfo") as? JoyplePolicy
        val policyType = intent.getStringExtra("type").toPolicyScreen()


        // Registered before the branch because the error path triggers this key inside onCreate;
        // registering later would leave that result unsent and the activity open.
        CallbackManager.registerCallback("Policy_Close") { data ->
            if (data is ActivityData) {
                setResult(data.resultCode, data.intent)
                finish()
            }
        }


        if (arrJoyplePolicyInfo != null && arrJoyplePolicyInfo.policyInfo.isNotEmpty()) {
            setContent {
                val vm = viewModel<PolicyAndCountryViewModel>()
                // Set on every composition from this intent, so the retained ViewModel always
                // mirrors the launching intent.
                vm.policyType = policyType
                vm.policyInfo = arrJoyplePolicyInfo

                // 뒤로가기 무시
                BackHandler {}

                val focusManager = LocalFocusManager.current
                JoypleTheme(
                    theme = joypleThemeType
                ) {

                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color(0x70000000))
                            .pointerInput(Unit) {
                                // Any press on the dimmed backdrop clears focus from the screen's
                                // input fields.
                                detectTapGestures(
                                    onPress = {
                                        focusManager.clearFocus()
                                    }
                                )
                            },
                        contentAlignment = Alignment.TopStart
                    ) {
                        MainScreens(modifier = Modifier.align(Alignment.Center), vm)
                    }

                }
            }
            // Runs after setContent, on the same window the content was attached to.
            setupFullScreenWindow(this)
        } else {
            val intent = Intent().apply {
                putExtra("error_code", -611)
                putExtra("error_msg", "Data is Null")
            }
            // The caller receives result code 15022 with error_code -611 in the result intent.
            CallbackManager.triggerCallback("Policy_Close", ActivityData(15022, intent))
        }
    }

    private fun setupFullScreenWindow(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)

        // API 30 and newer use WindowInsetsController; older versions fall back to the deprecated
        // systemUiVisibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.window.insetsController?.apply {
                hide(WindowInsets.Type.systemBars())
                // Hidden bars come back only briefly after a swipe.
                systemBarsBehavior = android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            activity.window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                    )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The key is a fixed string, so this clears whatever callback is registered under it.
        CallbackManager.unregisterCallback("Policy_Close")
        JoypleUtils.resetAsyncJoypleUI()
        MessageUtils.clear()
    }
}
