/*
 * Shows a full-screen dimmed Compose overlay with the payment limit screen for the user key passed
 * in the intent, backed by a view model built from that key. The screen talks back through two
 * named CallbackManager entries: "Activity_Close" sets the activity result and finishes, and
 * "Policy_Close" fetches payment limit info again and pushes it into the view model. Both are
 * registered during onCreate and removed in onDestroy, which also clears shared UI, message and
 * loading state.
 */
package com.galvano.platform.billing.ui.limit

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.remember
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
import com.galvano.platform.billing.JoypleIabAPI
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.JoypleLoadingManager
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.MessageUtils
import org.json.JSONObject

class PaymentLimitActivity : ComponentActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val joypleAuthInfo = JoypleGameInfoManager.GetInstance().joypleAuthInfo
        // With no auth info or no theme set, the overlay uses the dark theme.
        val theme = joypleAuthInfo?.theme ?: JoypleThemeType.DARK
        // A missing extra becomes an empty string, which is passed unchanged to the view model
        // factory and to the limit request.
        val userKey = intent.getStringExtra("user_key") ?: ""
        val adapter = LanguageDataAdapter.GetInstance()

        // Payloads that are not ActivityData are ignored, so the activity stays open.
        CallbackManager.registerCallback("Activity_Close") { data: Any? ->
            if (data is ActivityData) {
                setResult(data.resultCode, data.intent)
                finish()
            }
        }

        setContent{
            val paymentLimitViewModel: PaymentLimitViewModel =
                viewModel(factory = PaymentLimitViewModelFactory(userKey))
            val manager = LocalFocusManager.current
            JoypleTheme(theme) {
                Box(modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0x70000000))
                    .pointerInput(Unit) { detectTapGestures(onPress = { manager.clearFocus() }) },
                    contentAlignment = Alignment.TopStart){
                    PaymentMainScreen(modifier = Modifier.align(Alignment.Center), paymentLimitViewModel)
                }
            }

            // remember keeps the same lambda across recompositions while these keys are unchanged,
            // so the registration below re-registers an identical callback rather than a new one
            // each time.
            val policyCloseCallback = remember(userKey, this@PaymentLimitActivity, adapter, paymentLimitViewModel) {
                { _: Any?  ->
                    JoypleIabAPI.requestPaymentLimitInfo(
                        userKey
                    ) { result ->
                        if (result.isSuccess) {
                            // The response is stored in the shared game info manager first and
                            // then read back, so the view model gets the config in whatever form
                            // the manager holds.
                            JoypleGameInfoManager.GetInstance().setPaymentLimitConfig(result.content as JSONObject?)

                            val paymentLimitConfig = JoypleGameInfoManager.GetInstance().getPaymentLimitConfig()
                            paymentLimitViewModel.setPaymentLimitConfig(paymentLimitConfig)
                            // The view model updates only on success, then returns to the previous
                            // screen.
                            paymentLimitViewModel.screenBack()
                        } else {
                            // On failure the current screen stays as is and a localized
                            // server-status toast is shown, with the given text as fallback.
                            MessageUtils.toast(
                                this@PaymentLimitActivity, adapter.getString(
                                    "joyple_alert_server_status", "서버 상태가 좋지 않습니다. 잠시 후에 시도해주세요."
                                )
                            )
                        }
                    }
                }
            }
            CallbackManager.registerCallback("Policy_Close", policyCloseCallback)
        }

        setupFullScreenWindow(this)
    }

    private fun setupFullScreenWindow(activity: Activity) {
        val window = activity.window
        // Content is laid out behind the system bars so the scrim covers the whole display.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // API 30 and above hide the bars through the insets controller and let a swipe show them
        // briefly; older versions use the deprecated immersive-sticky flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.let {
                it.hide(WindowInsets.Type.systemBars())
                it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION") run {
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // After removal, later calls under these names no longer reach this destroyed activity.
        CallbackManager.unregisterCallback("Activity_Close")
        CallbackManager.unregisterCallback("Policy_Close")
        JoypleUtils.resetAsyncJoypleUI()
        MessageUtils.clear()
        JoypleLoadingManager.GetInstance().clear()
    }
}
